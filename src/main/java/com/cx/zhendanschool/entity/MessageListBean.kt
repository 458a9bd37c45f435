/*
 * Serializable message-list row; content defaults to the image placeholder text and unRead counts
 * unread messages.
 */
package com.cx.zhendanschool.entity

import java.io.Serializable

class MessageListBean(
        var userName: String = "",
        var name: String = "",
        var content: String = "[图片]",
        var avatarFile: Any? = null,
        var time: String = "",
        var unRead: Int = 0//未读消息数
) : Serializable
