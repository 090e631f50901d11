/*
 * Plain data holder for one APK install entry: an id, a title, a version string, two URLs, target
 * and new application names, and a package name. Each getter returns its field and each setter
 * stores its argument with no checks, so null or empty values pass through unchanged.
 */
package com.neo.newlauncher.bean;

/**
 * 功能：
 * APK安装
 */
public class ApkInstallBean {
    /**
     * id : 1
     * appversion : 1.0
     * title : 标题
     * notifyurl : 版本更新内容URL
     * apkurl : APK URL
     * target_appname : 目标应用名称
     * new_appname : 新应用名称
     */
    private int id;
    private String title;
    private String appversion;
    private String apkurl;
    private String notifyurl;
    private String target_appname;
    private String new_appname;
    /**
     * Package name field; it has no entry in the sample field list above, and like the other
     * strings it stays null until it is set.
     */
    private String app_package_name;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public String getTarget_appname() {
        return target_appname;
    }

    public void setTarget_appname(String target_appname) {
        this.target_appname = target_appname;
    }

    public String getNew_appname() {
        return new_appname;
    }

    public void setNew_appname(String new_appname) {
        this.new_appname = new_appname;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }
}
