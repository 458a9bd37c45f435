package com.cx.zhendanschool.api.bean.home

import java.io.Serializable

/**
 * All three list element types must be Serializable, or writing this object fails.
 */
data class MusicAllBeanItem(
    val Banner: List<Banner>,
    val Item: List<MusicItem>,
    val Material: List<MusicMaterial>
):Serializable
