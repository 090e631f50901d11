/*
 * Plain data holder for launcher settings: a startup app name, two int flags that start at 0, and
 * a list of package names, each reached through a direct getter and setter.
 */
package com.neo.newlauncher.bean;

import java.util.List;

public class ConfigBean {
    private String startupappname;
    public String getStartupappname() {
        return startupappname;
    }

    public void setStartupappname(String startupappname) {
        this.startupappname = startupappname;
    }

    /**
     * 是否拦截安装
     */
    private int install = 0;
    /**
     * 是否开启超级设置权限
     */
    private int supersetting = 0;

    /**
     * Stays null until setPkgname is called; there is no default empty list.
     */
    private List<String> pkgname;


    public int getInstall() {
        return install;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public int getSupersetting() {
        return supersetting;
    }

    public void setSupersetting(int supersetting) {
        this.supersetting = supersetting;
    }

    public List<String> getPkgname() {
        return pkgname;
    }

    public void setPkgname(List<String> pkgname) {
        this.pkgname = pkgname;
    }
}
