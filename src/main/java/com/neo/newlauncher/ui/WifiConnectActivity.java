/*
 * Lists nearby Wi-Fi networks. A tap shows details for the connected network, or opens the
 * password screen for any other network. onCreate turns Wi-Fi on through WifiAdmin and registers
 * mReceiver. Scans start on resume when Wi-Fi is enabled, and again when the receiver sees Wi-Fi
 * become enabled. Each scan-results broadcast rebuilds the adapter and wifiScanList, the list that
 * item clicks index into. Forgetting the current network schedules a rescan through the handler,
 * and onDestroy unregisters the receiver and clears pending messages.
 */
package com.neo.newlauncher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.adapter.WifiListAdapter;
import com.neo.newlauncher.ui.guide.WifiPassWordActivity;
import com.neo.newlauncher.util.WifiAdmin;
import com.neo.newlauncher.widget.WiFiInfoDialog;

import java.util.List;

public class WifiConnectActivity extends BaseActivity {


    private ListView mWifi_listview;
    private WifiAdmin wifiAdmin;
    private TextView mAlert_textview;
    private List<ScanResult> wifiScanList;
    private TextView mBack_textview;
    private WiFiInfoDialog wiFiInfoDialog;
    private WifiListAdapter wifiListAdapter;
    /**
     * Defaults to 0. It holds 1 when the launch came from a settings screen, and it is forwarded
     * to the password screen only when it is 1.
     */
    private int from = 0;

    /**
     * Message 1 triggers a rescan and any other what value is ignored. After a network is removed,
     * the message is posted with a 1000 ms delay, and the list is rebuilt when the resulting
     * scan-results broadcast arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                wifiAdmin.startScan(WifiConnectActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect);
        from = getIntent().getIntExtra("from", 0);
        bindViews();
        wifiAdmin = new WifiAdmin(this);
        wifiAdmin.openWifi(this);

        mWifi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // wifiScanList stays null until the first scan-results broadcast, so clicks before
                // then do nothing. After that, position indexes the same list the adapter was
                // built from.
                if(wifiScanList!=null) {
                    final ScanResult scanResult = wifiScanList.get(position);
                    if (scanResult != null) {


                        // A BSSID that matches the current connection marks the tapped entry as
                        // the connected network, which gets the details dialog instead of the
                        // password screen.
                        if (wifiAdmin.getBSSID().equals(scanResult.BSSID)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("IP：" + wifiAdmin.getIPAddress());
                            sb.append("\n子网掩码：" + wifiAdmin.getNetmask());
                            sb.append("\n网关：" + wifiAdmin.getGateway());
                            // The dialog is created once and reused. Its texts and delete listener
                            // are set again on every show.
                            if (wiFiInfoDialog == null) {
                                wiFiInfoDialog = new WiFiInfoDialog(WifiConnectActivity.this);
                            }
                            wiFiInfoDialog.getmWifi_name().setText(scanResult.SSID);
                            wiFiInfoDialog.getmContent().setText(sb.toString());
                            wiFiInfoDialog.getmDelete_button().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wiFiInfoDialog.dismiss();
                                    // Dismisses the dialog first. It then removes the network by
                                    // the id that is current at tap time, and schedules the
                                    // delayed rescan.
                                    wifiAdmin.removeWifi(wifiAdmin.getNetworkId());
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                }
                            });
                            wiFiInfoDialog.show();
                        } else {
                            Intent intent = new Intent(WifiConnectActivity.this, WifiPassWordActivity.class);
                            if(from==1){
                                intent.putExtra("from", from);
                            }
                            // ScanResult is Parcelable, so the whole result travels to the
                            // password screen in the extra named scanresult.
                            intent.putExtra("scanresult", wifiScanList.get(position));
                            startActivity(intent);
                        }


                    }
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi状态
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//扫描状态
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//wifi连接状态
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
        // whole life of the activity, including while it is in the background.
        registerReceiver(mReceiver, intentFilter);


    }

    @Override
    protected void onResume() {
        // onCreate always runs before onResume, so wifiAdmin is set here. The isWiFiEnable check
        // skips scanning while Wi-Fi is still turning on, and the WIFI_STATE_ENABLED broadcast
        // starts the scan later.
        if (wifiAdmin != null && wifiAdmin.isWiFiEnable()) {
            wifiAdmin.startScan(this);
        }
        super.onResume();
    }

    private void bindViews() {

        mAlert_textview = (TextView) findViewById(R.id.alert_textview);
        mWifi_listview = (ListView) findViewById(R.id.wifi_listview);
        mBack_textview = (TextView) findViewById(R.id.back_textview);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra defaults to WIFI_STATE_DISABLED, which only logs. States other
                // than the three listed, such as disabling, fall through without any action.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                switch (wifistate) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        printLog("wifi已关闭");
                        break;

                    case WifiManager.WIFI_STATE_ENABLING:
                        printLog("wifi正在打开");
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        printLog("wifi已打开");
                        if (wifiAdmin != null) {
                            // The loading dialog opened here is closed in the scan-results branch
                            // below.
                            showLoadDialog("WIFI扫描中...");
                            wifiAdmin.startScan(WifiConnectActivity.this);
                        }
                        break;
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                printLog("wifi扫描完成");

                // The dialog is dismissed on every scan-results broadcast, including scans started
                // from onResume or the handler, which open no dialog.
                disMissLoadDialog();
                if (wifiAdmin != null && mWifi_listview != null) {
                    updateWiFiList();
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void updateWiFiList() {
        // A new adapter is built on each call. wifiScanList is replaced in the same step, so click
        // positions match the list that is shown.
        if (wifiAdmin != null && mWifi_listview != null) {
            wifiScanList = wifiAdmin.getWifiList();
            wifiListAdapter = new WifiListAdapter(this, wifiScanList, wifiAdmin);
            printLog("wifiScanList size ==" + wifiScanList.size());
            mWifi_listview.setAdapter(wifiListAdapter);
        }
    }
}
