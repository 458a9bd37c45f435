package com.cx.zhendanschool.api.bean.home

import java.io.Serializable

/**
 * ConsultNum, CommentScore and YearsOfWorking are Strings, so parse them before arithmetic or
 * numeric comparison.
 */
data class Counselor(
    val OwnerShow_rowNum: String,
    val UserID: String,
    val RealName: String,
    val Sex: String,
    val HeadPhotoURL: String,
    val Degree: String,
    val PsyVocaQualification: String,
    val Skill: String,
    val WorkLevel: String,
    val Profession: String,
    val SelfIntroduction: String,
    val ConsultNum: String,
    val CommentScore: String,
    val YearsOfWorking: String,
    val PriceStandard: String,
    val ResidenceAddress: String
) : Serializable
