/*
 * Immutable cover URL and type name pair, compared by both values.
 */
package com.cx.zhendanschool.api.bean.home

data class VideoBean(val corverUrl:String,val typeName:String)
