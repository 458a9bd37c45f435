/*
 * Models a response whose Data is a list of agreements, each with a name, a type and an HTML body.
 */
package com.cx.zhendanschool.api.bean.user;

import com.cx.zhendanschool.api.bean.BaseBean;

import java.util.List;

public class AgreementManagementResponseBean extends BaseBean {
    public List<DataBean> Data;

    public static class DataBean {
        public String AgreeName;
        public String AgreeType;
        public String AgreeHtml;

        /**
         * Prints all three fields; AgreeHtml appears whole, so the output can be long.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "AgreeName='" + AgreeName + '\'' +
                    ",AgreeType='" + AgreeType + '\'' +
                    ",AgreeHtml='" + AgreeHtml + '\'' +
                    '}';
        }
    }
}
