package com.cx.zhendanschool.api.bean.my

import java.io.Serializable

/**
 * Both fields are mutable and feed equals/hashCode, so reassigning either changes equality.
 */
data class ImageBean(var HeadPhotoURL:String,
                     var UserID:String):Serializable{
}
