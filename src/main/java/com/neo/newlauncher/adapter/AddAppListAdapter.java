/*
 * Feeds a list view with installed packages, one row per PackageInfo, showing each app's icon and
 * label looked up by package name through Utils. Rows are recycled: getView inflates the layout
 * only when no old row is passed in, then overwrites both views every time. The list is held by
 * reference, so changes to it appear only after the adapter is notified.
 */
package com.neo.newlauncher.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.util.Utils;

import java.util.List;

/**
 * 可添加到主界面的已安装应用：图标和名称
 */
public class AddAppListAdapter extends BaseAdapter {
    private Context context;
    private List<PackageInfo> packages;

    public AddAppListAdapter(Context context, List<PackageInfo> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent but not attached (false), so the list view adds the row
            // itself while the parent's layout params still apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_app_list, parent, false);
        }
        // If the package is gone by now, Utils returns a null icon and an empty label instead of
        // throwing.
        String packageName = packages.get(position).packageName;
        ((ImageView) convertView.findViewById(R.id.icon_imageview)).setImageDrawable(Utils.getAppIcon(context, packageName));
        ((TextView) convertView.findViewById(R.id.name_textview)).setText(Utils.getAppName(context, packageName));
        return convertView;
    }
}
