/*
 * Carries an event type code and two optional untyped payloads, message and other, which receivers
 * must cast; the companion constants list the type codes.
 */
package com.cx.zhendanschool.manager

/**
 *描述： 全局eventbus
 */
class MessageEventBus(
    val type: Int,
    var message: Any? = null,
    var other: Any? = null
) {
    companion object {
        const val TYPE_CANCEL: Int = 1 //取消订单
        const val TYPE_EVALUATE: Int = 2 //评价订单
        const val TYPE_DELETE: Int = 3 // 删除订单
        const val TYPE_MSG_NUM: Int = 32 //消息列表获取消息数目
        const val TYPE_MSG_DOTVIEW: Int = 33 //是否显示红点小人
        const val TYPE_NOTIFY_EXIT: Int = 34 //通知退出
        const val TYPE_LAUNCHER_BADGE_NUM: Int = 35
        const val TYPE_MSG_DETAIL_ACTIVITY: Int = 36//修改message列表的未读数目
    }
}
