/*
 * Gson's SerializedName binds the JSON key "Data" to a mutable list of MusicMaterial, extending
 * BaseBean.
 */
package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

data class ItemInfoDetailBean(@SerializedName("Data") val data: MutableList<MusicMaterial>) :BaseBean()
