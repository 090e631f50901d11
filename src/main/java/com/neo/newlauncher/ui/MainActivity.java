/*
 * Hosts the home screen. The app page and the message page are added to one container, with the
 * message page hidden, and switched by show/hide on D-pad presses. onKeyDown decides each key from
 * two states read fresh on every press: which page is visible, and whether the app page's edit
 * menu (mApp_edit_ll) is shown. A Timer runs LoginTask on its own thread every HEARTBEAT_PERIOD
 * until onDestroy cancels it. getMainLL, getMsgTextView and isNetEnable expose this screen's views
 * to other code.
 */
package com.neo.newlauncher.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neo.newlauncher.R;
import com.neo.newlauncher.fragment.MainFragment;
import com.neo.newlauncher.fragment.MsgFragment;
import com.neo.newlauncher.util.LoginTask;

import java.util.Timer;

/**
 * 主界面：应用页（MainFragment）和消息页（MsgFragment），遥控器上下键在两页之间切换，
 * 菜单键打开应用位置的替换/删除菜单；定时心跳更新令牌。
 */
public class MainActivity extends BaseActivity {

    /**
     * 心跳间隔
     */
    private static final long HEARTBEAT_PERIOD = 10 * 60 * 1000;

    private LinearLayout mMain_bg;
    private TextView mMsg_textview;
    private TextView mNo_net_textview;
    private MainFragment mainFragment;
    private MsgFragment msgFragment;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMain_bg = (LinearLayout) findViewById(R.id.main_bg);
        mMsg_textview = (TextView) findViewById(R.id.msg_textview);
        mNo_net_textview = (TextView) findViewById(R.id.no_net_textview);
        mainFragment = new MainFragment();
        msgFragment = new MsgFragment();
        // Both fragments live in the same container for the activity's lifetime. Switching pages
        // never replaces them, so their views and state survive.
        getFragmentManager().beginTransaction()
                .add(R.id.viewpager, mainFragment)
                .add(R.id.viewpager, msgFragment)
                .hide(msgFragment)
                .commit();
        // The first run comes one full period after creation (10 × 60 × 1000 = 600000 ms, ten
        // minutes), not at once. The application context is passed so the task holds no reference
        // to this activity.
        timer = new Timer();
        timer.schedule(new LoginTask(getApplicationContext()), HEARTBEAT_PERIOD, HEARTBEAT_PERIOD);
    }

    public LinearLayout getMainLL() {
        return mMain_bg;
    }

    /**
     * 新消息标记
     */
    public TextView getMsgTextView() {
        return mMsg_textview;
    }

    /**
     * false shows the no-network notice; true hides it with GONE so it takes no space.
     */
    public void isNetEnable(boolean enable) {
        mNo_net_textview.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both states are read on every key press, so they always match what is on screen.
        boolean mainPage = !mainFragment.isHidden();
        boolean menuShowing = mainFragment.mApp_edit_ll.getVisibility() == View.VISIBLE;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key opens the edit menu only on the app page and only when the menu is
                // closed; the key is consumed in every case.
                if (mainPage && !menuShowing) {
                    mainFragment.onMenuClick();
                }
                return true;
            // Back never leaves the launcher. From the message page it returns to the app page, on
            // the app page it closes an open menu, and otherwise it does nothing; true is returned
            // in all three cases.
            case KeyEvent.KEYCODE_BACK:
                if (!mainPage) {
                    showPage(true);
                } else if (menuShowing) {
                    mainFragment.mApp_edit_ll.setVisibility(View.GONE);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Returning true swallows the key. Left and right are swallowed only on the app
                // page with the menu closed when MainFragment says it cannot turn further;
                // otherwise false is returned without calling super.
                return mainPage && !menuShowing && !mainFragment.canTurnLeft();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return mainPage && !menuShowing && !mainFragment.canTurnRight();
            case KeyEvent.KEYCODE_DPAD_UP:
                if (mainPage) {
                    // On the app page, up is consumed only at the top focus with the menu closed;
                    // this branch never reaches super.
                    return !menuShowing && mainFragment.isTopFocus();
                }
                // On the message page, up from its button returns to the app page; any other focus
                // falls through to super.
                if (msgFragment.isButtonFocus()) {
                    showPage(true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from the bottom focus switches to the message page and then moves focus to
                // its top, so the target is already visible when it receives focus.
                if (mainPage && !menuShowing && mainFragment.isBottomFocus()) {
                    showPage(false);
                    msgFragment.setFocusTop();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换到应用页（true）或消息页（false）
     */
    private void showPage(boolean main) {
        // commitNow applies the switch immediately, so the focus request below finds the app
        // page's views shown; a plain commit would run later.
        getFragmentManager().beginTransaction()
                .show(main ? mainFragment : msgFragment)
                .hide(main ? msgFragment : mainFragment)
                .commitNow();
        if (main) {
            // Focus goes to fl1 each time the app page returns, not to where it was left.
            findViewById(R.id.fl1).requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the heartbeat so the Timer thread ends with the activity.
        timer.cancel();
        super.onDestroy();
    }
}
