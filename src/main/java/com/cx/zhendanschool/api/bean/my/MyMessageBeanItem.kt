package com.cx.zhendanschool.api.bean.my

/**
 * Status is the only mutable field, so it can be updated in place. It takes part in
 * equals/hashCode, so changing it changes the item's equality. Not Serializable.
 */
data class MyMessageBeanItem(val OwnerShow_rowNum: String,
                             val MessageID: String,
                             val MessageNM: String,
                             val MessageType: String,
                             val ForeignKey: String,
                             val UserID: String,
                             var Status: String,
                             val CreatedDate: String,
                             val Remark: String,
                             val KeyID: String,
                             val KeyURL: String,
                             val ForeignKeyExist: String) {

}
