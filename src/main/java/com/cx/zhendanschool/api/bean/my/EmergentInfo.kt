package com.cx.zhendanschool.api.bean.my

/**
 * Unlike its sibling beans, this is not Serializable, so it cannot be passed where Serializable is
 * required.
 */
data class EmergentInfo(val EmergentPerson:String,
                        val EmergentPersonMobile:String,
                        val EmergentPersonRelationship:String){
}
