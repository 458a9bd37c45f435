/*
 * Models an SMS response whose Data lists entries, each pairing a mobile number with a code.
 */
package com.cx.zhendanschool.api.bean.user;

import com.cx.zhendanschool.api.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class SendSMSForPrintResponseBean extends BaseBean {
    public List<DataBean> Data;
    public static class DataBean implements Serializable{
        public String Mobile;
        public String code;
    }
}
