/*
 * Carries the profile fields a caller sends to update user info, all as Strings. Fields are public
 * and also have getters and setters, so both paths change the same value, and nothing is validated
 * or converted here. Unlike the response beans, it does not extend BaseBean.
 */
package com.cx.zhendanschool.api.bean.user;

public class SetUserInfoRequest {
    public String UserID;
    public String Sex;
    public String BirthDate;
    public String BodyHeight;
    public String BodyWeight;
    public String RealName;
    public String VirtualName;
    public String Mobile;
    public String eMail;
    public String MarriageState;
    public String DeptID;
    public String SelfIntroduction;

    /**
     * Each setter assigns the field directly, so a null or empty argument is stored as given.
     */
    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getSex() {
        return Sex;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBodyHeight(String bodyHeight) {
        BodyHeight = bodyHeight;
    }

    public String getBodyHeight() {
        return BodyHeight;
    }

    public void setBodyWeight(String bodyWeight) {
        BodyWeight = bodyWeight;
    }

    public String getBodyWeight() {
        return BodyWeight;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setVirtualName(String virtualName) {
        VirtualName = virtualName;
    }

    public String getVirtualName() {
        return VirtualName;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getMobile() {
        return Mobile;
    }

    /**
     * Named seteMail and geteMail to match the field spelling eMail; the this qualifier is needed
     * because the parameter shares the field's name, unlike the other setters whose parameters
     * start in lowercase.
     */
    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public String geteMail() {
        return eMail;
    }

    public void setMarriageState(String marriageState) {
        MarriageState = marriageState;
    }

    public String getMarriageState() {
        return MarriageState;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public String getDeptID() {
        return DeptID;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        SelfIntroduction = selfIntroduction;
    }

    public String getSelfIntroduction() {
        return SelfIntroduction;
    }
}
