package com.cx.zhendanschool.api.bean.my

/**
 * @desc: 编辑用户信息
 */
data class SetUserInfoRequestBean(
    var UserID: String,
    var Mobile: String? = null,   //电话
    var Profession: String? = null,  //职称
    var ResidenceAddress: String? = null, //住址
    var VocaQualification: String? = null,//执业资格
    var YearsOfWorking: String? = null, //工作年限
)
