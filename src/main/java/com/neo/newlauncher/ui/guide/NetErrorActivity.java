/*
 * Network error screen whose two text views both use this activity as their click listener.
 * onClick switches on the view id to pick the target.
 */
package com.neo.newlauncher.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.ui.BaseActivity;
import com.neo.newlauncher.ui.MainActivity;

/**
 * Network error screen. goto_guide restarts the guide at NetSelectActivity; goto_main opens the
 * home screen.
 */
public class NetErrorActivity extends BaseActivity implements View.OnClickListener {

    private TextView mGoto_guide;
    private TextView mGoto_main;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neterror);
        bindViews();
    }

    /**
     * Both views share this activity as their listener, so onClick must handle each of their ids.
     */
    private void bindViews() {
        mGoto_guide = (TextView) findViewById(R.id.goto_guide);
        mGoto_guide.setOnClickListener(this);
        mGoto_main = (TextView) findViewById(R.id.goto_main);
        mGoto_main.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_guide:
                // Neither branch calls finish, so this error screen stays in the back stack under
                // whatever it starts.
                Intent intent = new Intent(NetErrorActivity.this,NetSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.goto_main:
                // Goes to MainActivity directly and skips the rest of the guide.
                startActivity(new Intent(NetErrorActivity.this, MainActivity.class));
                break;
        }
    }
}
