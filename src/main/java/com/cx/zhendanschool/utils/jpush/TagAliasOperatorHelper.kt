/*
 * Forwards one alias or tag request to JPushInterface, tagged with a sequence number the caller
 * supplies. A caller fills a TagAliasBean, takes the shared instance from getInstance and calls
 * handleAction. Aliases accept get, delete and set, and tags accept set and clean. Any other
 * pairing, such as deleting tags or cleaning an alias, is only logged as an error. The companion's
 * sequence counter is shared mutable state that the shown code reads nowhere.
 */
package com.cx.zhendanschool.utils.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.cx.zhendanschool.utils.LogUtil

/**
 * 处理 JPush 别名的设置、删除和查询，以及标签的设置和清空。每次操作用一个新的 sequence
 */
class TagAliasOperatorHelper private constructor() {

    /**
     * 一次操作：isAliasAction 为 true 时操作别名 alias，否则操作标签 tags
     */
    class TagAliasBean {
        var action = 0
        var tags: Set<String>? = null
        var alias: String? = null
        var isAliasAction = false
    }

    fun handleAction(context: Context, sequence: Int, tagAliasBean: TagAliasBean) {
        LogUtil.d(LogUtil.TAG, "handleAction sequence= $sequence action= ${tagAliasBean.action} alias= ${tagAliasBean.isAliasAction}")
        if (tagAliasBean.isAliasAction) {
            when (tagAliasBean.action) {
                ACTION_GET -> JPushInterface.getAlias(context, sequence)
                ACTION_DELETE -> JPushInterface.deleteAlias(context, sequence)
                ACTION_SET -> JPushInterface.setAlias(context, sequence, tagAliasBean.alias)
                else -> LogUtil.e(LogUtil.TAG, "unsupported alias action: ${tagAliasBean.action}")
            }
        } else {
            val tags = tagAliasBean.tags
            when (tagAliasBean.action) {
                // tags may still be null at this point; it is passed to setTags unchanged.
                ACTION_SET -> JPushInterface.setTags(context, sequence, tags)
                ACTION_CLEAN -> JPushInterface.cleanTags(context, sequence)
                else -> LogUtil.e(LogUtil.TAG, "unsupported tag action: ${tagAliasBean.action}")
            }
        }
    }

    companion object {
        const val ACTION_SET = 2
        const val ACTION_DELETE = 3
        const val ACTION_CLEAN = 4
        const val ACTION_GET = 5

        /**
         * Raised by the caller before each action.
         */
        var sequence = 1

        /**
         * The SYNCHRONIZED lazy creates the one instance exactly once, even if getInstance is
         * first called from several threads at the same time.
         */
        private val helper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TagAliasOperatorHelper() }

        fun getInstance(): TagAliasOperatorHelper = helper
    }
}
