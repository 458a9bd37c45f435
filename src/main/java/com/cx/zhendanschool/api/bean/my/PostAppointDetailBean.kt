package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * Generated equals/hashCode cover only Data and ignore any fields inherited from BaseBean.
 */
data class PostAppointDetailBean(val Data: ArrayList<PostAppointDetailBeanItem>) : BaseBean(){

}
