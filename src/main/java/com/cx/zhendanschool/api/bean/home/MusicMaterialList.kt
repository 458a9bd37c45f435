package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

import java.io.Serializable


/**
 * Java serialization of this list requires every MusicMaterial to stay Serializable.
 */
data class MusicMaterialList(
        val Data: List<MusicMaterial>
) : BaseBean(), Serializable
