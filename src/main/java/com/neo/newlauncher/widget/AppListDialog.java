/*
 * Dialog anchored to the bottom of the screen, full screen width and 32% of its height, that lists
 * installed packages so the user can pick one for a slot on the main screen. The slot index comes
 * from the constructor. Choosing a row builds a MainAppBean holding that slot and the chosen
 * package name, passes it to MainFragment.updateAppList and closes the dialog.
 */
package com.neo.newlauncher.widget;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.adapter.AddAppListAdapter;
import com.neo.newlauncher.bean.MainAppBean;
import com.neo.newlauncher.fragment.MainFragment;
import com.neo.newlauncher.util.Utils;

import java.util.List;

public class AppListDialog extends Dialog {

	private MainFragment mainFragment;

	private HListView appListView;

	/**
	 * The slot to fill. The click handler's own position parameter shadows it, which is why the
	 * handler reads it through AppListDialog.this.
	 */
	private int position;

	private List<PackageInfo> packages;

	private AddAppListAdapter appListAdapter;


	public AppListDialog(MainFragment mainFragment, int position) {
		super(mainFragment.getActivity(), R.style.dialog);
		this.mainFragment = mainFragment;
		this.position = position;
		View view = LayoutInflater.from(mainFragment.getActivity()).inflate(
				R.layout.dialog_applist, null, false);
		appListView = (HListView) view.findViewById(R.id.applist_view);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainAppBean mainAppBean = new MainAppBean();
				mainAppBean.setPosition(AppListDialog.this.position);
				// The clicked row index is used directly in the same list that was given to the
				// adapter.
				mainAppBean.setPackageName(packages.get(position).packageName);
				AppListDialog.this.mainFragment.updateAppList(AppListDialog.this.position,mainAppBean);
				dismiss();
			}
		});
		// This is filled after the listener is attached, but before the constructor returns. Any
		// click, which can only come once the dialog is shown, therefore finds the list set.
		packages = Utils.getPackages(mainFragment.getActivity());
		appListAdapter = new AddAppListAdapter(mainFragment.getActivity(),packages);
		appListView.setAdapter(appListAdapter);
		setContentView(view);
		WindowManager m = mainFragment.getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.32); // 高度设置为屏幕的0.32
		p.width = d.getWidth(); // 宽度与屏幕相同
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p); // 设置生效
	}
}
