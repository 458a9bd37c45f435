/*
 * Wraps each user-account endpoint of the Retrofit UserInterface in the same RxJava pipeline. The
 * request runs on the IO scheduler, and its result is delivered on the Android main thread. The
 * stream is bound to the calling activity's lifecycle, and the caller's DisposableObserver
 * receives the response. builder() gives a fresh instance whose constructor obtains the service
 * proxy from RetrofitManager's Retrofit. Each method returns the observer as a Disposable, so the
 * caller can cancel the request early.
 */
package com.cx.zhendanschool.api.manager;

import com.cx.zhendanschool.api.RetrofitManager;
import com.cx.zhendanschool.api.bean.BaseBean;
import com.cx.zhendanschool.api.bean.user.AgreementManagementResponseBean;
import com.cx.zhendanschool.api.bean.user.LoginResponseBean;
import com.cx.zhendanschool.api.bean.user.PostStartGuideResponse;
import com.cx.zhendanschool.api.bean.user.RegisterResponseBean;
import com.cx.zhendanschool.api.bean.user.SendSMSForPrintResponseBean;
import com.cx.zhendanschool.api.bean.user.SetUserInfoRequest;
import com.cx.zhendanschool.api.bean.user.SetUserInfoResponseBean;
import com.cx.zhendanschool.api.service.UserInterface;
import com.cx.zhendanschool.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UserApiManager {
    /**
     * Retrofit-generated proxy for UserInterface; every request method in this class goes through
     * it.
     */
    private UserInterface userInterface;

    /**
     * Returns a new instance on every call rather than a cached one, so each call also re-creates
     * the proxy in the constructor.
     */
    public static UserApiManager builder() {
        return new UserApiManager();
    }

    private UserApiManager() {
        // In a freshly constructed object the field is always null, so this branch runs on every
        // construction.
        if (userInterface==null){
            userInterface=RetrofitManager.Companion.getRetrofit().create(UserInterface.class);

        }
    }
    //登录
    public Disposable postLogin(String account, String PWD, DisposableObserver<LoginResponseBean> disposableObserver,BaseActivity baseActivity){
        // subscribeOn(io) keeps the HTTP call off the main thread, and observeOn(mainThread) lets
        // the observer update views. bindToLifecycle then disposes the subscription when the
        // activity reaches its matching lifecycle event, so callbacks do not reach a finished
        // activity. subscribeWith returns the same observer that was passed in, typed as a
        // Disposable.
        return userInterface.postLogin(account,PWD).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribeWith(disposableObserver);
    }


    //同意授权
    public Disposable postAgreementManagement(String AgreeType, DisposableObserver<AgreementManagementResponseBean> disposableObserver,BaseActivity baseActivity){
        return userInterface.PostAgreementManagement(AgreeType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribeWith(disposableObserver);
    }

    //验证码
    public Disposable postSendSMSForPrint(String Mobile, DisposableObserver<SendSMSForPrintResponseBean> disposableObserver,BaseActivity baseActivity){
        return userInterface.postSendSMSForPrint(Mobile).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribeWith(disposableObserver);
    }

    //注册
    public Disposable postRegisterForBCDoctor(String Account, String PWD, String UserType, DisposableObserver<RegisterResponseBean> disposableObserver,BaseActivity baseActivity){
        // Account, PWD and UserType are passed through unchanged as the form fields of the same
        // names.
        return userInterface.postRegisterForBCDoctor(Account,PWD,UserType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribeWith(disposableObserver);
    }

    //完善注册信息
    public Disposable SetUserInfoForBCDoctor(SetUserInfoRequest request, DisposableObserver<SetUserInfoResponseBean> disposableObserver,BaseActivity baseActivity){
        // The whole request object becomes the HTTP body through Retrofit's converter instead of
        // separate form fields.
        return userInterface.SetUserInfoForBCDoctor(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribeWith(disposableObserver);
    }
        //忘记密码

    public Disposable PostUpdatePWDForBC(String OldPWD, String NewPWD, String Account, String Type, DisposableObserver<BaseBean> disposableObserver, BaseActivity baseActivity){
        // Sends the old password, new password, account and Type together as form fields; the
        // response is only the shared BaseBean.
        return userInterface.PostUpdatePWDForBC(OldPWD,NewPWD,Account,Type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribeWith(disposableObserver);
    }

    //启动页与引导页
    public Disposable PostStartAndGuidePage(DisposableObserver<PostStartGuideResponse> disposableObserver, BaseActivity baseActivity) {
        // Takes no request data; the POST carries no fields.
        return userInterface.postStartAndGuidePage().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribeWith(disposableObserver);
    }

}
