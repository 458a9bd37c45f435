package com.cx.zhendanschool.entity

import java.io.Serializable

/**
 *描述： 订单方式选择类
 */
class OrderWayBean(
    var iconId: Int,
    var item: String,
    var selected: Boolean,
    var paramID: String
) : Serializable
