/*
 * Walks the first-run path one screen at a time. It resolves the home activity, then alternates
 * button presses with follow(), which waits for the intent the current screen starts and builds
 * its target as the new current screen. The current field is the only state the helpers share:
 * every press and lookup goes to whichever screen follow() launched last, so the steps must run in
 * screen order. After login it either prints the ad countdown until the next screen is requested
 * or stops on a refusal, then prints the home screen's tiles and messages.
 */
package com.neo.newlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neo.newlauncher.bean.Message;
import com.neo.newlauncher.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's example (start.sh): Robolectric hosts the app and this class does the host's
 * part only. It starts the activities the app asks for, reports the wired network as up, presses what
 * a user with a remote would press, and prints what the screens show.
 */
public class StartExample extends LauncherTestBase {

    /**
     * The screen the host currently shows; follow() replaces it, and click() and the lookups in
     * run() act on it.
     */
    private Activity current;

    @Test
    public void run() throws Exception {
        // The user name comes from the start.user system property, with demo used when it is
        // unset.
        String user = System.getProperty("start.user", "demo");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app().getPackageName());
        // Resolves a HOME intent limited to this package, so the run starts from whichever
        // activity the app declares as home.
        current = launch(Class.forName(app().getPackageManager().resolveActivity(home, 0).activityInfo.name), home);
        System.out.println("start: " + name() + ", waiting for the network");
        networkUp(ConnectivityManager.TYPE_ETHERNET);
        follow();
        click(R.id.start_textview);
        follow();
        System.out.println("guide: wired network chosen");
        click(R.id.next_textview);
        follow();
        ((EditText) current.findViewById(R.id.username_edittext)).setText(user);
        System.out.println("login form: typing " + user);
        click(R.id.login_textview);
        // The wait ends on the first of three outcomes: the next screen is already requested, the
        // login form is visible with a toast (refused), or the ad countdown is visible.
        idleUntil(() -> shadowOf(current).getNextStartedActivity() != null
                || current.findViewById(R.id.login_ll).getVisibility() == View.VISIBLE && ShadowToast.getLatestToast() != null
                || current.findViewById(R.id.countdown_textview).getVisibility() == View.VISIBLE);
        TextView countdown = (TextView) current.findViewById(R.id.countdown_textview);
        if (countdown.getVisibility() == View.VISIBLE) {
            System.out.println("login: ok, ad showing");
            // peekNextStartedActivity does not consume the intent, so follow() below can still
            // take it once the loop ends. Each pass waits for either a new countdown text or the
            // next screen and prints only changed text.
            while (shadowOf(current).peekNextStartedActivity() == null) {
                final CharSequence shown = countdown.getText();
                idleUntil(() -> !countdown.getText().equals(shown) || shadowOf(current).peekNextStartedActivity() != null);
                if (!countdown.getText().equals(shown)) {
                    System.out.println("  " + countdown.getText());
                }
            }
        } else if (shadowOf(current).peekNextStartedActivity() == null) {
            System.out.println("login: refused, " + ShadowToast.getTextOfLatestToast());
            return;
        } else if (ShadowToast.getLatestToast() != null) {
            System.out.println("login: " + ShadowToast.getTextOfLatestToast());
        }
        follow();
        // The cast expects the screen after login to be MainActivity; any other screen ends the
        // run with a ClassCastException.
        final MainActivity main = (MainActivity) current;
        final ListView messages = (ListView) main.findViewById(R.id.msg_listview);
        idleUntil(() -> messages.getAdapter() != null);
        System.out.println("home screen tiles:");
        int[] tiles = {R.id.textview3, R.id.textview4, R.id.textview5, R.id.textview6, R.id.textview7, R.id.textview8};
        for (int i = 0; i < tiles.length; i++) {
            // Tiles are numbered from 3 so that each printed number matches its view id, textview3
            // to textview8.
            System.out.println("  tile " + (i + 3) + ": " + ((TextView) main.findViewById(tiles[i])).getText());
        }
        System.out.println("messages" + (main.getMsgTextView().getVisibility() == View.VISIBLE ? " (new):" : ":"));
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Message message = (Message) messages.getAdapter().getItem(i);
            System.out.println("  " + message.getTime() + "  " + message.getTitle() + ": " + message.getContent());
        }
    }

    private Activity launch(Class<?> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass.asSubclass(Activity.class), intent).setup().get();
    }

    /** The system's part: opens the activity the current screen asked for. */
    private void follow() throws Exception {
        // Peeking waits without consuming; getNextStartedActivity then consumes the intent, so the
        // next follow() waits for a newly started one.
        idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
        Intent next = shadowOf(current).getNextStartedActivity();
        current = launch(Class.forName(next.getComponent().getClassName()), next);
        System.out.println("screen: " + name());
    }

    private void click(int id) throws Exception {
        current.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    private String name() {
        return current.getClass().getSimpleName();
    }
}
