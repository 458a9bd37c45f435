package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * Same BaseBean wrapper shape as ItemInfoBean, but Data holds MusicMaterial entries.
 */
data class ItemInfoDetailBean(val Data: List<MusicMaterial>) :BaseBean()
