/*
 * Holds one order record read from JSON by Gson, and implements java.io.Serializable so an
 * instance can go through Java object serialization.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OrderResponseDataBean(
    @SerializedName("OwnerShow_rowNum") var ownerShow_rowNum: String,
    @SerializedName("AppointInfoID") var appointInfoID: String,
    @SerializedName("RealName") var realName: String,
    @SerializedName("Sex") var sex: String,
    @SerializedName("HeadPhotoURL") var headPhotoURL: String,
    @SerializedName("ConsultingType") var consultingType: String,
    @SerializedName("SchedulingDateTime") var schedulingDateTime: String,
    @SerializedName("Status") var status: String,
    @SerializedName("State") var state: String,
    @SerializedName("IsNeedPrice") var isNeedPrice: String,
    @SerializedName("PriceStandard") var priceStandard: String,
    @SerializedName("Fee") var fee: String,
    @SerializedName("Cash_fee") var cash_fee: String,
    @SerializedName("OrderState") var orderState: String,
    @SerializedName("Out_trade_no") var out_trade_no: String,
    @SerializedName("Nonce_str") var nonce_str: String,
    @SerializedName("Prepay_id") var prepay_id: String,
    @SerializedName("Sign") var sign: String,
    @SerializedName("Timestamp") var timestamp: String,
    @SerializedName("MCHID") var mchid: String,
    @SerializedName("Invalidtime") var invalidtime: String,
    @SerializedName("EndPayTime") var endPayTime: String,
    @SerializedName("IsConsult") var isConsult: String,
    @SerializedName("IsComment") var isComment: String,
    @SerializedName("CancelState") var cancelState: String,
    @SerializedName("StatusReason") var statusReason: String,
    @SerializedName("DoctorID") var doctorID: String,
    @SerializedName("PatientID") var patientID: String,
    @SerializedName("CreatedDate") var createdDate: String
) : Serializable
