package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * @Description:咨询排班详情的返回值
 */

data class PostSchedulingByDateResponse(var Data: List<SchedulingDataBean>) : BaseBean()
