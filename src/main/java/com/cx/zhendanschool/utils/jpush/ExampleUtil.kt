/*
 * Checks that a string is a non-empty JPush tag or alias made only of allowed characters.
 */
package com.cx.zhendanschool.utils.jpush

object ExampleUtil {
    // JPush 别名与标签只能由字母、数字、下划线、汉字和 @!#$&*+=.| 组成
    private val TAG_ALIAS = Regex("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$")

    fun isValidTagAndAlias(s: String): Boolean = TAG_ALIAS.matches(s)
}
