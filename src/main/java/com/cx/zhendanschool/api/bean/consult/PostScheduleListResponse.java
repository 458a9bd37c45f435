/*
 * Response holding a Data list of scheduling records. Each DataBean carries String fields for IDs,
 * date, time, counts, money and address, plus a boolean Selected that starts false. No conversion
 * happens here, so numeric and yes/no values stay text for callers to interpret.
 */
package com.cx.zhendanschool.api.bean.consult;

import com.cx.zhendanschool.api.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class PostScheduleListResponse extends BaseBean {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean implements Serializable {
        private String OwnerShow_rowNum;
        private String SchedulingID;
        private String SchedulingDate;
        private String SchedulingTime;
        /**
         * RemainNum, MyNum and Money are text, and "10" sorts before "9" as strings, so parse them
         * before comparing and guard against null.
         */
        private String RemainNum;
        private String MyNum;
        /**
         * A String, not a boolean; Boolean.parseBoolean returns true only for "true" in any letter
         * case, so compare against the exact text the response uses.
         */
        private String IsCanAppoint;
        private String Money;
        private String ResidenceAddress;
        private boolean Selected;

        public String getResidenceAddress() {
            return ResidenceAddress;
        }

        /**
         * The parameter residenceAddress differs in case from the field, so the unqualified
         * assignment reaches the field; setMoney and setSelected rely on the same case difference.
         */
        public void setResidenceAddress(String residenceAddress) {
            ResidenceAddress = residenceAddress;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String money) {
            Money = money;
        }

        /**
         * Named getSelected rather than isSelected, so code looking for an is-prefixed accessor
         * will not find one.
         */
        public boolean getSelected() {
            return Selected;
        }

        public void setSelected(boolean selected) {
            Selected = selected;
        }

        public String getOwnerShow_rowNum() {
            return OwnerShow_rowNum;
        }

        public void setOwnerShow_rowNum(String OwnerShow_rowNum) {
            this.OwnerShow_rowNum = OwnerShow_rowNum;
        }

        public String getSchedulingID() {
            return SchedulingID;
        }

        public void setSchedulingID(String SchedulingID) {
            this.SchedulingID = SchedulingID;
        }

        public String getSchedulingDate() {
            return SchedulingDate;
        }

        public void setSchedulingDate(String SchedulingDate) {
            this.SchedulingDate = SchedulingDate;
        }

        public String getSchedulingTime() {
            return SchedulingTime;
        }

        public void setSchedulingTime(String SchedulingTime) {
            this.SchedulingTime = SchedulingTime;
        }

        public String getRemainNum() {
            return RemainNum;
        }

        public void setRemainNum(String RemainNum) {
            this.RemainNum = RemainNum;
        }

        public String getMyNum() {
            return MyNum;
        }

        public void setMyNum(String MyNum) {
            this.MyNum = MyNum;
        }

        public String getIsCanAppoint() {
            return IsCanAppoint;
        }

        public void setIsCanAppoint(String IsCanAppoint) {
            this.IsCanAppoint = IsCanAppoint;
        }
    }
}
