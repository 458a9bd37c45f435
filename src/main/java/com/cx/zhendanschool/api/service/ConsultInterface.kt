/*
 * Service contract for consultation, notice and message endpoints; Retrofit creates its
 * implementation at runtime. Each call returns an RxJava Observable that issues the POST only when
 * something subscribes. Form-encoded methods send each argument as a named field. Paging values
 * travel as strings. The @Body methods serialize a request object with the converter configured on
 * the Retrofit instance.
 */
package com.cx.zhendanschool.api.service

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

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

 interface ConsultInterface {

    @FormUrlEncoded
    @POST("/api/User/PostGetNotice/")
    fun postGetNotice(
        @Field("UserID") userID: String,
        @Field("PageCount") pageCount: String,
        @Field("PageIndex") pageIndex: String
    ): Observable<PostGetNoticeResponse>

    @FormUrlEncoded
    @POST("/api/Consultation/PostDictionaryClass")
    fun postDictionaryClass(
        @Field("DicTypCode") DicTypCode: String

    ): Observable<PostDictionaryClassResponse>

    /**
     * Without a leading slash, this path is resolved relative to the base URL's path instead of
     * from the host root.
     */
    @FormUrlEncoded
    @POST("api/KDZX/PostGetMyConsult/")
    fun postGetMyConsult(
        @Field("UserID") userID: String,
        @Field("PageCount") pageCount: String,
        @Field("PageIndex") pageIndex: String
    ): Observable<PostGetMyConsult>


    /**
     * The whole request object becomes the body, with no form fields.
     */
    @POST("/api/KDZX/PostCounselor")
    fun postCounselorForBC(@Body request: PostCounselorForBCRequest): Observable<PostCounselorForBCResponse>


    /**
     * Sends the user and one message ID; the reply carries only BaseBean's fields.
     */
    @FormUrlEncoded
    @POST("/api/Message/UpdateMessage/")
    fun updateMessage(
        @Field("UserID") userID: String,
        @Field("MessageID") messageID: String
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("/api/Message/PostMessage/")
    fun postMessage(
        @Field("UserID") userID: String,
        @Field("PageCount") pageCount: String,
        @Field("PageIndex") pageIndex: String
    ): Observable<MyMessageBean>

    /**
     * All three fields are non-null Strings, so callers must pass a value for PatientID and Query
     * even when they do not use them.
     */
    @FormUrlEncoded
    @POST("/api/Consultation/PostScheduleListForBCDoctor")
    fun postScheduleListForBCDoctor(
        @Field("UserID") userID: String,
        @Field("PatientID") patientId: String,
        @Field("Query") query: String
    ): Observable<PostScheduleListResponse>


    @POST(" /api/KDZX/PostSubmitConsult/")
    fun postSubmitConsultForBCDoctor(@Body request: SubmitConsultRequest): Observable<PostSubmitConsultForBCDoctorResp>



}
