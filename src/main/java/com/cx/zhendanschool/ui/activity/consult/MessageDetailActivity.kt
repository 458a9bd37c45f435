/*
 * Shows a one-to-one JMessage chat with the user named in the intent, opening or creating that
 * single conversation. The newest 20 messages load first, older pages load when the list is pulled
 * to its top, and new messages from the target are appended while the screen is open. Each Message
 * becomes a MessageDetailBean row in the adapter, and image or voice rows start their file
 * downloads as they are built. A long press opens a popup to copy or retract a message. The paging
 * counters are shared by afterCreate, getHistoryMessage and the up-fetch listener, and the unread
 * count is shared by the event handler and the new-message button.
 */
package com.cx.zhendanschool.ui.activity.consult

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.VoiceContent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.api.BasicCallback

import com.chad.library.adapter.base.listener.OnUpFetchListener
import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.entity.MessageDetailBean
import com.cx.zhendanschool.entity.MessageListBean
import com.cx.zhendanschool.utils.LogUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity : BaseActivity() {

    companion object APIs {
        // The chat with bean.userName; a conversation already at hand names its target instead.
        fun actionStart(context: Context, bean: MessageListBean, conversation: Conversation?) {
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra("bean", bean)
            intent.putExtra("userName", conversation?.targetId ?: bean.userName)
            context.startActivity(intent)
        }
    }

    // Set in afterCreate; several handlers dereference it with !!, so they rely on afterCreate
    // having run first.
    var mConversation: Conversation? = null
    // Messages received since the new-message button was last shown; the click handler uses it as
    // an offset from the bottom of the list.
    var mUnreadMsgCount = 0
    // True stops further history loading; it is set in afterCreate when no older messages exist
    // beyond the first page, and in getHistoryMessage.
    var mFetchUpComplete = true
    // Pages of history requested after the first; page n starts n * mFetchUpPageSize messages back
    // from the newest.
    private var mFetchUpPageNo = 0
    private var mFetchUpPageSize = 0
    var messageList = mutableListOf<Message>()
    var listData = mutableListOf<MessageDetailBean>()
    private lateinit var mPopupList: PopupList
    // Total message count minus one page, e.g. 45 messages give 25; it is compared with the paging
    // offset to decide whether older messages remain.
    private var mStartIndex = 0
    private lateinit var adapter: MessageDetailAdapter
    // Lazy because adapter is lateinit: reading this before setAdapter assigns adapter throws
    // UninitializedPropertyAccessException.
    private val upModule by lazy { adapter.upFetchModule }
    private val clipboardManager by lazy { getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun getStatusBar(): LinearLayout? {
        return status_bar
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        val userName = intent.getStringExtra("userName")!!
        mConversation = JMessageClient.getSingleConversation(userName) ?: Conversation.createSingleConversation(userName)
        initPopup()
        // Must run before the first handleMessage call and before upModule is touched, since both
        // use adapter.
        setAdapter()
        setListener()
        // The newest page is shown at once; mStartIndex counts the older messages left for up-fetch.
        mFetchUpPageSize = 20
        // With 35 messages mStartIndex is 15 and up-fetch stays on; with 12 it is -8, so loading
        // is marked complete at once.
        mStartIndex = (mConversation?.allMessage?.size ?: 0) - mFetchUpPageSize
        mFetchUpComplete = mStartIndex <= 0
        // Not a message event, so the page is inserted at index 0; the list is still empty here.
        mConversation?.let { handleMessage(it.getMessagesFromNewest(0, mFetchUpPageSize)) }
        recyclerView.scrollToPosition(adapter.itemCount - 1)
        JMessageClient.enterSingleConversation(userName)
        // Events are delivered to onEventMainThread; onDestroy undoes this registration and the
        // conversation entry.
        JMessageClient.registerEventReceiver(this)
    }

    // A message of this conversation that arrives while it is open goes below the others; the
    // button leads to the first of those not yet seen.
    fun onEventMainThread(event: MessageEvent) {
        // Messages from any sender other than this conversation's target are ignored.
        if (event.message.fromUser.userName != mConversation?.targetId) return
        handleMessage(mutableListOf(event.message), isMsgEvent = true)
        // The count restarts whenever the button is hidden, so it only covers arrivals since it
        // was last shown.
        if (btn_seeNewMsg.visibility != View.VISIBLE) mUnreadMsgCount = 0
        mUnreadMsgCount++
        btn_seeNewMsg.isEnabled = true
        btn_seeNewMsg.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        JMessageClient.unRegisterEventReceiver(this)
        JMessageClient.exitConversation()
        super.onDestroy()
    }

    private fun setAdapter() {
        adapter = MessageDetailAdapter(listData)
        recyclerView.adapter = adapter
        // Safe to reach upModule here because adapter was assigned on the line above.
        upModule.run {
            isUpFetchEnable = true
            setOnUpFetchListener(upFetchListener)
        }
    }

    private fun setListener() {
        adapter.setOnItemLongClickListener { adapter, view, position ->
            val data = adapter.data as MutableList<MessageDetailBean>
            val bean = data[position]
            // Types 3, 4 and 6 get no popup; 6 is the type RetractCallback gives a retracted row.
            if (!(bean.type == 3 || bean.type == 4 || bean.type == 6)) {
                // Only the row holding the conversation's latest message passes the third
                // argument, true when that row is also the last one.
                if (bean.message == mConversation!!.latestMessage) {
                    mPopupList.showPopupWindow(view, position, position == data.lastIndex)
                } else {
                    mPopupList.showPopupWindow(view, position)
                }
            }
            // Returning true consumes the long press.
            true
        }

        btn_seeNewMsg.setOnClickListener(seeNewMsgClickListener)
    }

    // Returns the next older page, or an empty list when nothing is left. Example with 50 messages
    // and page size 20: mStartIndex is 30; the first call bumps the page to 1 and reads from
    // offset 20, the second to page 2 and offset 40, and the third finds 30 not greater than 40
    // and returns empty.
    fun getHistoryMessage(): MutableList<Message> {
        val list = mutableListOf<Message>()
        if (mConversation != null) {
            if (mConversation!!.allMessage.isNotEmpty()) {
                if (mStartIndex > mFetchUpPageNo * mFetchUpPageSize) {
                    mFetchUpPageNo++
                    if (mFetchUpPageNo * mFetchUpPageSize < mConversation!!.allMessage.size) {
                        mConversation!!.getMessagesFromNewest(
                                mFetchUpPageNo * mFetchUpPageSize,
                                mFetchUpPageSize
                        ).also {
                            list.clear()
                            list.addAll(it)
                        }

                    } else if (mFetchUpPageNo * mFetchUpPageSize
                            - mConversation!!.allMessage.size < mFetchUpPageSize
                    ) {
                        mConversation!!.getMessagesFromNewest(
                                mFetchUpPageNo * mFetchUpPageSize,
                                mFetchUpPageSize
                        ).also {
                            list.clear()
                            list.addAll(
                                    mConversation!!.getMessagesFromNewest(
                                            (mFetchUpPageNo - 1) * mFetchUpPageSize,
                                            mConversation!!.allMessage.size - (mFetchUpPageNo - 1) * mFetchUpPageSize
                                    )
                            )
                        }
                    } else {
                        mFetchUpComplete = true
                    }
                }
            }
        } else {
            mFetchUpComplete = true
        }
        return list
    }

    private fun initPopup() {
        mPopupList = PopupList(this)
        mPopupList.setItemOnClickListener(popupItemClickListener)
    }

    fun handleMessage(messageList: MutableList<Message>, isSeeMsg: Boolean = false, isMsgEvent: Boolean = false, isMineMessage: Boolean = true) {
        messageList.let {
            // An empty page adds nothing and leaves the adapter's mIsMsgEvent untouched.
            if (it.isEmpty()) return
            val tempList = mutableListOf<MessageDetailBean>()
            it.forEach { message ->
                val detailBean = MessageDetailBean(message)
                // Rows of type 8 start no download; type 2 is treated as an image and type 5 as
                // voice, and their content is cast to match.
                if (detailBean.type != 8) {
                    if (detailBean.type == 2) {
                        detailBean.imgMsg = detailBean.message.content as ImageContent
                        detailBean.imgMsg.downloadOriginImage(detailBean.message, OriginImageDownloadCallback())
                    } else if (detailBean.type == 5) {
                        detailBean.voiceMsg = detailBean.message.content as VoiceContent
                        detailBean.voiceMsg.downloadVoiceFile(detailBean.message, VoiceDownloadCallback())
                    }
                }
                tempList.add(detailBean)
            }
            if (tempList.isNotEmpty()) {
                adapter.mIsMsgEvent = isMsgEvent
                // Live messages go at the end; history pages go at index 0, above what is already
                // shown.
                if (isMsgEvent) adapter.addData(tempList) else adapter.addData(0, tempList)

            }
        }
    }

    private val upFetchRunnable = UpFetchRunnable()

    private inner class UpFetchRunnable : Runnable {
        override fun run() {
            if (messageList != null)
                // The page is prepended; clearing isUpFetching and hiding the progress view
                // afterwards lets the next pull trigger another load.
                handleMessage(getHistoryMessage(), true)
            upModule.isUpFetching = false
            progressGif.visibility = View.GONE
        }
    }


    private val seeNewMsgHideRunnable = SeeNewMsgHideRunnable()

    private inner class SeeNewMsgHideRunnable : Runnable {
        override fun run() {
            btn_seeNewMsg.visibility = View.GONE
        }
    }

    private val popupItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The popup's recorded row, not the menu index, selects the message.
            val msgPosition = mPopupList.msgPosition
            when (mPopupList.getItemData()!![position]) {
                "复制" -> {
                    // msgPosition was recorded when the popup opened, so the text is read from that
                    // row rather than from the clicked menu entry.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, listData[msgPosition].textContent))
                    showToast("已复制")
                }

                "撤回" -> mConversation!!.retractMessage(
                        listData[msgPosition].message,
                        RetractCallback(msgPosition))
            }
            // The popup closes after any entry, whether or not a retract succeeds.
            mPopupList.hide()

        }
    }

    private inner class RetractCallback(private val listPosition: Int) : BasicCallback() {
        override fun gotResult(responseCode: Int, details: String?) {
            LogUtil.d("JKunggka", "retractMessage p0= $responseCode  p1= $details mPopupList.getMsgPosition= $listPosition")
            // Zero means success; any other code leaves the row unchanged and is only logged.
            if (responseCode == 0) {
                listData[listPosition].type = 6
                adapter.notifyItemChanged(listPosition)
            }

        }

    }

    private val seeNewMsgClickListener = SeeNewMsgClickListener()

    private inner class SeeNewMsgClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            btn_seeNewMsg.isEnabled = false
            // With 30 rows and 3 unread it scrolls to position 26, the row just above the three
            // new ones.
            if (adapter.itemCount >= mUnreadMsgCount) recyclerView.scrollToPosition(adapter.itemCount - mUnreadMsgCount - 1)
            // The button stays disabled until the delayed hide, so repeat taps are ignored.
            btn_seeNewMsg.postDelayed(seeNewMsgHideRunnable, 100)
        }
    }


    private val upFetchListener = object : OnUpFetchListener {
        override fun onUpFetch() {
            if (mFetchUpComplete) {
                // Once loading is complete, up-fetch is switched off instead of showing the
                // progress view.
                upModule.isUpFetchEnable = false
            } else {
                upModule.isUpFetching = true
                progressGif.visibility = View.VISIBLE
                // The load itself runs in UpFetchRunnable after 500 ms; isUpFetching is cleared
                // there.
                recyclerView.postDelayed(upFetchRunnable, 500)
            }
        }
    }

    // Both download callbacks only log the result; no row is refreshed when a file arrives.
    private class OriginImageDownloadCallback : DownloadCompletionCallback() {
        override fun onComplete(responseCode: Int, responseMessage: String?, file: File?) {
            LogUtil.d("JKunggka", "MessageDetailActivity downloadOriginImage p0= $responseCode  p1= $responseMessage  p2= $file")
        }

    }
    private class VoiceDownloadCallback : DownloadCompletionCallback() {
        override fun onComplete(responseCode: Int, responseMessage: String?, file: File?) {
            LogUtil.d("JKunggka", "MessageDetailActivity downloadVoiceFile p0= $responseCode  p1= $responseMessage  p2= $file")
        }

    }

}
