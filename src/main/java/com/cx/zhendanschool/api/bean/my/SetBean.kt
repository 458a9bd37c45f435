package com.cx.zhendanschool.api.bean.my

/**
 * @desc: 更多页面item数据
 */
class SetBean(val image: Int, val string: String)
