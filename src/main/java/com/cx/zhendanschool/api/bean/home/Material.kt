package com.cx.zhendanschool.api.bean.home

/**
 * FavoriteStatus is the only mutable field, so it can be toggled in place without copying.
 */
data class Material(
    val OwnerShow_rowNum:String,
    val InfoID:String,
    val InfoTitle:String,
    val InfoType:String,
    val InfoCover:String,
    val InfoOrigin:String,
    val CreatedDate:String,
    val Remark:String,
    val MaterialAllRights:String,
    val HitsCount:String,
    var  FavoriteStatus:String
)
