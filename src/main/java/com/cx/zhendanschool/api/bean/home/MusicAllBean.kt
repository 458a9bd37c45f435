package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean
import java.io.Serializable

/**
 * Fields of BaseBean are skipped on serialization unless BaseBean is itself Serializable.
 */
data class MusicAllBean(
    val Data: List<MusicAllBeanItem>
) :BaseBean(),Serializable
