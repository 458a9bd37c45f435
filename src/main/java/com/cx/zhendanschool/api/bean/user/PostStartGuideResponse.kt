/*
 * Models the JSON reply carrying start-screen materials and guide banners, which Gson fills
 * through the SerializedName keys; the Data array holds DataBean entries, each pairing a StartPage
 * list with a GuidePage list.
 */
package com.cx.zhendanschool.api.bean.user

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PostStartGuideResponse(@SerializedName("Data") val data : List<DataBean> ) : BaseBean() {
    /**
     * With every parameter defaulted, Kotlin also generates a no-argument constructor, so a
     * missing StartPage or GuidePage key can leave an empty list instead of null.
     */
    data class DataBean(
        @SerializedName("StartPage") val startPage: List<StartPage> = arrayListOf(),
        @SerializedName("GuidePage") val guidePage: List<GuidePage> = arrayListOf()
    ): Serializable

    /**
     * Row numbers and IDs arrive as Strings, so any numeric use needs the caller's own parsing.
     */
    data class StartPage(@SerializedName("OwnerShow_rowNum") val ownerShow_rowNum: String
                         ,@SerializedName("MaterialID") val materialID: String
                         ,@SerializedName("MaterialName") val materialName: String
                         ,@SerializedName("MaterialType") val materialType: String
                         ,@SerializedName("SmallPic") val smallPic: String
                         ,@SerializedName("BigPic") val bigPic: String
                         ,@SerializedName("Remark") val remark: String
    ): Serializable

    data class GuidePage(@SerializedName("OwnerShow_rowNum") val ownerShow_rowNum: String,@SerializedName("BannerID") val bannerID: String,@SerializedName("BannerTitle") val bannerTitle: String,@SerializedName("Http") val http: String
                         ,@SerializedName("BannerImgURL") val bannerImgURL: String,@SerializedName("BannerLinkURL") val bannerLinkURL: String,@SerializedName("BannerType") val bannerType: String,@SerializedName("Remark") val remark: String
    ): Serializable
}
