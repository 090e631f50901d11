/*
 * Both addresses arrive as plain strings, and nothing here checks them.
 */
package com.neo.newlauncher.bean;

/**
 * 主题接口的返回：主题图片压缩包地址，下载成功后回调的地址
 */
public class ThemeBean {
    private String theme;
    private String notifyurl;

    public String getTheme() {
        return theme;
    }

    public String getNotifyurl() {
        return notifyurl;
    }
}
