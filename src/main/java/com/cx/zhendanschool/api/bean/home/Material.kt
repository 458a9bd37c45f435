/*
 * Holds one material record that Gson fills from the JSON keys named in SerializedName, with every
 * field, counts included, kept as text.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName

/**
 * Only favoriteStatus is a var, so it can change in place after parsing.
 */
data class Material(
    @SerializedName("OwnerShow_rowNum") val ownerShow_rowNum:String,
    @SerializedName("InfoID") val infoID:String,
    @SerializedName("InfoTitle") val infoTitle:String,
    @SerializedName("InfoType") val infoType:String,
    @SerializedName("InfoCover") val infoCover:String,
    @SerializedName("InfoOrigin") val infoOrigin:String,
    @SerializedName("CreatedDate") val createdDate:String,
    @SerializedName("Remark") val remark:String,
    @SerializedName("MaterialAllRights") val materialAllRights:String,
    @SerializedName("HitsCount") val hitsCount:String,
    @SerializedName("FavoriteStatus") var favoriteStatus:String
)
