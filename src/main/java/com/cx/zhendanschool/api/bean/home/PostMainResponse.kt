/*
 * Gson response wrapper that maps the JSON "Data" array to a list of AllDataBean.
 */
package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

data class PostMainResponse(
	@SerializedName("Data") val data: List<AllDataBean>
) : BaseBean()
