/*
 * Response of the login and heartbeat calls: result code, message text and token.
 */
package com.neo.newlauncher.bean;

/**
 * 登录、心跳接口的返回：code 为 0 表示成功
 */
public class LoginRes {
    private int code;
    private String msg;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
