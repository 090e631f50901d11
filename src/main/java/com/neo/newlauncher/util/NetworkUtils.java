/*
 * Singleton over ConnectivityManager that reports the active network's type and its first IPv4
 * address. Both methods query the system on every call, so results follow the current connection.
 * With no active network they return -1 and an empty string.
 */
package com.neo.newlauncher.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.Inet4Address;

/**
 * 当前网络的类型和 IP
 */
public class NetworkUtils {

    private static NetworkUtils instance;
    private ConnectivityManager connectivityManager;

    /**
     * Uses the application context so the singleton does not keep an activity alive.
     */
    private NetworkUtils(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtils(context);
        }
        return instance;
    }

    /**
     * 当前网络的类型（ConnectivityManager.TYPE_ETHERNET 为 9，TYPE_WIFI 为 1），没有网络时为 -1
     */
    public int getNetworkType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo == null ? -1 : networkInfo.getType();
    }

    /**
     * 当前网络的 IPv4 地址，没有时为空字符串
     */
    public String getNetworkIP() {
        // getActiveNetwork needs API level 23 or higher.
        Network network = connectivityManager.getActiveNetwork();
        LinkProperties linkProperties = network == null ? null : connectivityManager.getLinkProperties(network);
        if (linkProperties != null) {
            // Only the first IPv4 address is returned and IPv6 ones are skipped, so an IPv6-only
            // link gives an empty string.
            for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                if (linkAddress.getAddress() instanceof Inet4Address) {
                    return linkAddress.getAddress().getHostAddress();
                }
            }
        }
        return "";
    }
}
