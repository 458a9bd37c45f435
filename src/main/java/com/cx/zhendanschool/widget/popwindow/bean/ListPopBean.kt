package com.cx.zhendanschool.widget.popwindow.bean

/**
 *描述： ListPop 的一项；postion 为确认时在列表中的下标
 */
class ListPopBean(val name: String, var isSelected: Boolean) {
    var postion = 0
}
