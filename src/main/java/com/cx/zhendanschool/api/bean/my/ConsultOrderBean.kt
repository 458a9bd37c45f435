package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean

import java.io.Serializable

/**
 * Java serialization of this fails unless each ConsultOrderBeanItem in Data is Serializable too.
 */
data class ConsultOrderBean(
  val Data:List<ConsultOrderBeanItem>
):BaseBean(),Serializable {

}
