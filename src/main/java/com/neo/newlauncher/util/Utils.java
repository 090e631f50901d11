/*
 * Static helpers for the launcher: MAC lookup, package queries through PackageManager, starting
 * and installing apps, a config request and zip extraction. The package methods share
 * launchIntent, so an app counts as launchable when it has either a normal launcher entry or a TV
 * Leanback entry, and getPackages and doStartApplicationWithPackageName agree on that rule. Lookup
 * failures become fallback values (false, null or an empty string) rather than exceptions.
 * getConfig returns at once, and MyApplication.configBean is set only later, if the request
 * succeeds.
 */
package com.neo.newlauncher.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.gson.Gson;
import com.neo.newlauncher.bean.ConfigBean;
import com.neo.newlauncher.ui.BaseActivity;
import com.neo.newlauncher.ui.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * 本机 MAC 地址（有线网卡优先，其次无线），去掉冒号
     */
    public static String getMacAddressPure(Context context) {
        String mac = null;
        try {
            // Reads the wired interface's address file first. Any IOException, including a missing
            // file, switches to the Wi-Fi MAC.
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            mac = reader.readLine();
            reader.close();
        } catch (IOException e) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mac = wifiManager.getConnectionInfo().getMacAddress();
        }
        // Every colon is removed, so six colon-separated pairs become twelve characters; a null
        // MAC gives an empty string.
        return mac == null ? "" : mac.trim().replace(":", "");
    }

    /**
     * 按包名启动应用的入口界面
     */
    public static void doStartApplicationWithPackageName(Context context, String packageName) {
        Intent intent = launchIntent(context.getPackageManager(), packageName);
        if (intent != null) {
            // NEW_TASK lets any context, not only an activity, start it. Nothing happens when the
            // package has no launch entry.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 fetch only basic info; the exception alone signals that the package is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.0, so the result is 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 已安装且可以启动的应用（不含本桌面）
     */
    public static List<PackageInfo> getPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = new ArrayList<PackageInfo>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Leaves out this launcher and every package without a launchable entry.
            if (!info.packageName.equals(context.getPackageName()) && launchIntent(pm, info.packageName) != null) {
                packages.add(info);
            }
        }
        return packages;
    }

    /**
     * 应用的入口：桌面入口，没有时用电视（Leanback）入口
     */
    private static Intent launchIntent(PackageManager pm, String packageName) {
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        return intent != null ? intent : pm.getLeanbackLaunchIntentForPackage(packageName);
    }

    /**
     * 调用系统安装器安装 apk
     */
    public static void installApk(BaseActivity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 向服务器获取设备配置，保存到 MyApplication.configBean
     */
    public static void getConfig(Context context) {
        RequestParams params = new RequestParams(NetConstants.HOSTURL + "/api/launche/1.0/config");
        // The token comes from saved preferences, and an empty string is sent when none is saved.
        params.addQueryStringParameter("token", SPUtil.getString(context, NetConstants.token));
        SdkHttpUtils.get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Replaces any earlier config each time the request succeeds.
                MyApplication.configBean = new Gson().fromJson(result, ConfigBean.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the earlier configBean stays as it was, which may be null.
                Log.e(TAG, "getConfig onError " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public static boolean isFileInDir(String name, File dir) {
        // True only for a regular file, so a directory with that name gives false.
        return new File(dir, name).isFile();
    }

    /**
     * 解压 zip 中的全部文件到目标目录
     */
    public static void unZip(String zip, String destDir) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                // Each entry is written under destDir by its stored name.
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created first because an archive may list files without their
                // own directory entries.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                int length;
                // read returns -1 at the end of the current entry, so this loop copies exactly one
                // entry.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.close();
            }
            in.close();
        } catch (IOException e) {
            // Any IO error stops extraction, and files already written stay in destDir.
            Log.e(TAG, "unZip failed: " + zip, e);
        }
    }
}
