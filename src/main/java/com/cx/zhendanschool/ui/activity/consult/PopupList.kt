package com.cx.zhendanschool.ui.activity.consult

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.cx.zhendanschool.widget.ChatMsgPopupList

/**
 * 聊天消息长按菜单: ChatMsgPopupList anchored on the pressed row, remembering the row's position.
 */
class PopupList(context: Context) : ChatMsgPopupList(context) {

    fun setItemOnClickListener(listener: AdapterView.OnItemClickListener) {
        setOnItemClickListener(listener)
    }

    // Only the conversation's latest message, when it is also the last row, can be retracted.
    fun showPopupWindow(anchor: View, position: Int, canRetract: Boolean = false) {
        msgPosition = position
        setItemData(if (canRetract) listOf("复制", "撤回") else listOf("复制"))
        setAnchorView(anchor)
        show()
    }
}
