/*
 * Wraps the calls of a Retrofit-generated ConsultInterface so each request runs its work on the
 * RxJava IO scheduler and delivers results to the caller's observer on the Android main thread.
 * Methods that take a plain DisposableObserver return the Disposable from subscribeWith, so the
 * caller must keep and dispose it. Methods that take a CommonObserver and a BaseActivity instead
 * compose the activity's bindToLifecycle transformer and return nothing. Several requests add the
 * user ID stored in SPUtil, and the paged ones also add a page size and page index as strings.
 * Callers share one instance through getInstance.
 */
package com.cx.zhendanschool.api.manager

import com.cx.zhendanschool.api.RetrofitManager
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.consult.PostCounselorForBCRequest
import com.cx.zhendanschool.api.bean.consult.PostCounselorForBCResponse
import com.cx.zhendanschool.api.bean.consult.PostDictionaryClassResponse
import com.cx.zhendanschool.api.bean.consult.PostGetMyConsult
import com.cx.zhendanschool.api.bean.consult.PostGetNoticeResponse
import com.cx.zhendanschool.api.bean.consult.PostScheduleListResponse
import com.cx.zhendanschool.api.bean.consult.PostSubmitConsultForBCDoctorResp
import com.cx.zhendanschool.api.bean.consult.SubmitConsultRequest
import com.cx.zhendanschool.api.bean.my.MyMessageBean
import com.cx.zhendanschool.api.common.CommonObserver
import com.cx.zhendanschool.api.service.ConsultInterface
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.SPUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 咨询问诊逻辑管理类
 */
class ConsultManager {

    /**
     * Built once per ConsultManager, when the instance is constructed, from the Retrofit object
     * that RetrofitManager supplies; every method below goes through this service.
     */
    private val mConsultService: ConsultInterface =
        RetrofitManager.getRetrofit().create(ConsultInterface::class.java)

    /**
     * 获取所有的咨询方和问诊方
     * @param request PostCounselorForBCRequest
     * @param observer DisposableObserver<PostCounselorForBCResponse>
     * @return Disposable
     */
    fun postCounselorForBC(
        request: PostCounselorForBCRequest,
        observer: DisposableObserver<PostCounselorForBCResponse>
    ): Disposable {
        // subscribeOn moves the network call off the caller's thread, and observeOn brings
        // callbacks back to the main thread so the observer can update views. subscribeWith
        // returns the same observer, so disposing the returned value stops the callbacks.
        return mConsultService.postCounselorForBC(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 查看咨询或问诊方详细信息或选择咨询及问诊方时间
     * @param counselorID String
     * @param orderWay String
     * @param observer CommonObserver<PostScheduleListResponse>
     * @param baseActivity BaseActivity
     */
    fun postScheduleListForBCDoctor(
        counselorID: String, orderWay: String,
        observer: CommonObserver<PostScheduleListResponse>, baseActivity: BaseActivity
    ) {
        // The user ID read from SPUtil, with an empty-string default, goes between counselorID and
        // orderWay, so this argument order must match the service method. No Disposable is
        // returned; ending the subscription is left to the transformer from bindToLifecycle.
        mConsultService.postScheduleListForBCDoctor(
            counselorID, SPUtil.getSharedValue(SPUtil.Keys.USER_ID, ""), orderWay
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle()).subscribeWith(observer)
    }

    /**
     * 获取系统字典表
     * @param DicTypCode String
     * @param observer CommonObserver<PostDictionaryClassResponse>
     * @param baseActivity BaseActivity
     */
    fun postDictionaryClass(
        DicTypCode: String,
        observer: CommonObserver<PostDictionaryClassResponse>,
        baseActivity: BaseActivity
    ) {
        // Same pattern as the schedule request: the dictionary type code is passed as is, and the
        // subscription is bound to the activity's lifecycle.
        mConsultService.postDictionaryClass(DicTypCode)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle()).subscribeWith(observer)
    }

    /**
     * 医生详情页提交咨询
     * @param request SubmitConsultRequest
     * @param observer CommonObserver<PostSubmitConsultForBCDoctorResp>
     * @param activity BaseActivity
     */
    fun postSubmitConsultForBCDoctor(
        request: SubmitConsultRequest,
        observer: CommonObserver<PostSubmitConsultForBCDoctorResp>,
        activity: BaseActivity
    ) {
        // The whole request object goes to the service unchanged; the result arrives on the main
        // thread only while the activity's lifecycle binding allows it.
        mConsultService.postSubmitConsultForBCDoctor(request)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle()).subscribeWith(observer)
    }

    /**
     * 获取最新公告信息
     * @param pageIndex
     * @param observer DisposableObserver<PostGetNoticeResponse>
     * @return Disposable
     */
    fun postGetNotice(
        pageIndex: Int,
        observer: DisposableObserver<PostGetNoticeResponse>
    ): Disposable {
        // Paging is sent as strings: a page size taken from Constants.PAGE_COUNT_10, then the
        // index, so pageIndex 3 is sent as "3".
        return mConsultService.postGetNotice(
            SPUtil.getSharedValue(SPUtil.Keys.USER_ID, ""),
            Constants.PAGE_COUNT_10.toString(),
            pageIndex.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 获取消息提示
     * @param pageIndex
     * @param observer DisposableObserver<MyMessageBean>
     * @return Disposable
     */
    fun postMessage(
        pageIndex: Int,
        observer: DisposableObserver<MyMessageBean>
    ): Disposable {
        // Uses the same user ID, page size and page index arguments, in the same order, as the
        // notice request, but returns the message list type.
        return mConsultService.postMessage(
            SPUtil.getSharedValue(SPUtil.Keys.USER_ID, ""),
            Constants.PAGE_COUNT_10.toString(),
            pageIndex.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 已阅
     * @param messageID
     * @param observer DisposableObserver<BaseBean>
     * @return Disposable
     */
    fun updateMessage(messageID:String,
        observer: DisposableObserver<BaseBean>
    ): Disposable {
        // Sends the stored user ID first and the message ID second.
        return mConsultService.updateMessage(SPUtil.getSharedValue(SPUtil.Keys.USER_ID, ""),messageID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 查看和患者方的咨询信息
     * @param pageIndex
     * @param observer DisposableObserver<PostGetMyConsult>
     * @return Disposable
     */
    fun postGetMyConsult(
        pageIndex: Int,
        observer: DisposableObserver<PostGetMyConsult>
    ): Disposable {
        // Paged like the notice and message requests; the caller advances pageIndex to load
        // further pages.
        return mConsultService.postGetMyConsult(
            SPUtil.getSharedValue(SPUtil.Keys.USER_ID, ""),
            Constants.PAGE_COUNT_10.toString(),
            pageIndex.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    companion object {
        /**
         * SYNCHRONIZED makes sure only one ConsultManager is created even if the first access
         * comes from several threads at once.
         */
        private val single: ConsultManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ConsultManager() }

        /**
         * The first call creates the instance and its service; later calls return that same
         * object.
         */
        fun getInstance() = single
    }

}
