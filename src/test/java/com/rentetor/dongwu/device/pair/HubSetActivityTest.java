package com.rentetor.dongwu.device.pair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.eh.Constant;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.hub.Steps;
import com.rentetor.dongwu.help.SelectHubHelpActivity;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

import stubs.HubStandIn;
import stubs.Phone;
import stubs.server.DeviceRelay;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HubSetActivityTest {

    private StandInServer server;
    private HubStandIn hub;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.addAccount("hana@example.com", "secret12", "Hana", MyApplication.getMobAddr());
        hub = new HubStandIn("8A3F21", false);
        hub.useFromApp();
        // Once the hub has its settings it logs in to the cloud, which then reaches it.
        hub.setCloudLink(h -> server.relay = new DeviceRelay() {
            public byte[] relay(long devAddr, byte[] packet) {
                return null;
            }

            public byte[] advert(long devAddr) {
                return null;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        hub.close();
    }

    /**
     * C8: signed in, the hub help fetches the hub key; with the phone on the hub's own Wi-Fi the
     * user picks the home network and names the hub: the hub gets the settings and the key, is
     * bound to the account and comes online.
     */
    @Test
    public void hubGetsHomeWifiAndIsBound() throws Exception {
        Activity setup = openHubSetup();
        type(setup, R.id.edit_view, "Hall hub");
        tap(setup, R.id.next);

        until(() -> setup.findViewById(R.id.start) != null);
        assertEquals("HomeNet", hub.getSsid());
        assertEquals("homepass1", hub.getWifiPassword());
        assertEquals(Constant.CommKeyHUB, hub.getCloudKey());
        assertEquals(Constant.Cloud_Port_Hub, hub.getServerPort());
    }

    /** C8 error path: the hub does not answer (it went off): "check the hub's Wi-Fi", no success page. */
    @Test
    public void hubThatDoesNotAnswerIsReported() throws Exception {
        Activity setup = openHubSetup();
        hub.close();
        type(setup, R.id.edit_view, "Hall hub");
        tap(setup, R.id.next);

        String failed = setup.getString(R.string.hub_netconfig_failed);
        until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(setup.findViewById(R.id.start));
        assertNull(hub.getSsid());
    }

    /**
     * C9: from the main screen the user adds a safe monitor: it gets the home Wi-Fi and the hub
     * key, logs in to the cloud, which binds it to the account, is named, and shows on the main
     * screen.
     */
    @Test
    public void safeMonitorGetsHomeWifiAndShowsOnMainScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        try (HubStandIn monitor = new HubStandIn("30207", true)) {
            Steps.addSafeMonitor(main.get(), server, monitor, "Den safe");
            assertEquals("HomeNet", monitor.getSsid());
            assertEquals(Constant.CommKeyHUB, monitor.getCloudKey());
            until(() -> Phone.texts(main.get()).contains("Den safe"));
        } finally {
            main.pause().stop().destroy();
        }
    }

    /** Signs in on the sign-in screen and returns the main screen's intent. */
    private static Intent signIn() throws Exception {
        Phone.grantPermissions();
        Activity login = Phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.account, "hana@example.com");
        type(login, R.id.password, "secret12");
        tap(login, R.id.login);
        Intent main = Phone.nextIntent(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Signs in, goes through the hub help and the home-network screen, returns the naming screen. */
    private Activity openHubSetup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signIn();

        Activity help = Phone.open(new Intent(app, SelectHubHelpActivity.class));
        until(() -> !Constant.CommKeyHUB.isEmpty());
        tap(help, R.id.input_code);
        Activity tip = Phone.next(1000);
        assertTrue(Phone.sees(tip.findViewById(R.id.title)));
        tap(tip, R.id.input_code);
        // the home-network screen, with the system Wi-Fi picker on top: the user joins the hub's
        // access point there
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", Phone.nextIntent(1000).getAction());
        Intent pairIntent = Phone.nextIntent(1000);
        WifiInfo onHub = ShadowWifiInfo.newInstance();
        shadowOf(onHub).setSSID("HUB_8A3F21");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(onHub);

        Activity pair = Phone.open(pairIntent);
        Steps.joinHomeWifi(pair);
        return Phone.next(1000);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on worker threads). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
