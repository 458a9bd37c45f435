package com.cx.zhendanschool.api.bean.my

/**
 * Every field, age and sex included, is a String, so numeric checks need parsing first.
 */
data class UserInfo(val PatientID: String,
                    val PatientName: String,
                    val PatientSex: String,
                    val PatientAge: String,
                    val PatientMarriageStateValue: String)
