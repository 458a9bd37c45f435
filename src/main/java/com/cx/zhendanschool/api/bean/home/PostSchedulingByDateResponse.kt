package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * @Description:咨询排班详情的返回值
 */

data class PostSchedulingByDateResponse(@SerializedName("Data") var data: MutableList<SchedulingDataBean>) : BaseBean()
