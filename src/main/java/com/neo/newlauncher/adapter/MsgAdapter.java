/*
 * Binds stored notification messages to list rows showing title and time, plus a new-message icon
 * for unread ones. Because recycled rows keep their old state, each call sets the icon's
 * visibility both ways rather than only when showing it.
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
import com.neo.newlauncher.bean.Message;

import java.util.List;

/**
 * 消息列表：标题、时间，未读的显示新消息标记
 */
public class MsgAdapter extends BaseAdapter {
    private Context context;
    private List<Message> messages;

    public MsgAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_listview, parent, false);
        }
        Message message = messages.get(position);
        ((TextView) convertView.findViewById(R.id.title_textview)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.time_textview)).setText(message.getTime());
        // INVISIBLE keeps the icon's space, so the row layout keeps the same size either way. Any
        // isNew other than 1 hides the icon.
        convertView.findViewById(R.id.msg_new_imageview)
                .setVisibility(message.getIsNew() == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
