package com.cx.zhendanschool.api.bean.home

import java.io.Serializable


/**
 * Only FavoriteStatus can change after construction; counts like HitsCount are Strings, so parse
 * them before doing arithmetic.
 */
data class MusicMaterial (
        val OwnerShow_rowNum: String,
        val HitsCount: String,
        var FavoriteStatus: String,
        val ItemID: String,
        val ItemName: String,
        val InfoID: String,
        val InfoTitle: String,
        val InfoType: String,
        val InfoCover: String,
        val InfoOrigin: String,
        val CreatedDate: String,
        val Remark: String,
        val MaterialAllRights: String,
        val LineNumber: String,
        val FavoriteCount: String
): Serializable
