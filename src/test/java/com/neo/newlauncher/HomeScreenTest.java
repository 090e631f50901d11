/*
 * Drives the home screen against the stub server's app list and checks what its tiles show and do
 * as packages are installed, removed, downloaded or picked into free slots. Helpers stand in for
 * the device: they install launchable packages, send package broadcasts and press the menu key,
 * then let the main looper run so the activity can react. Most tests start the home screen with a
 * stored token and wait for the list to fill the tiles. Slot picks go through the app picker
 * dialog and are checked in the database by zero-based position.
 */
package com.neo.newlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neo.newlauncher.bean.MainAppBean;
import com.neo.newlauncher.dao.MainAppDao;
import com.neo.newlauncher.ui.MainActivity;
import com.neo.newlauncher.ui.MyApplication;
import com.neo.newlauncher.ui.SystemSettingActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;
import com.neo.newlauncher.widget.AppDownLoadDialog;
import com.neo.newlauncher.widget.AppListDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class HomeScreenTest extends LauncherTestBase {

    private static final String MUSIC = "com.example.music";
    private static final String GAME = "com.other.game";

    /** Starts the home screen with a token and waits until the server list filled the tiles. */
    private ActivityController<MainActivity> startHome() throws Exception {
        // Logs in only when no token is stored yet, so a second start within the same test keeps
        // the first login.
        if (SPUtil.getString(app(), NetConstants.token).isEmpty()) {
            saveTokenFor("demo");
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The name from the server list appearing on tile 7 is the sign that the list has arrived
        // and been applied.
        idleUntil(() -> "少儿乐园".equals(text(c.get(), R.id.textview7)));
        return c;
    }

    /**
     * Reads the untouched file under stubs/data rather than the stub's copy, so a test can derive
     * an edited list from the original and write it with writeData.
     */
    private static String appsJson() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/data/apps.json").toPath()), StandardCharsets.UTF_8);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The device's part: a launchable app with its own icon is installed. */
    private static Drawable install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers the package, a launcher activity named pkg + ".Main" with a MAIN/LAUNCHER
        // filter, and an icon, which together make it appear installed and launchable.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // A colour taken from the label's hash gives each label its own drawable, and the same
        // instance is returned so a test can assertSame it against the tile's image.
        Drawable icon = new ColorDrawable(label.hashCode());
        pm.setApplicationIcon(pkg, icon);
        return icon;
    }

    /** The system's package broadcast (ACTION_PACKAGE_ADDED / ACTION_PACKAGE_REMOVED). */
    private static void packageBroadcast(String action, String pkg) throws Exception {
        // The package name travels in a package: URI.
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        // A condition that is true at once runs the main looper for a single 100 ms step, which is
        // enough for the receiver to handle the broadcast.
        idleUntil(() -> true);
    }

    private static void menuKey(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    private static Dialog openPicker() {
        // The picker must be the latest dialog shown, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppListDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Clicks the app with that label in the open app picker. */
    private static void pick(String label) throws Exception {
        Dialog dialog = openPicker();
        // The first child of the picker's list view holds the row of item views whose name labels
        // are searched.
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.applist_view)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.name_textview)).getText().toString())) {
                item.performClick();
                idleUntil(() -> true);
                assertFalse(dialog.isShowing());
                return;
            }
        }
        // Fails when no item carries that label, for example when the package was never installed.
        throw new AssertionError("no " + label + " in the app picker");
    }

    private static List<MainAppBean> saved(int position) {
        // Positions are zero-based: tile fl4 is position 3 and fl5 is position 4.
        return MainAppDao.getInstance(app()).getMainAppBeanByPosition(position);
    }

    @Test
    public void installedServerAppShowsIconAndNameAndOpensOnClick() throws Exception {
        // Two packages from the server list are installed, and Music's icon is kept so it can be
        // compared by identity.
        Drawable icon = install(MUSIC, "Music");
        install("com.example.tvlive", "TV");
        MainActivity a = startHome().get();

        assertEquals("Music", text(a, R.id.textview3));
        assertSame(icon, ((ImageView) a.findViewById(R.id.imageview3)).getDrawable());
        // Focusing an installed app's tile shows no download alert.
        a.findViewById(R.id.fl3).requestFocus();
        assertEquals(View.GONE, visibility(a, R.id.download_alert_3));
        a.findViewById(R.id.fl3).performClick();
        // The click starts the installed package's launcher activity, read from the next started
        // intent.
        assertEquals(MUSIC, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        a.findViewById(R.id.fl1).requestFocus();
        a.findViewById(R.id.fl1).performClick();
        assertEquals("com.example.tvlive", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void missingServerAppShowsDefaultNameAndDownloadAlertOnlyWhileFocused() throws Exception {
        // Nothing is installed, so tile 3 falls back to the list's default name.
        MainActivity a = startHome().get();

        assertEquals("音乐天地", text(a, R.id.textview3));
        a.findViewById(R.id.fl1).requestFocus();
        // The alert follows focus: it shows on the tile of the focused missing app and hides again
        // once focus moves on.
        assertEquals(View.VISIBLE, visibility(a, R.id.download_alert_1));
        a.findViewById(R.id.fl3).requestFocus();
        assertEquals(View.GONE, visibility(a, R.id.download_alert_1));
        assertEquals(View.VISIBLE, visibility(a, R.id.download_alert_3));
        a.findViewById(R.id.fl4).requestFocus();
        assertEquals(View.GONE, visibility(a, R.id.download_alert_3));
        // Tile 4 gets no alert even while it has focus.
        assertEquals(View.GONE, visibility(a, R.id.download_alert_4));
    }

    @Test
    public void clickOnMissingAppDownloadsApkAndHandsItToInstaller() throws Exception {
        MainActivity a = startHome().get();
        a.findViewById(R.id.fl3).requestFocus();
        a.findViewById(R.id.fl3).performClick();
        // Clicking a missing app opens the download dialog once the main looper has delivered it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppDownLoadDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.commit_textview).performClick();
        assertEquals("安装包下载中...", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.seekbar).getVisibility());
        // The download is finished when the dialog closes, and by then the progress bar stands at
        // 100.
        idleUntil(() -> !dialog.isShowing());
        assertEquals(100, ((SeekBar) dialog.findViewById(R.id.seekbar)).getProgress());

        File apk = new File(a.getExternalFilesDir(null), "iptv_neo/music.apk");
        assertTrue(apk.isFile());
        // The saved file must have the same byte length as the stub's APK, which shows it was
        // written in full.
        assertEquals(new File("stubs/data/files/music.apk").length(), apk.length());
        Intent installer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        // The app keeps the file in MyApplication.installFile, and the steps that follow check
        // that it is removed once the package arrives.
        assertEquals(apk, MyApplication.installFile);

        // the installer installs it: the tile shows the app and the downloaded file is removed
        install(MUSIC, "Music");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, MUSIC);
        assertEquals("Music", text(a, R.id.textview3));
        assertEquals(View.GONE, visibility(a, R.id.download_alert_3));
        assertFalse(apk.exists());
    }

    @Test
    public void failedDownloadShowsFailureTextAndAllowsRetry() throws Exception {
        // The list's APK URL is pointed at a file the stub does not have, so the download fails.
        writeData("apps.json", appsJson().replace("/files/music.apk", "/files/missing.apk"));
        MainActivity a = startHome().get();
        a.findViewById(R.id.fl3).requestFocus();
        a.findViewById(R.id.fl3).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppDownLoadDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = (TextView) dialog.findViewById(R.id.content);

        dialog.findViewById(R.id.commit_textview).performClick();
        // The confirm button stays disabled while the download runs and is enabled again after the
        // failure, which allows a retry.
        assertFalse(dialog.findViewById(R.id.commit_textview).isEnabled());
        idleUntil(() -> "安装包下载失败，请重试".equals(content.getText().toString()));
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.commit_textview).isEnabled());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A failed download hands nothing to the installer and leaves no file recorded.
        assertNull(MyApplication.installFile);
    }

    @Test
    public void emptySlotPickIsSavedShownAndShownAgainAfterRestart() throws Exception {
        install(GAME, "Game");
        ActivityController<MainActivity> first = startHome();
        MainActivity a = first.get();
        assertEquals("添加应用", text(a, R.id.textview4));

        a.findViewById(R.id.fl4).performClick();
        pick("Game");
        assertEquals("Game", text(a, R.id.textview4));
        // The pick is stored in the database at position 3, the zero-based index of tile fl4.
        assertEquals(GAME, saved(3).get(0).getPackageName());
        a.findViewById(R.id.fl4).performClick();
        assertEquals(GAME, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        // The activity is destroyed but the database stays for the rest of the test, so the second
        // start has to rebuild the tile from the saved row.
        first.pause().stop().destroy();
        MainActivity b = startHome().get();
        assertEquals("Game", text(b, R.id.textview4));
        b.findViewById(R.id.fl4).performClick();
        assertEquals(GAME, shadowOf(b).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void menuOnSlotReplacesAndDeletesTheApp() throws Exception {
        install(GAME, "Game");
        install("com.other.news", "News");
        MainActivity a = startHome().get();
        View fl5 = a.findViewById(R.id.fl5);
        fl5.performClick();
        pick("Game");

        // The menu key acts on the focused tile, so focus is moved there first.
        fl5.requestFocus();
        menuKey(a);
        assertEquals(View.VISIBLE, visibility(a, R.id.app_edit_ll));
        // The overlay opens with the replace entry focused.
        assertTrue(a.findViewById(R.id.replace_app_textview).isFocused());
        a.findViewById(R.id.replace_app_textview).performClick();
        assertEquals(View.GONE, visibility(a, R.id.app_edit_ll));
        pick("News");
        assertEquals("News", text(a, R.id.textview5));
        // Replacing overwrites the slot's row rather than adding a second one.
        assertEquals(1, saved(4).size());
        assertEquals("com.other.news", saved(4).get(0).getPackageName());

        fl5.requestFocus();
        menuKey(a);
        a.findViewById(R.id.del_app_textview).performClick();
        assertEquals(View.GONE, visibility(a, R.id.app_edit_ll));
        assertEquals("添加应用", text(a, R.id.textview5));
        // Deleting removes the row, and the tile then opens the picker instead of launching
        // anything.
        assertTrue(saved(4).isEmpty());
        fl5.performClick();
        openPicker();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void settingsTileOpensSystemSettings() throws Exception {
        MainActivity a = startHome().get();
        assertEquals("系统设置", text(a, R.id.textview8));
        a.findViewById(R.id.fl8).performClick();
        assertEquals(SystemSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removedPackageRebuildsTilesToDefaultNameAndDownloadAlert() throws Exception {
        install(MUSIC, "Music");
        MainActivity a = startHome().get();
        a.findViewById(R.id.fl3).requestFocus();
        assertEquals("Music", text(a, R.id.textview3));
        assertEquals(View.GONE, visibility(a, R.id.download_alert_3));

        // The package leaves the package manager before the broadcast, so the rebuild finds it
        // gone.
        shadowOf(app().getPackageManager()).deletePackage(MUSIC);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, MUSIC);
        assertEquals("音乐天地", text(a, R.id.textview3));
        // Tile 3 returns to the list's default name and the add icon resource, and because it has
        // focus, the alert becomes visible.
        assertEquals(R.drawable.icon_add, shadowOf(((ImageView) a.findViewById(R.id.imageview3)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(a, R.id.download_alert_3));
    }

    @Test
    public void noNetworkShowsNoNetImagesAndMarker() throws Exception {
        MainActivity a = startHome().get();
        // Dropping the active network shows both no-net images and the marker; an Ethernet link
        // hides them again.
        networkDown();
        assertEquals(View.VISIBLE, visibility(a, R.id.no_net_imageview1));
        assertEquals(View.VISIBLE, visibility(a, R.id.no_net_imageview2));
        assertEquals(View.VISIBLE, visibility(a, R.id.no_net_textview));

        networkUp(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(View.GONE, visibility(a, R.id.no_net_imageview1));
        assertEquals(View.GONE, visibility(a, R.id.no_net_imageview2));
        assertEquals(View.GONE, visibility(a, R.id.no_net_textview));
    }

    @Test
    public void menuKeyOpensNoOverlayOnLockedSlotOrFixedTiles() throws Exception {
        MainActivity a = startHome().get();
        // Tiles 7, 1 and 8 take no menu: the overlay stays hidden and focus stays on the tile.
        for (int tile : new int[]{R.id.fl7, R.id.fl1, R.id.fl8}) {
            a.findViewById(tile).requestFocus();
            menuKey(a);
            assertEquals(View.GONE, visibility(a, R.id.app_edit_ll));
            assertTrue(a.findViewById(tile).isFocused());
        }
    }

    /** Starts the home screen on the stub's list cut before position end, once that list has arrived. */
    private MainActivity startHomeWithListEndingAt(int end) throws Exception {
        String json = appsJson();
        // Cuts the list at end and closes it with "]}", so a cut just before an item's leading
        // comma leaves a valid list without that item and without anything after it.
        writeData("apps.json", json.substring(0, end) + "\n]}");
        install("com.example.tvlive", "TV");
        saveTokenFor("demo");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the list has arrived once fl1 launches its server app
        idleUntil(() -> {
            // Reading the started intent also takes it off the queue, so later checks of started
            // activities begin empty.
            a.findViewById(R.id.fl1).performClick();
            return shadowOf(a).getNextStartedActivity() != null;
        });
        return a;
    }

    @Test
    public void listOfFewerThanEightItemsLeavesSlotsAndAlertsAlone() throws Exception {
        // Cutting before the last item leaves fewer than eight items, so tiles 3 and 7 keep the
        // add-app label and no alert shows on tile 2.
        MainActivity a = startHomeWithListEndingAt(appsJson().lastIndexOf(",\n  {"));
        assertEquals("添加应用", text(a, R.id.textview3));
        assertEquals("添加应用", text(a, R.id.textview7));
        a.findViewById(R.id.fl2).requestFocus();
        assertEquals(View.GONE, visibility(a, R.id.download_alert_2));
        // nor does a package change rebuild them from the short list
        install(MUSIC, "Music");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, MUSIC);
        assertEquals("添加应用", text(a, R.id.textview3));
        assertEquals("添加应用", text(a, R.id.textview7));
    }

    @Test
    public void menuKeyOnSlotPastTheEndOfAShortListOpensTheOverlay() throws Exception {
        // The cut falls before the first item with an empty package name, and tile 4, past the end
        // of this list, still opens the menu overlay.
        MainActivity a = startHomeWithListEndingAt(appsJson().indexOf(",\n  {\"app_package_name\":\"\""));
        a.findViewById(R.id.fl4).requestFocus();
        menuKey(a);
        assertEquals(View.VISIBLE, visibility(a, R.id.app_edit_ll));
    }

    @Test
    public void refetchWithEmptyOrShortReplyOffersTheEarlierListsApp() throws Exception {
        MainActivity a = startHome().get();
        a.findViewById(R.id.fl3).requestFocus();
        // Once the earlier list has loaded, neither an empty reply nor an empty item list stops a
        // click on tile 3 from opening the download dialog.
        for (String reply : new String[]{"", "{\"items\":[]}"}) {
            writeData("apps.json", reply);
            a.findViewById(R.id.fl3).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppDownLoadDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            // Clears the latest dialog so the next round waits for a new one instead of finding
            // this one.
            ShadowDialog.reset();
        }
    }

    @Test
    public void savedAppNoLongerInstalledIsNotShownAfterRestart() throws Exception {
        install(GAME, "Game");
        ActivityController<MainActivity> first = startHome();
        first.get().findViewById(R.id.fl6).performClick();
        pick("Game");
        first.pause().stop().destroy();

        // The package is deleted between the two runs while its saved row stays in the database.
        shadowOf(app().getPackageManager()).deletePackage(GAME);
        MainActivity b = startHome().get();
        assertEquals("添加应用", text(b, R.id.textview6));
        // The slot shows the add-app label, launches nothing and opens the picker.
        b.findViewById(R.id.fl6).performClick();
        assertNull(shadowOf(b).getNextStartedActivity());
        openPicker();
    }
}
