/*
 * Immutable entry of cover URL, music name and collection, all strings.
 */
package com.cx.zhendanschool.api.bean.home

data class RecommendBean(val coverUrl:String,val musicName:String,val musicCollection:String)
