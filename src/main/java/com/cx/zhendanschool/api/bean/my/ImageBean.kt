/*
 * Gson model pairing a user ID with that user's head photo URL.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageBean(@SerializedName("HeadPhotoURL") var headPhotoURL:String,
                     @SerializedName("UserID") var userID:String):Serializable{
}
