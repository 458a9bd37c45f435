package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * Scheduling-state response that adds a list of DataBean items, under Data, to the BaseBean
 * fields.
 */
data class PostSchedulingStateResponse(
	val Data: List<DataBean>
) : BaseBean()
