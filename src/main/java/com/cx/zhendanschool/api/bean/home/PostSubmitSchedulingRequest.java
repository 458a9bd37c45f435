/*
 * Carries the data for submitting a schedule: a user ID, start and end dates, a repeat setting, an
 * order address and style, and a list of time entries. Every field is a String stored as given by
 * plain getters and setters, with no parsing or checks, so format rules fall to whoever fills the
 * object. Both this class and its nested time entry implement Serializable, so the whole request
 * can be serialized as long as the list put here is serializable too.
 */
package com.cx.zhendanschool.api.bean.home;

import java.io.Serializable;
import java.util.List;

public class PostSubmitSchedulingRequest implements Serializable {

    private String UserID;
    private String SchedulingDate;
    private String EndDate;
    private String Repeat;
    private String OrderAddress;
    private String OrderStyle;
    /**
     * Holds the very list reference passed to the setter, with no copy, so later changes to the
     * caller's list show up here.
     */
    private List<SchedulingDateAndTimeBean> SchedulingDateAndTime;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getSchedulingDate() {
        return SchedulingDate;
    }

    public void setSchedulingDate(String SchedulingDate) {
        this.SchedulingDate = SchedulingDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getRepeat() {
        return Repeat;
    }

    public void setRepeat(String Repeat) {
        this.Repeat = Repeat;
    }

    public String getOrderAddress() {
        return OrderAddress;
    }

    public void setOrderAddress(String OrderAddress) {
        this.OrderAddress = OrderAddress;
    }

    public String getOrderStyle() {
        return OrderStyle;
    }

    public void setOrderStyle(String OrderStyle) {
        this.OrderStyle = OrderStyle;
    }

    public List<SchedulingDateAndTimeBean> getSchedulingDateAndTime() {
        return SchedulingDateAndTime;
    }

    public void setSchedulingDateAndTime(List<SchedulingDateAndTimeBean> SchedulingDateAndTime) {
        this.SchedulingDateAndTime = SchedulingDateAndTime;
    }

    /**
     * One time entry; it has no no-argument constructor, so each entry must be built with a time
     * string.
     */
    public static class SchedulingDateAndTimeBean implements Serializable {

        private String SchedulingTime;

        public SchedulingDateAndTimeBean(String schedulingTime) {
            SchedulingTime = schedulingTime;
        }

        public String getSchedulingTime() {
            return SchedulingTime;
        }

        public void setSchedulingTime(String SchedulingTime) {
            this.SchedulingTime = SchedulingTime;
        }
    }
}
