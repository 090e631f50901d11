/*
 * Shows whether a login token is stored and lets the user edit and save a user name in preferences
 * through SPUtil. onCreate reads both keys once: the token only sets the status text, and a stored
 * name pre-fills the field. Save trims the input and rejects an empty result. The toast says the
 * device must restart before the new name applies.
 */
package com.neo.newlauncher.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;

public class UserNameSetting extends BaseActivity {

    private TextView mState_textview;

    private ImageView mTitle_imageview;

    private TextView mTitle_textview;

    private EditText mUsername_edittext;

    private TextView mSave_textview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_setting);
        bindViews();
        String token = SPUtil.getString(this, NetConstants.token);
        // A null token and an empty token both count as logged out.
        if (TextUtils.isEmpty(token)) {
            mState_textview.setText("当前未登录");
        } else {
            mState_textview.setText("当前已登录");
        }
        String userName = SPUtil.getString(this, NetConstants.username);
        if (!TextUtils.isEmpty(userName)) {
            mUsername_edittext.setText(userName);
        }

        mSave_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputName = mUsername_edittext.getEditableText().toString().trim();
                // Input made only of whitespace trims to empty and is rejected. A valid name is
                // stored trimmed, so " ab " is saved as "ab".
                if (!TextUtils.isEmpty(inputName)) {
                    SPUtil.put(UserNameSetting.this, NetConstants.username, mUsername_edittext.getEditableText().toString().trim());
                    showToast("保存成功，重启设备即可生效");
                } else {
                    showToast("用户名不能为空");
                }
            }
        });

    }

    private void bindViews() {
        mState_textview = (TextView) findViewById(R.id.state_textview);
        mTitle_imageview = (ImageView) findViewById(R.id.title_imageview);
        mTitle_textview = (TextView) findViewById(R.id.title_textview);
        mUsername_edittext = (EditText) findViewById(R.id.username_edittext);
        mSave_textview = (TextView) findViewById(R.id.save_textview);

    }
}
