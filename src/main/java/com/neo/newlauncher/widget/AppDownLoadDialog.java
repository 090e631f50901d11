/*
 * Dialog that downloads the package file for one app item and hands it to the installer. Pressing
 * the confirm text starts a resumable download into an iptv_neo folder under the activity's
 * external files directory. It then shows the progress bar and disables the button. On failure the
 * message changes and the button is enabled again for a retry. On success the dialog closes,
 * installation of the saved file starts, and that file is stored in MyApplication.installFile.
 */
package com.neo.newlauncher.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.bean.DefalutApp;
import com.neo.newlauncher.fragment.MainFragment;
import com.neo.newlauncher.ui.BaseActivity;
import com.neo.newlauncher.ui.MyApplication;
import com.neo.newlauncher.util.Utils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppDownLoadDialog extends Dialog {
	private DefalutApp.AppItem appItem;
	private TextView mContent;
	private SeekBar seekbar;
	private MainFragment mainFragment;
	private TextView commit_textview;

	public AppDownLoadDialog(MainFragment mainFragment, DefalutApp.AppItem appItem) {
		super(mainFragment.getActivity(), R.style.dialog);
		this.appItem = appItem;
		this.mainFragment = mainFragment;
		View view = LayoutInflater.from(mainFragment.getActivity()).inflate(
				R.layout.dialog_appinstall, null, false);
		bindViews(view);
		setContentView(view);
		WindowManager m = mainFragment.getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// The cast truncates. A 1080-pixel-high display gives 432 pixels, and a 1920-pixel-wide
		// one gives 1152.
		p.height = (int) (d.getHeight() * 0.4) ; // 高度设置为屏幕的0.4
		p.width = (int) (d.getWidth() * 0.6) ; // 宽度设置为屏幕的0.6
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p); // 设置生效
	}

	private void bindViews(View view) {
		seekbar = (SeekBar)view.findViewById(R.id.seekbar);
		mContent = (TextView) view.findViewById(R.id.content);
		commit_textview = (TextView) view.findViewById(R.id.commit_textview);
		commit_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second click from starting another request. Only
				// onError enables it again.
				startDownLoad();
				mContent.setText("安装包下载中...");
				commit_textview.setEnabled(false);
			}
		});
	}

	/**
	 * 开始下载
	 */
	private void startDownLoad() {
		String url = appItem.getAppurl();
		if (!TextUtils.isEmpty(url)) {
			// The file name is the last path segment, so a/b/app.apk gives app.apk. A query string
			// stays part of the name, because the split is only on slashes.
			String[] temp = url.split("/");
			String name = temp[temp.length-1];
			final String target = mainFragment.getActivity().getExternalFilesDir(null)
					.getAbsolutePath()
					+ "/iptv_neo/"
					+ name;
			File targetFile = new File(mainFragment.getActivity().getExternalFilesDir(
					null)
					+ "/iptv_neo");
			// The folder is created first so the download can write its target file into it.
			if(!targetFile.exists()){
				targetFile.mkdirs();
			}
			Log.e("liux", "targetFile.exists()-----"+targetFile.exists());
			Log.e("liux", "url-----"+url);
			Log.e("liux", "target-----"+target);
			RequestParams requestParams = new RequestParams(
					url);
			// With auto-resume, a partial file already at the target can be continued instead of
			// downloaded again.
			requestParams.setAutoResume(true);
			requestParams.setSaveFilePath(target);
			
			seekbar.setVisibility(View.VISIBLE);
			
			x.http().get(requestParams,
					new Callback.ProgressCallback<File>() {

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							Log.e("liux", "onError-----"+ex);
							mContent.setText("安装包下载失败，请重试");
							commit_textview.setEnabled(true);
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(File result) {
							Log.e("liux", "onSuccess-----"+result.getAbsolutePath());
							// The reference to the enclosing dialog is never null, so every
							// successful download dismisses the dialog and starts the install.
							if(AppDownLoadDialog.this != null ){
								dismiss();
								Utils.installApk((BaseActivity) mainFragment.getActivity(), target);
								// Records the downloaded file in the application-wide installFile
								// field after the install call.
								MyApplication.installFile = new File(target);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isDownloading) {
							// total is 0 or less when the server sends no length
							if(seekbar != null && total > 0){
								// The value is a percentage, so 5,000,000 of 20,000,000 bytes
								// gives 25. Multiplying before dividing keeps the integer result
								// from dropping to 0.
								seekbar.setProgress((int)((current * 100) / total));
							}
						}

						@Override
						public void onStarted() {
						}

						@Override
						public void onWaiting() {
						}
					});
		}
	}


}
