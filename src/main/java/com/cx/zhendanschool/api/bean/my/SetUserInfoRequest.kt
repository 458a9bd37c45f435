/*
 * Mutable user-profile request where every field starts null, and Gson would key them by these
 * exact names.
 */
package com.cx.zhendanschool.api.bean.my

class SetUserInfoRequest {
    var UserID: String? = null
    var Sex: String? = null
    var BirthDate: String? = null
    var BodyHeight: String? = null
    var BodyWeight: String? = null
    var RealName: String? = null
    var VirtualName: String? = null
    var Mobile: String? = null
    /**
     * Starts lowercase, unlike the sibling keys.
     */
    var eMail: String? = null
    var MarriageState: String? = null
    var DeptID: String? = null
    var SelfIntroduction: String? = null
}
