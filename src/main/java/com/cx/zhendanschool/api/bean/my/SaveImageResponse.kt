package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * desc   : 图库保存
 */
data class SaveImageResponse(
    var Data: List<ImageBean>
) : BaseBean()
