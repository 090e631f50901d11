/*
 * Shows each adapter item as a focusable, clickable view in one horizontal row inside the scroll
 * view, and forwards item clicks to a listener that may be set before or after the adapter.
 */
package com.neo.newlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：按适配器的顺序横向排列各项，遥控器左右移动焦点，确认键点击
 */
public class HListView extends HorizontalScrollView {

    /**
     * The scroll view's only child, which setAdapter clears and refills.
     */
    private LinearLayout container;
    private AdapterView.OnItemClickListener onItemClickListener;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Rebuilds the whole row on each call and passes a null convertView, so no views are recycled;
     * a count of zero leaves the row empty.
     */
    public void setAdapter(final ListAdapter adapter) {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, null, container);
            item.setFocusable(true);
            item.setClickable(true);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // No AdapterView exists here, so the listener gets null as its parent and
                        // has to rely on the view, position and id.
                        onItemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            container.addView(item);
        }
    }
}
