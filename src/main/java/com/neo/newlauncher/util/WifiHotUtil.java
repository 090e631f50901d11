/*
 * Every hotspot call goes through invoke, which looks up a public WifiManager method by name and
 * parameter types and returns null on any failure. Callers therefore read results with
 * Boolean.TRUE.equals and treat null as false. hasMethod chooses between the two hotspot APIs by
 * method name only.
 */
package com.neo.newlauncher.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 无线热点：调用所在系统 WifiManager 的热点接口（隐藏接口，反射调用）。
 * 旧系统用 setWifiApEnabled，新系统用 setWifiApConfiguration 加 startSoftAp / stopSoftAp。
 */
public class WifiHotUtil {

    private static final String TAG = "WifiHotUtil";
    private WifiManager wifiManager;

    public WifiHotUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiApEnabled() {
        Object enabled = invoke("isWifiApEnabled", new Class[0]);
        // null from a missing method or a failed call counts as off.
        return Boolean.TRUE.equals(enabled);
    }

    /**
     * 以 WPA2 加密启动热点，热点与无线网络不能同时开启，先关闭无线网络
     */
    public boolean startWifiAp(String ssid, String password) {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
        WifiConfiguration config = new WifiConfiguration();
        // Unlike in WifiAdmin, the SSID and key are set without quotes.
        config.SSID = ssid;
        config.preSharedKey = password;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
        if (hasMethod("setWifiApEnabled")) {
            // The older API takes the config and the on flag in a single call.
            return Boolean.TRUE.equals(invoke("setWifiApEnabled",
                    new Class[]{WifiConfiguration.class, boolean.class}, config, true));
        }
        // The newer path stores the config first. Its result is ignored, and only startSoftAp
        // decides the return value.
        invoke("setWifiApConfiguration", new Class[]{WifiConfiguration.class}, config);
        return Boolean.TRUE.equals(invoke("startSoftAp", new Class[]{WifiConfiguration.class}, config));
    }

    public void closeWifiAp() {
        if (hasMethod("setWifiApEnabled")) {
            // A null config with false turns the hotspot off.
            invoke("setWifiApEnabled", new Class[]{WifiConfiguration.class, boolean.class}, null, false);
        } else {
            invoke("stopSoftAp", new Class[0]);
        }
    }

    private boolean hasMethod(String name) {
        // Matches by name alone, ignoring parameters; getMethods lists public methods, inherited
        // ones included.
        for (Method method : wifiManager.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private Object invoke(String name, Class[] types, Object... args) {
        try {
            // Any exception, whether a missing method, denied access or an error thrown inside the
            // call, is logged and becomes null.
            return wifiManager.getClass().getMethod(name, types).invoke(wifiManager, args);
        } catch (Exception e) {
            Log.e(TAG, name + " failed", e);
            return null;
        }
    }
}
