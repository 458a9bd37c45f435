package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * Data carries MusicItem entries; any shared response fields come from BaseBean.
 */
data class ItemInfoBean(val Data: List<MusicItem>) : BaseBean()
