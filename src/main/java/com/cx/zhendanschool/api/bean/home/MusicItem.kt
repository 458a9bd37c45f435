package com.cx.zhendanschool.api.bean.home

import java.io.Serializable

/**
 * ClassNoReadCount is a String; parse it before comparing or summing unread counts.
 */
data class MusicItem(
    val OwnerShow_rowNum: String,
    val ItemID: String,
    val ItemName: String,
    val ItemPicture: String,
    val  ItemRemark:String,
    val ClassState: String,
    val ClassNoReadCount: String
):Serializable
