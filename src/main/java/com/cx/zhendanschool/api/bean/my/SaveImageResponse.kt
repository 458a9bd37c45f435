package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * desc   : 图库保存
 */
data class SaveImageResponse(
    @SerializedName("Data") var data: List<ImageBean>
) : BaseBean()
