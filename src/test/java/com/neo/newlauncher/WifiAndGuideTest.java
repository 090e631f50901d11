/*
 * Robolectric tests of the Wi-Fi list, password entry, network setting and first-run guide
 * screens. Three fake scan results with different security, and joinHome() for an already joined
 * network, set up the WifiManager shadow; scanned() builds the Wi-Fi list with a given from extra
 * and waits for its adapter. The from extra decides where a join leads: from 1 returns to
 * settings, while the guide path stores isfristcoming as 1 and opens UsernameActivity with
 * intentType 1. Navigation checks read the next started intent from the activity's shadow, and a
 * null intent means the screen refused, usually with a toast.
 */
package com.neo.newlauncher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neo.newlauncher.ui.MainActivity;
import com.neo.newlauncher.ui.NetSettingActivity;
import com.neo.newlauncher.ui.WifiConnectActivity;
import com.neo.newlauncher.ui.guide.EthFixIPActivity;
import com.neo.newlauncher.ui.guide.EthPPPOEActivity;
import com.neo.newlauncher.ui.guide.EthSelectActivity;
import com.neo.newlauncher.ui.guide.NetErrorActivity;
import com.neo.newlauncher.ui.guide.NetSelectActivity;
import com.neo.newlauncher.ui.guide.NetWelcomeActivity;
import com.neo.newlauncher.ui.guide.UsernameActivity;
import com.neo.newlauncher.ui.guide.WifiPassWordActivity;
import com.neo.newlauncher.util.NetConstants;
import com.neo.newlauncher.util.SPUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

public class WifiAndGuideTest extends LauncherTestBase {

    /**
     * The capabilities strings set each network's security: WPA2 and WEP show a lock, while ESS
     * alone shows as open.
     */
    private static final ScanResult HOME = network("Home", "aa:aa:aa:aa:aa:01", "[WPA2-PSK-CCMP][ESS]");
    private static final ScanResult CAFE = network("Cafe", "aa:aa:aa:aa:aa:02", "[ESS]");
    private static final ScanResult OFFICE = network("Office", "aa:aa:aa:aa:aa:03", "[WEP][ESS]");

    private static ScanResult network(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        return result;
    }

    private static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** The device is joined to Home, a saved network, with a DHCP lease. */
    private static int joinHome() {
        WifiConfiguration saved = new WifiConfiguration();
        // Saved SSIDs carry surrounding double quotes, the platform's form for a text SSID.
        saved.SSID = "\"Home\"";
        int id = wifi().addNetwork(saved);
        // Giving the connection info the saved network's id ties the current link to Home, which
        // is why its row reads connected and tapping it shows the lease instead of asking for a
        // password.
        shadowOf(wifi()).setConnectionInfo(new WifiInfo.Builder().setBssid(HOME.BSSID).setNetworkId(id).build());
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 192 | 168 << 8 | 1 << 16 | 30 << 24;
        // 0x00ffffff gives the bytes 255, 255, 255, 0 in that order, shown as 255.255.255.0.
        dhcp.netmask = 0x00ffffff;
        dhcp.gateway = 192 | 168 << 8 | 1 << 16 | 1 << 24;
        shadowOf(wifi()).setDhcpInfo(dhcp);
        return id;
    }

