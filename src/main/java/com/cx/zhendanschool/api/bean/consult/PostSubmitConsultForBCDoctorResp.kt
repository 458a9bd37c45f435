package com.cx.zhendanschool.api.bean.consult

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * @Description: 提交预约的返回类，只读 Code 和 Message
 */
class PostSubmitConsultForBCDoctorResp : BaseBean()
