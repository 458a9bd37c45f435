/*
 * Groups one Data entry's Banner, Item and Material arrays into typed lists, Serializable.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MusicAllBeanItem(
    @SerializedName("Banner") val banner: List<Banner>,
    @SerializedName("Item") val item: List<MusicItem>,
    @SerializedName("Material") val material: List<MusicMaterial>
):Serializable
