/*
 * Request holding one consultation booking: scheduling and user IDs, contact and case details,
 * counselor, date, time and place, all as Strings. Every field is initialized, TerminalType to
 * "APP" and the rest to "", so a field that is never set reads back as "" rather than null.
 * Setters store whatever they receive, including null.
 */
package com.cx.zhendanschool.api.bean.consult;

import java.io.Serializable;

public class SubmitConsultRequest implements Serializable{

    /**
     * The implicit no-arg constructor keeps this default, so callers only need setTerminalType to
     * send a different value.
     */
    private String TerminalType="APP";
    private String SchedulingID="";
    private String UserID="";
    private String ConModeID="";//咨询方式
    private String EmergentPerson="";//紧急联系人
    private String EmergentPersonMobile="";//紧急联系人电话
    private String EmergentPersonRelationship="";//紧急联系人关系
    /**
     * PsyMobile and EmergentPersonMobile are plain Strings; no format or length is checked.
     */
    private String PsyMobile="";//咨询人手机号
    private String Family="";//家庭情况
    private String Issue="";//所遇到的问题
    private String Purpose="";//咨询目的
    private String Somatization="";//躯体化情况
    private String ConHistory="";//求助于咨询的情况
    private String PsyTest="";//心理测验情况
    private String Remark="";//备注
    /**
     * ZiXunShi is set separately from UserID and SchedulingID, and nothing here links or checks
     * them against each other.
     */
    private String ZiXunShi="";//咨询师id
    /**
     * Inside this class, an expression starting with the simple name Date, such as Date.length(),
     * resolves to this String field rather than a type, so java.util.Date would need its qualified
     * name here.
     */
    private String Date="";//预约的日期
    private String Time="";//预约的时间段
    private String Place="";//地址

    public String getTerminalType() {
        return TerminalType;
    }

    public void setTerminalType(String TerminalType) {
        this.TerminalType = TerminalType;
    }

    public String getSchedulingID() {
        return SchedulingID;
    }

    public void setSchedulingID(String SchedulingID) {
        this.SchedulingID = SchedulingID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getConModeID() {
        return ConModeID;
    }

    public void setConModeID(String ConModeID) {
        this.ConModeID = ConModeID;
    }

    public String getEmergentPerson() {
        return EmergentPerson;
    }

    public void setEmergentPerson(String EmergentPerson) {
        this.EmergentPerson = EmergentPerson;
    }

    public String getEmergentPersonMobile() {
        return EmergentPersonMobile;
    }

    public void setEmergentPersonMobile(String EmergentPersonMobile) {
        this.EmergentPersonMobile = EmergentPersonMobile;
    }

    public String getEmergentPersonRelationship() {
        return EmergentPersonRelationship;
    }

    public void setEmergentPersonRelationship(String EmergentPersonRelationship) {
        this.EmergentPersonRelationship = EmergentPersonRelationship;
    }

    public String getPsyMobile() {
        return PsyMobile;
    }

    public void setPsyMobile(String PsyMobile) {
        this.PsyMobile = PsyMobile;
    }

    public String getFamily() {
        return Family;
    }

    public void setFamily(String Family) {
        this.Family = Family;
    }

    public String getIssue() {
        return Issue;
    }

    public void setIssue(String Issue) {
        this.Issue = Issue;
    }

    public String getPurpose() {
        return Purpose;
    }

    public void setPurpose(String Purpose) {
        this.Purpose = Purpose;
    }

    public String getSomatization() {
        return Somatization;
    }

    public void setSomatization(String Somatization) {
        this.Somatization = Somatization;
    }

    public String getConHistory() {
        return ConHistory;
    }

    public void setConHistory(String ConHistory) {
        this.ConHistory = ConHistory;
    }

    public String getPsyTest() {
        return PsyTest;
    }

    public void setPsyTest(String PsyTest) {
        this.PsyTest = PsyTest;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getZiXunShi() {
        return ZiXunShi;
    }

    /**
     * The lowercase parameter ziXunShi lets the unqualified assignment reach the field. setDate,
     * setTime and setPlace rely on the same case difference, and renaming any of those parameters
     * to match its field would turn the assignment into a self-assignment.
     */
    public void setZiXunShi(String ziXunShi) {
        ZiXunShi = ziXunShi;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }
}
