package com.cx.zhendanschool.entity

import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.content.VoiceContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Message
import java.io.File

/**
 *描述： 聊天详情的一行
 *
 * type, as MessageDetailActivity reads it: 1 my text, 2 my image, 3 received text, 4 received
 * image, 5 voice, 6 a retract notice (mine or the other side's), 8 any other content (not supported by this version). Only the
 * image and voice rows fetch their files; 3, 4 and 6 get no copy/retract menu.
 */
class MessageDetailBean(val message: Message) {
    var type: Int
    lateinit var imgMsg: ImageContent
    lateinit var voiceMsg: VoiceContent
    var textContent: String? = null
    var imageContent: String? = null
    val avatarFile: File? = message.fromUser?.avatarFile

    init {
        val mine = message.direct == MessageDirect.send
        type = when (message.contentType) {
            ContentType.text -> {
                textContent = (message.content as TextContent).text
                if (mine) 1 else 3
            }
            ContentType.image -> {
                imageContent = (message.content as ImageContent).localThumbnailPath
                if (mine) 2 else 4
            }
            ContentType.voice -> 5
            ContentType.prompt -> 6
            else -> 8
        }
    }
}
