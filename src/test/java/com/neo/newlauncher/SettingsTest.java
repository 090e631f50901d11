/*
 * Robolectric tests of the system settings screen and the screens it leads to: account, network,
 * hotspot and app install. settings() sets the static MyApplication.configBean from JSON before
 * building the activity, because the screen reads its install and supersetting flags during setup.
 * click() presses a view and returns the intent the activity started, or null when it refused. Two
 * nested classes stand in for device parts: a WifiManager shadow that keeps hotspot state, and an
 * AppInstallActivity whose storage probe returns a static list set before each build. The install
 * tests fill temporary directories with APK files copied from stubs/data/files and check what the
 * grid lists and installs.
 */
package com.neo.newlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neo.newlauncher.bean.ConfigBean;
import com.neo.newlauncher.ui.AppInstallActivity;
import com.neo.newlauncher.ui.MyApplication;
import com.neo.newlauncher.ui.NetSettingActivity;
import com.neo.newlauncher.ui.SystemSettingActivity;
import com.neo.newlauncher.ui.UserNameSetting;
import com.neo.newlauncher.ui.WifiApSetting;
import com.neo.newlauncher.ui.WifiConnectActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

public class SettingsTest extends LauncherTestBase {

    private static SystemSettingActivity settings(String config) {
        // configBean must be set before buildActivity().setup(), because setup runs onCreate,
        // which reads it. Passing null clears any config left by an earlier test.
        MyApplication.configBean = config == null ? null : new Gson().fromJson(config, ConfigBean.class);
        return Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each click sees only what it started
        // itself; null means no activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertShown(int visibility, Activity activity, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    private static int image(Activity activity, int id) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, so icons can
        // be compared with R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        networkUp(ConnectivityManager.TYPE_ETHERNET);
        // Both flags set to 1 allow both gated entries, so neither lock shows. The wired link
        // reported by networkUp selects the ethernet icon.
        SystemSettingActivity activity = settings("{\"install\":1,\"supersetting\":1}");
        assertShown(View.GONE, activity, R.id.install_lock, R.id.setting_lock);
        assertShown(View.VISIBLE, activity, R.id.wifi_imageview);
        assertEquals(R.drawable.ethernet, image(activity, R.id.wifi_imageview));

        Intent wifi = click(activity, R.id.wifi_ll);
        assertOpens(WifiConnectActivity.class, wifi);
        // The from extra of 1, unlike the guide's 0, makes the Wi-Fi screens return after joining
        // instead of going on to login, as WifiAndGuideTest checks.
        assertEquals(1, wifi.getIntExtra("from", 0));
        assertOpens(WifiApSetting.class, click(activity, R.id.ap_setting_ll));
        assertOpens(UserNameSetting.class, click(activity, R.id.account_ll));
        assertOpens(NetSettingActivity.class, click(activity, R.id.net_setting_ll));
        Intent system = click(activity, R.id.super_setting_ll);
        // Advanced settings opens the platform Settings app by explicit component with
        // ACTION_VIEW, not a screen of this app.
        assertEquals("com.android.settings/.Settings", system.getComponent().flattenToShortString());
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertOpens(AppInstallActivity.class, click(activity, R.id.app_install_ll));
    }

