/*
 * Lists the package archives found on removable storage and lets the user install one by tapping
 * it. Readable directories under /mnt are scanned, except any whose name matches the primary
 * external storage directory's name. Each file ending in "apk" is parsed with PackageManager for
 * its label, package name, version and icon. The scan runs on a worker thread started in onCreate,
 * which fills lstFile and then posts back to the UI thread, where the list is handed to the grid's
 * adapter. If /mnt yields no directory, the grid is hidden and a notice is shown instead.
 */
package com.neo.newlauncher.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.adapter.InstallAppListAdapter;
import com.neo.newlauncher.bean.ApkBean;
import com.neo.newlauncher.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装
 */
public class AppInstallActivity extends BaseActivity {

    private ImageView mTitle_imageview;
    private TextView mTitle_textview;
    private ImageView mWifi_imageview;
    private GridView mApplist_gridview;
    /**
     * Written by the worker thread during the scan and read on the UI thread by the adapter and
     * the click handler, so it is only touched on the UI thread after the scan's posted runnable
     * runs.
     */
    private List<ApkBean> lstFile = new ArrayList<ApkBean>();
    private InstallAppListAdapter installAppListAdapter;
    private TextView noSdCardTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_install);
        //绑定控件
        bindViews();
        //在后台扫描外接存储中的apk文件
        showLoadDialog(null);
        // The inner runOnUiThread is queued only after getAllApk returns, so the adapter always
        // receives the finished list rather than one still being filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAllApk();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When no storage was found, getAllApk has already dismissed the dialog
                        // and hidden the grid, yet this still attaches an adapter over the empty
                        // list.
                        if (mApplist_gridview != null) {
                            disMissLoadDialog();
                            installAppListAdapter = new InstallAppListAdapter(AppInstallActivity.this, lstFile);
                            mApplist_gridview.setAdapter(installAppListAdapter);
                        }
                    }

                });
            }
        }).start();

        // The position indexes lstFile directly, so the adapter must show items in the same order
        // as the list.
        mApplist_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //安装apk
                Utils.installApk(AppInstallActivity.this, lstFile.get(position).getPath());

            }
        });
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        mTitle_imageview = (ImageView) findViewById(R.id.title_imageview);
        mTitle_textview = (TextView) findViewById(R.id.title_textview);
        mWifi_imageview = (ImageView) findViewById(R.id.wifi_imageview);
        mApplist_gridview = (GridView) findViewById(R.id.applist_gridview);
        noSdCardTextView = (TextView) findViewById(R.id.no_sdcard_textview);
    }

    //将外接sdcard中的apk全部列出来

    /**
     * 遍历接在USB存储设备上的SD卡APK文件
     */
    private void getAllApk() {
        // Clearing first makes a repeated scan start empty instead of appending duplicate entries.
        lstFile.clear();
        ArrayList<File> lstRootFile = getAllExternalSdcardPath();//获取所有外接存储设备的目录
        // An empty result occurs both when /mnt cannot be listed and when every entry is
        // unreadable or matches the internal storage name.
        if (lstRootFile.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //没有检测到外部存储
                    disMissLoadDialog();
                    mApplist_gridview.setVisibility(View.GONE);
                    noSdCardTextView.setVisibility(View.VISIBLE);
                    showToast("没有检测到外部存储");
                }
            });

        } else {
            for (int i = 0; i < lstRootFile.size(); i++) {
                /**
                 * 根据目录读取此目录下所有文件夹或者文件
                 */
                GetFiles(lstRootFile.get(i).getAbsolutePath(), "apk", true);
            }
        }
    }

    /**
     * 获取所有外接存储设备的目录
     *
     * @return 所有外接设备的目录列表
     */
    public ArrayList<File> getAllExternalSdcardPath() {
        ArrayList<File> SdList = new ArrayList<File>();
        File mFile = new File("/mnt");
        File[] files = mFile.listFiles();
        // "/mnt"无法读取时按没有外接存储处理
        if (files == null) {
            return SdList;
        }
        // 遍历"mnt"下的所有文件，所有存储设备的目录都在"mnt"下面
        printLog("files.length-----" + files.length);
        for (File file : files) {
            // 可读且不是内置存储
            if (file.canRead() && !file.getName().equals(Environment.getExternalStorageDirectory().getName())) {
                SdList.add(file);
            }
        }
        return SdList;
    }

    /**
     * 递归列出所有的apk文件
     *
     * @param Path        外接设备的目录路径
     * @param Extension   遍历查询的文件类型
     * @param IsIterative 是否迭代子目录
     */
    public void GetFiles(String Path, String Extension, boolean IsIterative) {
        // Recursion depth follows directory depth, and a null listing (unreadable folder) simply
        // contributes nothing.
        if (!TextUtils.isEmpty(Path)) {
            File[] files;
            File Folder = new File(Path);
            files = Folder.listFiles(); // 定义一个file数组 用来存放文件
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    // Directories whose path contains "/." are not entered, so hidden folders such
                    // as ".cache" and everything below them are skipped.
                    if (f.isFile()) {
                        // The suffix check is case-sensitive and has no dot, so "game.APK" is not
                        // listed, and paths containing "iptv_neo" anywhere are excluded too.
                        if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)
                                && !f.getAbsolutePath().contains("iptv_neo"))  //判断扩展名,不获取iptv_neo
                        {
                            // A file that is no parsable package (a broken download) gets no
                            // path from apkInfo and is not listed.
                            ApkBean apkBean = apkInfo(f.getAbsolutePath());
                            if (apkBean.getPath() != null) {
                                lstFile.add(apkBean);
                            }
                        }
                        // With IsIterative false the loop stops at the first regular file, matched
                        // or not, ignoring later entries; getAllApk always passes true.
                        if (!IsIterative)
                            break;
                    } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
                        GetFiles(f.getPath(), Extension, IsIterative);
                }
            }
        }
    }

    /**
     * 获取apk信息
     */
    public ApkBean apkInfo(String absPath) {
        ApkBean apkBean = new ApkBean();
        PackageManager pm = getPackageManager();
        // Returns null for a file that cannot be parsed as a package, leaving the bean empty.
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            /* 必须加这两句，不然下面icon获取是default icon而不是应用包的icon */
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;
            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName; //得到安装包名
            String version = pkgInfo.versionName;//得到版本信息
            Drawable icon = pm.getApplicationIcon(appInfo);// 得到图标信息
            appInfo.loadIcon(pm);
            apkBean.setName(appName);
            apkBean.setVersion(version);
            apkBean.setPackageName(packageName);
            apkBean.setIcon(icon);
            // The path is set only on success, which makes it the marker GetFiles tests before
            // keeping the bean.
            apkBean.setPath(absPath);
        }
        return apkBean;
    }

}
