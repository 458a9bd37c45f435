package com.cx.zhendanschool.utils.jpush

import android.text.TextUtils
import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.App
import com.cx.zhendanschool.utils.ToastUtil

object JPushUtils {

    /**
     * 设置 JPush 别名
     */
    fun setAlias(alias: String, action: Int) {
        //调用JPush API设置Alias
        val bean = TagAliasOperatorHelper.TagAliasBean()
        bean.action = action
        // The sequence number is taken before the empty check, so an empty alias still uses one up
        // without sending a request.
        TagAliasOperatorHelper.sequence++
        val regName = alias

        if (TextUtils.isEmpty(regName)) {
            return
        }
        bean.alias = regName
        bean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, bean)
    }

    /**
     * 删除 JPush 别名
     */
    fun deleteAlias() {
        val alias = TagAliasOperatorHelper.TagAliasBean()
        alias.action = 3
        TagAliasOperatorHelper.sequence++
        alias.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, alias)
    }

    /**
     * 获取 JPush 别名
     */
    fun getAlias() {
        val alias = TagAliasOperatorHelper.TagAliasBean()
        alias.action = 5
        TagAliasOperatorHelper.sequence++
        alias.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, alias)
    }

    /**
     * 删除标签
     */
    fun deleteTags() {
        val tags = TagAliasOperatorHelper.TagAliasBean()
        tags.action = 4
        TagAliasOperatorHelper.sequence++
        tags.isAliasAction = false
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, tags)
    }

    /**
     * 设置标签
     */
    fun setTags(tag: String, action: Int) {
        val tags = getInPutTags(tag)
        val alias = TagAliasOperatorHelper.TagAliasBean()
        alias.action = action
        TagAliasOperatorHelper.sequence++
        alias.tags = tags
        // Null means getInPutTags already showed an error toast, so nothing is sent.
        if (tags == null) return
        alias.isAliasAction = false
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, alias)
    }

    /**
     * 解析并校验以逗号分隔的标签
     */
    private fun getInPutTags(aTagName: String): Set<String>? {
        if (TextUtils.isEmpty(aTagName)) {
            ToastUtil.showToast(R.string.error_tag_empty)
            return null
        }

        // Trailing empty pieces are dropped, so "a,b," yields a and b, and "," yields nothing.
        val tagArray = aTagName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // A LinkedHashSet drops repeats but keeps first-seen order: "a,b,a" becomes {a, b}.
        val tagSet = LinkedHashSet<String>()
        for (tag in tagArray) {
            // One invalid tag rejects the whole input, so no partial set is ever returned.
            if (!ExampleUtil.isValidTagAndAlias(tag)) {
                ToastUtil.showToast(R.string.error_tag_gs_empty)
                return null
            }
            tagSet.add(tag)
        }

        // Reached when the input is only commas, such as ",".
        if (tagSet.isEmpty()) {
            ToastUtil.showToast(R.string.error_tag_empty)
            return null
        }

        return tagSet
    }
}
