/*
 * Wraps the JSON "Data" array of MusicMaterial entries on top of BaseBean's inherited fields.
 */
package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

import com.google.gson.annotations.SerializedName
import java.io.Serializable


data class MusicMaterialList(
        @SerializedName("Data") val data: List<MusicMaterial>
) : BaseBean(), Serializable
