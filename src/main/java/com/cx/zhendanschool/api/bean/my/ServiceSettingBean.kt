/*
 * One service setting with item text, a remark and a mutable enabled flag.
 */
package com.cx.zhendanschool.api.bean.my

class ServiceSettingBean(var item: String, var remark: String, var enabled: Boolean)
