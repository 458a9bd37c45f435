/*
 * Models the response to a user info update: Data holds the payload as a single string, and the
 * nested DataBean lists the user profile fields as public Strings. DataBean carries the same
 * fields as the register DataBean plus SelfIntroduction, a value SetUserInfoRequest can send. Its
 * toString prints every field in declaration order.
 */
package com.cx.zhendanschool.api.bean.user;

import com.cx.zhendanschool.api.bean.BaseBean;

public class SetUserInfoResponseBean extends BaseBean {
    /**
     * Typed as String, so the DataBean shape is not applied here; reading the profile fields needs
     * a separate parse of this text.
     */
    public String Data;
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
        public String SelfIntroduction;

        /**
         * SelfIntroduction prints last, after JPTags, matching its place in the field list; a null
         * field shows as null inside the quotes.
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
                    ",SelfIntroduction='" + SelfIntroduction + '\'' +
                    '}';
        }
    }
}
