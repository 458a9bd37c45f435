/*
 * Gson model holding one emergency contact's name, mobile number and relationship, all as
 * read-only strings.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName

data class EmergentInfo(@SerializedName("EmergentPerson") val emergentPerson:String,
                        @SerializedName("EmergentPersonMobile") val emergentPersonMobile:String,
                        @SerializedName("EmergentPersonRelationship") val emergentPersonRelationship:String){
}
