/*
 * First network step of the guide, where the user picks wired or wireless and the next click
 * checks the live connection through NetworkUtils before moving on. When the chosen link is
 * already up with a non-empty IP, it stores 1 under NetConstants.isfristcoming via SPUtil and
 * opens UsernameActivity with intentType 1. Otherwise it sends the user to system Settings for
 * wired, or to WifiConnectActivity for wireless. Choosing wireless while the active network is
 * Ethernet only shows a toast. As in the other guide selectors, focusing a radio button checks it.
 */
package com.neo.newlauncher.ui.guide;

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
import com.neo.newlauncher.ui.BaseActivity;
import com.neo.newlauncher.ui.WifiConnectActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.NetworkUtils;
import com.neo.newlauncher.util.SPUtil;

public class NetSelectActivity extends BaseActivity {

    private RadioGroup mSelect_group;
    private RadioButton mEth_radiobutton;
    private RadioButton mWifi_radiobutton;
    private TextView mNext_textview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netselect);
        bindViews();
        // Checking on focus keeps the group's selection in step with remote or keyboard
        // navigation, which the next click relies on.
        mEth_radiobutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mEth_radiobutton.setChecked(true);
                }
            }
        });
        mWifi_radiobutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mWifi_radiobutton.setChecked(true);
                }
            }
        });
        mNext_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelect_group.getCheckedRadioButtonId()==R.id.eth_radiobutton){
                    // Both conditions are needed: an Ethernet type with an empty IP string still
                    // counts as not connected.
                    if(NetworkUtils.getInstance(NetSelectActivity.this).getNetworkType()
                            == ConnectivityManager.TYPE_ETHERNET
                            && !TextUtils.isEmpty(NetworkUtils.getInstance(NetSelectActivity.this).getNetworkIP())){
                        // The flag is written only on the two paths that reach UsernameActivity.
                        SPUtil.put(NetSelectActivity.this, NetConstants.isfristcoming, 1);
                        Intent intent = new Intent(NetSelectActivity.this, UsernameActivity.class);
                        intent.putExtra("intentType",1);
                        startActivity(intent);
                    }else {
                        // No wired connection yet: open the system settings
                        Intent intent = new Intent("/");
                        ComponentName cm = new ComponentName("com.android.settings","com.android.settings.Settings");
                        intent.setComponent(cm);
                        intent.setAction("android.intent.action.VIEW");
                        startActivity(intent);
                    }
                }else{
                    // This else covers the Wi-Fi button and also -1 when nothing is checked.
                    if(NetworkUtils.getInstance(NetSelectActivity.this).getNetworkType()
                            == ConnectivityManager.TYPE_ETHERNET){
                        // The toast asks the user to disconnect the wired connection, and the
                        // screen stays where it is.
                        showToast("请断开有线连接");
                    }else {
                        if(NetworkUtils.getInstance(NetSelectActivity.this).getNetworkType()
                                == ConnectivityManager.TYPE_WIFI&&!TextUtils.isEmpty(NetworkUtils
                                .getInstance(NetSelectActivity.this).getNetworkIP())){
                            SPUtil.put(NetSelectActivity.this, NetConstants.isfristcoming, 1);
                            Intent intent = new Intent(NetSelectActivity.this, UsernameActivity.class);
                            intent.putExtra("intentType",1);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(NetSelectActivity.this,WifiConnectActivity.class);
                            startActivity(intent);
                            // Only this path finishes the selector, so pressing back from
                            // WifiConnectActivity does not return here.
                            finish();
                        }
                    }
                }
            }
        });
    }

    private void bindViews() {
        mSelect_group = (RadioGroup) findViewById(R.id.select_group);
        mEth_radiobutton = (RadioButton) findViewById(R.id.eth_radiobutton);
        mWifi_radiobutton = (RadioButton) findViewById(R.id.wifi_radiobutton);
        mNext_textview = (TextView) findViewById(R.id.next_textview);
    }
}
