/*
 * Turns any failure thrown during a network call into one checked exception carrying a string code
 * and a display message. handleException tests the throwable in a fixed order: parse errors first,
 * then refused connections, then HTTP status errors, then unknown host or timeout, with anything
 * else treated as unknown.
 */
package com.cx.zhendanschool.api.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiException extends Exception {

    /**
     * Set by the constructor and changeable through setCode; for HTTP errors it holds the status
     * number as text.
     */
    private String code;
    /** 已知的错误码 **/

    public static final String HTTP_ERROR = "";
    public static final String RESPONSE_NULL = "2001";

    /** 自定义的从网络请求中解析的未知错误码 **/

    static final String UNKNOWN = "1000";
    static final String PARSE_ERROR = "1001";
    static final String NETWORK_ERROR = "";

    public ApiException(String code, String displayMessage) {
        super(displayMessage);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 将异常统一梳理为ApiException，方便外部获取
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if ((e instanceof JsonParseException) ||
            (e instanceof JSONException) ||
            (e instanceof ParseException)) {
            ex = new ApiException(PARSE_ERROR, "数据解析异常");
        } else if (e instanceof ConnectException) {
            ex = new ApiException(NETWORK_ERROR, "服务器连接失败");
        } else if (e instanceof HttpException) {
            // The HTTP status becomes the code, so a 404 response yields code "404" with the
            // connection-failure message.
            ex = new ApiException( ((HttpException) e).code()+"", "服务器连接失败");
        }else if((e instanceof UnknownHostException) || (e instanceof SocketTimeoutException)){
            ex = new ApiException(NETWORK_ERROR, "网络超时");
        }else {
            ex = new ApiException(UNKNOWN, "未知错误");
        }
        return ex;
    }
}
