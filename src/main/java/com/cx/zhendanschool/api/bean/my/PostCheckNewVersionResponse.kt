/*
 * Gson reads a version-check reply made of the BaseBean fields plus a list of version entries.
 */
package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

class PostCheckNewVersionResponse : BaseBean() {
    /**
     * Remains null unless the JSON supplies a Data array.
     */
    @SerializedName("Data") var data: List<DataBean>? = null

    data class DataBean(
        @SerializedName("VersionNum") var versionNum: String,
        @SerializedName("VersionURLUpdated") var versionURLUpdated: String,
        @SerializedName("Remark") var remark: String
    )
}
