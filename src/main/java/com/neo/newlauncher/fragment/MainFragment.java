/*
 * Drives a launcher home screen of eight focusable tiles. It loads tile artwork from image files
 * in app-private storage, fetches a server list of per-tile app entries, and fills tiles from that
 * list or from user choices kept through MainAppDao. That list, held in defalutApp, is shared
 * state read by the click, focus, menu and package-change handlers, and tile fl1 to fl8 maps to
 * item index 0 to 7. Tiles fl3 to fl7 (indexes 2 to 6) can hold a user-chosen app, cached in
 * mainAppBean3 to mainAppBean7 and edited through the overlay that onMenuClick opens and through
 * AppListDialog. A tile whose listed app is missing shows a download alert while focused, two
 * broadcast receivers redraw tiles on package changes and toggle offline images on connectivity
 * changes, and onDestroy unregisters both.
 */
package com.neo.newlauncher.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.neo.newlauncher.R;
import com.neo.newlauncher.bean.DefalutApp;
import com.neo.newlauncher.bean.MainAppBean;
import com.neo.newlauncher.dao.MainAppDao;
import com.neo.newlauncher.ui.MainActivity;
import com.neo.newlauncher.ui.MyApplication;
import com.neo.newlauncher.ui.SystemSettingActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;
import com.neo.newlauncher.util.SdkHttpUtils;
import com.neo.newlauncher.util.Utils;
import com.neo.newlauncher.widget.AppDownLoadDialog;
import com.neo.newlauncher.widget.AppListDialog;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Also serves as the click listener for all eight tiles and both overlay buttons, with onClick
 * dispatching by view id.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * One download alert per tile: alert n pairs with tile fln and server item n-1. The focus
     * handler shows an alert only while its tile is focused and the listed app is not installed,
     * and for tiles 1 to 7 a visible alert turns a click into a download request.
     */
    private LinearLayout download_alert_1;
    private LinearLayout download_alert_2;
    private LinearLayout download_alert_3;
    private LinearLayout download_alert_4;
    private LinearLayout download_alert_5;
    private LinearLayout download_alert_6;
    private LinearLayout download_alert_7;
    private LinearLayout download_alert_8;
    /**
     * Offline images, which NetworkChangeReceiver brings to the front and shows when no network is
     * available.
     */
    private ImageView mNo_net_imageview1;
    private ImageView mNo_net_imageview2;
    private LinearLayout mApp_grid_ll;
    private FrameLayout mFl1;
    private FrameLayout mFl2;
    private FrameLayout mFl3;
    private FrameLayout mFl4;
    private FrameLayout mFl5;
    private FrameLayout mFl6;
    private FrameLayout mFl7;
    private FrameLayout mFl8;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private ImageView imageView7;
    private ImageView imageView8;

    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;

    private LinearLayout mLl3;
    private LinearLayout mLl4;
    private LinearLayout mLl5;
    private LinearLayout mLl6;
    private LinearLayout mLl7;
    private LinearLayout mLl8;

    /**
     * Editing overlay that onMenuClick places over the focused tile; its replace and delete
     * buttons hide it first and then act on menuPosition.
     */
    public LinearLayout mApp_edit_ll;
    public TextView mReplace_app_textview;
    public TextView mDel_app_textview;
    /**
     * Slot index (2 to 6) of the tile the overlay was last opened for. It stays -1 until
     * onMenuClick finds one of fl3 to fl7 focused, and it is not reset after a replace or delete.
     */
    private int menuPosition = -1;

    /**
     * Apps bound to editable slots 2 to 6 (tiles fl3 to fl7). Null means the slot is empty, so a
     * click opens the app picker instead of launching.
     */
    private MainAppBean mainAppBean3;
    private MainAppBean mainAppBean4;
    private MainAppBean mainAppBean5;
    private MainAppBean mainAppBean6;
    private MainAppBean mainAppBean7;

    private NetworkChangeReceiver networkChangeReceiver;
    private MainActivity mainActivity;
    /**
     * Paths built by getPicPath before bindViews loads them. url1 and url2 feed the images of
     * tiles 1 and 2, url3 to url8 become backgrounds of ll3 to ll8, and mainUrl becomes the
     * activity's main background.
     */
    private String basePath;
    private String url1;
    private String url2;
    private String url3;
    private String url4;
    private String url5;
    private String url6;
    private String url7;
    private String url8;
    private String mainUrl;
    /**
     * Most recent picker dialog; each call to showAppListDialog replaces it with a new instance.
     */
    private AppListDialog appListDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getPicPath must run before bindViews, because bindViews starts its loads from the paths
        // getPicPath builds. getDefalutApp is started before the views exist, and its reply is
        // ignored until bindViews has set imageView1.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        getPicPath();
        getDefalutApp();
        bindViews(rootView);
        // Set after bindViews, which is still in time. Each load uses a fresh signature, so it
        // cannot hit Glide's memory cache, and onResourceReady arrives on the main thread only
        // after onCreateView has returned.
        mainActivity = (MainActivity) getActivity();
        //监测应用List的变化
        IntentFilter intentFilter1 = new IntentFilter();
        // Install and removal broadcasts let the editable slots and the download alerts follow the
        // set of installed apps.
        intentFilter1.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // With a data scheme set, the filter matches only intents that carry a package: URI, which
        // package broadcasts do. Connectivity broadcasts carry none, and the second receiver below
        // handles them.
        intentFilter1.addDataScheme("package");
        getActivity().registerReceiver(broadcastReceiver, intentFilter1);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // Both receivers are registered on the activity, not the fragment, and onDestroy releases
        // both.
        getActivity().registerReceiver(networkChangeReceiver, intentFilter2);
        return rootView;
    }

    private void getPicPath() {
        // Files are read by fixed name from getFilesDir. Nothing here checks that they exist;
        // bindViews hands the paths straight to Glide.
        basePath = getActivity().getFilesDir().getAbsolutePath() + "/";
        url1 = basePath + "b1.png";
        url2 = basePath + "b2.png";
        url3 = basePath + "s1.png";
        url4 = basePath + "s2.png";
        url5 = basePath + "s3.png";
        url6 = basePath + "s4.png";
        url7 = basePath + "s5.png";
        url8 = basePath + "s6.png";
        mainUrl = basePath + "bg.png";
    }

    /**
     * Reacts only to install and removal. It reloads the editable slots, refreshes the focused
     * tile's download alert, and deletes the file held in MyApplication.installFile, if one is
     * set.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) ||
                    intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Both calls do nothing until defalutApp holds at least eight items.
                loadAppList();
                updateDownLoadLl();
                // The file is deleted on any package add or removal, whichever app the broadcast
                // names.
                if (MyApplication.installFile != null) {
                    MyApplication.installFile.delete();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The receivers were registered on the activity in onCreateView, so they are unregistered
        // on it here, before super.onDestroy.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        if (networkChangeReceiver != null) {
            getActivity().unregisterReceiver(networkChangeReceiver);
        }
        // Calls through to BaseFragment's onDestroy once both receivers are released.
        super.onDestroy();
    }

    private void bindViews(View rootView) {
        // Looks up every view and starts the image loads. It must run once per inflate before any
        // handler acts, because most handlers use these fields without null checks, and the
        // network callbacks test imageView1 to see whether it has run.
        download_alert_1 = (LinearLayout) rootView.findViewById(R.id.download_alert_1);
        download_alert_2 = (LinearLayout) rootView.findViewById(R.id.download_alert_2);
        download_alert_3 = (LinearLayout) rootView.findViewById(R.id.download_alert_3);
        download_alert_4 = (LinearLayout) rootView.findViewById(R.id.download_alert_4);
        download_alert_5 = (LinearLayout) rootView.findViewById(R.id.download_alert_5);
        download_alert_6 = (LinearLayout) rootView.findViewById(R.id.download_alert_6);
        download_alert_7 = (LinearLayout) rootView.findViewById(R.id.download_alert_7);
        download_alert_8 = (LinearLayout) rootView.findViewById(R.id.download_alert_8);
        mNo_net_imageview1 = (ImageView) rootView.findViewById(R.id.no_net_imageview1);
        mNo_net_imageview2 = (ImageView) rootView.findViewById(R.id.no_net_imageview2);
        mApp_edit_ll = (LinearLayout) rootView.findViewById(R.id.app_edit_ll);
        mReplace_app_textview = (TextView) rootView.findViewById(R.id.replace_app_textview);
        mReplace_app_textview.setOnClickListener(this);
        mDel_app_textview = (TextView) rootView.findViewById(R.id.del_app_textview);
        mDel_app_textview.setOnClickListener(this);
        mApp_grid_ll = (LinearLayout) rootView.findViewById(R.id.app_grid_ll);
        // Each tile gets this fragment as its click listener and the shared changeListener, which
        // shows or hides the tile's download alert as focus moves.
        mFl1 = (FrameLayout) rootView.findViewById(R.id.fl1);
        mFl1.setOnClickListener(this);
        mFl1.setOnFocusChangeListener(changeListener);
        mFl2 = (FrameLayout) rootView.findViewById(R.id.fl2);
        mFl2.setOnClickListener(this);
        mFl2.setOnFocusChangeListener(changeListener);
        mFl3 = (FrameLayout) rootView.findViewById(R.id.fl3);
        mFl3.setOnClickListener(this);
        mFl3.setOnFocusChangeListener(changeListener);
        mFl4 = (FrameLayout) rootView.findViewById(R.id.fl4);
        mFl4.setOnClickListener(this);
        mFl4.setOnFocusChangeListener(changeListener);
        mFl5 = (FrameLayout) rootView.findViewById(R.id.fl5);
        mFl5.setOnClickListener(this);
        mFl5.setOnFocusChangeListener(changeListener);
        mFl6 = (FrameLayout) rootView.findViewById(R.id.fl6);
        mFl6.setOnClickListener(this);
        mFl6.setOnFocusChangeListener(changeListener);
        mFl7 = (FrameLayout) rootView.findViewById(R.id.fl7);
        mFl7.setOnClickListener(this);
        mFl7.setOnFocusChangeListener(changeListener);
        mFl8 = (FrameLayout) rootView.findViewById(R.id.fl8);
        mFl8.setOnClickListener(this);
        mFl8.setOnFocusChangeListener(changeListener);
        printLog("mainUrl--------" + mainUrl);
        // A signature built from the current time gives every load a new cache key. Glide
        // therefore decodes the file again instead of reusing a cached bitmap, so a replaced image
        // on disk shows the next time the view is created.
        Glide.with(getActivity()).load(mainUrl).asBitmap().signature(new StringSignature(System.currentTimeMillis() + "")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Sets the background of the activity's main layout, not of a view inside this
                // fragment.
                mainActivity.getMainLL().setBackground(new BitmapDrawable(resource));
            }
        });

        // ll3 to ll8 receive url3 to url8 as backgrounds through SimpleTarget, since into() takes
        // only an ImageView or a Target and a layout background is neither.
        mLl3 = (LinearLayout) rootView.findViewById(R.id.ll3);
        Glide.with(getActivity()).load(url3).asBitmap().signature(new StringSignature(System.currentTimeMillis() + "")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mLl3.setBackground(new BitmapDrawable(resource));
            }
        });

        mLl4 = (LinearLayout) rootView.findViewById(R.id.ll4);
        Glide.with(getActivity()).load(url4).asBitmap().signature(new StringSignature(System.currentTimeMillis() + "")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mLl4.setBackground(new BitmapDrawable(resource));
            }
        });

        mLl5 = (LinearLayout) rootView.findViewById(R.id.ll5);
        Glide.with(getActivity()).load(url5).asBitmap().signature(new StringSignature(System.currentTimeMillis() + "")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mLl5.setBackground(new BitmapDrawable(resource));
            }
        });

        mLl6 = (LinearLayout) rootView.findViewById(R.id.ll6);
        Glide.with(getActivity()).load(url6).asBitmap().signature(new StringSignature(System.currentTimeMillis() + "")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mLl6.setBackground(new BitmapDrawable(resource));
            }
        });

        mLl7 = (LinearLayout) rootView.findViewById(R.id.ll7);
        Glide.with(getActivity()).load(url7).asBitmap().signature(new StringSignature(System.currentTimeMillis() + "")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mLl7.setBackground(new BitmapDrawable(resource));
            }
        });

        mLl8 = (LinearLayout) rootView.findViewById(R.id.ll8);
        Glide.with(getActivity()).load(url8).asBitmap().signature(new StringSignature(System.currentTimeMillis() + "")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mLl8.setBackground(new BitmapDrawable(resource));
            }
        });

        // imageView1 and imageView2 are direct ImageView targets. imageView3 to imageView7 get
        // their icons later from loadAppList, updateAppList and delMainApp.
        imageView1 = (ImageView) rootView.findViewById(R.id.imageview1);
        Glide.with(getActivity()).load(url1).signature(new StringSignature(System.currentTimeMillis() + "")).into(imageView1);

        imageView2 = (ImageView) rootView.findViewById(R.id.imageview2);
        Glide.with(getActivity()).load(url2).signature(new StringSignature(System.currentTimeMillis() + "")).into(imageView2);

        imageView3 = (ImageView) rootView.findViewById(R.id.imageview3);
        imageView4 = (ImageView) rootView.findViewById(R.id.imageview4);
        imageView5 = (ImageView) rootView.findViewById(R.id.imageview5);
        imageView6 = (ImageView) rootView.findViewById(R.id.imageview6);
        imageView7 = (ImageView) rootView.findViewById(R.id.imageview7);
        imageView8 = (ImageView) rootView.findViewById(R.id.imageview8);

        // textView3 to textView7 show app names, server default names or the placeholder label.
        textView3 = (TextView) rootView.findViewById(R.id.textview3);
        textView4 = (TextView) rootView.findViewById(R.id.textview4);
        textView5 = (TextView) rootView.findViewById(R.id.textview5);
        textView6 = (TextView) rootView.findViewById(R.id.textview6);
        textView7 = (TextView) rootView.findViewById(R.id.textview7);
        textView8 = (TextView) rootView.findViewById(R.id.textview8);
    }

    /**
     * True when any of fl1 to fl4 has focus. The mFl1 check stands in for all tiles because
     * bindViews assigns them together; before bindViews has run the answer is false.
     */
    public boolean isTopFocus() {
        if (mFl1 != null) {
            if (mFl1.isFocused()
                    || mFl2.isFocused()
                    || mFl3.isFocused()
                    || mFl4.isFocused()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as isTopFocus, over fl1, fl2, fl7 and fl8.
     */
    public boolean isBottomFocus() {
        if (mFl1 != null) {
            if (mFl1.isFocused()
                    || mFl2.isFocused()
                    || mFl7.isFocused()
                    || mFl8.isFocused()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tiles 3 to 7 share one rule: a visible download alert sends a download request, an empty
     * slot opens the picker for its index, and a filled slot launches the bound package.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fl1:
                // Index 0 is read only when the list has two or more items. With a null defalutApp
                // or a shorter reply the click does nothing.
                if (defalutApp != null && defalutApp.getItems().size() >= 2) {
                    if (download_alert_1.getVisibility() == View.VISIBLE) {
                        clickDefalutApp(0);
                    } else {
                        Utils.doStartApplicationWithPackageName(getActivity(),
                                defalutApp.getItems().get(0).getApp_package_name());
                    }
                }
                break;
            case R.id.fl2:
                // Same as tile 1, for index 1, with at least three items required.
                if (defalutApp != null && defalutApp.getItems().size() >= 3) {
                    if (download_alert_2.getVisibility() == View.VISIBLE) {
                        clickDefalutApp(1);
                    } else {
                        Utils.doStartApplicationWithPackageName(getActivity(),
                                defalutApp.getItems().get(1).getApp_package_name());
                    }
                }
                break;
            case R.id.fl3:
                // The return skips the slot check, so a visible alert takes priority over both the
                // picker and the launch.
                if (download_alert_3.getVisibility() == View.VISIBLE) {
                    clickDefalutApp(2);
                    return;
                }
                // Example: with mainAppBean3 null the picker opens for slot 2. Once
                // updateAppList(2, bean) stores a pick, this field is set and the next click
                // launches that package.
                if (mainAppBean3 == null) {
                    showAppListDialog(2);
                } else {
                    Utils.doStartApplicationWithPackageName(getActivity(), mainAppBean3.getPackageName());
                }
                break;
            case R.id.fl4:
                if (download_alert_4.getVisibility() == View.VISIBLE) {
                    clickDefalutApp(3);
                    return;
                }
                if (mainAppBean4 == null) {
                    showAppListDialog(3);
                } else {
                    Utils.doStartApplicationWithPackageName(getActivity(), mainAppBean4.getPackageName());
                }
                break;
            case R.id.fl5:
                if (download_alert_5.getVisibility() == View.VISIBLE) {
                    clickDefalutApp(4);
                    return;
                }
                if (mainAppBean5 == null) {
                    showAppListDialog(4);
                } else {
                    Utils.doStartApplicationWithPackageName(getActivity(), mainAppBean5.getPackageName());
                }
                break;
            case R.id.fl6:
                if (download_alert_6.getVisibility() == View.VISIBLE) {
                    clickDefalutApp(5);
                    return;
                }
                if (mainAppBean6 == null) {
                    showAppListDialog(5);
                } else {
                    Utils.doStartApplicationWithPackageName(getActivity(), mainAppBean6.getPackageName());
                }
                break;
            case R.id.fl7:
                if (download_alert_7.getVisibility() == View.VISIBLE) {
                    clickDefalutApp(6);
                    return;
                }
                if (mainAppBean7 == null) {
                    showAppListDialog(6);
                } else {
                    Utils.doStartApplicationWithPackageName(getActivity(), mainAppBean7.getPackageName());
                }
                break;
            case R.id.fl8:
                // Tile 8 always opens the settings screen, even while its download alert is
                // visible.
                intent = new Intent(getActivity(), SystemSettingActivity.class);
                startActivity(intent);
                break;
            // Both overlay buttons act on menuPosition as the last onMenuClick left it.
            case R.id.replace_app_textview:
                mApp_edit_ll.setVisibility(View.GONE);
                showAppListDialog(menuPosition);
                break;
            case R.id.del_app_textview:
                mApp_edit_ll.setVisibility(View.GONE);
                delMainApp(menuPosition);
                break;
        }
    }

    /**
     * Removes the stored choice for a slot and resets the tile to the add icon and the placeholder
     * label. The DAO delete still runs for positions outside 2 to 6, such as the initial -1 of
     * menuPosition, but no tile changes.
     */
    private void delMainApp(int position) {
        // The DAO receives a fresh bean that carries only the position; no package name is set on
        // it.
        MainAppBean delMainAppBean = new MainAppBean();
        delMainAppBean.setPosition(position);
        MainAppDao.getInstance(getActivity()).delete(delMainAppBean);
        switch (position) {
            case 2:
                imageView3.setImageResource(R.drawable.icon_add);
                textView3.setText("添加应用");
                mainAppBean3 = null;
                break;
            case 3:
                imageView4.setImageResource(R.drawable.icon_add);
                textView4.setText("添加应用");
                mainAppBean4 = null;
                break;
            case 4:
                imageView5.setImageResource(R.drawable.icon_add);
                textView5.setText("添加应用");
                mainAppBean5 = null;
                break;
            case 5:
                imageView6.setImageResource(R.drawable.icon_add);
                textView6.setText("添加应用");
                mainAppBean6 = null;
                break;
            case 6:
                imageView7.setImageResource(R.drawable.icon_add);
                textView7.setText("添加应用");
                mainAppBean7 = null;
                break;
        }
    }

    /**
     * Server list of per-tile entries, where index n belongs to tile fl(n+1). Each accepted reply
     * replaces it, and every handler reads it.
     */
    private DefalutApp defalutApp;

    /**
     * Fetches the list again when a tile with a visible alert is clicked, then opens
     * AppDownLoadDialog for the item at position.
     */
    private void clickDefalutApp(final int position) {
        // Uses the same endpoint and token query as getDefalutApp, and reads the token from SPUtil
        // on each call.
        RequestParams requestParams = new RequestParams(NetConstants.HOSTURL + "/api/launche/1.0/apps");
        requestParams.addQueryStringParameter("token", SPUtil.getString(getActivity(), NetConstants.token));
        SdkHttpUtils.get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                printLog("MainFragment------------------clickDefalutApp onSuccess--------------" + result);
                // Only writes the result once bindViews has run, and only a list that holds the
                // clicked item; an empty or shorter reply counts as an error.
                DefalutApp apps = new Gson().fromJson(result, DefalutApp.class);
                if (imageView1 != null && apps != null && apps.getItems().size() > position) {
                    defalutApp = apps;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                printLog("MainFragment------------------getDefalutApp onError--------------");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // onFinished runs after either onSuccess or onError. The dialog is therefore built
            // from whatever defalutApp holds at that moment: the fresh list when it was accepted,
            // otherwise the list from an earlier reply.
            @Override
            public void onFinished() {
                printLog("MainFragment------------------clickDefalutApp onFinished--------------");
                AppDownLoadDialog appDownLoadDialog = new AppDownLoadDialog(MainFragment.this,
                        defalutApp.getItems().get(position));
                if (!appDownLoadDialog.isShowing()) {
                    appDownLoadDialog.show();
                }
            }
        });
    }

    /**
     * Initial fetch, started from onCreateView. The reply is used only once imageView1 is bound,
     * and only a list of eight or more items whose first entry has a package name leads to the
     * alert update and loadAppList.
     */
    private void getDefalutApp() {
        RequestParams requestParams = new RequestParams(NetConstants.HOSTURL + "/api/launche/1.0/apps");
        requestParams.addQueryStringParameter("token", SPUtil.getString(getActivity(), NetConstants.token));
        SdkHttpUtils.get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (imageView1 != null) {
                    // defalutApp is replaced even when the checks below fail, so a shorter list
                    // still reaches the click and focus handlers, which apply their own size
                    // checks.
                    defalutApp = new Gson().fromJson(result, DefalutApp.class);
                    printLog("MainFragment----getDefalutApp----" + result);
                    if (defalutApp != null && defalutApp.getItems().size() >= 8
                            && !TextUtils.isEmpty(defalutApp.getItems().get(0).getApp_package_name())) {
                        // Tile 1 may already have focus when this reply arrives, and
                        // changeListener reacts only to later focus moves, so its alert is set
                        // here from the current state.
                        if (mFl1.isFocused()) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(0).getApp_package_name())) {
                                download_alert_1.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_1.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_1.setVisibility(View.GONE);
                        }
                        loadAppList();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                printLog("MainFragment------------------getDefalutApp onError--------------");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Rebuilds slots 2 to 6 from the server list and the saved choices. Does nothing while
     * defalutApp is null or, as in getDefalutApp, holds fewer than eight items.
     */
    private void loadAppList() {
        if (defalutApp != null && defalutApp.getItems().size() >= 8) {
            mainAppBean3 = null;
            mainAppBean4 = null;
            mainAppBean5 = null;
            mainAppBean6 = null;
            mainAppBean7 = null;
            // The tiles are reset with them, so a removed app's icon and name do not stay either.
            for (ImageView imageView : new ImageView[]{imageView3, imageView4, imageView5, imageView6, imageView7}) {
                imageView.setImageResource(R.drawable.icon_add);
            }
            for (TextView textView : new TextView[]{textView3, textView4, textView5, textView6, textView7}) {
                textView.setText("添加应用");
            }
            // Each slot follows one rule. If the server item has an empty package name, the slot
            // is user-editable: the saved choice for that position is read from the DAO and kept
            // only if still installed. Otherwise the server's app fills the slot when installed;
            // if it is not, its default name is shown and the bean stays null. Example: item 2 has
            // no package and the DAO holds a removed app, so mainAppBean3 ends null and the tile
            // keeps the placeholder.
            DefalutApp.AppItem appItem3 = defalutApp.getItems().get(2);
            if (TextUtils.isEmpty(appItem3.getApp_package_name())) {
                ArrayList<MainAppBean> mainAppBeans = MainAppDao.getInstance(getActivity()).getMainAppBeanByPosition(2);
                if (mainAppBeans != null && mainAppBeans.size() > 0) {
                    // Only the first stored row for the position is used.
                    mainAppBean3 = mainAppBeans.get(0);
                    if (Utils.isAppInstalled(getActivity(), mainAppBean3.getPackageName())) {
                        imageView3.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean3.getPackageName()));
                        textView3.setText(Utils.getAppName(getActivity(), mainAppBean3.getPackageName()));
                    } else mainAppBean3 = null;
                }
            } else {
                // An installed server-listed app gets a bean built here. It is not saved through
                // the DAO, so every reload rebuilds it.
                if (Utils.isAppInstalled(getActivity(), appItem3.getApp_package_name())) {
                    mainAppBean3 = new MainAppBean();
                    mainAppBean3.setPosition(2);
                    mainAppBean3.setPackageName(appItem3.getApp_package_name());
                    imageView3.setImageDrawable(Utils.getAppIcon(getActivity(), appItem3.getApp_package_name()));
                    textView3.setText(Utils.getAppName(getActivity(), appItem3.getApp_package_name()));
                } else {
                    // The name comes from the server and the icon stays icon_add. mainAppBean3
                    // stays null, so a click without a visible alert opens the picker.
                    textView3.setText(appItem3.getApp_default_name());
                }
            }
            // Slots 3 to 6 repeat the same steps, each with its own index, views and bean field.
            DefalutApp.AppItem appItem4 = defalutApp.getItems().get(3);
            if (TextUtils.isEmpty(appItem4.getApp_package_name())) {
                ArrayList<MainAppBean> mainAppBeans = MainAppDao.getInstance(getActivity()).getMainAppBeanByPosition(3);
                if (mainAppBeans != null && mainAppBeans.size() > 0) {
                    mainAppBean4 = mainAppBeans.get(0);
                    if (Utils.isAppInstalled(getActivity(), mainAppBean4.getPackageName())) {
                        imageView4.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean4.getPackageName()));
                        textView4.setText(Utils.getAppName(getActivity(), mainAppBean4.getPackageName()));
                    } else mainAppBean4 = null;
                }
            } else {
                if (Utils.isAppInstalled(getActivity(), appItem4.getApp_package_name())) {
                    mainAppBean4 = new MainAppBean();
                    mainAppBean4.setPosition(3);
                    mainAppBean4.setPackageName(appItem4.getApp_package_name());
                    imageView4.setImageDrawable(Utils.getAppIcon(getActivity(), appItem4.getApp_package_name()));
                    textView4.setText(Utils.getAppName(getActivity(), appItem4.getApp_package_name()));
                } else {
                    textView4.setText(appItem4.getApp_default_name());
                }
            }
            DefalutApp.AppItem appItem5 = defalutApp.getItems().get(4);
            if (TextUtils.isEmpty(appItem5.getApp_package_name())) {
                ArrayList<MainAppBean> mainAppBeans = MainAppDao.getInstance(getActivity()).getMainAppBeanByPosition(4);
                if (mainAppBeans != null && mainAppBeans.size() > 0) {
                    mainAppBean5 = mainAppBeans.get(0);
                    if (Utils.isAppInstalled(getActivity(), mainAppBean5.getPackageName())) {
                        imageView5.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean5.getPackageName()));
                        textView5.setText(Utils.getAppName(getActivity(), mainAppBean5.getPackageName()));
                    } else mainAppBean5 = null;
                }
            } else {
                if (Utils.isAppInstalled(getActivity(), appItem5.getApp_package_name())) {
                    mainAppBean5 = new MainAppBean();
                    mainAppBean5.setPosition(4);
                    mainAppBean5.setPackageName(appItem5.getApp_package_name());
                    imageView5.setImageDrawable(Utils.getAppIcon(getActivity(), appItem5.getApp_package_name()));
                    textView5.setText(Utils.getAppName(getActivity(), appItem5.getApp_package_name()));
                } else {
                    textView5.setText(appItem5.getApp_default_name());
                }
            }
            DefalutApp.AppItem appItem6 = defalutApp.getItems().get(5);
            if (TextUtils.isEmpty(appItem6.getApp_package_name())) {
                ArrayList<MainAppBean> mainAppBeans = MainAppDao.getInstance(getActivity()).getMainAppBeanByPosition(5);
                if (mainAppBeans != null && mainAppBeans.size() > 0) {
                    mainAppBean6 = mainAppBeans.get(0);
                    if (Utils.isAppInstalled(getActivity(), mainAppBean6.getPackageName())) {
                        imageView6.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean6.getPackageName()));
                        textView6.setText(Utils.getAppName(getActivity(), mainAppBean6.getPackageName()));
                    } else mainAppBean6 = null;
                }
            } else {
                if (Utils.isAppInstalled(getActivity(), appItem6.getApp_package_name())) {
                    mainAppBean6 = new MainAppBean();
                    mainAppBean6.setPosition(5);
                    mainAppBean6.setPackageName(appItem6.getApp_package_name());
                    imageView6.setImageDrawable(Utils.getAppIcon(getActivity(), appItem6.getApp_package_name()));
                    textView6.setText(Utils.getAppName(getActivity(), appItem6.getApp_package_name()));
                } else {
                    textView6.setText(appItem6.getApp_default_name());
                }
            }
            DefalutApp.AppItem appItem7 = defalutApp.getItems().get(6);
            if (TextUtils.isEmpty(appItem7.getApp_package_name())) {
                ArrayList<MainAppBean> mainAppBeans = MainAppDao.getInstance(getActivity()).getMainAppBeanByPosition(6);
                if (mainAppBeans != null && mainAppBeans.size() > 0) {
                    mainAppBean7 = mainAppBeans.get(0);
                    if (Utils.isAppInstalled(getActivity(), mainAppBean7.getPackageName())) {
                        imageView7.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean7.getPackageName()));
                        textView7.setText(Utils.getAppName(getActivity(), mainAppBean7.getPackageName()));
                    } else mainAppBean7 = null;
                }
            } else {
                if (Utils.isAppInstalled(getActivity(), appItem7.getApp_package_name())) {
                    mainAppBean7 = new MainAppBean();
                    mainAppBean7.setPosition(6);
                    mainAppBean7.setPackageName(appItem7.getApp_package_name());
                    imageView7.setImageDrawable(Utils.getAppIcon(getActivity(), appItem7.getApp_package_name()));
                    textView7.setText(Utils.getAppName(getActivity(), appItem7.getApp_package_name()));
                } else {
                    textView7.setText(appItem7.getApp_default_name());
                }
            }
        }
    }

    /**
     * Runs after a package change. It re-evaluates the alert of whichever of fl1 to fl7 has focus
     * against the new set of installed apps, showing it if the listed app is now missing and
     * hiding it once installed.
     */
    private void updateDownLoadLl() {
        // Needs the eight items that the focus handler needs before it shows any alert.
        if (defalutApp != null && defalutApp.getItems().size() >= 8) {
            if (mFl1.isFocused()) {
                // The return leaves the whole method, not just this tile. Only one view in the
                // window can hold focus, so no later tile is skipped in practice.
                if (TextUtils.isEmpty(defalutApp.getItems().get(0).getApp_package_name())) return;
                if (!Utils.isAppInstalled(getActivity(),
                        defalutApp.getItems().get(0).getApp_package_name())) {
                    download_alert_1.setVisibility(View.VISIBLE);
                } else {
                    download_alert_1.setVisibility(View.GONE);
                }
            }
            if (mFl2.isFocused()) {
                if (TextUtils.isEmpty(defalutApp.getItems().get(1).getApp_package_name())) return;
                if (!Utils.isAppInstalled(getActivity(),
                        defalutApp.getItems().get(1).getApp_package_name())) {
                    download_alert_2.setVisibility(View.VISIBLE);
                } else {
                    download_alert_2.setVisibility(View.GONE);
                }
            }
            if (mFl3.isFocused()) {
                if (TextUtils.isEmpty(defalutApp.getItems().get(2).getApp_package_name())) return;
                if (!Utils.isAppInstalled(getActivity(),
                        defalutApp.getItems().get(2).getApp_package_name())) {
                    download_alert_3.setVisibility(View.VISIBLE);
                } else {
                    download_alert_3.setVisibility(View.GONE);
                }
            }
            if (mFl4.isFocused()) {
                if (TextUtils.isEmpty(defalutApp.getItems().get(3).getApp_package_name())) return;
                if (!Utils.isAppInstalled(getActivity(),
                        defalutApp.getItems().get(3).getApp_package_name())) {
                    download_alert_4.setVisibility(View.VISIBLE);
                } else {
                    download_alert_4.setVisibility(View.GONE);
                }
            }
            if (mFl5.isFocused()) {
                if (TextUtils.isEmpty(defalutApp.getItems().get(4).getApp_package_name())) return;
                if (!Utils.isAppInstalled(getActivity(),
                        defalutApp.getItems().get(4).getApp_package_name())) {
                    download_alert_5.setVisibility(View.VISIBLE);
                } else {
                    download_alert_5.setVisibility(View.GONE);
                }
            }
            if (mFl6.isFocused()) {
                if (TextUtils.isEmpty(defalutApp.getItems().get(5).getApp_package_name())) return;
                if (!Utils.isAppInstalled(getActivity(),
                        defalutApp.getItems().get(5).getApp_package_name())) {
                    download_alert_6.setVisibility(View.VISIBLE);
                } else {
                    download_alert_6.setVisibility(View.GONE);
                }
            }
            if (mFl7.isFocused()) {
                if (TextUtils.isEmpty(defalutApp.getItems().get(6).getApp_package_name())) return;
                if (!Utils.isAppInstalled(getActivity(),
                        defalutApp.getItems().get(6).getApp_package_name())) {
                    download_alert_7.setVisibility(View.VISIBLE);
                } else {
                    download_alert_7.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The dialog is given this fragment and the slot index; updateAppList is the public entry
     * point that stores a pick for a slot.
     */
    private void showAppListDialog(int menuPosition) {
        appListDialog = new AppListDialog(this, menuPosition);
        if (!appListDialog.isShowing()) {
            appListDialog.show();
        }
    }

    /**
     * Stores a chosen app for slots 2 to 6 and redraws that tile. Any other position changes
     * neither the DAO nor the UI. On each pick the DAO delete runs before the insert, for the same
     * bean.
     */
    public void updateAppList(int position, MainAppBean mainAppBean) {
        switch (position) {
            case 2:
                MainAppDao.getInstance(getActivity()).delete(mainAppBean);
                MainAppDao.getInstance(getActivity()).insert(mainAppBean);
                mainAppBean3 = mainAppBean;
                imageView3.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean.getPackageName()));
                textView3.setText(Utils.getAppName(getActivity(), mainAppBean.getPackageName()));
                break;
            case 3:
                MainAppDao.getInstance(getActivity()).delete(mainAppBean);
                MainAppDao.getInstance(getActivity()).insert(mainAppBean);
                mainAppBean4 = mainAppBean;
                imageView4.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean.getPackageName()));
                textView4.setText(Utils.getAppName(getActivity(), mainAppBean.getPackageName()));
                break;
            case 4:
                MainAppDao.getInstance(getActivity()).delete(mainAppBean);
                MainAppDao.getInstance(getActivity()).insert(mainAppBean);
                mainAppBean5 = mainAppBean;
                imageView5.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean.getPackageName()));
                textView5.setText(Utils.getAppName(getActivity(), mainAppBean.getPackageName()));
                break;
            case 5:
                MainAppDao.getInstance(getActivity()).delete(mainAppBean);
                MainAppDao.getInstance(getActivity()).insert(mainAppBean);
                mainAppBean6 = mainAppBean;
                imageView6.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean.getPackageName()));
                textView6.setText(Utils.getAppName(getActivity(), mainAppBean.getPackageName()));
                break;
            case 6:
                MainAppDao.getInstance(getActivity()).delete(mainAppBean);
                MainAppDao.getInstance(getActivity()).insert(mainAppBean);
                mainAppBean7 = mainAppBean;
                imageView7.setImageDrawable(Utils.getAppIcon(getActivity(), mainAppBean.getPackageName()));
                textView7.setText(Utils.getAppName(getActivity(), mainAppBean.getPackageName()));
                break;
        }
    }

    /**
     * Shared focus listener for all eight tiles, active only when the list has eight or more
     * items. An entry with no package name leaves its alert as it was, gaining focus shows the
     * alert when that package is not installed, and losing focus always hides it. Example: fl5
     * gains focus and item 4 names a package that is not installed, so download_alert_5 appears
     * and stays until focus leaves.
     */
    View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (defalutApp != null && defalutApp.getItems().size() >= 8) {
                switch (v.getId()) {
                    case R.id.fl1:
                        if (TextUtils.isEmpty(defalutApp.getItems().get(0).getApp_package_name()))
                            return;
                        if (hasFocus) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(0).getApp_package_name())) {
                                download_alert_1.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_1.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_1.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.fl2:
                        if (TextUtils.isEmpty(defalutApp.getItems().get(1).getApp_package_name()))
                            return;
                        if (hasFocus) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(1).getApp_package_name())) {
                                download_alert_2.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_2.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_2.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.fl3:
                        if (TextUtils.isEmpty(defalutApp.getItems().get(2).getApp_package_name()))
                            return;
                        if (hasFocus) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(2).getApp_package_name())) {
                                download_alert_3.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_3.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_3.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.fl4:
                        if (TextUtils.isEmpty(defalutApp.getItems().get(3).getApp_package_name()))
                            return;
                        if (hasFocus) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(3).getApp_package_name())) {
                                download_alert_4.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_4.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_4.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.fl5:
                        if (TextUtils.isEmpty(defalutApp.getItems().get(4).getApp_package_name()))
                            return;
                        if (hasFocus) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(4).getApp_package_name())) {
                                download_alert_5.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_5.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_5.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.fl6:
                        if (TextUtils.isEmpty(defalutApp.getItems().get(5).getApp_package_name()))
                            return;
                        if (hasFocus) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(5).getApp_package_name())) {
                                download_alert_6.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_6.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_6.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.fl7:
                        if (TextUtils.isEmpty(defalutApp.getItems().get(6).getApp_package_name()))
                            return;
                        if (hasFocus) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(6).getApp_package_name())) {
                                download_alert_7.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_7.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_7.setVisibility(View.GONE);
                        }
                        break;
                    // Tile 8's alert is shown and hidden like the others, although its click never
                    // reads the alert.
                    case R.id.fl8:
                        if (TextUtils.isEmpty(defalutApp.getItems().get(7).getApp_package_name()))
                            return;
                        if (hasFocus) {
                            if (!Utils.isAppInstalled(getActivity(),
                                    defalutApp.getItems().get(7).getApp_package_name())) {
                                download_alert_8.setVisibility(View.VISIBLE);
                            } else {
                                download_alert_8.setVisibility(View.GONE);
                            }
                        } else {
                            download_alert_8.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Opens the edit overlay for the focused editable tile. fl1, fl2 and fl8 are not matched, so
     * for them menuPosition keeps its previous value and nothing is shown.
     */
    public void onMenuClick() {
        FrameLayout focusFrameLayout = null;
        if (mFl3.isFocused()) {
            focusFrameLayout = mFl3;
            menuPosition = 2;
            if (defalutApp != null && defalutApp.getItems() != null && defalutApp.getItems().size() > 2) {
                // is_lock equal to "1" keeps a slot from being edited. menuPosition is still
                // updated, but no overlay is shown. A list that ends before the slot locks nothing.
                if (defalutApp.getItems().get(2).getIs_lock().equals("1")) {
                    focusFrameLayout = null;
                }
            }
        } else if (mFl4.isFocused()) {
            // Slots 3 to 6 follow the same steps as fl3: the position is recorded first, and a
            // lock clears the target afterwards.
            focusFrameLayout = mFl4;
            menuPosition = 3;
            if (defalutApp != null && defalutApp.getItems() != null && defalutApp.getItems().size() > 3) {
                if (defalutApp.getItems().get(3).getIs_lock().equals("1")) {
                    focusFrameLayout = null;
                }
            }
        } else if (mFl5.isFocused()) {
            focusFrameLayout = mFl5;
            menuPosition = 4;
            if (defalutApp != null && defalutApp.getItems() != null && defalutApp.getItems().size() > 4) {
                if (defalutApp.getItems().get(4).getIs_lock().equals("1")) {
                    focusFrameLayout = null;
                }
            }
        } else if (mFl6.isFocused()) {
            focusFrameLayout = mFl6;
            menuPosition = 5;
            if (defalutApp != null && defalutApp.getItems() != null && defalutApp.getItems().size() > 5) {
                if (defalutApp.getItems().get(5).getIs_lock().equals("1")) {
                    focusFrameLayout = null;
                }
            }
        } else if (mFl7.isFocused()) {
            focusFrameLayout = mFl7;
            menuPosition = 6;
            if (defalutApp != null && defalutApp.getItems() != null && defalutApp.getItems().size() > 6) {
                if (defalutApp.getItems().get(6).getIs_lock().equals("1")) {
                    focusFrameLayout = null;
                }
            }
        }
        // The overlay takes the tile's size and window position, with y raised by 61 dp converted
        // to pixels through dip2px. It then moves focus to its replace button, so key navigation
        // starts inside the overlay.
        if (focusFrameLayout != null) {
            printLog("focusFrameLayout xy=" + focusFrameLayout.getX() + "----" + focusFrameLayout.getY());

            ViewGroup.LayoutParams layoutParams = mApp_edit_ll.getLayoutParams();
            layoutParams.height = focusFrameLayout.getHeight();
            layoutParams.width = focusFrameLayout.getWidth();
            mApp_edit_ll.setLayoutParams(layoutParams);
            int[] location = new int[2];
            // location receives the tile's x and y in window coordinates, in that order.
            focusFrameLayout.getLocationInWindow(location);
            mApp_edit_ll.setX(location[0]);
            mApp_edit_ll.setY(location[1] - Utils.dip2px(getActivity(), 61));
            mApp_edit_ll.setVisibility(View.VISIBLE);
            mApp_edit_ll.bringToFront();
            mReplace_app_textview.requestFocus();
        }
    }

    /**
     * False only while fl1 has focus. The tiles are read without a null check, so bindViews must
     * already have run.
     */
    public boolean canTurnLeft() {
        if (mFl1.isFocused()) {
            return false;
        }
        return true;
    }

    /**
     * False while fl4, fl6 or fl8 has focus; any other state allows the move.
     */
    public boolean canTurnRight() {
        if (mFl4.isFocused() ||
                mFl6.isFocused() ||
                mFl8.isFocused()) {
            return false;
        }
        return true;
    }

    /**
     * On each connectivity broadcast, toggles the offline images and reports availability through
     * MainActivity.isNetEnable. It does nothing before bindViews has set the image views.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mNo_net_imageview1 != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null active network and a network that is not available both count as offline.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    mNo_net_imageview1.setVisibility(View.GONE);
                    mNo_net_imageview2.setVisibility(View.GONE);
                    printLog("---NetworkChangeReceiver---当前网络可用--");
                    mainActivity.isNetEnable(true);
                } else {
                    // Raising the images before showing them keeps them above the sibling views in
                    // their parent.
                    mNo_net_imageview1.bringToFront();
                    mNo_net_imageview1.setVisibility(View.VISIBLE);
                    mNo_net_imageview2.bringToFront();
                    mNo_net_imageview2.setVisibility(View.VISIBLE);
                    mainActivity.isNetEnable(false);
                    printLog("---NetworkChangeReceiver---当前网络不可用--");
                }
            }
        }
    }
}
