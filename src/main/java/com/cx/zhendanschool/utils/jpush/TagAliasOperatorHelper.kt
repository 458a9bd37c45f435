package com.cx.zhendanschool.utils.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.cx.zhendanschool.utils.LogUtil

/**
 * 处理 JPush 别名与标签的设置、删除和查询。每次操作用一个新的 sequence，JPush 的结果回调按它对应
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
                ACTION_ADD -> JPushInterface.addTags(context, sequence, tags)
                ACTION_SET -> JPushInterface.setTags(context, sequence, tags)
                ACTION_DELETE -> JPushInterface.deleteTags(context, sequence, tags)
                ACTION_CHECK -> JPushInterface.checkTagBindState(context, sequence, tags?.firstOrNull())
                ACTION_GET -> JPushInterface.getAllTags(context, sequence)
                ACTION_CLEAN -> JPushInterface.cleanTags(context, sequence)
                else -> LogUtil.e(LogUtil.TAG, "unsupported tag action: ${tagAliasBean.action}")
            }
        }
    }

    companion object {
        const val ACTION_ADD = 1
        const val ACTION_SET = 2
        const val ACTION_DELETE = 3
        const val ACTION_CLEAN = 4
        const val ACTION_GET = 5
        const val ACTION_CHECK = 6

        /**
         * Raised by the caller before each action.
         */
        var sequence = 1

        private val helper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TagAliasOperatorHelper() }

        fun getInstance(): TagAliasOperatorHelper = helper
    }
}
