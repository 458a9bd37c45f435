package com.cx.zhendanschool.api.bean.my

import java.io.Serializable

/**
 * Every field is a non-null String, so numbers, dates and flags stay as text and callers must
 * parse them. Serializable lets the whole order be written out as one object.
 */
data class ConsultOrderBeanItem(
    val OwnerShow_rowNum: String,
    val AppointInfoID: String,
    val RealName: String,
    val Sex: String,
    val HeadPhotoURL: String,
    val ConsultingType: String,
    val SchedulingDateTime: String,
    val Status: String,
    val State: String,
    val IsNeedPrice: String,
    val PriceStandard: String,
    val Fee: String,
    val Cash_fee: String,
    val OrderState: String,
    val Out_trade_no: String,
    val Nonce_str: String,
    val prepay_id: String,
    val Sign: String,
    val timestamp: String,
    val MCHID: String,
    val invalidtime: String,
    val EndPayTime: String,
    val IsConsult: String,
    val IsComment: String,
    val CancelState: String,
    val StatusReason: String,
    val DoctorID: String,
    val PatientID:String,
    val CreatedDate:String
) : Serializable
