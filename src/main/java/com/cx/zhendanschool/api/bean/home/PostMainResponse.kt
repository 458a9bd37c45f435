package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * Response wrapper that adds a list of AllDataBean items, under Data, to the BaseBean fields.
 */
data class PostMainResponse(
	val Data: List<AllDataBean>
) : BaseBean()
