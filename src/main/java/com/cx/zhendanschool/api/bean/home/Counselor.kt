/*
 * Describes one counselor profile decoded by Gson from JSON, with numeric-looking values such as
 * consult count, score and years of working all held as strings.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because numbers arrive as strings, callers must parse consultNum, commentScore or yearsOfWorking
 * before comparing them, since string order puts "10" before "9". Serializable lets a whole
 * profile be written with Java serialization, which needs every field type, here only String, to
 * be serializable.
 */
data class Counselor(
    @SerializedName("OwnerShow_rowNum") val ownerShow_rowNum: String,
    @SerializedName("UserID") val userID: String,
    @SerializedName("RealName") val realName: String,
    @SerializedName("Sex") val sex: String,
    @SerializedName("HeadPhotoURL") val headPhotoURL: String,
    @SerializedName("Degree") val degree: String,
    @SerializedName("PsyVocaQualification") val psyVocaQualification: String,
    @SerializedName("Skill") val skill: String,
    @SerializedName("WorkLevel") val workLevel: String,
    @SerializedName("Profession") val profession: String,
    @SerializedName("SelfIntroduction") val selfIntroduction: String,
    @SerializedName("ConsultNum") val consultNum: String,
    @SerializedName("CommentScore") val commentScore: String,
    @SerializedName("YearsOfWorking") val yearsOfWorking: String,
    @SerializedName("PriceStandard") val priceStandard: String,
    @SerializedName("ResidenceAddress") val residenceAddress: String
) : Serializable
