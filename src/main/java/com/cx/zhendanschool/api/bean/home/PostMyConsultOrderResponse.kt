package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * @Description:获取咨询订单的返回值
 */

class PostMyConsultOrderResponse(@SerializedName("Data") var data: MutableList<OrderResponseDataBean>) : BaseBean()
