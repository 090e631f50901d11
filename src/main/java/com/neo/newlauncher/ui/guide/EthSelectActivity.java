/*
 * Wired-network mode picker in the guide, with three radio buttons in one group and a next
 * control. Focus listeners check whichever button gains focus, so moving focus with a remote or
 * keyboard also changes the selection. The next click reads the group's checked id to pick the
 * following screen: UsernameActivity for DHCP, EthFixIPActivity for a fixed IP, and
 * EthPPPOEActivity otherwise. Nothing here calls finish, so each started screen returns to this
 * one on back.
 */
package com.neo.newlauncher.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.ui.BaseActivity;

public class EthSelectActivity extends BaseActivity {

    private RadioGroup mSelect_group;
    private RadioButton mDhcp_radiobutton;
    private RadioButton mIp_radiobutton;
    private RadioButton mPppoe_radiobutton;
    private TextView mNext_textview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ethnetselect);
        bindViews();
        // Without these listeners a button would be checked only on click, not when focus lands on
        // it.
        mDhcp_radiobutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mDhcp_radiobutton.setChecked(true);
                }
            }
        });
        mPppoe_radiobutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mPppoe_radiobutton.setChecked(true);
                }
            }
        });
        mIp_radiobutton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mIp_radiobutton.setChecked(true);
                }
            }
        });
        mNext_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, which matches
                // neither id tested here.
                if(mSelect_group.getCheckedRadioButtonId() == R.id.dhcp_radiobutton){
                    Intent intent = new Intent(EthSelectActivity.this, UsernameActivity.class);
                    // The DHCP choice skips any address form and goes straight to UsernameActivity
                    // with intentType 1.
                    intent.putExtra("intentType",1);
                    startActivity(intent);
                }else if(mSelect_group.getCheckedRadioButtonId() == R.id.ip_radiobutton){
                    Intent intent = new Intent(EthSelectActivity.this, EthFixIPActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(EthSelectActivity.this, EthPPPOEActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    private void bindViews() {
        mSelect_group = (RadioGroup) findViewById(R.id.select_group);
        mDhcp_radiobutton = (RadioButton) findViewById(R.id.dhcp_radiobutton);
        mIp_radiobutton = (RadioButton) findViewById(R.id.ip_radiobutton);
        mPppoe_radiobutton = (RadioButton) findViewById(R.id.pppoe_radiobutton);
        mNext_textview = (TextView) findViewById(R.id.next_textview);
    }
}
