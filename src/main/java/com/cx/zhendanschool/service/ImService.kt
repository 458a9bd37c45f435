package com.cx.zhendanschool.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.event.NotificationClickEvent
import com.cx.zhendanschool.manager.MessageEventBus
import com.cx.zhendanschool.utils.LogUtil
import org.greenrobot.eventbus.EventBus

/**
 * Receives the IM events that concern the whole app and hands them to MainActivity as sticky
 * EventBus events, so they still arrive if MainActivity registers later.
 */
class ImService : Service() {

    override fun onCreate() {
        super.onCreate()
        JMessageClient.registerEventReceiver(this)
    }

    override fun onBind(intent: Intent): IBinder = Binder()

    /**
     * 账号在别处登录：通知 MainActivity 下线
     */
    fun onEvent(event: LoginStateChangeEvent) {
        LogUtil.d("ImService LoginStateChangeEvent reason= ${event.reason}")
        if (event.reason == LoginStateChangeEvent.Reason.user_logout) {
            EventBus.getDefault().postSticky(MessageEventBus(MessageEventBus.TYPE_NOTIFY_EXIT, event.myInfo))
        }
    }

    /**
     * 点击消息通知：打开与发送者的会话
     */
    fun onEvent(event: NotificationClickEvent) {
        val fromUser = event.message?.fromUser ?: return
        EventBus.getDefault().postSticky(MessageEventBus(MessageEventBus.TYPE_MSG_DETAIL_ACTIVITY, fromUser))
    }

    override fun onDestroy() {
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroy()
    }
}
