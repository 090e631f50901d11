/*
 * Thin wrapper over the system WifiManager for turning Wi-Fi on, scanning, reading the current
 * connection and its DHCP addresses, building a WifiConfiguration from a scan result, and adding
 * or removing saved networks. Scanning is asynchronous: startScan only requests a scan, and
 * getWifiList returns whatever results the system holds at that moment. Connecting takes two
 * steps, createConfiguration and then addNetwork.
 */
package com.neo.newlauncher.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 无线网络的开关、扫描、连接和删除
 */
public class WifiAdmin {

    private WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi(Context context) {
        if (!wifiManager.isWifiEnabled()) {
            // Enabling is asynchronous, so isWiFiEnable may still report false right after this
            // call.
            wifiManager.setWifiEnabled(true);
        }
    }

    public boolean isWiFiEnable() {
        return wifiManager.isWifiEnabled();
    }

    public void startScan(Context context) {
        wifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return wifiManager.getScanResults();
    }

    /**
     * 当前连接的 BSSID，未连接时为空字符串
     */
    public String getBSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public int getNetworkId() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // -1 when there is no connection info.
        return info == null ? -1 : info.getNetworkId();
    }

    public String getIPAddress() {
        // Read from the current DHCP info on each call.
        return intToIp(wifiManager.getDhcpInfo().ipAddress);
    }

    public String getNetmask() {
        return intToIp(wifiManager.getDhcpInfo().netmask);
    }

    public String getGateway() {
        return intToIp(wifiManager.getDhcpInfo().gateway);
    }

    /**
     * DhcpInfo 中的地址是低字节在前的 int
     */
    private String intToIp(int ip) {
        // The lowest byte becomes the first dotted part and the highest byte the last. >> is a
        // signed shift, but & 0xFF keeps each part within 0–255.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * 忘记网络
     */
    public void removeWifi(int netId) {
        // The network is disabled, then removed, then the configuration is saved so the removal
        // persists.
        wifiManager.disableNetwork(netId);
        wifiManager.removeNetwork(netId);
        wifiManager.saveConfiguration();
    }

    /**
     * 按扫描结果的加密方式生成配置：WEP、WPA/WPA2（PSK）或开放网络
     */
    public WifiConfiguration createConfiguration(ScanResult scanResult, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // Text SSIDs and keys are wrapped in double quotes, as WifiConfiguration requires for text
        // as opposed to hex values.
        config.SSID = "\"" + scanResult.SSID + "\"";
        String capabilities = scanResult.capabilities;
        // WEP is checked before PSK. A capability string such as [WPA2-PSK-CCMP] matches PSK, and
        // anything matching neither is set up with no key management.
        if (capabilities.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (capabilities.contains("PSK")) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * 添加网络并连接
     */
    public boolean addNetwork(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        // The && chain stops at the first failure, so an id of -1 skips enabling, and true needs
        // all three steps. Passing true to enableNetwork also disables the other networks.
        return netId != -1 && wifiManager.enableNetwork(netId, true) && wifiManager.reconnect();
    }
}
