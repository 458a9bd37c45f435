/*
 * Service contract for home-page, scheduling, favorites and audio/video endpoints. It mixes two
 * request styles. Form-encoded methods send each argument as a field. @Body methods send a Map, a
 * request object or a list, which the configured converter serializes. The thumb, favorite and
 * cancel-favorite calls take a list, so several items can go in one request, and all three parse
 * the same response bean. PostMaterial is declared twice with different result types, so the
 * caller chooses which model the same reply is parsed into.
 */
package com.cx.zhendanschool.api.service

import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.home.DailyTipBean
import com.cx.zhendanschool.api.bean.home.Favorite
import com.cx.zhendanschool.api.bean.home.InfoBean
import com.cx.zhendanschool.api.bean.home.ItemInfoBean
import com.cx.zhendanschool.api.bean.home.ItemInfoDetailBean
import com.cx.zhendanschool.api.bean.home.MusicAllBean
import com.cx.zhendanschool.api.bean.home.MusicMaterialList
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.bean.home.PostMainResponse
import com.cx.zhendanschool.api.bean.home.PostSchedulingByDateResponse
import com.cx.zhendanschool.api.bean.home.PostSchedulingStateResponse
import com.cx.zhendanschool.api.bean.home.PostSubmitSchedulingRequest

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

 interface HomeInterface {

    @FormUrlEncoded
    @POST("/api/KDZX/PostMain/")
    fun postMain(
        @Field("UserID") userID: String
    ): Observable<PostMainResponse>

    @FormUrlEncoded
    @POST("/api/User/PostDailyTip/")
    fun postDailyTip(
        @Field("UserID") userID: String
    ): Observable<DailyTipBean>

    @FormUrlEncoded
    @POST("/api/CMS/PostHits")
    fun postHit(
        @Field("UserID") userID: String,
        @Field("ObjectID") objectID: String
    ): Observable<PostCancelFavoriteResponseBean>

    /**
     * Month is an Int; form encoding sends its string form.
     */
    @FormUrlEncoded
    @POST("/api/Counselor/PostSchedulingsState")
    fun postSchedulingsState(
        @Field("UserID") userID: String,
        @Field("Month") month: Int
    ): Observable<PostSchedulingStateResponse>


    @FormUrlEncoded
    @POST("/api/Counselor/PostSchedulingsBydate") //查询日程安排
    fun postSchedulingsBydate(
        @Field("UserID") userID: String,
        @Field("Date") date: String
    ): Observable<PostSchedulingByDateResponse>

    /**
     * Only the scheduling ID is sent, with no user field.
     */
    @FormUrlEncoded
    @POST("/api/Counselor/PostDeleteSchedulingForCounselor") //删除日程安排
    fun postDeleteScheduling(
        @Field("SchedulingID") schedulingID: String
    ): Observable<BaseBean>

    /**
     * Adding goes through a request object body, while deleting above uses a form field.
     */
    @POST("/api/Counselor/PostSubmitScheduling") //新增日程安排
    fun postSubmitScheduling(@Body request: PostSubmitSchedulingRequest): Observable<BaseBean>

    /**
     * The caller builds the map; its keys become the body's property names unchanged.
     */
    @POST("/api/KDZX/PostInfo") //影音问诊
    fun postInfo(@Body map: Map<String, String>): Observable<InfoBean>

    @POST("/api/KDZX/PostItemInfo") //问诊详情页
    fun postItemInfo(@Body map: Map<String, String>): Observable<ItemInfoBean>

    /**
     * A list body lets one call cancel several favorites.
     */
    @POST("/api/CMS/PostCancelFavorite") //取消收藏
    fun postCancelFavorite(@Body  Favorites: List<Favorite>): Observable<PostCancelFavoriteResponseBean>

    @POST("/api/CMS/PostThumb") //点赞
    fun postThumb(@Body  Favorites: List<Favorite>): Observable<PostCancelFavoriteResponseBean>

    @POST("/api/CMS/PostFavorite") //收藏
    fun postFavorite(@Body  Favorites: List<Favorite>): Observable<PostCancelFavoriteResponseBean>

    @FormUrlEncoded
    @POST("/api/KDZX/PostMusicPage/") //音视频介绍
    fun postMusicPage(
        @Field("ItemCode") ItemCode: String,
        @Field("UserID") UserID: String
    ): Observable<MusicAllBean>

    /**
     * Same path as postNewMaterial below; this variant parses the reply as ItemInfoDetailBean.
     */
    @POST("/api/KDZX/PostMaterial/") //音视频列表
    fun postMaterial(@Body Materials: Map<String, String>): Observable<ItemInfoDetailBean>

    @POST("/api/KDZX/PostMusicInfoForBCDoctor") //音视频详情
    fun postItemInfoDetail(@Body Info: Map<String, String>): Observable<ItemInfoDetailBean>

    /**
     * Same endpoint as postMaterial, but the reply is parsed as MusicMaterialList.
     */
    @POST("/api/KDZX/PostMaterial/") //音视频列表
    fun postNewMaterial(@Body Materials: Map<String, String>): Observable<MusicMaterialList>

}
