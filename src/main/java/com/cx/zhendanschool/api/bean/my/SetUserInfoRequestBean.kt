package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName

/**
 * @desc: 编辑用户信息
 */
data class SetUserInfoRequestBean(
    @SerializedName("UserID") var userID: String,
    @SerializedName("Mobile") var mobile: String? = null,   //电话
    @SerializedName("Profession") var profession: String? = null,  //职称
    @SerializedName("ResidenceAddress") var residenceAddress: String? = null, //住址
    @SerializedName("VocaQualification") var vocaQualification: String? = null,//执业资格
    @SerializedName("YearsOfWorking") var yearsOfWorking: String? = null, //工作年限
)