    @Test
    public void forbiddenEntriesShowLocksAndRefuse() {
        SystemSettingActivity activity = settings("{\"install\":0,\"supersetting\":0}");
        assertShown(View.VISIBLE, activity, R.id.install_lock, R.id.setting_lock);
        // No network was reported up in this test, so no link icon is shown.
        assertShown(View.GONE, activity, R.id.wifi_imageview);

        // A null intent means the entry refused; the toast gives the reason for each flag.
        assertNull(click(activity, R.id.app_install_ll));
        assertEquals("当前用户不允许安装应用，详情请咨询管理员", ShadowToast.getTextOfLatestToast());
        assertNull(click(activity, R.id.super_setting_ll));
        assertEquals("当前用户不允许进入高级设置，详情请咨询管理员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachLockFollowsItsOwnFlagAndWifiLinkShowsWifiIcon() throws Exception {
        // A lock shows only for a flag explicitly set to 0, so a missing config hides both locks
        // even though both entries still refuse.
        SystemSettingActivity none = settings(null);
        assertShown(View.GONE, none, R.id.install_lock, R.id.setting_lock);
        // with no config loaded, both gated entries refuse
        assertNull(click(none, R.id.app_install_ll));
        assertEquals("当前用户不允许安装应用，详情请咨询管理员", ShadowToast.getTextOfLatestToast());
        assertNull(click(none, R.id.super_setting_ll));
        assertEquals("当前用户不允许进入高级设置，详情请咨询管理员", ShadowToast.getTextOfLatestToast());

        networkUp(ConnectivityManager.TYPE_WIFI);
        // Reads the stub server's config.json from the working directory; the assertions below
        // show that it allows install and forbids advanced settings.
        SystemSettingActivity activity = settings(new String(Files.readAllBytes(new File("stubs/data/config.json").toPath()), "UTF-8"));
        assertShown(View.GONE, activity, R.id.install_lock);
        assertShown(View.VISIBLE, activity, R.id.setting_lock, R.id.wifi_imageview);
        // wifi_4 is the icon for the top signal level, the one WifiAndGuideTest maps from a full
        // signal fraction.
        assertEquals(R.drawable.wifi_4, image(activity, R.id.wifi_imageview));
        // the hotspot needs the wired link
        assertNull(click(activity, R.id.ap_setting_ll));
        assertEquals("有线连接不可用，请检查您的有线连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountShowsLoginStateSavesTrimmedNameRefusesBlank() throws Exception {
        // No token has been saved yet, so the screen reports not logged in.
        UserNameSetting out = Robolectric.buildActivity(UserNameSetting.class).setup().get();
        assertEquals("当前未登录", ((TextView) out.findViewById(R.id.state_textview)).getText().toString());

        saveTokenFor("demo");
        UserNameSetting activity = Robolectric.buildActivity(UserNameSetting.class).setup().get();
        assertEquals("当前已登录", ((TextView) activity.findViewById(R.id.state_textview)).getText().toString());
        EditText name = (EditText) activity.findViewById(R.id.username_edittext);
        assertEquals("demo", name.getText().toString());

        // The name is trimmed before saving: "  alice " is stored as "alice".
        name.setText("  alice ");
        activity.findViewById(R.id.save_textview).performClick();
        assertEquals("保存成功，重启设备即可生效", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", SPUtil.getString(app(), NetConstants.username));

        // A name that is blank after trimming is refused, and the stored name stays "alice".
        name.setText("   ");
        activity.findViewById(R.id.save_textview).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", SPUtil.getString(app(), NetConstants.username));
    }

    /** The device's hotspot state: the stock shadow leaves startSoftAp/stopSoftAp without effect. */
    @Implements(WifiManager.class)
    public static class ShadowHotspotWifiManager extends ShadowWifiManager {
        /**
         * apOn starts false, so a fresh screen shows the hotspot off.
         */
        boolean apOn;

        @Implementation
        protected boolean startSoftAp(WifiConfiguration config) {
            // The assignment is also the return value: the flag is set and true is returned in one
            // expression.
            return apOn = true;
        }

        @Implementation
        protected boolean stopSoftAp() {
            apOn = false;
            return true;
        }

        @Implementation
        protected boolean isWifiApEnabled() {
            // Reporting apOn lets the screen's toggle read back the state its own start and stop
            // calls set.
            return apOn;
        }
    }

    @Test
    @Config(shadows = ShadowHotspotWifiManager.class)
    public void hotspotShowsIpStartsWithNameAndPasswordAndStops() {
        networkUp(ConnectivityManager.TYPE_ETHERNET);
        // Shadow.extract returns the shadow bound to the app's WifiManager, so device.apOn is the
        // same flag the activity's calls change. The @Config on this test installs the shadow for
        // this test only.
        ShadowHotspotWifiManager device = Shadow.extract(wifi());
        WifiApSetting activity = Robolectric.buildActivity(WifiApSetting.class).setup().get();
        assertEquals("当前IP：192.168.1.20", ((TextView) activity.findViewById(R.id.ip_textview)).getText().toString());
        assertEquals(R.drawable.icon_button_off, image(activity, R.id.ap_button));

        ((EditText) activity.findViewById(R.id.apname_edittext)).setText("BoxAP");
        // A name without a password is refused: the hotspot is not started and no AP configuration
        // is stored.
        activity.findViewById(R.id.save_textview).performClick();
        assertEquals("请填写热点名称和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(device.apOn);
        assertNull(wifi().getWifiApConfiguration());

        ((EditText) activity.findViewById(R.id.appassword_edittext)).setText("12345678");
        activity.findViewById(R.id.save_textview).performClick();
        assertEquals("热点启动成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.apOn);
        // Starting the hotspot turned Wi-Fi off and stored the typed name and password as SSID and
        // preSharedKey.
        assertFalse(wifi().isWifiEnabled());
        assertEquals("BoxAP", wifi().getWifiApConfiguration().SSID);
        assertEquals("12345678", wifi().getWifiApConfiguration().preSharedKey);

        // The button toggles: apOn is true at this point, so the click stops the hotspot and the
        // button image returns to off.
        activity.findViewById(R.id.wifiap_button).performClick();
        assertFalse(device.apOn);
        assertEquals(R.drawable.icon_button_off, image(activity, R.id.ap_button));
    }

    /** The device's storage probe: what is mounted under /mnt. */
    public static class MountedAppInstallActivity extends AppInstallActivity {
        /**
         * The activity is built by Robolectric, so the list cannot be passed through a
         * constructor; installScreen sets it before each build. Each call returns a new ArrayList,
         * so the activity never holds the immutable List.of itself.
         */
        static List<File> mounted;

        @Override
        public ArrayList<File> getAllExternalSdcardPath() {
            return new ArrayList<>(mounted);
        }
    }

    private static GridView installScreen(List<File> mounted) throws Exception {
        MountedAppInstallActivity.mounted = mounted;
        Activity activity = Robolectric.buildActivity(MountedAppInstallActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.applist_gridview);
        // The grid's adapter appears once the storage scan finishes. By then the dialog shown
        // during the scan must be closed, or the next assertion fails.
        idleUntil(() -> grid.getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return grid;
    }

    private static void copyApk(String name, Path dir) throws Exception {
        Files.createDirectories(dir);
        // Files.copy throws if the target exists, so each APK name is copied at most once per
        // directory.
        Files.copy(new File("stubs/data/files/" + name + ".apk").toPath(), dir.resolve(name + ".apk"));
    }

    @Test
    public void installListsApksOnStorageAndInstallsTheClickedOne() throws Exception {
        // The layout mixes an APK at the top level, one two folders down, one under iptv_neo, one
        // in a dot-folder, a text file and an APK that is not a valid archive. The expected names
        // show that only tvlive and video are listed.
        Path usb = Files.createTempDirectory("usb");
        copyApk("tvlive", usb);
        copyApk("video", usb.resolve("apps/new"));
        copyApk("music", usb.resolve("iptv_neo"));
        copyApk("kids", usb.resolve(".hidden"));
        Files.write(usb.resolve("readme.txt"), "x".getBytes());
        Files.write(usb.resolve("broken.apk"), "x".getBytes());
        GridView grid = installScreen(List.of(usb.toFile()));
        Activity activity = (Activity) grid.getContext();
        assertShown(View.GONE, activity, R.id.no_sdcard_textview);

        Set<String> names = new TreeSet<>();
        int video = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.name_textview)).getText().toString());
            assertNotNull(((ImageView) item.findViewById(R.id.icon_imageview)).getDrawable());
            // Names are added in row order, so video takes the index of the first row at which the
            // video label is in the set, which is that label's own row, and keeps it after that.
            // For example, if the video row is at index 0, video becomes 0 there and is never
            // changed.
            video = names.contains("点播影院 1.0") && video < 0 ? i : video;
        }
        assertEquals(Set.of("电视直播 1.0", "点播影院 1.0"), names);

        // Clicking the video row asks the system to install that file: ACTION_VIEW with the
        // package-archive MIME type and a file Uri to its real path under apps/new.
        grid.performItemClick(grid.getAdapter().getView(video, null, grid), video, video);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(usb.resolve("apps/new/video.apk").toFile()), install.getData());
    }

    @Test
    public void installWithNoStorageSaysSo() throws Exception {
        // With an empty mount list the screen shows a toast, hides the grid and shows its
        // no-storage text.
        GridView grid = installScreen(List.of());
        assertEquals("没有检测到外部存储", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, grid.getVisibility());
        assertShown(View.VISIBLE, (Activity) grid.getContext(), R.id.no_sdcard_textview);
    }
}
