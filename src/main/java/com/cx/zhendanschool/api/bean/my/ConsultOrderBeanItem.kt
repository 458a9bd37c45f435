/*
 * Holds one consult order record as Gson reads it from JSON, keeping every value as a String
 * whatever it stands for. Because it is Serializable, one instance can be written out whole with
 * Java serialization.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ConsultOrderBeanItem(
    @SerializedName("OwnerShow_rowNum") val ownerShow_rowNum: String,
    @SerializedName("AppointInfoID") val appointInfoID: String,
    @SerializedName("RealName") val realName: String,
    @SerializedName("Sex") val sex: String,
    @SerializedName("HeadPhotoURL") val headPhotoURL: String,
    @SerializedName("ConsultingType") val consultingType: String,
    @SerializedName("SchedulingDateTime") val schedulingDateTime: String,
    @SerializedName("Status") val status: String,
    @SerializedName("State") val state: String,
    @SerializedName("IsNeedPrice") val isNeedPrice: String,
    @SerializedName("PriceStandard") val priceStandard: String,
    @SerializedName("Fee") val fee: String,
    @SerializedName("Cash_fee") val cash_fee: String,
    @SerializedName("OrderState") val orderState: String,
    @SerializedName("Out_trade_no") val out_trade_no: String,
    @SerializedName("Nonce_str") val nonce_str: String,
    val prepay_id: String,
    @SerializedName("Sign") val sign: String,
    val timestamp: String,
    @SerializedName("MCHID") val mchid: String,
    val invalidtime: String,
    @SerializedName("EndPayTime") val endPayTime: String,
    @SerializedName("IsConsult") val isConsult: String,
    @SerializedName("IsComment") var isComment: String,
    @SerializedName("CancelState") val cancelState: String,
    @SerializedName("StatusReason") val statusReason: String,
    @SerializedName("DoctorID") val doctorID: String,
    @SerializedName("PatientID") val patientID:String,
    @SerializedName("CreatedDate") val createdDate:String
) : Serializable
