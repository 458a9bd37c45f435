/*
 * Holds one information record as twenty String fields, so the counts, status flags and date are
 * text that callers must parse themselves.
 */
package com.cx.zhendanschool.api.bean.home

/**
 * Being a data class, equality, hashCode and copy cover all twenty fields.
 */
data class InfoBeanItem(
    val OwnerShow_rowNum: String,
    val InfoID: String,
    val InfoTitle: String,
    val InfoAuthor: String,
    val InfoBody: String,
    val Http: String,
    val InfoFilePath: String,
    val InfoOrigin: String,
    val InfoType: String,
    val CreatedDate: String,
    val Remark: String,
    val InfoCover: String,
    val LineNumber: String,
    val FavoriteCount: String,
    val ThumbCount: String,
    val CommentCount: String,
    val HitsCount: String,
    val FavoriteStatus: String,
    val ThumbStatus: String,
    val State: String
)
