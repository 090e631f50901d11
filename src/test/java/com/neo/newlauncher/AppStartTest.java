/*
 * Resolves the HOME activity that the manifest declares within the app's own package, starts that
 * class, and checks that it is the user-name screen, showing its welcome image with the login form
 * hidden while no network has been set up.
 */
package com.neo.newlauncher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends LauncherTestBase {

    @Test
    public void startActivityFromManifestShowsWelcomeWhileWaitingForNetwork() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app().getPackageName());
        // If nothing resolves, the test fails with an exception.
        String start = app().getPackageManager().resolveActivity(home, 0).activityInfo.name;
        Class<? extends Activity> startClass = Class.forName(start).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(startClass, home).setup().get();

        assertEquals("com.neo.newlauncher.ui.guide.UsernameActivity", start);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_imageview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_ll).getVisibility());
    }
}
