/*
 * Centered dialog at 60% of screen width and 40% of height, with a name field, a content text and
 * close and delete buttons. Only the close button gets a listener here, and it dismisses the
 * dialog. The getters hand out the views so the caller can fill in the text and attach a delete
 * action. The setters replace only the stored references.
 */
package com.neo.newlauncher.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.neo.newlauncher.R;

public class WiFiInfoDialog extends Dialog {
	private TextView mWifi_name;
	private TextView mContent;
	private Button mClose_button;
	private Button mDelete_button;

	public WiFiInfoDialog(Activity activity) {
		super(activity, R.style.dialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wifiinfo, null, false);
		// Content is set before the views are bound, unlike the other dialogs. Both orders work
		// because the views are looked up on the inflated view itself.
		setContentView(view);
		bindViews(view);
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
		p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p); // 设置生效
		// mClose_button is assigned in bindViews, so that call has to come before this line.
		mClose_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});



	}

	private void bindViews(View view) {
		mWifi_name = (TextView) view.findViewById(R.id.wifi_name);
		mContent = (TextView) view.findViewById(R.id.content);
		mClose_button = (Button) view.findViewById(R.id.close_button); // 关闭
		mDelete_button = (Button) view.findViewById(R.id.delete_button); // 删除
	}


	public TextView getmWifi_name() {
		return mWifi_name;
	}

	/**
	 * This swaps only the stored reference; the view on screen is unchanged, and later get calls
	 * return the new object.
	 */
	public void setmWifi_name(TextView mWifi_name) {
		this.mWifi_name = mWifi_name;
	}

	public TextView getmContent() {
		return mContent;
	}

	public void setmContent(TextView mContent) {
		this.mContent = mContent;
	}

	public Button getmClose_button() {
		return mClose_button;
	}

	public void setmClose_button(Button mClose_button) {
		this.mClose_button = mClose_button;
	}

	public Button getmDelete_button() {
		return mDelete_button;
	}

	public void setmDelete_button(Button mDelete_button) {
		this.mDelete_button = mDelete_button;
	}


}
