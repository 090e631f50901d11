package com.neo.newlauncher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.neo.newlauncher.bean.LoginRes;
import com.neo.newlauncher.dao.MainAppDao;
import com.neo.newlauncher.dao.MessageDao;
import com.neo.newlauncher.ui.MyApplication;
import com.neo.newlauncher.util.MyDatabaseHelper;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.NetworkUtils;
import com.neo.newlauncher.util.SPUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import launcherstub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app in Robolectric against the stub server of stubs/ (started once, in-process, on a copy of
 * stubs/data that a test may edit with {@link #writeData}). Each test gets fresh singletons and data,
 * since Robolectric gives each test a new application and database. The app and the stub share one
 * JVM, so both use the JDK's TLS (with Conscrypt put first, the JDK's TLS server fails to start).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class LauncherTestBase {

    private static final File DATA = new File("stubs/data");
    /** The stub's data for the current run (a copy of stubs/data). */
    protected static File dataCopy;

    @BeforeClass
    public static void startStub() throws Exception {
        if (dataCopy != null) {
            return;
        }
        dataCopy = Files.createTempDirectory("stubdata").toFile();
        copyData();
        for (String dir : new String[]{"files", "theme"}) {
            Files.createDirectories(new File(dataCopy, dir).toPath());
            for (File f : new File(DATA, dir).listFiles()) {
                Files.copy(f.toPath(), new File(new File(dataCopy, dir), f.getName()).toPath());
            }
        }
        try {
            StubServer.start(15180, dataCopy);
        } catch (BindException alreadyRunning) {
            // the start command's own stub server
        }
    }

    private static void copyData() throws Exception {
        for (File f : DATA.listFiles(File::isFile)) {
            Files.copy(f.toPath(), new File(dataCopy, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Replaces one of the stub's data files (e.g. ads.json) for the current test. */
    protected static void writeData(String name, String content) throws Exception {
        Files.write(new File(dataCopy, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void resetSingletons() throws Exception {
        copyData();
        StubServer.requests.clear();
        for (Class<?> c : new Class<?>[]{MainAppDao.class, MessageDao.class, MyDatabaseHelper.class, NetworkUtils.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        MyApplication.configBean = null;
        MyApplication.installFile = null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's part: a link of the given type (9 wired, 1 Wi-Fi) is up with an IPv4 address. */
    protected static void networkUp(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        Network network = ShadowNetwork.newInstance(type);
        shadowOf(cm).addNetwork(network, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        LinkProperties lp = new LinkProperties();
        lp.addLinkAddress(new LinkAddress("192.168.1.20/24"));
        shadowOf(cm).setLinkProperties(network, lp);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass on the main looper (where xUtils and Glide deliver, and the app's timers run) until
     * the condition holds, at most 10 s of real time.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }

    /** Logs in at the stub as the server's own client would and stores the token as the app does. */
    protected static String saveTokenFor(String user) throws Exception {
        URL url = new URL(NetConstants.HOSTURL + "/api/app/2.0/userlogin?username=" + user + "&mac_address=0");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            String token = new Gson().fromJson(in, LoginRes.class).getToken();
            SPUtil.put(app(), NetConstants.token, token);
            SPUtil.put(app(), NetConstants.username, user);
            return token;
        }
    }
}
