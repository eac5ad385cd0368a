package com.rentetor.dongwu.device.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.hub.Steps;
import com.rentetor.dongwu.device.pair.HubPairActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

import stubs.HubStandIn;
import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectHubActivityTest {

    /**
     * Created in the test, not in a set-up method, and closed in tearDown.
     */
    private HubStandIn hub;
    private ActivityController<SelectHubActivity> screen;

    @After
    public void tearDown() throws Exception {
        // The activity is walked through pause, stop and destroy in lifecycle order before the hub
        // is closed.
        screen.pause().stop().destroy();
        hub.close();
    }

    /**
     * C14: the older hub screen, started directly (nothing in the app starts it), lists the hub's
     * own Wi-Fi; tapped, the phone joins it and the hub pairing screen opens for it.
     */
    @Test
    public void listsTheHubsWifiAndGoesOnToHubPairing() throws Exception {
        hub = new HubStandIn("8A3F21", false);
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult hubAp = new ScanResult();
        // The access point's name is "HUB_" plus the hub's id, for example "HUB_8A3F21".
        hubAp.SSID = "HUB_" + hub.getId();
        // The scan results hold only this access point, so the list should show a single hub row.
        shadowOf(wifi).setScanResults(Collections.singletonList(hubAp));
        // Permissions are granted before the activity is built and set up.
        Phone.grantPermissions();
        screen = Robolectric.buildActivity(SelectHubActivity.class, new Intent(app, SelectHubActivity.class)).setup();

        Steps.tapRow(screen.get(), R.id.recycler_view, hubAp.SSID);
        // The connection info now reports the hub's SSID, as if the phone had joined the access
        // point after the tap.
        WifiInfo onHub = ShadowWifiInfo.newInstance();
        shadowOf(onHub).setSSID(hubAp.SSID);
        shadowOf(wifi).setConnectionInfo(onHub);
        // Advances the main looper's clock by one second, so the tasks posted and delayed up to
        // then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next started activity must appear within 1000 ms.
        Intent pair = Phone.nextIntent(1000);
        assertEquals(HubPairActivity.class.getName(), pair.getComponent().getClassName());
        // The "hub_wifi" extra carries a WifiVo whose SSID must be the tapped access point's.
        assertEquals(hubAp.SSID, ((WifiVo) pair.getParcelableExtra("hub_wifi")).getSsid());
        // the user then sees the home network form and its Next
        Activity hubPair = Phone.open(pair);
        // Both the network field and Next must be seen by the user, not only exist in the layout.
        assertTrue(Phone.sees(hubPair.findViewById(R.id.edit_view)) && Phone.sees(hubPair.findViewById(R.id.next)));
    }
}
