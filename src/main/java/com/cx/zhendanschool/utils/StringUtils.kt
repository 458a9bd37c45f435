package com.cx.zhendanschool.utils

object StringUtils {

    /**
     * 首行缩进两个全角空格。FlashActivity spans fixed offsets of the result, so the prefix must
     * stay exactly these two characters.
     */
    fun retract(text: String): String = "\u3000\u3000$text"
}
