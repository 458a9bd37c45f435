/*
 * Base class for response beans, holding the shared public Message and Code; toString prints both,
 * e.g. BaseBean{Message='null', Code=0} when unset.
 */
package com.cx.zhendanschool.api.bean;

import java.io.Serializable;

/**
 * 包含了message code两个公共字段的基类
 */
public class BaseBean implements Serializable {
    public String Message;//返回的消息
    public int Code;//返回的编码

    @Override
    public String toString() {
        return "BaseBean{" +
                "Message='" + Message + '\'' +
                ", Code=" + Code +
                '}';
    }
}
