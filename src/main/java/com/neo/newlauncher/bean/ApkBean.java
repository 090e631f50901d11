/*
 * Mutable holder for one APK found on external storage: display name, version, package name, icon
 * and file path. It is filled field by field through setters and read by the install list adapter.
 */
package com.neo.newlauncher.bean;

import android.graphics.drawable.Drawable;

/**
 * 外接存储中找到的 APK 文件
 */
public class ApkBean {
    private String name;
    private String version;
    private String packageName;
    /**
     * Drawn as-is by InstallAppListAdapter, so whatever the filler sets here, null included, is
     * what the row shows.
     */
    private Drawable icon;
    /**
     * Location of the APK file on the storage device.
     */
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
