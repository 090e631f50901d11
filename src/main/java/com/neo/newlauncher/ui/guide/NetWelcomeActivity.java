/*
 * Welcome screen of the guide that inflates activity_netwelcome and wires its start text view to
 * open NetSelectActivity.
 */
package com.neo.newlauncher.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.ui.BaseActivity;

public class NetWelcomeActivity extends BaseActivity {

    private TextView start_textview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netwelcome);
        start_textview = (TextView) findViewById(R.id.start_textview);
        start_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The welcome screen is not finished, so pressing back from the network selector
                // shows it again.
                Intent intent = new Intent(NetWelcomeActivity.this,NetSelectActivity.class);
                startActivity(intent);
            }
        });
    }
}
