/*
 * Shows the launcher's message list and keeps it in step with a server notice and the local
 * message table. onCreateView binds the views and starts getMsg. Its callback parses the reply
 * with Gson and stores a notice whose time is not yet in the table, then either opens it at once
 * or shows MainActivity's message badge, and finally rebuilds the list from the table. Rows are
 * not removed here: clearing sets isDel to 1, and each rebuild drops those rows before handing the
 * list to a new MsgAdapter.
 */
package com.neo.newlauncher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neo.newlauncher.R;
import com.neo.newlauncher.adapter.MsgAdapter;
import com.neo.newlauncher.bean.Message;
import com.neo.newlauncher.bean.MsgBean;
import com.neo.newlauncher.dao.MessageDao;
import com.neo.newlauncher.ui.MainActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;
import com.neo.newlauncher.util.SdkHttpUtils;
import com.neo.newlauncher.widget.MsgDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 功能：消息界面
 */

public class MsgFragment extends BaseFragment {

    private ListView mMsg_listview;
    private TextView mClear_all_textview;
    private MsgDialog msgDialog;
    private View rootView;
    private List<Message> messages;
    private MsgAdapter msgAdapter;
    private MainActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_msg, container, false);
        bindViews(rootView);
        // The request is sent asynchronously, and its callback relies on mainActivity, which is
        // assigned on the next line.
        getMsg();
        mainActivity = (MainActivity) getActivity();
        return rootView;
    }

    private void bindViews(View view) {

        mMsg_listview = (ListView) view.findViewById(R.id.msg_listview);
        mClear_all_textview = (TextView) view.findViewById(R.id.clear_all_textview);
        mMsg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening the first row also hides MainActivity's message badge.
                if (position == 0) {
                    mainActivity.getMsgTextView().setVisibility(View.GONE);
                }
                // The read flag is written to the table before the dialog opens, so a later
                // rebuild shows this row as read.
                messages.get(position).setIsNew(0);
                MessageDao.getInstance(getActivity()).update(messages.get(position));
                msgAdapter.notifyDataSetChanged();
                showDialog(messages.get(position));
            }
        });

        mClear_all_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Soft-deletes the shown rows, then swaps in an empty list and a new adapter
                // instead of reloading from the table.
                mainActivity.getMsgTextView().setVisibility(View.GONE);
                deleteAll();
                messages = new ArrayList<Message>();
                msgAdapter = new MsgAdapter(getActivity(), messages);
                mMsg_listview.setAdapter(msgAdapter);
            }
        });
    }

    /**
     * At most one dialog shows at a time. A message opened while none is showing gets its own.
     */
    private void showDialog(Message message) {
        if (msgDialog == null || !msgDialog.isShowing()) {
            msgDialog = new MsgDialog(MsgFragment.this, message);
        }
        // When a dialog is already showing, the newly chosen message is not shown, even though the
        // caller has already marked it read.
        if (!msgDialog.isShowing()) {
            msgDialog.show();
        }
    }

    private void getMsg() {
        RequestParams params = new RequestParams(NetConstants.HOSTURL + "/api/launche/1.0/getnotify");
        // The saved token is sent as a query parameter on the notify request.
        params.addQueryStringParameter("token", SPUtil.getString(getActivity(), NetConstants.token));
        SdkHttpUtils.get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                printLog("MsgFragment------getMsg--------------" + result);
                // Stops before parsing or storing anything when the list view has not been bound.
                if (mMsg_listview == null) return;
                MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                if (msgBean != null && msgBean.getNotify() != null) {
                    ArrayList<Message> storedMessages = MessageDao.getInstance(getActivity()).getMessagesByTime(msgBean.getNotify().getTime());
                    // A stored notice is unread by default. A jump notice with an unseen time
                    // opens at once in the dialog and is inserted with isNew 0; any other type is
                    // inserted unread and shows the badge.
                    msgBean.getNotify().setIsNew(1);
                    if (storedMessages == null || storedMessages.size() == 0) {
                        if ("jump".equals(msgBean.getNotify().getShow_type())) {
                            msgBean.getNotify().setIsNew(0);
                            showDialog(msgBean.getNotify());

                        } else {
                            mainActivity.getMsgTextView().setVisibility(View.VISIBLE);
                        }
                        // Only a new time is stored, so a notice already seen or deleted is not added again.
                        MessageDao.getInstance(getActivity()).insert(msgBean.getNotify());
                    }
                }
                // Rebuilds from the whole table even when the reply carried nothing new.
                // iterator.remove drops rows with isDel 1 without a
                // ConcurrentModificationException.
                messages = MessageDao.getInstance(getActivity()).queryAll();
                Iterator<Message> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    Message message = iterator.next();
                    if (message.getIsDel() == 1) {
                        iterator.remove();
                    }
                }
                msgAdapter = new MsgAdapter(getActivity(), messages);
                mMsg_listview.setAdapter(msgAdapter);
                printLog("MsgFragment------getMsg onSuccess--------------" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logged. messages keeps its previous value, possibly null, which is why
                // deleteAll and setFocusTop check for null.
                printLog("MsgFragment------------------getMsg onError--------------");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void deleteAll() {
        // Each shown row gets isDel 1 and isNew 0 and is updated one by one, so the rows stay in
        // the table.
        if (messages == null || messages.size() == 0) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            message.setIsDel(1);
            message.setIsNew(0);
            MessageDao.getInstance(getActivity()).update(message);
        }
    }

    public void setFocusTop() {
        // With no rows, focus is left where it is.
        if (messages != null && messages.size() > 0) {
            mMsg_listview.requestFocus();
            mMsg_listview.setSelection(0);
        }
    }

    public void updateListView() {
        // Reloads from the table without a network call, applying the same isDel filter as getMsg.
        // onCreateView must have bound the list view first.
        messages = MessageDao.getInstance(getActivity()).queryAll();
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (message.getIsDel() == 1) {
                iterator.remove();
            }
        }
        msgAdapter = new MsgAdapter(getActivity(), messages);
        mMsg_listview.setAdapter(msgAdapter);
    }

    public boolean isButtonFocus() {
        // Returns false before the views are bound.
        if (mClear_all_textview == null) {
            return false;
        }
        return mClear_all_textview.isFocused();
    }
}
