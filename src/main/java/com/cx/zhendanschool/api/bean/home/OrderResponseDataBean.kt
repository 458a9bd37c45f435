package com.cx.zhendanschool.api.bean.home

import java.io.Serializable

/**
 * Every field is a non-null String, numbers and dates included, so callers must parse them. equals
 * and hashCode cover all mutable fields, so changing one changes the hash.
 */
data class OrderResponseDataBean(
    var OwnerShow_rowNum: String,
    var AppointInfoID: String,
    var RealName: String,
    var Sex: String,
    var HeadPhotoURL: String,
    var ConsultingType: String,
    var SchedulingDateTime: String,
    var Status: String,
    var State: String,
    var IsNeedPrice: String,
    var PriceStandard: String,
    var Fee: String,
    var Cash_fee: String,
    var OrderState: String,
    var Out_trade_no: String,
    var Nonce_str: String,
    var Prepay_id: String,
    var Sign: String,
    var Timestamp: String,
    var MCHID: String,
    var Invalidtime: String,
    var EndPayTime: String,
    var IsConsult: String,
    var IsComment: String,
    var CancelState: String,
    var StatusReason: String,
    var DoctorID: String,
    var PatientID: String,
    var CreatedDate: String
) : Serializable
