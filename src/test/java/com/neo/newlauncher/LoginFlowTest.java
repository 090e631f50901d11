/*
 * Runs the start activity through its login paths against the stub server: the first run's guide,
 * the login form, and a later run that logs in with a saved name. In that later run it fetches and
 * applies the theme, loads the config and the ad, and then opens the home screen. Each test stores
 * preferences before building the activity and brings the network up afterwards. It then lets the
 * main looper run until the expected screen, toast or request appears, and StubServer.requests
 * shows which calls reached the stub.
 */
package com.neo.newlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neo.newlauncher.ui.MainActivity;
import com.neo.newlauncher.ui.MyApplication;
import com.neo.newlauncher.ui.guide.NetWelcomeActivity;
import com.neo.newlauncher.ui.guide.UsernameActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;
import com.neo.newlauncher.widget.MyVideoView;

import java.io.File;

import launcherstub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class LoginFlowTest extends LauncherTestBase {

    /**
     * Builds, creates, starts and resumes the activity with whatever preferences the test has
     * stored.
     */
    private UsernameActivity start() {
        return Robolectric.buildActivity(UsernameActivity.class).setup().get();
    }

    @Test
    public void laterRunLogsInWithSavedNameThenThemeConfigAdAndHome() throws Exception {
        final UsernameActivity activity = loggedInStart();
        // A second network change, after the one in loggedInStart, must not start another login.
        networkUp(ConnectivityManager.TYPE_ETHERNET);

        final TextView countdown = (TextView) activity.findViewById(R.id.countdown_textview);
        // The countdown text shows that the ad stage has begun.
        idleUntil(() -> countdown.getText().toString().startsWith("剩余时间： "));
        assertFalse(SPUtil.getString(app(), NetConstants.token).isEmpty());
        assertTrue(new File(app().getFilesDir(), "bg.png").isFile());
        // The theme arrived as bg.png in files and was reported back to the stub.
        assertTrue(StubServer.requests.stream().anyMatch(r -> r.startsWith("/api/launche/1.0/themedone")));
        idleUntil(() -> MyApplication.configBean != null);
        assertEquals(1, MyApplication.configBean.getInstall());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_imageview).getVisibility());

        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the second network change started no second login
        assertEquals(1, StubServer.requests.stream().filter(r -> r.startsWith("/api/app/2.0/userlogin")).count());
    }

    @Test
    public void serverWithNoThemeGoesOnToTheAd() throws Exception {
        // The theme directory is renamed in the shared data copy so the stub has no theme to
        // serve. The finally block puts it back, because that copy is made once per run and later
        // tests need it.
        File theme = new File(dataCopy, "theme");
        File off = new File(dataCopy, "theme-off");
        assertTrue(theme.renameTo(off));
        try {
            final UsernameActivity activity = loggedInStart();
            idleUntil(() -> activity.findViewById(R.id.countdown_textview).getVisibility() == View.VISIBLE);
            // No theme file was requested, yet the ad stage was reached.
            assertFalse(StubServer.requests.stream().anyMatch(r -> r.startsWith("/files/theme-")));
        } finally {
            assertTrue(off.renameTo(theme));
        }
    }

    @Test
    public void homeScreenShowsTheDownloadedThemeImages() throws Exception {
        final UsernameActivity activity = loggedInStart();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The home screen is built from the intent that the start activity sent.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final ImageView big = (ImageView) main.findViewById(R.id.imageview1);
        // Waits until the downloaded images are set on the main layout, the ll3 panel and the
        // large tile.
        idleUntil(() -> main.getMainLL().getBackground() instanceof BitmapDrawable
                && main.findViewById(R.id.ll3).getBackground() instanceof BitmapDrawable
                && big.getDrawable() != null);
    }

    @Test
    public void firstRunOpensTheGuideAfterWaitingForTheNetwork() throws Exception {
        final UsernameActivity activity = start();
        // With no first-run flag stored, the activity opens the guide and finishes itself.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(NetWelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFormRefusesAnEmptyNameAndShowsTheServersRefusal() throws Exception {
        // The flag is set but no user name is saved, so the form shows once the network is up.
        SPUtil.put(app(), NetConstants.isfristcoming, 1);
        final UsernameActivity activity = start();
        networkUp(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_ll).getVisibility());

        activity.findViewById(R.id.login_textview).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.username_edittext)).setText(" nobody ");
        activity.findViewById(R.id.login_textview).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("nobody", SPUtil.getString(app(), NetConstants.username));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_ll).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void unreachableServerGoesHomeWithItsWarning() throws Exception {
        String host = NetConstants.HOSTURL;
        // Points the app at a port the test treats as unreachable; the finally block restores the
        // static host for later tests.
        NetConstants.HOSTURL = "https://launcher.example:15181";
        try {
            final UsernameActivity activity = loggedInStart();
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // A failed login still leads home, with a warning toast.
            assertEquals("登录失败，部分功能可能无法使用，请进入设置重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            NetConstants.HOSTURL = host;
        }
    }

    @Test
    public void themeZipAlreadyInFilesIsReusedNotDownloaded() throws Exception {
        final UsernameActivity first = loggedInStart();
        idleUntil(() -> first.findViewById(R.id.countdown_textview).getVisibility() == View.VISIBLE);
        assertTrue(StubServer.requests.stream().anyMatch(r -> r.startsWith("/files/theme-")));
        // Deleting bg.png before the second run shows that the second run produces it again.
        new File(app().getFilesDir(), "bg.png").delete();
        StubServer.requests.clear();

        final UsernameActivity second = loggedInStart();
        idleUntil(() -> second.findViewById(R.id.countdown_textview).getVisibility() == View.VISIBLE);
        assertTrue(new File(app().getFilesDir(), "bg.png").isFile());
        // The second run neither downloads the theme nor reports it as done.
        assertFalse(StubServer.requests.stream().anyMatch(r -> r.startsWith("/files/theme-") || r.contains("themedone")));
    }

    @Test
    public void noAdOpensHomeAtOnce() throws Exception {
        // An ad list with no items sends the activity home with the countdown hidden.
        writeData("ads.json", "{\"total\":0,\"items\":[]}");
        final UsernameActivity activity = loggedInStart();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.countdown_textview).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoAdPlaysAndAPlayerErrorGoesHome() throws Exception {
        // ${base} in the ad URL is replaced by the stub's address, as the path check below shows.
        writeData("ads.json", "{\"total\":1,\"items\":[{\"time\":30,\"type\":\"video\",\"url\":\"${base}/files/ad.mp4\"}]}");
        final UsernameActivity activity = loggedInStart();
        final MyVideoView video = (MyVideoView) activity.findViewById(R.id.videoview);
        idleUntil(() -> video.getVisibility() == View.VISIBLE);
        ShadowVideoView player = shadowOf(video);
        assertEquals("https://launcher.example:15180/files/ad.mp4", player.getVideoPath());
        assertEquals(2, video.getCurrentPosition());
        // Preparing starts playback but does not leave the activity yet.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // A player error sends the activity home.
        player.getOnErrorListener().onError(null, 1, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A later run with a saved user name: the start activity logs in as soon as the network is up. */
    private UsernameActivity loggedInStart() {
        // Both preferences must be stored before start() builds the activity, and the network is
        // raised only afterwards.
        SPUtil.put(app(), NetConstants.isfristcoming, 1);
        SPUtil.put(app(), NetConstants.username, "demo");
        UsernameActivity activity = start();
        networkUp(ConnectivityManager.TYPE_ETHERNET);
        return activity;
    }
}
