/*
 * Holds the home-screen app list sent by the server. Each item gives a package name, a default
 * name, a URL and a lock flag.
 */
package com.neo.newlauncher.bean;

import java.util.List;

/**
 * 服务器下发的主界面应用列表（8 个位置）
 */
public class DefalutApp {
    private List<AppItem> items;

    public List<AppItem> getItems() {
        return items;
    }

    public static class AppItem {
        private String app_package_name;
        private String app_default_name;
        private String appurl;
        /**
         * "1" 表示锁定，不可替换或删除
         */
        private String is_lock;

        public String getApp_package_name() {
            return app_package_name;
        }

        public String getApp_default_name() {
            return app_default_name;
        }

        public String getAppurl() {
            return appurl;
        }

        /**
         * The lock flag is a string, so compare it with "1" as text rather than as a number.
         */
        public String getIs_lock() {
            return is_lock;
        }
    }
}
