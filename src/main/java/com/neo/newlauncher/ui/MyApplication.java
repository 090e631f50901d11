/*
 * Application entry that initialises the xUtils library, with its debug mode following the build
 * type, and holds two static values shared across the app.
 */
package com.neo.newlauncher.ui;

import android.app.Application;

import com.neo.newlauncher.BuildConfig;
import com.neo.newlauncher.bean.ConfigBean;

import java.io.File;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * 最近一次下载待安装的安装包，应用安装或卸载后删除
     */
    public static File installFile;

    /**
     * 服务器下发的设备配置（Utils.getConfig 获取）
     */
    public static ConfigBean configBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils needs this init before any of its use. Doing it in Application.onCreate puts it
        // ahead of every activity.
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
    }
}
