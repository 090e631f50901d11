/*
 * Its notify field is a Message, so the same type serves both parsing and storage.
 */
package com.neo.newlauncher.bean;

/**
 * 消息接口的返回：最新一条通知
 */
public class MsgBean {
    private Message notify;

    public Message getNotify() {
        return notify;
    }
}
