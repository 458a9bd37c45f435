/*
 * Wraps one mutable string, and equality follows that value.
 */
package com.cx.zhendanschool.api.bean.home

data class PictureBean(var string: String)
