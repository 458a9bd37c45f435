package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean
import java.io.Serializable

/**
 * desc   : 科室-数据
 */
data class PostDepartmentByDeptCodeResponse(
    var Data: List<DeptDataBean>
) : BaseBean(),
    Serializable
