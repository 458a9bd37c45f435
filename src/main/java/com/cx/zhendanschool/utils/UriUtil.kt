package com.cx.zhendanschool.utils

import android.net.Uri

/**
 * Android Uri辅助工具类
 */
object UriUtil {

    /**
     * 对下载地址编码, 例如路径中的 怎么回事 编码后为
     * %E6%80%8E%E4%B9%88%E5%9B%9E%E4%BA%8B
     * "-![.:/,%?&=]" 中的字符是安全字符，作用是特意不去编码这几个特定的字符
     * ‘?’也要排除的话就无法传递参数了
     */
    fun encodeUrl(url: String): String {
        // Keeping '%' leaves existing escapes untouched, so encoding twice does not double-encode.
        return Uri.encode(url, "-![.:/,%?&=]")
    }

}
