/*
 * Gson response wrapper that maps the JSON "Data" array to a list of DataBean.
 */
package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

data class PostSchedulingStateResponse(
	@SerializedName("Data") val data: List<DataBean>
) : BaseBean()
