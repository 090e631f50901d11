/*
 * Collects the password for a Wi-Fi network chosen on the previous screen and connects to it. The
 * button hands a configuration built from the scan result and password to WifiAdmin, and the
 * outcome arrives through network-state broadcasts. Once a connection is reported, the screen
 * either closes when the caller passed from=1 or marks first setup done and starts
 * UsernameActivity. A FAILED state closes the progress dialog with a message, and the receiver
 * lives from onCreate to onDestroy.
 */
package com.neo.newlauncher.ui.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.ui.BaseActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;
import com.neo.newlauncher.util.WifiAdmin;

public class WifiPassWordActivity extends BaseActivity implements View.OnClickListener {


    private TextView mWifi_name_textview;
    private EditText mPassword_edittext;
    private TextView mConnect_textview;
    private TextView mLast_textview;
    private WifiAdmin wifiAdmin;
    private ScanResult scanResult;
    private WifiConfiguration wifiConfiguration;

    /**
     * 1 means this screen only needs to close after connecting; any other value continues into the
     * login flow.
     */
    private int from = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_password);
        from = getIntent().getIntExtra("from",0);

        bindViews();
        wifiAdmin = new WifiAdmin(this);
        // The scan result must be passed in, since its SSID is read straight away for the prompt.
        scanResult = getIntent().getParcelableExtra("scanresult");
        mWifi_name_textview.setText("请输入  " + scanResult.SSID + "  的无线密码");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Supplicant changes are registered too, but only NETWORK_STATE_CHANGED_ACTION is acted
        // on.
        registerReceiver(mReceiver, intentFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            printLog("onReceive---------" + intent.getAction());
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                } else if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // Acting only once a password has been typed means a connected broadcast
                    // received before the user enters anything is ignored.
                    if (!TextUtils.isEmpty(mPassword_edittext.getEditableText().toString())) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifiManager.getConnectionInfo();
                        showToast("已连接到网络:" + info.getSSID());
                        disMissLoadDialog();

                        if (from ==1){
                            finish();

                        }else {
                            // Setting 1 makes UsernameActivity's doNext go to login instead of
                            // back to the welcome screen.
                            SPUtil.put(WifiPassWordActivity.this, NetConstants.isfristcoming, 1);
                            Intent intent1 = new Intent(WifiPassWordActivity.this, UsernameActivity.class);
                            // intentType 1 makes UsernameActivity skip its wait for a network.
                            intent1.putExtra("intentType", 1);
                            // This screen is not finished here; it is removed later if the flow
                            // reaches gotoMainActivity, which clears the task.
                            startActivity(intent1);
                        }
                    }
                } else {
                    NetworkInfo.DetailedState state = netInfo.getDetailedState();
                    // CONNECTING, AUTHENTICATING and OBTAINING_IPADDR leave the dialog open; only
                    // FAILED ends the wait.
                    if (state == NetworkInfo.DetailedState.CONNECTING) {
                    } else if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
                    } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    } else if (state == NetworkInfo.DetailedState.FAILED) {
                        disMissLoadDialog();
                        showToast("连接失败");
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void bindViews() {
        mWifi_name_textview = (TextView) findViewById(R.id.wifi_name_textview);
        mPassword_edittext = (EditText) findViewById(R.id.password_edittext);
        mConnect_textview = (TextView) findViewById(R.id.connect_textview);
        mConnect_textview.setOnClickListener(this);
        mLast_textview = (TextView) findViewById(R.id.last_textview);
        mLast_textview.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connect_textview:
                if (!TextUtils.isEmpty(mPassword_edittext.getEditableText().toString())) {
                    showLoadDialog("WIFI连接中...");
                    // The result is not checked here; success or failure is reported through the
                    // receiver above.
                    wifiConfiguration = wifiAdmin.createConfiguration(scanResult, mPassword_edittext.getEditableText().toString());
                    wifiAdmin.addNetwork(wifiConfiguration);
                } else {
                    showToast("请输入密码");
                }
                break;
            case R.id.last_textview:
                // Returns to the previous screen without changing any stored setup state.
                finish();
                break;
        }
    }
}
