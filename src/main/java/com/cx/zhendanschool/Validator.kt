/*
 * Accepts only a non-null string made of a 1 followed by ten digits.
 */
package com.cx.zhendanschool

/**
 * 输入校验
 */
object Validator {
    private val MOBILE = Regex("^1\\d{10}$")

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    fun isMobile(mobile: String?): Boolean = mobile != null && MOBILE.matches(mobile)
}
