/*
 * Feeds a list of Wi-Fi scan results into a list view, with one inflated item_wifi_list row per
 * result. getView reuses rows through a ViewHolder stored in the view tag. It then fills in the
 * SSID, a signal icon chosen from a five-step level, a connection text from comparing BSSIDs with
 * WifiAdmin, and a lock icon from the capability string. The list and WifiAdmin are passed in and
 * held by reference, so the row count follows whatever list the caller handed over.
 */
package com.neo.newlauncher.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.util.WifiAdmin;

import java.util.List;

public class WifiListAdapter extends BaseAdapter{
    private List<ScanResult> scanResults;
    private Context context;
    private WifiAdmin wifiAdmin;
    public WifiListAdapter(Context context, List<ScanResult> scanResults,  WifiAdmin wifiAdmin) {
        this.context=context;
        this.scanResults=scanResults;
        this.wifiAdmin=wifiAdmin;
    }
    @Override
    public int getCount() {
        return scanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is inflated anew, because only rows built here carry a
        // ViewHolder tag.
        if (convertView == null || convertView.getTag() == null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_wifi_list,parent,false);
            holder =new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        ScanResult scanResult=scanResults.get(position);
        holder.name_Textview.setText(scanResult.SSID);
        int level=scanResult.level;
        int WIFI_LEVEL_MAX = 5;
        // calculateSignalLevel returns 0 .. WIFI_LEVEL_MAX - 1
        int levelFixed = WifiManager.calculateSignalLevel(level, WIFI_LEVEL_MAX);
        // Levels 0 and 1 share the weakest icon, so four icons cover five levels; for example, a
        // level of 3 shows wifi_3.
        switch (levelFixed){
            case 0:
                holder.signalImageview.setImageResource(R.drawable.wifi_1);
                break;
            case 1:
                holder.signalImageview.setImageResource(R.drawable.wifi_1);
                break;
            case 2:
                holder.signalImageview.setImageResource(R.drawable.wifi_2);
                break;
            case 3:
                holder.signalImageview.setImageResource(R.drawable.wifi_3);
                break;
            case 4:
                holder.signalImageview.setImageResource(R.drawable.wifi_4);
                break;
            default:
                holder.signalImageview.setImageResource(R.drawable.wifi_1);
                break;
        }
        // A row whose BSSID equals the one from wifiAdmin reads 已连接 (connected); every other row
        // reads 安全.
        if (wifiAdmin.getBSSID().equals(scanResult.BSSID)){
            holder.state_textview.setText("已连接");
        }else {
            holder.state_textview.setText("安全");
        }
        // The lock is decided by a substring test on the capability text. A value such as
        // [WPA2-PSK-CCMP][ESS] contains PSK and gets the lock icon, while one holding none of WEP,
        // PSK or EAP gets the open icon.
        if (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("PSK") || scanResult.capabilities.contains("EAP")) {
            holder.lockImageview.setImageResource(R.drawable.icon_wifi_lock);
        } else {
            holder.lockImageview.setImageResource(R.drawable.icon_wifi_unlock);
        }
        return convertView;
    }
    /**
     * Caches the four child views of a row, so findViewById runs once per inflated row instead of
     * on every bind.
     */
    static class ViewHolder{
        TextView name_Textview,state_textview;
        ImageView lockImageview,signalImageview;

        ViewHolder(View view){

            name_Textview = (TextView) view.findViewById(R.id.name_textview);
            state_textview = (TextView) view.findViewById(R.id.state_textview);

            lockImageview= (ImageView) view.findViewById(R.id.lock_imageview);
            signalImageview= (ImageView) view.findViewById(R.id.signal_imageview);
        }
    }
}
