/*
 * Form screen reached from the PPPoE choice in EthSelectActivity, with username and password
 * inputs and two clickable text views. onCreate inflates activity_eth_pppoe, bindViews finds the
 * views and makes this activity the click listener for both text views, and onClick routes by view
 * id.
 */
package com.neo.newlauncher.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.ui.BaseActivity;

public class EthPPPOEActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUsername_edittext;
    private EditText mPassword_edittext;
    private TextView mConnect_textview;
    private TextView mLast_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eth_pppoe);
        bindViews();
    }

    private void bindViews() {
        mUsername_edittext = (EditText) findViewById(R.id.username_edittext);
        mPassword_edittext = (EditText) findViewById(R.id.password_edittext);
        mConnect_textview = (TextView) findViewById(R.id.connect_textview);
        mConnect_textview.setOnClickListener(this);
        mLast_textview = (TextView) findViewById(R.id.last_textview);
        mLast_textview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_textview:
                // Closes this form and returns to whatever activity sits beneath it in the back
                // stack.
                finish();
                break;
            case R.id.connect_textview:
                Intent intent = new Intent(EthPPPOEActivity.this, UsernameActivity.class);
                // Starts UsernameActivity with intentType 1 without finishing, so pressing back
                // from there returns to this form.
                intent.putExtra("intentType",1);
                startActivity(intent);
                break;
        }
    }
}
