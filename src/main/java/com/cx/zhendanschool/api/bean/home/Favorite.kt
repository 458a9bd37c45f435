/*
 * Links an object ID to a user ID; both are mutable, and data-class equality compares both.
 */
package com.cx.zhendanschool.api.bean.home

data class Favorite(
        var ObjectID: String,
        var  UserID:String
)
