/*
 * Lets the user choose wired or wireless network setup from a two-button radio group, then routes
 * the Next click by that choice and by the current link. onCreate binds the views first, because
 * the listeners below use the fields that bindViews fills. Focus on either button also checks it,
 * so moving focus with a remote changes the selection that Next reads. The Ethernet choice leads
 * to the system Settings app or a toast; the wireless choice leads to WifiConnectActivity or a
 * toast.
 */
package com.neo.newlauncher.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.util.NetworkUtils;

public class NetSettingActivity extends BaseActivity {

    private RadioGroup mSelect_group;

    private RadioButton mEth_radiobutton;

    private RadioButton mWifi_radiobutton;

    private TextView mNext_textview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netsetting);
        bindViews();
        // Checking the button when it gains focus keeps the group's checked id equal to the
        // focused button, and that id is what onClick tests.
        mEth_radiobutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEth_radiobutton.setChecked(true);
                }
            }
        });
        mWifi_radiobutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mWifi_radiobutton.setChecked(true);
                }
            }
        });
        mNext_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any checked id other than eth_radiobutton goes to the wireless branch, including
                // the case where nothing is checked and the id is -1.
                if (mSelect_group.getCheckedRadioButtonId() == R.id.eth_radiobutton) {
                    // Ethernet with a non-empty IP counts as already wired. SystemSettingActivity
                    // uses the same test to show the ethernet icon. Ethernet without an IP still
                    // opens system settings.
                    if (NetworkUtils.getInstance(NetSettingActivity.this).getNetworkType() == ConnectivityManager.TYPE_ETHERNET
                            && !TextUtils.isEmpty(NetworkUtils.getInstance(NetSettingActivity.this).getNetworkIP())) {
                        showToast("当前已经是有线连接了");
                    } else {
                        // The explicit component picks the target, so the main Settings activity
                        // of the settings package opens with a VIEW action.
                        Intent intent1 = new Intent("/");
                        ComponentName cm = new ComponentName("com.android.settings",
                                "com.android.settings.Settings");
                        intent1.setComponent(cm);
                        intent1.setAction("android.intent.action.VIEW");
                        startActivity(intent1);
                    }
                } else {
                    // Wireless setup is refused while the link is Ethernet, even when there is no IP.
                    if (NetworkUtils.getInstance(NetSettingActivity.this).getNetworkType() == ConnectivityManager.TYPE_ETHERNET) {
                        showToast("请断开有线连接");
                    } else {
                        Intent intent = new Intent(NetSettingActivity.this, WifiConnectActivity.class);
                        // from=1 marks this launch as coming from a settings screen, and
                        // WifiConnectActivity passes that value on to the password screen.
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView, because findViewById looks up these ids in the inflated
     * layout.
     */
    private void bindViews() {

        mSelect_group = (RadioGroup) findViewById(R.id.select_group);
        mEth_radiobutton = (RadioButton) findViewById(R.id.eth_radiobutton);
        mWifi_radiobutton = (RadioButton) findViewById(R.id.wifi_radiobutton);
        mNext_textview = (TextView) findViewById(R.id.next_textview);
    }


}
