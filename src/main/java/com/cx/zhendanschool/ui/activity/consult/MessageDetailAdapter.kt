package com.cx.zhendanschool.ui.activity.consult

import android.os.Build
import android.view.View
import android.widget.ImageView
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.enums.MessageStatus
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.UpFetchModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.entity.MessageDetailBean
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.Utils

class MessageDetailAdapter(data: MutableList<MessageDetailBean>?) :
    BaseDelegateMultiAdapter<MessageDetailBean, BaseViewHolder>(data), UpFetchModule {
    // Set by MessageDetailActivity before it adds rows: true for messages that just arrived.
    var mIsMsgEvent = false

    override fun convert(helper: BaseViewHolder, item: MessageDetailBean) {
        // The view type is the bean's own type field (see MessageDetailBean). 5 and 8 reuse the
        // time layout to show an "unsupported type" notice.
        when (helper.itemViewType) {
            // 不支持的消息类型
            5, 8 -> {
                helper.setText(
                    R.id.time,
                    "您的版本不支持最新的消息类型，请更新"
                )
            }
            1, 3 -> {
                helper.setText(R.id.content, item.textContent)
            }
            2, 4 -> {
                val iv_image = helper.getView<ImageView>(R.id.content)
                val imageContent = item.message?.content as ImageContent
                var width = imageContent.width.toFloat()
                var height = imageContent.height.toFloat()
                val ratio = height / width
                // screenRatio is the screen's height/width ratio. Images taller than that are capped to
                // a third of screen height, others to a third of screen width, keeping the aspect.
                // On a 1080x1920 screen the caps are 360x640 and screenRatio is about 1.78. A 400x1200
                // image (ratio 3) gets height 640 and width about 213.
                if (ratio > screenRatio) {
                    if (height > maxImageHeight) {
                        height = maxImageHeight
                    }
                    width = height / ratio
                } else {
                    if (width > maxImageWidth) {
                        width = maxImageWidth
                    }
                    height = width * ratio
                }
                val layoutParams = iv_image.layoutParams
                layoutParams.height = height.toInt()
                layoutParams.width = width.toInt()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //设置动画
                    // The transition name is unique per message id, so the shared-element
                    // animation targets this image.
                    iv_image.transitionName = "image_" + item.message!!.id
                }
                // The local file path is preferred, falling back to item.imageContent when it is
                // null.
                GlideUtils.normalWH(context,
                    (item.message?.content as ImageContent).localPath?: item.imageContent,
                    helper.getView(R.id.content)
                )
            }
            // a retract notice: mine, or the other side's under their nickname
            6 -> {
                if (item.message.direct == MessageDirect.send) {
                    helper.setText(R.id.retracted, "你撤回了一条消息")
                } else {
                    helper.setText(
                        R.id.retracted,
                        item.message!!.fromUser.nickname + "撤回了一条消息"
                    )
                }
            }
        }

        helper.getViewOrNull<ImageView>(R.id.avatar)?.let {
            GlideUtils.headPhoto(it.context, item.avatarFile, it)
        }
        // Only layouts that contain sendingView show send status. The spinner shows while sending,
        // and resend shows only on send_fail.
        helper.getViewOrNull<View>(R.id.sendingView)?.let {
            helper.setVisible(R.id.sendingView, item.message?.status == MessageStatus.send_going)
            helper.setVisible(R.id.resendView, item.message?.status == MessageStatus.send_fail)
        }
    }


    private var maxImageHeight = 0f
    private var maxImageWidth = 0f
    private var screenRatio = 0f

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<MessageDetailBean>() {
            override fun getItemType(data: List<MessageDetailBean>, position: Int): Int {
                return data[position].type
            }
        })

        getMultiTypeDelegate()?.apply {
            addItemType(1, R.layout.item_message_text_me)
            addItemType(2, R.layout.item_message_image_me)
            addItemType(3, R.layout.item_message_text_you)
            addItemType(4, R.layout.item_message_image_you)
            addItemType(5, R.layout.item_message_center_time)
            addItemType(6, R.layout.item_message_center_retraced)
            addItemType(8, R.layout.item_message_center_time)
        }

        // The caps are computed once, from screen size at construction.
        maxImageHeight = Utils.getHeightPixels() / 3f
        maxImageWidth = Utils.getWidthPixels() / 3f
        screenRatio = maxImageHeight / maxImageWidth
    }
}
