package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * @Description:获取咨询订单的返回值
 */

class PostMyConsultOrderResponse(var Data: List<OrderResponseDataBean>) : BaseBean()
