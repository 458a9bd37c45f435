package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * Generated equals/hashCode compare only Data and ignore any fields inherited from BaseBean.
 */
data class MyMessageBean(val Data: MutableList<MyMessageBeanItem>) : BaseBean() {
}
