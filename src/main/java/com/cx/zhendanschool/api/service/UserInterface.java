/*
 * Declares the server endpoints for login, consent, SMS code, registration, profile completion,
 * password update and the start/guide page. Retrofit builds the implementation from the
 * annotations. Each method returns an Observable that sends its POST only when subscribed. The
 * @Field strings are the exact parameter names the server receives, so Java parameter names can
 * change freely but those strings cannot.
 */
package com.cx.zhendanschool.api.service;

import com.cx.zhendanschool.api.bean.BaseBean;
import com.cx.zhendanschool.api.bean.user.AgreementManagementResponseBean;
import com.cx.zhendanschool.api.bean.user.LoginResponseBean;
import com.cx.zhendanschool.api.bean.user.PostStartGuideResponse;
import com.cx.zhendanschool.api.bean.user.RegisterResponseBean;
import com.cx.zhendanschool.api.bean.user.SendSMSForPrintResponseBean;
import com.cx.zhendanschool.api.bean.user.SetUserInfoRequest;
import com.cx.zhendanschool.api.bean.user.SetUserInfoResponseBean;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserInterface {
    //登录
    @FormUrlEncoded
    @POST("/api/User/PostLoginForBCDoctor/")
    Observable<LoginResponseBean> postLogin(@Field("Account") String Account, @Field("PWD") String PWD);

    //同意授权
    @FormUrlEncoded
    @POST("/api/User/PostAgreementManagement/")
    Observable<AgreementManagementResponseBean> PostAgreementManagement(@Field("AgreeType") String AgreeType);

    //验证码
    @FormUrlEncoded
    @POST("/api/User/PostSendSMSForPrint")
    Observable<SendSMSForPrintResponseBean> postSendSMSForPrint(@Field("Mobile") String Mobile);

    //注册
    @FormUrlEncoded
    @POST("/api/User/PostRegisterForBCDoctor/")
    Observable<RegisterResponseBean> postRegisterForBCDoctor(@Field("Account") String Account, @Field("PWD") String PWD,@Field("UserType") String UserType);

    //完善注册信息
    @POST("/api/User/SetUserInfoForBCDoctor/")
    Observable<SetUserInfoResponseBean> SetUserInfoForBCDoctor(@Body SetUserInfoRequest request);

    //忘记密码
    @FormUrlEncoded
    @POST("/api/User/PostUpdatePWDForBC/")
    Observable<BaseBean> PostUpdatePWDForBC(@Field("OldPWD") String OldPWD, @Field("NewPWD") String NewPWD, @Field("Account") String Account, @Field("Type") String Type);


    //启动页与引导页
    @POST("/api/CMS/PostStartAndGuidePage")
    Observable<PostStartGuideResponse> postStartAndGuidePage();

}
