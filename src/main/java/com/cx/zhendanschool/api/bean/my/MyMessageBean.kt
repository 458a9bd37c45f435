/*
 * Gson wrapper whose Data field carries the list of message items.
 */
package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

data class MyMessageBean(@SerializedName("Data") val data: MutableList<MyMessageBeanItem>) : BaseBean() {
}
