/*
 * Holds one article entry's cover URL, title, reading value and date, all as plain strings.
 */
package com.cx.zhendanschool.api.bean.home

data class ArticleBean(
    val coverUrl: String,
    val title: String,
    val reading: String,
    val date:String
)
