package com.cx.zhendanschool.ui.fragment.scheduling

import android.widget.LinearLayout
import com.cx.zhendanschool.ui.fragment.consult.MessageListFragment
import kotlinx.android.synthetic.main.fragment_message_list.*

/**
 * 咨询师首页的"消息"标签: the same conversation list as a page of its own, under its title bar.
 */
class MessageListCounselorFragment : MessageListFragment() {

    override fun getStatusBar(): LinearLayout? = status_bar
}
