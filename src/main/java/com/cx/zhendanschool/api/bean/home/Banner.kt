package com.cx.zhendanschool.api.bean.home

import java.io.Serializable

/**
 * All fields are non-null Strings; Serializable permits Java object serialization.
 */
data class Banner(
    val OwnerShow_rowNum: String,
    val BannerID: String,
    val BannerTitle: String,
    val Http: String,
    val BannerImgURL: String,
    val BannerLinkURL: String,
    val BannerType: String,
    val BannerFavoriteStatus: String
) : Serializable
