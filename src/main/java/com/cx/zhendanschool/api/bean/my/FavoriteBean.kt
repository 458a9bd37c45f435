/*
 * Carries one favorite record, and every field is a String, so it can pass through Java
 * serialization.
 */
package com.cx.zhendanschool.api.bean.my

import java.io.Serializable

/**
 * Counts such as HitsCount are strings, so callers parse them before doing arithmetic.
 */
data class FavoriteBean(
    val OwnerShow_rowNum:String,
    val InfoID:String,
    val InfoTitle:String,
    val InfoType:String,
    val InfoCover:String,
    val InfoOrigin:String,
    val CreatedDate:String,
    val Remark:String,
    val LineNumber:String,
    val HitsCount:String,
    val FavoriteCount:String,
    val FavoriteStatus:String): Serializable
