/*
 * Holds one order's detail record as Gson maps it from JSON, with every field a String:
 * consultation and patient data, emergency contact, payment and signing values, status flags, and
 * comment and timestamp data, all read-only once built.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName

data class OrderDetailDataBean(
    @SerializedName("AppointInfoID") val appointInfoID : String,
    @SerializedName("RealName") val realName : String,
    @SerializedName("Sex") val sex : String,
    @SerializedName("HeadPhotoURL") val headPhotoURL : String,
    @SerializedName("ConsultingType") val consultingType : String,
    @SerializedName("SchedulingDateTime") val schedulingDateTime : String,
    @SerializedName("CreatedDate") val createdDate : String,
    @SerializedName("PatientName") val patientName : String,
    @SerializedName("Mobile") val mobile : String,
    @SerializedName("Family") val family : String,
    @SerializedName("Issue") val issue : String,
    @SerializedName("Purpose") val purpose : String,
    @SerializedName("Somatization") val somatization : String,
    @SerializedName("ConHistory") val conHistory : String,
    @SerializedName("PsyTest") val psyTest : String,
    @SerializedName("ReasonID") val reasonID : String,
    @SerializedName("StatusReason") val statusReason : String,
    @SerializedName("PDeleteFlag") val pDeleteFlag : String,
    @SerializedName("UDeleteFlag") val uDeleteFlag : String,
    @SerializedName("EmergentPerson") val emergentPerson : String,
    @SerializedName("EmergentPersonMobile") val emergentPersonMobile : String,
    @SerializedName("EmergentPersonRelationship") val emergentPersonRelationship : String,
    @SerializedName("Remark") val remark : String,
    @SerializedName("TerminalType") val terminalType : String,
    @SerializedName("Status") val status : String,
    @SerializedName("Fee") val fee : String,
    @SerializedName("Cash_fee") val cash_fee : String,
    @SerializedName("PriceStandard") val priceStandard : String,
    @SerializedName("State") val state : String,
    @SerializedName("IsNeedPrice") val isNeedPrice : String,
    @SerializedName("OrderState") val orderState : String,
    @SerializedName("Out_trade_no") val out_trade_no : String,
    @SerializedName("Nonce_str") val nonce_str : String,
    val prepay_id : String,
    @SerializedName("Sign") val sign : String,
    val timestamp : String,
    @SerializedName("MCHID") val mchid : String,
    val invalidtime : String,
    @SerializedName("EndPayTime") val endPayTime : String,
    @SerializedName("IsConsult") val isConsult : String,
    @SerializedName("IsComment") val isComment : String,
    @SerializedName("CancelState") val cancelState : String,
    @SerializedName("CommentID") val commentID : String,
    @SerializedName("CommentContent") val commentContent : String,
    @SerializedName("CommentScore") val commentScore : String,
    @SerializedName("DoctorID") val doctorID : String,
    @SerializedName("PatientID") val patientID : String,
    @SerializedName("DoctorMobile") val doctorMobile : String,
    @SerializedName("ResidenceAddress") val residenceAddress : String,
    @SerializedName("PaymentDate") val paymentDate : String,
    @SerializedName("FinishDate") val finishDate : String
)
