/*
 * Robolectric tests of the home screen's message list and of LoginTask, run against StubServer
 * with the notice data replaceable through writeData for notify.json. restart() tears down any
 * earlier MainActivity, builds a new one and waits for the list adapter, so every assertion reads
 * a loaded list; row(), open() and text() draw and click rows through that adapter the way a user
 * would. The controller field is shared by restart() and the @After hook, so a test never leaves a
 * live activity behind. The LoginTask tests see results only through the token stored with SPUtil
 * and the request paths logged in StubServer.requests.
 */
package com.neo.newlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neo.newlauncher.ui.MainActivity;
import com.neo.newlauncher.util.LoginTask;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;

import java.util.concurrent.TimeUnit;

import launcherstub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class MessagesTest extends LauncherTestBase {

    /**
     * Template with one %s for show_type, filled with "jump" or "normal". Its title and time
     * differ from the default notice's, so the app takes it as a second message rather than the
     * same one.
     */
    private static final String NOTICE_B = "{\"notify\":{\"title\":\"升级通知\",\"time\":\"2026-12-02 09:00:00\","
            + "\"content\":\"新版本已发布。\",\"show_type\":\"%s\"}}";

    private ActivityController<MainActivity> controller;

    /** Starts the home screen (destroying the previous one, as a restart would) and waits for the message list. */
    private MainActivity restart() throws Exception {
        // Destroying the old activity before building a new one means state can carry over only
        // through what the app stored, not through the live screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = list(controller.get());
        // The adapter is set only once the notices are loaded, so reading getCount before this
        // wait would hit a null adapter.
        idleUntil(() -> list.getAdapter() != null);
        return controller.get();
    }

    @After
    public void destroyHome() {
        // Tears down the activity that the last restart() left running, so one test's screen
        // cannot react to the next test's setup.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.msg_listview);
    }

    /** The row the list's adapter draws at this position. */
    private static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        // A null convertView makes the adapter inflate a fresh row on each call, so every check
        // sees the item's current read state rather than a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void open(MainActivity activity, int position) {
        ListView list = list(activity);
        // performItemClick goes through the list's item click listener with a real row and the
        // adapter's id, which is the same path a user's click takes.
        list.performItemClick(row(activity, position), position, list.getAdapter().getItemId(position));
    }

    private static int marker(MainActivity activity) {
        // The unread marker is the visibility of the activity's message text view: VISIBLE while
        // an unread notice exists, GONE otherwise.
        return activity.getMsgTextView().getVisibility();
    }

    @Test
    public void newNoticeIsListedUnreadRaisesMarkerAndOpeningItMarksItRead() throws Exception {
        // A saved token lets the home screen fetch notices; the stub's default data yields exactly
        // one notice.
        saveTokenFor("demo");
        MainActivity main = restart();

        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals("系统维护通知", text(row(main, 0), R.id.title_textview));
        assertEquals("2026-12-01 10:00:00", text(row(main, 0), R.id.time_textview));
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.msg_new_imageview).getVisibility());
        assertEquals(View.VISIBLE, marker(main));

        open(main, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统维护通知", text(dialog.getWindow().getDecorView(), R.id.title_textview));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.content).startsWith("服务器将于今晚"));
        // Opening the row marks it read in two places: the screen's marker goes GONE and the row's
        // new-icon turns INVISIBLE, not GONE.
        assertEquals(View.GONE, marker(main));
        assertEquals(View.INVISIBLE, row(main, 0).findViewById(R.id.msg_new_imageview).getVisibility());
        dialog.getWindow().getDecorView().findViewById(R.id.close_textview).performClick();
        assertFalse(dialog.isShowing());

        // restart, the server still sends the same notice: its time is stored, so no marker; the row stays read
        main = restart();
        assertEquals(View.GONE, marker(main));
        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals("系统维护通知", text(row(main, 0), R.id.title_textview));
        assertEquals(View.INVISIBLE, row(main, 0).findViewById(R.id.msg_new_imageview).getVisibility());
    }

    @Test
    public void jumpNoticeOpensDialogAtOnceAndIsStoredRead() throws Exception {
        // The data is replaced before the first start, so the default notice is never fetched and
        // the jump notice is the only row.
        writeData("notify.json", String.format(NOTICE_B, "jump"));
        saveTokenFor("demo");
        MainActivity main = restart();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("升级通知", text(dialog.getWindow().getDecorView(), R.id.title_textview));
        assertEquals("2026-12-02 09:00:00", text(dialog.getWindow().getDecorView(), R.id.time_textview));
        // A jump notice is opened as soon as it arrives, so it counts as read and raises no
        // marker.
        assertEquals(View.GONE, marker(main));
        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals(View.INVISIBLE, row(main, 0).findViewById(R.id.msg_new_imageview).getVisibility());
    }

    @Test
    public void closeAndDeleteAndClearAllHideRowsAlsoAfterRestart() throws Exception {
        saveTokenFor("demo");
        // This first start stores the default notice; after notify.json is replaced, the next
        // start keeps it and appends the new notice at position 1, giving two rows.
        restart();
        writeData("notify.json", String.format(NOTICE_B, "normal"));
        MainActivity main = restart();
        assertEquals(2, list(main).getAdapter().getCount());
        assertEquals("升级通知", text(row(main, 1), R.id.title_textview));

        // Row 0 is opened and dismissed first, so the dialog used next is the one for row 1, as
        // its title check confirms.
        open(main, 0);
        ShadowDialog.getLatestDialog().dismiss();
        open(main, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("升级通知", text(dialog.getWindow().getDecorView(), R.id.title_textview));
        // close_del both closes the dialog and removes the notice, so the count drops from 2 to 1
        // and the default notice moves up to row 0.
        dialog.getWindow().getDecorView().findViewById(R.id.close_del_textview).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals("系统维护通知", text(row(main, 0), R.id.title_textview));

        // Clearing all empties the list and drops the marker; the restart that follows shows that
        // the removals were stored.
        main.findViewById(R.id.clear_all_textview).performClick();
        assertEquals(0, list(main).getAdapter().getCount());
        assertEquals(View.GONE, marker(main));

        main = restart();
        assertEquals(0, list(main).getAdapter().getCount());
    }

    private static String token() {
        return SPUtil.getString(app(), NetConstants.token);
    }

    @Test
    public void heartbeatStoresRenewedToken() throws Exception {
        // saveTokenFor returns the stored token. The log is cleared so that the contains checks
        // below see only this run's requests.
        String old = saveTokenFor("demo");
        StubServer.requests.clear();
        // run() is called directly and the reply lands later, so the test waits until the stored
        // token differs from the old one.
        new LoginTask(app()).run();
        idleUntil(() -> !token().equals(old));

        assertTrue(StubServer.requests.contains("/api/app/2.0/heartbeat?token=" + old));
        // An accepted heartbeat renews the token by itself, with no userlogin request.
        assertFalse(StubServer.requests.stream().anyMatch(r -> r.startsWith("/api/app/2.0/userlogin")));
    }

    @Test
    public void refusedHeartbeatOrNoTokenLogsInWithSavedNameAndWithoutNameStoresNothing() throws Exception {
        // The stub refuses the token "bad", so the task falls back to logging in with the saved
        // name "demo", as the request checks show.
        SPUtil.put(app(), NetConstants.username, "demo");
        SPUtil.put(app(), NetConstants.token, "bad");
        new LoginTask(app()).run();
        idleUntil(() -> !token().equals("bad"));
        assertTrue(StubServer.requests.contains("/api/app/2.0/heartbeat?token=bad"));
        assertTrue(StubServer.requests.stream().anyMatch(r -> r.startsWith("/api/app/2.0/userlogin?username=demo")));
        String renewed = token();

        // no token: straight to login with the saved name, no heartbeat
        SPUtil.put(app(), NetConstants.token, "");
        StubServer.requests.clear();
        new LoginTask(app()).run();
        idleUntil(() -> !token().isEmpty());
        // A fresh login issues a token different from the one the previous login stored.
        assertNotEquals(renewed, token());
        assertTrue(StubServer.requests.stream().noneMatch(r -> r.startsWith("/api/app/2.0/heartbeat")));

        // neither token nor name: no request, nothing stored
        SPUtil.put(app(), NetConstants.token, "");
        SPUtil.put(app(), NetConstants.username, "");
        StubServer.requests.clear();
        new LoginTask(app()).run();
        // There is nothing to wait for here, so a fixed sleep plus one second of main-looper
        // idling gives any request or callback time to show up before the test asserts that none
        // happened.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", token());
        assertTrue(StubServer.requests.isEmpty());
    }
}
