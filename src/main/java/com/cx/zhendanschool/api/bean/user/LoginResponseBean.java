/*
 * Models the login response: BaseBean supplies the shared parts, and Data holds the payload as a
 * single string. The nested DataBean lists the user profile fields, every one a public String, and
 * its toString prints them all in declaration order. No field of the outer class is typed as
 * DataBean, so filling one is up to code that reads Data.
 */
package com.cx.zhendanschool.api.bean.user;

import com.cx.zhendanschool.api.bean.BaseBean;

public class LoginResponseBean extends BaseBean {
    /**
     * Typed as String, so the payload is kept as text; callers that need the profile fields must
     * parse it into a DataBean themselves.
     */
    public String Data;
    /**
     * Each field is a public mutable String with no default, so any value never set stays null.
     */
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
        public String AppCheckState;
        public String AppCheckStateModify;
        public String SelfIntroduction;
        public String YearsOfWorking;
        public String ResidenceAddress;//居住地址
        public String Profession;
        public String PsyVocaQualification;
        public String VirtualName;
        public String UserType;
        public String State;
        public String Org;
        public String OrgCode;
        public String OrgName;
        public String OrgLogo;
        public String JPTags;

        /**
         * Builds one line with every field wrapped in single quotes; a null field prints as the
         * text null inside the quotes, for example Sex='null'. A newly added field only shows up
         * once it is added here by hand.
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
                    ",AppCheckState='" + AppCheckState + '\'' +
                    ",AppCheckStateModify='" + AppCheckStateModify + '\'' +
                    ",SelfIntroduction='" + SelfIntroduction + '\'' +
                    ",YearsOfWorking='" + YearsOfWorking + '\'' +
                    ",ResidenceAddress='" + ResidenceAddress + '\'' +
                    ",Profession='" + Profession + '\'' +
                    ",PsyVocaQualification='" + PsyVocaQualification + '\'' +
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
