/*
 * Gson wrapper whose Data field carries an ArrayList of appointment detail items.
 */
package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

data class PostAppointDetailBean(@SerializedName("Data") val data: ArrayList<PostAppointDetailBeanItem>) : BaseBean(){

}
