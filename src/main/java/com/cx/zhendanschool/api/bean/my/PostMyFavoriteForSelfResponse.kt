package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc   : 我收藏的-关注的
 */
data class PostMyFavoriteForSelfResponse(
    @SerializedName("Data") val data: List<MusicMaterial>
) : BaseBean(),
    Serializable
