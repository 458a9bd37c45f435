/*
 * Describes one banner entry as Gson decodes it from JSON, with every value kept as a string
 * exactly as received.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets a whole banner be written with Java serialization, and it works because every
 * field is a String.
 */
data class Banner(
    @SerializedName("OwnerShow_rowNum") val ownerShow_rowNum: String,
    @SerializedName("BannerID") val bannerID: String,
    @SerializedName("BannerTitle") val bannerTitle: String,
    @SerializedName("Http") val http: String,
    @SerializedName("BannerImgURL") val bannerImgURL: String,
    @SerializedName("BannerLinkURL") val bannerLinkURL: String,
    @SerializedName("BannerType") val bannerType: String,
    @SerializedName("BannerFavoriteStatus") val bannerFavoriteStatus: String
) : Serializable
