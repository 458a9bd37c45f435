/*
 * Holds six mutable string values, with Kotlin-generated equality, hashing, copy and
 * destructuring.
 */
package com.cx.zhendanschool.service

data class NotificationExtrasBean(
    var CreatedDate: String,
    var ForeignKey: String,
    var KeyID: String,
    var KeyURL: String,
    var MessageType: String,
    var subtitle: String
)
