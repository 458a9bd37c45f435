package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * Plain class, so equals and toString are not generated from Data.
 */
class PostMyConsultOrderDetailResponse(
    val Data: List<OrderDetailDataBean>
) : BaseBean()
