/*
 * Holds one patient's profile as Gson reads it from JSON, each capitalised key mapped onto a
 * camel-case String property.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName

data class UserInfo(@SerializedName("PatientID") val patientID: String,
                    @SerializedName("PatientName") val patientName: String,
                    @SerializedName("PatientSex") val patientSex: String,
                    @SerializedName("PatientAge") val patientAge: String,
                    @SerializedName("PatientMarriageStateValue") val patientMarriageStateValue: String)
