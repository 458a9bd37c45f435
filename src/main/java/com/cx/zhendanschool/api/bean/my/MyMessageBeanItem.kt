/*
 * Gson model of one message entry, with identifiers, type, owner, creation date and a linked key
 * and URL.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes each JSON key, so renaming a Kotlin property does not change which key Gson
 * reads.
 */
data class MyMessageBeanItem(@SerializedName("OwnerShow_rowNum") val ownerShow_rowNum: String,
                             @SerializedName("MessageID") val messageID: String,
                             @SerializedName("MessageNM") val messageNM: String,
                             @SerializedName("MessageType") val messageType: String,
                             @SerializedName("ForeignKey") val foreignKey: String,
                             @SerializedName("UserID") val userID: String,
                             @SerializedName("Status") var status: String,
                             @SerializedName("CreatedDate") val createdDate: String,
                             @SerializedName("Remark") val remark: String,
                             @SerializedName("KeyID") val keyID: String,
                             @SerializedName("KeyURL") val keyURL: String,
                             @SerializedName("ForeignKeyExist") val foreignKeyExist: String) {

}
