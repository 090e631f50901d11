/*
 * Shows APK files found on external storage, one row per ApkBean with its icon and a label of name
 * and version joined by a space. Rows are recycled the same way: inflate only when convertView is
 * null, then refill every view from the bean at that position.
 */
package com.neo.newlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.bean.ApkBean;

import java.util.List;

/**
 * 外接存储中的安装包：图标、名称和版本
 */
public class InstallAppListAdapter extends BaseAdapter {
    private Context context;
    private List<ApkBean> apks;

    public InstallAppListAdapter(Context context, List<ApkBean> apks) {
        this.context = context;
        this.apks = apks;
    }

    @Override
    public int getCount() {
        return apks.size();
    }

    @Override
    public Object getItem(int position) {
        return apks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
        }
        // A bean named "Player" with version "1.2" gives the row text "Player 1.2".
        ApkBean apk = apks.get(position);
        ((ImageView) convertView.findViewById(R.id.icon_imageview)).setImageDrawable(apk.getIcon());
        ((TextView) convertView.findViewById(R.id.name_textview)).setText(apk.getName() + " " + apk.getVersion());
        return convertView;
    }
}
