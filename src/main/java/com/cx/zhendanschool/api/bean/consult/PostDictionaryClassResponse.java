/*
 * Response holding a Data list of dictionary entries, each a DicTypCode, DicKey and DicValue
 * triple plus an isSelected flag carried alongside them.
 */
package com.cx.zhendanschool.api.bean.consult;

import com.cx.zhendanschool.api.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取字典表的对象
 */

public class PostDictionaryClassResponse extends BaseBean {

    /**
     * Typed as ArrayList rather than List, so setData accepts only an ArrayList or a subclass of
     * it.
     */
    private ArrayList<DataBean> Data;

    public ArrayList<DataBean> getData() {
        return Data;
    }

    public void setData(ArrayList<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean implements Serializable{
        /**
         * DicTypCode : SchedulingTime
         * DicKey : 09:00-10:00
         * DicValue : 09:00-10:00
         */
        private boolean isSelected = false;
        /**
         * isSelected() and setSelected(boolean) read and write the isSelected field, which is
         * separate from the three dictionary strings.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
        private String DicTypCode;
        private String DicKey;
        private String DicValue;

        /**
         * This is the only constructor, so new DataBean() does not compile; its isSelected
         * argument replaces the false initializer, so the caller chooses the starting state.
         */
        public DataBean(String dicTypCode, String dicKey, String dicValue, boolean isSelected) {
            DicTypCode = dicTypCode;
            DicKey = dicKey;
            DicValue = dicValue;
            this.isSelected = isSelected;
        }

        public String getDicTypCode() {
            return DicTypCode;
        }

        public void setDicTypCode(String DicTypCode) {
            this.DicTypCode = DicTypCode;
        }

        public String getDicKey() {
            return DicKey;
        }

        public void setDicKey(String DicKey) {
            this.DicKey = DicKey;
        }

        public String getDicValue() {
            return DicValue;
        }

        public void setDicValue(String DicValue) {
            this.DicValue = DicValue;
        }
    }
}
