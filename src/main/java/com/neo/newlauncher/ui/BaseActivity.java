/*
 * Base activity giving subclasses toasts, debug-only logging and one reusable loading dialog. The
 * dialog is built lazily on the first showLoadDialog call and kept for the activity's life; later
 * calls only restart the spinner and update the tip. onDestroy dismisses it so it does not outlive
 * the activity.
 */
package com.neo.newlauncher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neo.newlauncher.BuildConfig;
import com.neo.newlauncher.R;

public class BaseActivity extends Activity {

    private Dialog loadDialog;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void printLog(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(getClass().getSimpleName(), msg);
        }
    }

    /**
     * 显示加载框，tip 为空时显示默认提示
     */
    public void showLoadDialog(String tip) {
        if (loadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
            loadDialog = new Dialog(this, R.style.loading_dialog);
            // Back and outside touches cannot close it; only disMissLoadDialog does.
            loadDialog.setCancelable(false);
            loadDialog.setContentView(view);
        }
        ImageView loading = (ImageView) loadDialog.findViewById(R.id.iv_loading);
        // The animation restarts on each call, even when the dialog is already showing.
        loading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_animation));
        TextView tipView = (TextView) loadDialog.findViewById(R.id.tv_tip);
        tipView.setText(TextUtils.isEmpty(tip) ? "加载中..." : tip);
        // A repeated call on a visible dialog only changes the tip. The isFinishing check avoids
        // attaching the dialog to an activity that is closing.
        if (!loadDialog.isShowing() && !isFinishing()) {
            loadDialog.show();
        }
    }

    public void disMissLoadDialog() {
        // Safe to call before any dialog was built or after it was hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super runs, so the dialog's window is gone while the activity still
        // exists.
        disMissLoadDialog();
        super.onDestroy();
    }
}