    /** The device joins the network and reports it. */
    private static void connected(ScanResult network) {
        // The password screen learns of a join from the NETWORK_STATE_CHANGED broadcast carrying a
        // connected Wi-Fi NetworkInfo. Idling the main looper delivers it before the test checks
        // the result.
        shadowOf(wifi()).setConnectionInfo(new WifiInfo.Builder().setSsid(network.SSID.getBytes()).setBssid(network.BSSID).build());
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static ListView scanned(int from, ScanResult... results) throws Exception {
        shadowOf(wifi()).setScanResults(List.of(results));
        Intent intent = new Intent().putExtra("from", from);
        ListView list = Robolectric.buildActivity(WifiConnectActivity.class, intent).setup().get().findViewById(R.id.wifi_listview);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static Intent tap(ListView list, int position) {
        // The row is drawn fresh and passed as the clicked view; the result is whatever the screen
        // started, or null when it opened a dialog instead.
        list.performItemClick(row(list, position), position, 0);
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    private static Intent next(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent choose(Activity activity, int choice) {
        activity.findViewById(choice).performClick();
        // Selects a radio option, then presses next and returns what that started, so one call
        // checks one choice.
        return next(activity, R.id.next_textview);
    }

    private static Intent assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertLogin(Intent intent) {
        // A login hand-off must also carry intentType 1, the value the guide passes to
        // UsernameActivity.
        assertEquals(1, assertOpens(UsernameActivity.class, intent).getIntExtra("intentType", 0));
    }

    private static void assertSystemSettings(Intent intent) {
        assertEquals("com.android.settings/.Settings", intent.getComponent().flattenToShortString());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
    }

    @Test
    public void wifiScreenTurnsWifiOnScansAndListsNetworks() throws Exception {
        // Wi-Fi starts off, so the check below shows that the screen turns it on during setup.
        wifi().setWifiEnabled(false);
        joinHome();
        WifiConnectActivity activity = Robolectric.buildActivity(WifiConnectActivity.class).setup().get();
        assertTrue(wifi().isWifiEnabled());
        ListView list = (ListView) activity.findViewById(R.id.wifi_listview);

        shadowOf(wifi()).setScanResults(List.of(HOME, CAFE, OFFICE));
        shadowOf(getMainLooper()).idle();
        // Scan results alone do not fill the list; the screen waits for the broadcast saying Wi-Fi
        // is enabled.
        assertNull(list.getAdapter());
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // runOneTask delivers only that broadcast, so the loading dialog can be caught showing
        // before the scan result is handled.
        shadowOf(getMainLooper()).runOneTask();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("WIFI扫描中...", text(loading.getWindow().getDecorView(), R.id.tv_tip));
        assertTrue(loading.isShowing());
        idleUntil(() -> list.getAdapter() != null);
        assertFalse(loading.isShowing());
        assertEquals(3, list.getAdapter().getCount());

        View home = row(list, 0);
        assertEquals("Home", text(home, R.id.name_textview));
        assertEquals("已连接", text(home, R.id.state_textview));
        assertEquals(R.drawable.icon_wifi_lock, image(home, R.id.lock_imageview));
        View cafe = row(list, 1);
        assertEquals("Cafe", text(cafe, R.id.name_textview));
        assertEquals("安全", text(cafe, R.id.state_textview));
        assertEquals(R.drawable.icon_wifi_unlock, image(cafe, R.id.lock_imageview));
        // Office uses WEP, so it also shows the locked icon.
        assertEquals(R.drawable.icon_wifi_lock, image(row(list, 2), R.id.lock_imageview));

        // the platform's signal level 0..4 (a fraction in the shadow) picks the icon
        float[] fraction = {0f, 0.25f, 0.5f, 0.75f, 1f};
        // Levels 0 and 1 both map to wifi_1, so only four icons cover five levels.
        int[] icon = {R.drawable.wifi_1, R.drawable.wifi_1, R.drawable.wifi_2, R.drawable.wifi_3, R.drawable.wifi_4};
        try {
            for (int i = 0; i < fraction.length; i++) {
                ShadowWifiManager.setSignalLevelInPercent(fraction[i]);
                assertEquals("level " + i, icon[i], image(row(list, 0), R.id.signal_imageview));
            }
        } finally {
            // The signal level is static in the shadow, so it is reset even when an assertion
            // fails, or later tests would see the changed level.
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
    }

    @Test
    public void joinedNetworkShowsLeaseAndDeleteForgetsItAndRescans() throws Exception {
        int id = joinHome();
        // Rows follow the scan order, so Home, the joined network, is at position 1.
        ListView list = scanned(1, CAFE, HOME);
        // Tapping the joined network opens a lease dialog instead of starting a screen.
        assertNull(tap(list, 1));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Home", text(info.getWindow().getDecorView(), R.id.wifi_name));
        assertEquals("IP：192.168.1.30\n子网掩码：255.255.255.0\n网关：192.168.1.1", text(info.getWindow().getDecorView(), R.id.content));

        // The scan results are changed before deleting, so the rescan that follows forgetting Home
        // returns only Cafe.
        shadowOf(wifi()).setScanResults(List.of(CAFE));
        info.findViewById(R.id.delete_button).performClick();
        assertFalse(info.isShowing());
        assertTrue(wifi().getConfiguredNetworks().stream().noneMatch(c -> c.networkId == id));
        // Half a second after the delete the list still shows both rows; only after more idling
        // does the rescan bring the count to 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, list.getAdapter().getCount());
        idleUntil(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void otherNetworkAsksPasswordConnectsAndReturnsToSettings() throws Exception {
        joinHome();
        // Any network other than the joined one, Cafe here, opens the password screen and passes
        // the from extra on.
        Intent next = assertOpens(WifiPassWordActivity.class, tap(scanned(1, HOME, CAFE), 1));
        assertEquals(1, next.getIntExtra("from", 0));
        WifiPassWordActivity activity = Robolectric.buildActivity(WifiPassWordActivity.class, next).setup().get();
        assertEquals("请输入  Cafe  的无线密码", text(activity.getWindow().getDecorView(), R.id.wifi_name_textview));

        activity.findViewById(R.id.connect_textview).performClick();
        // An empty password is refused before anything is saved, so only Home is configured.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, wifi().getConfiguredNetworks().size());

        ((EditText) activity.findViewById(R.id.password_edittext)).setText("secret1");
        activity.findViewById(R.id.connect_textview).performClick();
        WifiConfiguration added = wifi().getConfiguredNetworks().stream()
                .filter(c -> "\"Cafe\"".equals(c.SSID)).findFirst().get();
        // The last enabled pair holds the network id first and the disable-others flag second;
        // both show that the new Cafe entry was enabled on its own.
        assertEquals(added.networkId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifi()).getLastEnabledNetwork().second);

        connected(CAFE);
        assertEquals("已连接到网络:\"Cafe\"", ShadowToast.getTextOfLatestToast());
        // On the settings path a join shows a toast and finishes the screen without starting
        // another.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void guidePasswordUsesNetworkSecurityAndGoesOnToLogin() throws Exception {
        // A from extra of 0 marks the guide path, and the password screen is opened without any
        // from extra.
        Intent next = tap(scanned(0, OFFICE), 0);
        assertFalse(next.hasExtra("from"));
        WifiPassWordActivity activity = Robolectric.buildActivity(WifiPassWordActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.password_edittext)).setText("wep01");
        activity.findViewById(R.id.connect_textview).performClick();
        WifiConfiguration added = wifi().getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", added.SSID);
        // For a WEP network the password goes quoted into wepKeys[0], with key management NONE.
        assertEquals("\"wep01\"", added.wepKeys[0]);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        connected(OFFICE);
        // On the guide path a join does not finish the screen; it stores the first-run flag and
        // goes on to login.
        assertFalse(activity.isFinishing());
        assertEquals(1, SPUtil.getInt(app(), NetConstants.isfristcoming));
        assertLogin(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void netSettingEachChoiceWithAndWithoutWire() {
        // With the wire up, the wired choice is refused as already in use and Wi-Fi is refused
        // until the wire is removed. With it down, wired opens system settings and Wi-Fi opens the
        // list with from 1.
        networkUp(ConnectivityManager.TYPE_ETHERNET);
        NetSettingActivity activity = Robolectric.buildActivity(NetSettingActivity.class).setup().get();
        assertNull(choose(activity, R.id.eth_radiobutton));
        assertEquals("当前已经是有线连接了", ShadowToast.getTextOfLatestToast());
        assertNull(choose(activity, R.id.wifi_radiobutton));
        assertEquals("请断开有线连接", ShadowToast.getTextOfLatestToast());

        networkDown();
        assertSystemSettings(choose(activity, R.id.eth_radiobutton));
        assertEquals(1, assertOpens(WifiConnectActivity.class, choose(activity, R.id.wifi_radiobutton)).getIntExtra("from", 0));
    }

    @Test
    public void guideWelcomeThenWiredChoice() {
        assertOpens(NetSelectActivity.class, next(Robolectric.buildActivity(NetWelcomeActivity.class).setup().get(), R.id.start_textview));

        NetSelectActivity select = Robolectric.buildActivity(NetSelectActivity.class).setup().get();
        assertSystemSettings(choose(select, R.id.eth_radiobutton));
        // Without a wired link the wired choice goes to system settings and leaves the first-run
        // flag at 0.
        assertEquals(0, SPUtil.getInt(app(), NetConstants.isfristcoming));

        networkUp(ConnectivityManager.TYPE_ETHERNET);
        assertLogin(choose(select, R.id.eth_radiobutton));
        assertEquals(1, SPUtil.getInt(app(), NetConstants.isfristcoming));
        assertNull(choose(select, R.id.wifi_radiobutton));
        assertEquals("请断开有线连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideWifiChoice() {
        NetSelectActivity select = Robolectric.buildActivity(NetSelectActivity.class).setup().get();
        assertOpens(WifiConnectActivity.class, choose(select, R.id.wifi_radiobutton));
        // With no network the Wi-Fi choice opens the list and finishes the guide screen; once
        // Wi-Fi is up the same choice goes straight to login and stores the flag.
        assertTrue(select.isFinishing());
        assertEquals(0, SPUtil.getInt(app(), NetConstants.isfristcoming));

        networkUp(ConnectivityManager.TYPE_WIFI);
        NetSelectActivity again = Robolectric.buildActivity(NetSelectActivity.class).setup().get();
        assertLogin(choose(again, R.id.wifi_radiobutton));
        assertFalse(again.isFinishing());
        assertEquals(1, SPUtil.getInt(app(), NetConstants.isfristcoming));
    }

    @Test
    public void wiredGuideDhcpStaticAndPppoe() {
        EthSelectActivity select = Robolectric.buildActivity(EthSelectActivity.class).setup().get();
        // DHCP needs no form, so it goes straight to login; static IP and PPPoE each open their
        // own form.
        assertLogin(choose(select, R.id.dhcp_radiobutton));
        assertOpens(EthFixIPActivity.class, choose(select, R.id.ip_radiobutton));
        assertOpens(EthPPPOEActivity.class, choose(select, R.id.pppoe_radiobutton));

        for (Class<? extends Activity> form : List.of(EthFixIPActivity.class, EthPPPOEActivity.class)) {
            Activity activity = Robolectric.buildActivity(form).setup().get();
            // Connect on either form goes to login, and last_textview finishes the form, returning
            // to the choice screen.
            assertLogin(next(activity, R.id.connect_textview));
            next(activity, R.id.last_textview);
            assertTrue(form.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void netErrorOpensGuideOrHome() {
        // The error screen offers two ways on: back into the network guide, or on to the home
        // screen.
        NetErrorActivity activity = Robolectric.buildActivity(NetErrorActivity.class).setup().get();
        assertOpens(NetSelectActivity.class, next(activity, R.id.goto_guide));
        assertOpens(MainActivity.class, next(activity, R.id.goto_main));
    }
}
