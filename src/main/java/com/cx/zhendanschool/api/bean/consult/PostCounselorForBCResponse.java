/*
 * Response holding the inherited Message and Code plus a Data list of DataBean records, each a
 * flat set of String fields with plain getters and setters. Nothing is parsed or checked here, so
 * counts, scores and prices arrive as text and any conversion happens in the calling code. Data
 * stays null until setData is called and is returned by reference.
 */
package com.cx.zhendanschool.api.bean.consult;

import com.cx.zhendanschool.api.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 咨询师 查询
 */

public class PostCounselorForBCResponse extends BaseBean {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Implements Serializable alongside BaseBean; Java serialization of a whole response also
     * needs the List placed in Data to be serializable, as java.util.ArrayList is.
     */
    public static class DataBean implements Serializable {
        /**
         * Sex is free text; no fixed set of values is enforced here.
         */
        private String Sex;

        private String OwnerShow_rowNum;
        private String UserID;
        private String RealName;
        private String HeadPhotoURL;
        private String Degree;
        private String PsyVocaQualification;
        private String Skill;
        private String WorkLevel;
        private String Profession;
        private String SelfIntroduction;
        /**
         * ConsultNum, CommentScore, YearsOfWorking and PriceStandard are text, and comparing them
         * as strings misorders numbers, e.g. "10".compareTo("9") is negative; parse them first and
         * allow for null or a NumberFormatException.
         */
        private String ConsultNum;
        private String CommentScore;
        private String YearsOfWorking;
        private String PriceStandard;
        private String ResidenceAddress;

        public String getSex() {
            return Sex;
        }

        /**
         * The parameter is lowercase sex while the field is Sex, so the bare assignment reaches
         * the field; renaming the parameter to Sex would make it assign to itself.
         */
        public void setSex(String sex) {
            Sex = sex;
        }

        public String getOwnerShow_rowNum() {
            return OwnerShow_rowNum;
        }

        /**
         * Unlike setSex, this parameter shares the field's name, so the this. qualifier is what
         * routes the value to the field.
         */
        public void setOwnerShow_rowNum(String OwnerShow_rowNum) {
            this.OwnerShow_rowNum = OwnerShow_rowNum;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getHeadPhotoURL() {
            return HeadPhotoURL;
        }

        public void setHeadPhotoURL(String HeadPhotoURL) {
            this.HeadPhotoURL = HeadPhotoURL;
        }

        public String getDegree() {
            return Degree;
        }

        public void setDegree(String Degree) {
            this.Degree = Degree;
        }

        public String getPsyVocaQualification() {
            return PsyVocaQualification;
        }

        public void setPsyVocaQualification(String PsyVocaQualification) {
            this.PsyVocaQualification = PsyVocaQualification;
        }

        public String getSkill() {
            return Skill;
        }

        public void setSkill(String Skill) {
            this.Skill = Skill;
        }

        public String getWorkLevel() {
            return WorkLevel;
        }

        public void setWorkLevel(String WorkLevel) {
            this.WorkLevel = WorkLevel;
        }

        public String getProfession() {
            return Profession;
        }

        public void setProfession(String Profession) {
            this.Profession = Profession;
        }

        public String getSelfIntroduction() {
            return SelfIntroduction;
        }

        public void setSelfIntroduction(String SelfIntroduction) {
            this.SelfIntroduction = SelfIntroduction;
        }

        public String getConsultNum() {
            return ConsultNum;
        }

        public void setConsultNum(String ConsultNum) {
            this.ConsultNum = ConsultNum;
        }

        public String getCommentScore() {
            return CommentScore;
        }

        public void setCommentScore(String CommentScore) {
            this.CommentScore = CommentScore;
        }

        public String getYearsOfWorking() {
            return YearsOfWorking;
        }

        public void setYearsOfWorking(String YearsOfWorking) {
            this.YearsOfWorking = YearsOfWorking;
        }

        public String getPriceStandard() {
            return PriceStandard;
        }

        public void setPriceStandard(String PriceStandard) {
            this.PriceStandard = PriceStandard;
        }

        public String getResidenceAddress() {
            return ResidenceAddress;
        }

        public void setResidenceAddress(String ResidenceAddress) {
            this.ResidenceAddress = ResidenceAddress;
        }
    }
}
