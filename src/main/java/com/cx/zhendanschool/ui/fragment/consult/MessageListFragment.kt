/*
 * Shows the IM conversations and opens the chat for a tapped row. The whole list is rebuilt from
 * JMessageClient on each resume, each pull-to-refresh and each message event, mapping every
 * conversation to a MessageListBean. The fragment registers for IM events in afterCreate and
 * unregisters in onDestroyView, so reloads from events happen only while its view exists. A
 * subclass shows the status bar strip by returning it from getStatusBar.
 */
package com.cx.zhendanschool.ui.fragment.consult

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.PromptContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.UserInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.entity.MessageListBean
import com.cx.zhendanschool.ui.activity.consult.MessageDetailActivity
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.TimeUtil
import kotlinx.android.synthetic.main.fragment_message_list.*

/**
 * 消息: the user's conversations, newest first; a row opens the chat. The list follows new
 * messages while it is shown.
 */
open class MessageListFragment : BaseFragment() {

    private val adapter = object : BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.item_message_list) {
        override fun convert(holder: BaseViewHolder, item: MessageListBean) {
            // The unread badge is hidden when the count is zero rather than showing 0.
            holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_time, item.time)
                .setText(R.id.tv_unread, item.unRead.toString())
                .setGone(R.id.tv_unread, item.unRead == 0)
            GlideUtils.headPhoto(context, item.avatarFile, holder.getView(R.id.iv_avatar))
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_message_list

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Here getStatusBar returns null, so the strip is hidden; a subclass that returns it keeps
        // it visible and gets BaseFragment's padding.
        status_bar.visibility = if (getStatusBar() == null) View.GONE else View.VISIBLE
        rv_message.layoutManager = LinearLayoutManager(requireContext())
        rv_message.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            MessageDetailActivity.APIs.actionStart(requireContext(), adapter.data[position], null)
        }
        refresh_message.setOnRefreshListener {
            loadConversations()
            // The refresh is finished at once because getConversationList returns its list
            // directly, so the reload above is already done.
            it.finishRefresh()
        }
        JMessageClient.registerEventReceiver(this)
    }

    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    override fun onDestroyView() {
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroyView()
    }

    // Any message event rebuilds the whole list, including the unread counts and last-message
    // previews.
    fun onEventMainThread(event: MessageEvent) {
        loadConversations()
    }

    private fun loadConversations() {
        val list = JMessageClient.getConversationList().orEmpty().map { conversation ->
            val user = conversation.targetInfo as UserInfo
            val bean = MessageListBean(user.userName, conversation.title, avatarFile = user.avatarFile,
                time = TimeUtil.getShortTime(conversation.lastMsgDate), unRead = conversation.unReadMsgCnt)
            // The bean's own default ("[图片]") stands for any other content.
            when (val content = conversation.latestMessage?.content) {
                // A conversation with no latest message shows an empty preview instead of the
                // bean's default.
                null -> bean.content = ""
                is TextContent -> bean.content = content.text
                is PromptContent -> bean.content = content.promptText
            }
            bean
        }
        adapter.setList(list)
        // An empty list switches to the empty view, and otherwise the content is shown.
        if (list.isEmpty()) emptyLayout_message.showEmpty() else emptyLayout_message.showContent()
    }
}
