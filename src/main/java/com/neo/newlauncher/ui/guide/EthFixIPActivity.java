/*
 * Guide screen with IP, mask and gateway inputs and two clickable text views. onCreate inflates
 * activity_eth_fixip, bindViews looks up the views and registers this activity as their click
 * listener, and onClick dispatches on the clicked view's id.
 */
package com.neo.newlauncher.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.ui.BaseActivity;

public class EthFixIPActivity extends BaseActivity implements View.OnClickListener {

    private EditText mIp_edittext;
    private EditText mMask_edittext;
    private EditText mGateway_edittext;
    private TextView mConnect_textview;
    private TextView mLast_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eth_fixip);
        bindViews();
    }

    private void bindViews() {
        mIp_edittext = (EditText) findViewById(R.id.ip_edittext);
        mMask_edittext = (EditText) findViewById(R.id.mask_edittext);
        mGateway_edittext = (EditText) findViewById(R.id.gateway_edittext);
        mConnect_textview = (TextView) findViewById(R.id.connect_textview);
        // Only the connect and last views get a listener here, so onClick needs cases for just
        // those two ids.
        mConnect_textview.setOnClickListener(this);
        mLast_textview = (TextView) findViewById(R.id.last_textview);
        mLast_textview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_textview:
                // Finishing removes this screen so the activity beneath it in the back stack shows
                // again.
                finish();
                break;
            case R.id.connect_textview:
                Intent intent = new Intent(EthFixIPActivity.this, UsernameActivity.class);
                // UsernameActivity gets intentType 1, the same value EthPPPOEActivity,
                // EthSelectActivity and NetSelectActivity pass when they forward there.
                intent.putExtra("intentType",1);
                startActivity(intent);
                break;
        }
    }
}
