/*
 * Settings hub screen whose six tiles all go through one onClick switch: Wi-Fi, hotspot, account
 * name, network choice, the system Settings app and app installation. MyApplication.configBean
 * gates two of these tiles. A value of 1 from getInstall or getSupersetting permits the action;
 * any other value shows a lock icon at creation and a refusal toast on click. The hotspot tile is
 * gated instead by a live NetworkUtils test, the same test updateNetIcon uses. Lock visibility is
 * set only in onCreate, so a configBean that changes later affects clicks but not the icons.
 */
package com.neo.newlauncher.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.util.NetworkUtils;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tile containers. Each one gets this activity as its click listener in bindViews, and onClick
     * tells them apart by view id.
     */
    private FrameLayout mWifi_ll;
    private FrameLayout mAp_setting_ll;
    private FrameLayout mAccount_ll;
    private FrameLayout mNet_setting_ll;
    private FrameLayout mSuper_setting_ll;
    private FrameLayout mApp_install_ll;
    /**
     * These lock overlays are only switched to VISIBLE in onCreate; nothing in this class hides
     * them again.
     */
    private ImageView mInstall_lock;
    private ImageView mSetting_lock;
    private ImageView mWifi_imageview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        bindViews();
        // With a null configBean neither lock icon is shown here, while onClick treats null as a
        // refusal for both gated tiles.
        if (MyApplication.configBean != null) {
            if (MyApplication.configBean.getInstall() != 1) {
                mInstall_lock.setVisibility(View.VISIBLE);
            }
            if (MyApplication.configBean.getSupersetting() != 1) {
                mSetting_lock.setVisibility(View.VISIBLE);
            }
        }
        updateNetIcon();

    }


    /**
     * Also wires click handling: each of the six tiles gets this activity as its listener, so
     * every tap on them reaches onClick.
     */
    private void bindViews() {

        mWifi_ll = (FrameLayout) findViewById(R.id.wifi_ll);
        mWifi_ll.setOnClickListener(this);
        mAp_setting_ll = (FrameLayout) findViewById(R.id.ap_setting_ll);
        mAp_setting_ll.setOnClickListener(this);
        mAccount_ll = (FrameLayout) findViewById(R.id.account_ll);
        mAccount_ll.setOnClickListener(this);
        mNet_setting_ll = (FrameLayout) findViewById(R.id.net_setting_ll);
        mNet_setting_ll.setOnClickListener(this);
        mSuper_setting_ll = (FrameLayout) findViewById(R.id.super_setting_ll);
        mSuper_setting_ll.setOnClickListener(this);
        mApp_install_ll = (FrameLayout) findViewById(R.id.app_install_ll);
        mApp_install_ll.setOnClickListener(this);
        mInstall_lock = (ImageView) findViewById(R.id.install_lock);
        mSetting_lock = (ImageView) findViewById(R.id.setting_lock);
        mWifi_imageview = (ImageView) findViewById(R.id.wifi_imageview);
    }

    /**
     * The icon appears only when there is an IP: Ethernet shows ethernet, Wi-Fi shows wifi_4, and
     * anything else hides it. It is computed once in onCreate, so it does not follow link changes
     * while the screen stays open.
     */
    private void updateNetIcon() {


        if (NetworkUtils.getInstance(this).getNetworkType() == ConnectivityManager.TYPE_ETHERNET && !TextUtils.isEmpty(NetworkUtils.getInstance(this).getNetworkIP())) {
            mWifi_imageview.setImageResource(R.drawable.ethernet);
            mWifi_imageview.setVisibility(View.VISIBLE);
        } else if (NetworkUtils.getInstance(this).getNetworkType() == ConnectivityManager.TYPE_WIFI && !TextUtils.isEmpty(NetworkUtils.getInstance(this).getNetworkIP())) {
            mWifi_imageview.setImageResource(R.drawable.wifi_4);
            mWifi_imageview.setVisibility(View.VISIBLE);
        } else {
            mWifi_imageview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the six tiles registered in bindViews send clicks here; an id not listed falls
        // through and does nothing.
        switch (v.getId()) {
            // The Wi-Fi tile has no gate. from=1 tells WifiConnectActivity that the launch came
            // from settings, and it passes that on to the password screen.
            case R.id.wifi_ll:
                Intent intent = new Intent(this, WifiConnectActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;

            case R.id.ap_setting_ll:
                // The hotspot screen opens only over an Ethernet link that has an IP, the same test
                // that shows the ethernet icon.
                if (NetworkUtils.getInstance(this).getNetworkType() == ConnectivityManager.TYPE_ETHERNET && !TextUtils.isEmpty(NetworkUtils.getInstance(this).getNetworkIP())) {
                    Intent intent1 = new Intent(SystemSettingActivity.this, WifiApSetting.class);
                    startActivity(intent1);
                } else {
                    showToast("有线连接不可用，请检查您的有线连接");
                }

                break;

            case R.id.account_ll:
                Intent intent2 = new Intent(this, UserNameSetting.class);
                startActivity(intent2);
                break;

            // Opens the wired/wireless chooser, which runs its own network checks before moving
            // on.
            case R.id.net_setting_ll:
                Intent intent3 = new Intent(this, NetSettingActivity.class);
                startActivity(intent3);
                break;

            case R.id.super_setting_ll:
                // Only 1 permits entry. This is the same condition that shows the settings lock
                // icon; with no configBean loaded, entry is refused.
                if (MyApplication.configBean == null || MyApplication.configBean.getSupersetting() != 1) {
                    showToast("当前用户不允许进入高级设置，详情请咨询管理员");
                } else {
                    Intent intent1 = new Intent("/");
                    ComponentName cm = new ComponentName("com.android.settings",
                            "com.android.settings.Settings");
                    intent1.setComponent(cm);
                    intent1.setAction("android.intent.action.VIEW");
                    // Launched for a result with request code 0; the other tiles use plain
                    // startActivity.
                    startActivityForResult(intent1, 0);
                }
                break;

            case R.id.app_install_ll:
                // Same rule as the install lock: only 1 opens the installer; no configBean refuses.
                if (MyApplication.configBean == null || MyApplication.configBean.getInstall() != 1) {
                    showToast("当前用户不允许安装应用，详情请咨询管理员");
                } else {
                    Intent intent4 = new Intent(this, AppInstallActivity.class);
                    startActivity(intent4);
                }
                break;
        }
    }
}
