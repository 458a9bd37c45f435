package com.cx.zhendanschool.entity

/**
 *描述：订单确认的标题等封装类
 */
class OrderConfirmEntity(
    var title: String, var key1: String,
    var value1: String, var key2: String,
    var value2: String, var key3: String,
    var value3: String,var right: String = ""
)
