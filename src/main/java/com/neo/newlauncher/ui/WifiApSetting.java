/*
 * Hotspot screen that shows the current IP, shows whether the access point is on, and starts it
 * with a name and password the user types in. WifiHotUtil is created before bindViews, and its
 * enabled state is read both at startup and on each toggle tap. The toggle calls closeWifiAp when
 * the access point reports enabled; startWifiAp is called from the save button.
 */
package com.neo.newlauncher.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.util.NetworkUtils;
import com.neo.newlauncher.util.WifiHotUtil;

public class WifiApSetting extends BaseActivity {

    private ImageView mTitle_imageview;

    private TextView mTitle_textview;

    private TextView mIp_textview;

    private LinearLayout mWifiap_button;

    private ImageView mAp_button;

    private EditText mApname_edittext;

    private EditText mAppassword_edittext;

    private TextView mSave_textview;

    private WifiHotUtil wifiHotUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiap_setting);
        wifiHotUtil = new WifiHotUtil(this);
        bindViews();
        // The IP is read once here from NetworkUtils and is not refreshed while the screen stays
        // open.
        mIp_textview.setText("当前IP：" + NetworkUtils.getInstance(this).getNetworkIP());
        // The toggle icon starts out matching the access point state as reported at creation.
        if (wifiHotUtil.isWifiApEnabled()) {
            mAp_button.setImageResource(R.drawable.icon_button_on);
        } else {
            mAp_button.setImageResource(R.drawable.icon_button_off);
        }

        mWifiap_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again on every tap instead of being kept in a field, so the
                // toggle follows changes made outside this screen.
                if (wifiHotUtil.isWifiApEnabled()) {
                    wifiHotUtil.closeWifiAp();
                    mAp_button.setImageResource(R.drawable.icon_button_off);
                } else {
                    mAp_button.setImageResource(R.drawable.icon_button_on);
                }
            }
        });

        mSave_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty. The text is not trimmed here, unlike the user
                // name screen, so a name made only of spaces passes and is sent as typed.
                if (!TextUtils.isEmpty(mApname_edittext.getEditableText().toString())
                        && !TextUtils.isEmpty(mAppassword_edittext.getEditableText().toString())) {
                    wifiHotUtil.startWifiAp(mApname_edittext.getEditableText().toString(), mAppassword_edittext.getEditableText().toString());
                    showToast("热点启动成功");
                } else {
                    showToast("请填写热点名称和密码");
                }
            }
        });

    }

    private void bindViews() {
        mTitle_imageview = (ImageView) findViewById(R.id.title_imageview);
        mTitle_textview = (TextView) findViewById(R.id.title_textview);
        mIp_textview = (TextView) findViewById(R.id.ip_textview);
        mWifiap_button = (LinearLayout) findViewById(R.id.wifiap_button);
        mAp_button = (ImageView) findViewById(R.id.ap_button);
        mApname_edittext = (EditText) findViewById(R.id.apname_edittext);
        mAppassword_edittext = (EditText) findViewById(R.id.appassword_edittext);
        mSave_textview = (TextView) findViewById(R.id.save_textview);
    }
}
