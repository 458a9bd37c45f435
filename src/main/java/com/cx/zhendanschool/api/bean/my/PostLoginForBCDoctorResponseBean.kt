/*
 * A response bean that adds an untyped Data payload to the BaseBean fields, plus a nested DataBean
 * holding a user profile as plain string fields that default to empty strings.
 */
package com.cx.zhendanschool.api.bean.my

import com.cx.zhendanschool.api.bean.BaseBean

class PostLoginForBCDoctorResponseBean :BaseBean(){


    /**
     * Data is typed Any, so Gson fills it with whatever JSON shape arrives (a map for an object)
     * rather than a DataBean.
     */
    var Data: Any = ""

    class DataBean {
        /**
         * Prints every profile field, so new fields must also be added here to appear in logs.
         */
        override fun toString(): String {
            return "DataBean(UserID='$UserID', Account='$Account', RealName='$RealName', Sex='$Sex', BirthDate='$BirthDate', Mobile='$Mobile', eMail='$eMail', DeptName='$DeptName', DeptID='$DeptID', Version='$Version', HeadPhotoURL='$HeadPhotoURL', BodyHeight='$BodyHeight', BodyWeight='$BodyWeight', MarriageState='$MarriageState', MarriageStateValue='$MarriageStateValue', VirtualName='$VirtualName', UserType='$UserType', State='$State', Org='$Org', OrgCode='$OrgCode', OrgName='$OrgName', OrgLogo='$OrgLogo',JPTags='$JPTags', HasPublish='$HasPublish')"
        }

        var UserID: String = ""
        var Account: String = ""
        var RealName: String = ""
        var Sex: String = ""
        var BirthDate: String = ""
        var Mobile: String = ""
        var eMail: String = ""
        var DeptName: String = ""
        var DeptID: String = ""
        var Version: String = ""
        var HeadPhotoURL: String = ""
        var BodyHeight: String = ""
        var BodyWeight: String = ""
        var MarriageState: String = ""
        var MarriageStateValue: String = ""
        var VirtualName: String = ""
        var UserType: String = ""
        var State: String = ""
        var Org: String = ""
        var OrgCode: String = ""
        var OrgName: String = ""
        var OrgLogo: String = ""
        var JPTags: String = ""
        var HasPublish: String = ""
    }

}
