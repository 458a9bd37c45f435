/*
 * Models the register response: Data is typed as Object, so it holds whatever value is assigned
 * without a fixed shape. The nested DataBean lists user profile fields as public Strings, the same
 * as the login DataBean minus AppCheckState, AppCheckStateModify, SelfIntroduction,
 * YearsOfWorking, ResidenceAddress, Profession and PsyVocaQualification. Its toString prints them
 * all in declaration order.
 */
package com.cx.zhendanschool.api.bean.user;

import com.cx.zhendanschool.api.bean.BaseBean;

public class RegisterResponseBean extends BaseBean {
    /**
     * A caller must check or cast the runtime type before use; a cast to an unrelated type throws
     * ClassCastException.
     */
    public Object Data;

    public static class DataBean {
        public String UserID;
        public String Account;
        public String RealName;
        public String Sex;
        public String BirthDate;
        public String Mobile;
        public String eMail;
        public String DeptName;
        public String DeptID;
        public String Version;
        public String HeadPhotoURL;
        public String BodyHeight;
        public String BodyWeight;
        public String MarriageState;
        public String MarriageStateValue;
        public String VirtualName;
        public String UserType;
        public String State;
        public String Org;
        public String OrgCode;
        public String OrgName;
        public String OrgLogo;
        public String JPTags;

        /**
         * Same single-quoted format as the login DataBean; null fields print as null, for example
         * Org='null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "UserID='" + UserID + '\'' +
                    ",Account='" + Account + '\'' +
                    ",RealName='" + RealName + '\'' +
                    ",Sex='" + Sex + '\'' +
                    ",BirthDate='" + BirthDate + '\'' +
                    ",Mobile='" + Mobile + '\'' +
                    ",eMail='" + eMail + '\'' +
                    ",DeptName='" + DeptName + '\'' +
                    ",DeptID='" + DeptID + '\'' +
                    ",Version='" + Version + '\'' +
                    ",HeadPhotoURL='" + HeadPhotoURL + '\'' +
                    ",BodyHeight='" + BodyHeight + '\'' +
                    ",BodyWeight='" + BodyWeight + '\'' +
                    ",MarriageState='" + MarriageState + '\'' +
                    ",MarriageStateValue='" + MarriageStateValue + '\'' +
                    ",VirtualName='" + VirtualName + '\'' +
                    ",UserType='" + UserType + '\'' +
                    ",State='" + State + '\'' +
                    ",Org='" + Org + '\'' +
                    ",OrgCode='" + OrgCode + '\'' +
                    ",OrgName='" + OrgName + '\'' +
                    ",OrgLogo='" + OrgLogo + '\'' +
                    ",JPTags='" + JPTags + '\'' +
                    '}';
        }
    }
}
