/*
 * Service contract for the signed-in user's profile, organization lookup, image upload, version
 * check, favorites and account cancellation. postUserName is overloaded on the same path. Kotlin
 * picks the single-object or list-body version from the argument type, so both reach the same
 * endpoint with different body shapes. Two organization lookups share one response type.
 */
package com.cx.zhendanschool.api.service

import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.my.PostCheckNewVersionResponse
import com.cx.zhendanschool.api.bean.my.PostDepartmentByDeptCodeResponse
import com.cx.zhendanschool.api.bean.my.PostMyFavoriteForSelfResponse
import com.cx.zhendanschool.api.bean.my.SaveImageResponse
import com.cx.zhendanschool.api.bean.user.SetUserInfoRequest
import com.cx.zhendanschool.api.bean.my.SetUserInfoRequestBean
import com.cx.zhendanschool.api.bean.user.LoginResponseBean

import io.reactivex.rxjava3.core.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

 interface MyInterface {

    @POST("/api/User/SetUserInfoForCounselor")
    fun setUserInfoForCounselor(@Body requestBean: SetUserInfoRequestBean): Observable<LoginResponseBean>

    /**
     * This overload and the next post to the same path; this one sends a single request object.
     */
    @POST("/api/User/SetUserInfoForBCDoctor")
    fun postUserName(@Body params: SetUserInfoRequest): Observable<LoginResponseBean>

    /**
     * Takes a list of requests to the same path; overload resolution picks it when a List is
     * passed.
     */
    @POST("/api/User/SetUserInfoForBCDoctor")
    fun postUserName(@Body params: List<SetUserInfoRequest>): Observable<LoginResponseBean>

    /**
     * Looks up by department ID alone and parses the reply into the same type as the code lookup
     * below.
     */
    @FormUrlEncoded
    @POST("/api/Consultation/PostOrganizationDetail") //查询机构部门是否有效
    fun postOrganizationDetail(
        @Field("DeptID") DeptID: String
    ): Observable<PostDepartmentByDeptCodeResponse>

    /**
     * Looks up by department code together with the user ID.
     */
    @FormUrlEncoded
    @POST("/api/User/PostDepartmentByDeptCode") //查询机构部门是否有效
    fun postDepartmentByDeptCode(
        @Field("UserID") userID: String,
        @Field("DeptCode") DeptCode: String
    ): Observable<PostDepartmentByDeptCodeResponse>

    /**
     * The RequestBody is sent unchanged, so its content and media type are set by whoever builds
     * it.
     */
    @POST("/api/User/PostSaveImage")
    fun postSaveImage(@Body requestBody: RequestBody): Observable<SaveImageResponse>


    @FormUrlEncoded
    @POST("/api/User/PostCheckNewVersion")
    fun postCheckNewVersion(
        @Field("CurrentVersion") currentVersion: String
    ): Observable<PostCheckNewVersionResponse>

    /**
     * The caller supplies the whole parameter map as the body.
     */
    @POST("/api/KDZX/PostGetMyFavorite") //收藏
    fun postMyFavorite(@Body params: Map<String, String>): Observable<PostMyFavoriteForSelfResponse>

    @FormUrlEncoded
    @POST("/api/User/PostCancelUser")
    fun PostCancelUser(
        @Field("UserID") userID: String
    ): Observable<BaseBean>


}
