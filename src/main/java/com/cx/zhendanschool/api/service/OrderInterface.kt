/*
 * Service contract that OrderApiManager calls for order lists, details, status changes, deletion,
 * rating and appointment detail. Most endpoints take a Map<String, String> body that the manager
 * assembles. Deletion takes a list of AppointInfoBean. The appointment detail is the only
 * form-encoded call. Each method returns an Observable that runs only when subscribed, and the
 * manager chooses the schedulers.
 */
package com.cx.zhendanschool.api.service

import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.bean.home.PostMyConsultOrderResponse
import com.cx.zhendanschool.api.bean.my.AppointInfoBean
import com.cx.zhendanschool.api.bean.my.ConsultOrderBean
import com.cx.zhendanschool.api.bean.my.PostAppointDetailBean
import com.cx.zhendanschool.api.bean.my.PostMyConsultOrderDetailResponse

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

 interface OrderInterface {


    @POST("/api/Consultation/PostMyConsultOrderForBCDoctor") //我的订单
    fun postMyConsultOrderForBCDoctor(@Body param: Map<String, String>): Observable<ConsultOrderBean>

    @POST("/api/Consultation/PostMyConsultOrderDetailForBCDoctor") //订单详情
    fun postMyConsultOrderDetailForBCDoctor(@Body param: Map<String, String>): Observable<PostMyConsultOrderDetailResponse>

    /**
     * Rating reuses the favorite response bean as its result type.
     */
    @POST("/api/CMS/PostComment/")
    fun postComment(@Body param: Map<String, String>): Observable<PostCancelFavoriteResponseBean>

    /**
     * The list body lets one request carry several orders, though the manager sends one.
     */
    @POST("/api/Consultation/PostDelMyConsultOrder") //删除订单
    fun postDelMyConsultOrder(@Body param: List<AppointInfoBean>): Observable<PostCancelFavoriteResponseBean>

    @POST("/api/Consultation/PostModifyMyConsultOrder") //修改订单
    fun postModifyMyConsultOrder(@Body param: Map<String, String>): Observable<PostCancelFavoriteResponseBean>

    @POST("/api/Consultation/PostMyConsultOrderForCounselor") //咨询师订单列表
    fun postMyConsultOrderForCounselor(@Body param: Map<String, String>): Observable<PostMyConsultOrderResponse>

    /**
     * The only form-encoded call here: AppointInfoID is sent as a field, not as a body.
     */
    @FormUrlEncoded
    @POST("/api/Counselor/PostAppointDetail/") //预约详情
    fun postAppointDetail(
        @Field("AppointInfoID") appointInfoID: String
    ): Observable<PostAppointDetailBean>
}
