package com.cx.zhendanschool.entity

/**
 *描述： 筛选项，item 为显示的文字，selected 为是否选中
 */
class FiltrateItemBean(
    var selected: Boolean,
    var item: String
)
