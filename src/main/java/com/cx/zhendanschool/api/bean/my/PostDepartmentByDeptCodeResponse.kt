package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc   : 科室-数据
 */
data class PostDepartmentByDeptCodeResponse(
    @SerializedName("Data") var data: List<DeptDataBean>
) : BaseBean(),
    Serializable
