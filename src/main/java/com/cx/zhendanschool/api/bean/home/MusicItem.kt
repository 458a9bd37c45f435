/*
 * Describes one music item read by Gson, with each field fixed after parsing.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Values such as ClassNoReadCount arrive as Strings, so callers must parse them before doing
 * arithmetic.
 */
data class MusicItem(
    @SerializedName("OwnerShow_rowNum") val ownerShow_rowNum: String,
    @SerializedName("ItemID") val itemID: String,
    @SerializedName("ItemName") val itemName: String,
    @SerializedName("ItemPicture") val itemPicture: String,
    @SerializedName("ItemRemark") val itemRemark:String,
    @SerializedName("ClassState") val classState: String,
    @SerializedName("ClassNoReadCount") val classNoReadCount: String
):Serializable
