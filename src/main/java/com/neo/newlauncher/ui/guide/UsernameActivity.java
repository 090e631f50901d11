/*
 * Walks the device from network readiness through login to the main screen. It waits for a
 * connection, using a broadcast receiver with a 10-second timer as a fallback, or skips the wait
 * when started with intentType 1, and then runs doNext once. A first run goes to
 * NetWelcomeActivity; otherwise the stored or typed username is exchanged for a token. With the
 * token it fetches the theme, downloads and unzips it, then fetches ads and shows the first ad
 * behind a per-second countdown before opening MainActivity. Most failures along this chain skip
 * ahead, to the ads or to MainActivity, instead of stopping the flow.
 */
package com.neo.newlauncher.ui.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.neo.newlauncher.R;
import com.neo.newlauncher.bean.ADBean;
import com.neo.newlauncher.bean.LoginRes;
import com.neo.newlauncher.bean.ThemeBean;
import com.neo.newlauncher.ui.BaseActivity;
import com.neo.newlauncher.ui.MainActivity;
import com.neo.newlauncher.util.BasePlayerListenter;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;
import com.neo.newlauncher.util.SdkHttpUtils;
import com.neo.newlauncher.util.Utils;
import com.neo.newlauncher.widget.MyVideoView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UsernameActivity extends BaseActivity implements View.OnClickListener, BasePlayerListenter {


    private EditText mUsername_edittext;
    private TextView mLogin_textview;
    private MyVideoView mVideoview;
    private ImageView mAd_imageview;
    private LinearLayout login_ll;
    private LoginRes loginRes;
    private ADBean adBean;

    /**
     * Message codes for the handler: COUNTINTERVAL is one tick of the ad countdown, and COUNTNET
     * is the 10-second fallback that runs doNext even if no connectivity broadcast arrives.
     */
    private final int COUNTINTERVAL = 10001;
    private final int COUNTNET = 10002;

    /**
     * Seconds left on the ad, taken from the ad item's time and lowered by one on each
     * COUNTINTERVAL tick.
     */
    private int welcomecount = 0;

    /**
     * Registered only when intentType is not 1, and set back to null once doNext has unregistered
     * it.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    // 0:初始化页面；1:已连接网络的
    private int intentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        bindViews();

        // WifiPassWordActivity sends 1 after a Wi-Fi connection succeeds, so this screen can
        // proceed without waiting.
        intentType = getIntent().getIntExtra("intentType", 0);

        if(intentType==1){
            doNext();
        }else{
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, intentFilter);
            welcome_imageview.setVisibility(View.VISIBLE);
            // Fallback: if no broadcast reports an available network within 10 s, the handler
            // calls doNext anyway.
            handler.sendEmptyMessageDelayed(COUNTNET,10000);
        }

        // Writes the host key on every creation, whichever branch ran above.
        SPUtil.put(this, NetConstants.hostkey, NetConstants.HOSTURLIP);

    }

    /**
     * Shared entry point for onCreate, the receiver and the COUNTNET timer. It first removes the
     * pending timer and the receiver so that whichever trigger fires second finds nothing left to
     * start.
     */
    private void doNext(){
        if(welcome_imageview!=null) {
            if(handler!=null){
                handler.removeMessages(COUNTNET);
            }
            // Runs once: a later network change must not start the login again.
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
            welcome_imageview.setVisibility(View.GONE);
            int isfristcoming = SPUtil.getInt(UsernameActivity.this, NetConstants.isfristcoming);
            // A stored value of 0 is read as the first run, which goes to the network welcome
            // screen instead of logging in.
            if (isfristcoming == 0) {
                startActivity(new Intent(UsernameActivity.this, NetWelcomeActivity.class));
                finish();
            } else {
                String username = SPUtil.getString(UsernameActivity.this, NetConstants.username);
                if (!TextUtils.isEmpty(username)) {
                    getToken(username);
                    showLoadDialog(null);
                } else {
                    // No saved name, so the login form is shown and the flow waits for the login
                    // button.
                    login_ll.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindViews() {
        login_ll = (LinearLayout) findViewById(R.id.login_ll);
        mUsername_edittext = (EditText) findViewById(R.id.username_edittext);
        mLogin_textview = (TextView) findViewById(R.id.login_textview);
        mLogin_textview.setOnClickListener(this);
        mVideoview = (MyVideoView) findViewById(R.id.videoview);
        mVideoview.setListener(this);
        mAd_imageview = (ImageView) findViewById(R.id.ad_imageview);
        welcome_imageview = (ImageView) findViewById(R.id.welcome_imageview);
        mCountdown_textview = (TextView) findViewById(R.id.countdown_textview);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_textview:
                // The trimmed text is saved before login() checks it, so an empty entry is still
                // written under the username key.
                SPUtil.put(UsernameActivity.this, NetConstants.username, mUsername_edittext.getEditableText().toString().trim());
                login();
                break;
        }
    }

    /**
     * Left empty so the back key cannot leave this guide screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void login() {
        if (!TextUtils.isEmpty(mUsername_edittext.getEditableText().toString().trim())) {
            getToken(mUsername_edittext.getEditableText().toString().trim());
            showLoadDialog(null);
        } else {
            showToast("用户名不能为空");
        }
    }

//-------------------login---------------------------------

    private void getToken(String userName) {
        printLog("getToken userName===" + userName);
        // Sends the username and the device MAC as query parameters. A code of 0 with a non-empty
        // token continues to the theme; any other reply keeps the user here.
        RequestParams params = new RequestParams(NetConstants.HOSTURL + "/api/app/2.0/userlogin");
        params.addQueryStringParameter("username", userName);
        params.addQueryStringParameter("mac_address", Utils.getMacAddressPure(this));
        SdkHttpUtils
                .get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if(mUsername_edittext!=null) {
                            printLog(result);
                            loginRes = new Gson().fromJson(result, LoginRes.class);
                            // Both conditions are needed: a zero code with an empty token is
                            // treated as a failed login.
                            if (loginRes.getCode() == 0 && !TextUtils.isEmpty(loginRes.getToken())) {
                                SPUtil.put(UsernameActivity.this, NetConstants.token, loginRes.getToken());
                                getMainImage(loginRes.getToken());
                                // Called right after the theme request is issued, with the
                                // application context, not this activity.
                                Utils.getConfig(getApplicationContext());
                            } else {
                                login_ll.setVisibility(View.VISIBLE);
                                mUsername_edittext.requestFocus();
                                // The load dialog is closed only on this branch; on success it
                                // stays open until getAd finishes.
                                disMissLoadDialog();
                                showToast(loginRes.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        printLog(ex.toString());
                        disMissLoadDialog();
                        login_ll.setVisibility(View.VISIBLE);
                        showToast("登录失败，部分功能可能无法使用，请进入设置重新登录");
                        // A transport error still opens the main screen, unlike a rejected login,
                        // which keeps the form open.
                        gotoMainActivity();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

    }

    //获取广告
    private void getAd(String token) {
        // A total below 1 goes straight to MainActivity; otherwise only the first item is shown. A
        // video plays in the video view, and anything else is loaded into the image view through
        // Glide.
        RequestParams params = new RequestParams(NetConstants.HOSTURL + "/api/launche/1.0/ads");
        params.addQueryStringParameter("token", token);
        SdkHttpUtils
                .get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if(mUsername_edittext!=null) {
                            printLog("UsernameActivity------------------onSuccess--------------"+result);
                            adBean = new Gson().fromJson(result, ADBean.class);
                            if (adBean.getTotal() < 1) {
                                gotoMainActivity();
                            } else {
                                mCountdown_textview.setVisibility(View.VISIBLE);
                                ADBean.AdItem adItem = adBean.getItems().get(0);
                                // Countdown example: a time of 5 displays 4, 3, 2, 1 and 0 on
                                // successive ticks, and the sixth tick sees 0 and leaves, so the
                                // ad stays for about 6 seconds.
                                welcomecount = adItem.getTime();
                                if ("video".equals(adItem.getType())) {
                                    mVideoview.setVisibility(View.VISIBLE);
                                    mVideoview.play(adItem.getUrl(), 2);
                                } else {
                                    mAd_imageview.setVisibility(View.VISIBLE);
                                    Glide.with(UsernameActivity.this).load(adItem.getUrl()).into(mAd_imageview);
                                }
                                // The first tick comes one second after the ad starts loading, not
                                // after the video is prepared.
                                handler.sendEmptyMessageDelayed(COUNTINTERVAL, 1000);
                            }
                            printLog("UsernameActivity----getAd----" + result);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        printLog("UsernameActivity------------------getad onError--------------");
                        gotoMainActivity();
                        printLog(ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after success or error, closing the dialog that stayed open through
                        // the token, theme and ad requests.
                        disMissLoadDialog();
                    }
                });

    }

    //获取主界面图片数据
    private void getMainImage(String token) {
        // Fetches the theme description with the token; on error the theme step is skipped and the
        // flow goes on to the ads.
        RequestParams params = new RequestParams(NetConstants.HOSTURL + "/api/launche/1.0/theme");
        params.addQueryStringParameter("token", token);
        SdkHttpUtils
                .get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if(mUsername_edittext!=null) {
                            printLog("UsernameActivity----getMainImage----" + result);
                            ThemeBean themeBean = new Gson().fromJson(result, ThemeBean.class);
                            startDownLoad(themeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        printLog(ex.toString());
                        // Uses the token kept in loginRes, which was set before this request was
                        // made.
                        getAd(loginRes.getToken());
                        printLog("UsernameActivity------------------getMainImage onError--------------");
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
     * NEW_TASK with CLEAR_TASK empties the task, so neither this screen nor the guide screens
     * behind it remain under MainActivity.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(UsernameActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (mVideoview != null && mVideoview.getVisibility() == View.VISIBLE) {
            mVideoview.stopPlayback();
        }
        if(handler!=null){
            // Drops any pending COUNTINTERVAL or COUNTNET message so the handler cannot call this
            // method again after finish.
            handler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    public void OnSeekComplete() {
    }

    /**
     * Video completion does nothing; only the countdown ends the ad.
     */
    @Override
    public void onCompletion() {
    }

    /**
     * A playback error skips the rest of the ad and opens the main screen at once.
     */
    @Override
    public void onError(int what, int extra) {
        printLog("UsernameActivity------------------onError--------------");
        gotoMainActivity();
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onPrepared() {
        // Playback starts only once the video view reports that it is prepared.
        if (mVideoview != null) {
            mVideoview.start();
        }
    }

    /**
     * Caches the theme archive in the app files directory under the last segment of its URL, so
     * ".../themes/blue.zip" is saved as "blue.zip". Every branch ends by calling getAd.
     */
    private void startDownLoad(final ThemeBean themeBean) {
        String url = themeBean.getTheme();
        if(!TextUtils.isEmpty(url)) {

            final String[] temp = url.split("/");
            final String name = temp[temp.length - 1];
            final String target = getFilesDir().getAbsolutePath()+ "/" + name;

            // This is the files directory itself, not the archive; it is created if absent.
            final File targetFile = getFilesDir();
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            // A file with the same name found here is unzipped again and not downloaded, so a
            // changed theme is only fetched when its file name changes.
            boolean inDir = Utils.isFileInDir(name,targetFile);
            if(inDir){
                Log.e("ThemeDownload","主題已經存在");
                Utils.unZip(targetFile.getAbsolutePath()+ "/" + name, targetFile.getAbsolutePath());
                getAd(loginRes.getToken());
            }else {
                Log.e("ThemeDownload","targetFile.exists()-----"+targetFile.exists());
                Log.e("ThemeDownload","url-----"+url);
                Log.e("ThemeDownload","target-----"+target);
                RequestParams requestParams = new RequestParams(url);
                // Saving to a fixed path with auto-resume lets the library continue a partial
                // download.
                requestParams.setAutoResume(true);
                requestParams.setSaveFilePath(target);
                x.http().get(requestParams, new Callback.ProgressCallback<File>() {

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(File result) {
                        Log.e("ThemeDownload","onSuccess-----"+result.getAbsolutePath());
                        // The notify URL is requested only after a fresh download, not when the
                        // archive was already present, and before unzipping.
                        getThemeSuccess(themeBean.getNotifyurl());
                        Utils.unZip(result.getAbsolutePath(), targetFile.getAbsolutePath());
                        getAd(loginRes.getToken());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e("ThemeDownload","onError-----"+ex);
                        // A failed download still moves on to the ads, leaving whatever theme
                        // files already exist.
                        getAd(loginRes.getToken());

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        } else {
            // No theme set on the server: the ad comes next all the same.
            getAd(loginRes.getToken());
        }
    }

    /**
     * Sends a GET to the server's notify URL; the response is only logged.
     */
    private void getThemeSuccess(String url) {
        RequestParams params = new RequestParams(url);
        SdkHttpUtils
                .get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        printLog("------getThemeSuccess--------");
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        printLog("------getThemeSuccess------onError--");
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
     * Created on the main thread when the activity is built, so its callbacks run on the UI thread
     * and can touch views.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each COUNTINTERVAL tick either leaves when the count has reached 0, or lowers the
            // count, shows it and schedules the next tick one second later.
            if(msg.what==COUNTINTERVAL) {
                if (welcomecount <= 0) {
                    printLog("UsernameActivity------------------Handler--------------");
                    gotoMainActivity();
                } else {
                    welcomecount--;
                    mCountdown_textview.setText("剩余时间： " + welcomecount);
                    handler.sendEmptyMessageDelayed(COUNTINTERVAL, 1000);
                }
            }else if(msg.what==COUNTNET){
                doNext();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The receiver is null when intentType was 1 or doNext already released it, and
            // unregistering such a receiver throws; the catch keeps onDestroy going to the handler
            // cleanup.
            unregisterReceiver(networkChangeReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Bound in bindViews together with the other views.
     */
    private ImageView welcome_imageview;
    private TextView mCountdown_textview;

    /**
     * Looks up the active network on each connectivity broadcast. Only an available one triggers
     * doNext, and a lost network just logs, leaving the COUNTNET timer to move on.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                printLog("---NetworkChangeReceiver---当前网络可用--");

                doNext();

            } else {

                printLog("---NetworkChangeReceiver---当前网络不可用--");
            }
        }

    }
}
