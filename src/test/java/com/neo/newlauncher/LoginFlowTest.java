package com.neo.newlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neo.newlauncher.ui.MainActivity;
import com.neo.newlauncher.ui.MyApplication;
import com.neo.newlauncher.ui.guide.UsernameActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;

import java.io.File;

import launcherstub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends LauncherTestBase {

    private UsernameActivity start() {
        return Robolectric.buildActivity(UsernameActivity.class).setup().get();
    }

    @Test
    public void laterRunLogsInWithSavedNameThenThemeConfigAdAndHome() throws Exception {
        SPUtil.put(app(), NetConstants.isfristcoming, 1);
        SPUtil.put(app(), NetConstants.username, "demo");
        final UsernameActivity activity = start();
        networkUp(ConnectivityManager.TYPE_ETHERNET);

        final TextView countdown = (TextView) activity.findViewById(R.id.countdown_textview);
        idleUntil(() -> countdown.getText().toString().startsWith("剩余时间： "));
        assertFalse(SPUtil.getString(app(), NetConstants.token).isEmpty());
        assertTrue(new File(app().getFilesDir(), "bg.png").isFile());
        assertTrue(StubServer.requests.stream().anyMatch(r -> r.startsWith("/api/launche/1.0/themedone")));
        idleUntil(() -> MyApplication.configBean != null);
        assertEquals(1, MyApplication.configBean.getInstall());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_imageview).getVisibility());

        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedNameShowsServerMessageAndTheFormAgain() throws Exception {
        SPUtil.put(app(), NetConstants.isfristcoming, 1);
        final UsernameActivity activity = start();
        networkUp(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_ll).getVisibility());

        ((EditText) activity.findViewById(R.id.username_edittext)).setText(" nobody ");
        activity.findViewById(R.id.login_textview).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("nobody", SPUtil.getString(app(), NetConstants.username));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_ll).getVisibility());
    }
}
