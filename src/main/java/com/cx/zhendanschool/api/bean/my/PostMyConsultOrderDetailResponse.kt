/*
 * Consult order detail reply made of the BaseBean fields plus the Data array as a list.
 */
package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

class PostMyConsultOrderDetailResponse(
    @SerializedName("Data") val data: List<OrderDetailDataBean>
) : BaseBean()
