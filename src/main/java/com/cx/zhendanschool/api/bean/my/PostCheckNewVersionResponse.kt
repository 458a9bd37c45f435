package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean

class PostCheckNewVersionResponse : BaseBean() {
    /**
     * Starts null, so readers must handle both null and an empty list.
     */
    var Data: List<DataBean>? = null

    data class DataBean(
        var VersionNum: String,
        var VersionURLUpdated: String,
        var Remark: String
    )
}
