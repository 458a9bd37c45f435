/*
 * Replaces every hyphen in a string with a character, default underscore.
 */
package com.cx.zhendanschool.extension

/**
 *描述： 字符串相关的扩展方法
 */
fun String.insteadOf(char: Char = '_'): String {
    return this.replace('-', char)
}
