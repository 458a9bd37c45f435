/*
 * Top-level response whose Data array Gson maps to MusicAllBeanItem entries, extending BaseBean.
 */
package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MusicAllBean(
    @SerializedName("Data") val data: List<MusicAllBeanItem>
) :BaseBean(),Serializable
