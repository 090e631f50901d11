/*
 * Shows one message's title, time and content in a centered dialog at 80% of the screen's width
 * and height. The close button only dismisses the dialog. The delete button dismisses it, marks
 * the message deleted and no longer new, writes it back through MessageDao and asks the fragment
 * to refresh its list.
 */
package com.neo.newlauncher.widget;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.bean.Message;
import com.neo.newlauncher.dao.MessageDao;
import com.neo.newlauncher.fragment.MsgFragment;

public class MsgDialog extends Dialog {
	private Message message;
	private TextView mTitle_textview;
	private TextView mTime_textview;

	private TextView mContent;
	private TextView mClose_textview;
	private TextView mClose_del_textview;

	private MsgFragment msgFragment;

	public MsgDialog(MsgFragment msgFragment, Message message) {
		super(msgFragment.getActivity(), R.style.dialog);
		this.message = message;
		this.msgFragment = msgFragment;
		View view = LayoutInflater.from(msgFragment.getActivity()).inflate(
				R.layout.dialog_msg, null, false);
		bindViews(view);
		setContentView(view);
		WindowManager m = msgFragment.getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// A 720-pixel-high screen gives 576 pixels; the cast drops any fraction.
		p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * This reads from message, so it must run after the constructor assigns that field, as it does
	 * above.
	 */
	private void bindViews(View view) {
		mTitle_textview = (TextView) view.findViewById(R.id.title_textview);
		mTitle_textview.setText(message.getTitle());
		mTime_textview = (TextView) view.findViewById(R.id.time_textview);
		mTime_textview.setText(message.getTime());
		mContent = (TextView) view.findViewById(R.id.content);
		mContent.setText(message.getContent());
		mClose_textview = (TextView) view.findViewById(R.id.close_textview);
		mClose_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mClose_del_textview = (TextView) view.findViewById(R.id.close_del_textview);
		mClose_del_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Deleting only sets flags and updates the stored record; the row stays in storage
				// with isDel set to 1.
				message.setIsDel(1);
				message.setIsNew(0);
				MessageDao.getInstance(msgFragment.getActivity()).update(message);
				// The refresh comes after the update, so the list reloads with the changed record.
				msgFragment.updateListView();

			}
		});

	}
}
