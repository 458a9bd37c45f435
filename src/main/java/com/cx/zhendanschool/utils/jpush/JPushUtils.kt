/*
 * Wraps JPush alias and tag operations. Each public method builds a TagAliasBean with an action
 * code, increments the shared TagAliasOperatorHelper.sequence, marks it as an alias or tag action,
 * and passes it to the helper's handleAction with App.INSTANCE. setTags first sends its input
 * through getInPutTags, which splits and validates it and shows a toast when rejecting it.
 */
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
        // The sequence is advanced before the empty check, so an empty alias still uses up a
        // sequence number while nothing is sent.
        TagAliasOperatorHelper.sequence++

        if (TextUtils.isEmpty(alias)) {
            return
        }
        bean.alias = alias
        bean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, bean)
    }

    /**
     * 删除 JPush 别名
     */
    fun deleteAlias() {
        val bean = TagAliasOperatorHelper.TagAliasBean()
        bean.action = TagAliasOperatorHelper.ACTION_DELETE
        TagAliasOperatorHelper.sequence++
        bean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, bean)
    }

    /**
     * 获取 JPush 别名
     */
    fun getAlias() {
        val bean = TagAliasOperatorHelper.TagAliasBean()
        bean.action = TagAliasOperatorHelper.ACTION_GET
        TagAliasOperatorHelper.sequence++
        bean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, bean)
    }

    /**
     * 删除标签
     */
    fun deleteTags() {
        val bean = TagAliasOperatorHelper.TagAliasBean()
        // With isAliasAction false, the clean action targets tags; no tag set is attached.
        bean.action = TagAliasOperatorHelper.ACTION_CLEAN
        TagAliasOperatorHelper.sequence++
        bean.isAliasAction = false
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, bean)
    }

    /**
     * 设置标签
     */
    fun setTags(tag: String, action: Int) {
        val tags = getInPutTags(tag)
        val bean = TagAliasOperatorHelper.TagAliasBean()
        bean.action = action
        TagAliasOperatorHelper.sequence++
        bean.tags = tags
        // A null result means validation already showed a toast, so this returns quietly.
        if (tags == null) return
        bean.isAliasAction = false
        TagAliasOperatorHelper.getInstance().handleAction(App.INSTANCE, TagAliasOperatorHelper.sequence, bean)
    }

    /**
     * 解析并校验以逗号分隔的标签
     */
    private fun getInPutTags(aTagName: String): Set<String>? {
        if (TextUtils.isEmpty(aTagName)) {
            ToastUtil.showToast(R.string.error_tag_empty)
            return null
        }

        // "a,b,," splits to ["a","b","",""] and trailing empties are dropped, giving ["a","b"]. A
        // middle gap as in "a,,b" keeps its empty entry for validation.
        val tagArray = aTagName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Drops duplicates while keeping input order: "a,b,a" gives {a,b}.
        val tagSet = LinkedHashSet<String>()
        for (tag in tagArray) {
            if (!ExampleUtil.isValidTagAndAlias(tag)) {
                ToastUtil.showToast(R.string.error_tag_gs_empty)
                return null
            }
            tagSet.add(tag)
        }

        // Reached for input such as ",", where every split entry is a trailing empty and is
        // dropped.
        if (tagSet.isEmpty()) {
            ToastUtil.showToast(R.string.error_tag_empty)
            return null
        }

        return tagSet
    }
}
