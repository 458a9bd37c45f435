/*
 * Holds one music material entry that Gson parses from JSON, binding each property to its
 * capitalized key; every value, counts and dates included, arrives as a String.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable


/**
 * Only favoriteStatus is var, so it can change after parsing; Gson sets fields by reflection, so a
 * missing key can leave a non-null String holding null.
 */
data class MusicMaterial (
        @SerializedName("OwnerShow_rowNum") val ownerShow_rowNum: String,
        @SerializedName("HitsCount") val hitsCount: String,
        @SerializedName("FavoriteStatus") var favoriteStatus: String,
        @SerializedName("ItemID") val itemID: String,
        @SerializedName("ItemName") val itemName: String,
        @SerializedName("InfoID") val infoID: String,
        @SerializedName("InfoTitle") val infoTitle: String,
        @SerializedName("InfoType") val infoType: String,
        @SerializedName("InfoCover") val infoCover: String,
        @SerializedName("InfoOrigin") val infoOrigin: String,
        @SerializedName("CreatedDate") val createdDate: String,
        @SerializedName("Remark") val remark: String,
        @SerializedName("MaterialAllRights") val materialAllRights: String,
        @SerializedName("LineNumber") val lineNumber: String,
        @SerializedName("FavoriteCount") val favoriteCount: String
): Serializable
