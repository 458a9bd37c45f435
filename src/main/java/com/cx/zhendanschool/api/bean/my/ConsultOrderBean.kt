/*
 * Wraps the JSON "Data" array as a mutable list of order items; Java serialization of this object
 * also needs each item to be Serializable.
 */
package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ConsultOrderBean(
  @SerializedName("Data") val data:MutableList<ConsultOrderBeanItem>
):BaseBean(),Serializable {

}
