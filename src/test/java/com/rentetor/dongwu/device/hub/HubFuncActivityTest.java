package com.rentetor.dongwu.device.hub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eh.ctrl.CloudCtrl;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.timezone.TimeZoneActivity;
import com.rentetor.dongwu.home.MainActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;
import stubs.http.FileServer;
import stubs.server.DeviceRelay;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.idle;
import static com.rentetor.dongwu.device.hub.Steps.listTexts;
import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.device.hub.Steps.tapRow;
import static com.rentetor.dongwu.device.hub.Steps.until;
import static com.rentetor.dongwu.device.hub.Steps.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HubFuncActivityTest {

    private StandInServer server;
    private FileServer files;
    private Activity list;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // list is set by openHubFunc and read by unbindHub to deliver the settings screen's
        // result.
        list = null;
    }

    @After
    public void stopServer() {
        // Steps.close runs before server.stop so the main screens stop polling before the server
        // goes away.
        Steps.close();
        server.stop();
        // Only renameHub starts a file server; JUnit makes a new test instance per method, so
        // files is null in the other tests.
        if (files != null) {
            files.stop();
        }
    }

    /** E16: the name row renames the hub in the cloud; the update row still shows the hub's version. */
    @Test
    public void renameHub() throws Exception {
        Activity func = openHubFunc("e16a@example.com");
        files = FileServer.start();
        // The firmware is published before the check, so the cloud answer includes a CurrHubBleVer
        // value for the hub.
        server.publishFirmware("HubBle", "V2.0", files.dfuPackage("hub/V2.0", 3000), "Faster pairing");
        String version = CloudCtrl.getInstance().CheckUpdateForHubBle("8A3F21").getData().getString("CurrHubBleVer");
        tapRow(func, R.id.recycler_view, "Hall hub");
        // Tapping the name row opens a dialog; button1 is its positive button.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("Porch hub");
        edit.findViewById(android.R.id.button1).performClick();
        // The new name must show in the list before the cloud copy is checked.
        until(() -> listTexts(func, R.id.recycler_view).contains("Porch hub"));
        assertEquals("Porch hub", hubList().getJSONObject(0).getString("HubName"));
        tapRow(func, R.id.recycler_view, func.getString(R.string.hub_func_3));
        // The update row starts its screen for a result; the test takes that intent and opens the
        // screen directly.
        Activity check = Phone.open(shadowOf(func).getNextStartedActivityForResult().intent);
        TextView shown = check.findViewById(R.id.version);
        // The non-empty check keeps an empty version from matching a version view that has not
        // been filled yet.
        until(() -> !version.isEmpty() && version.equals(shown.getText().toString()));
    }

    /** E16: the time-zone row opens the zone list; the zone picked there goes to the cloud. */
    @Test
    public void setHubTimeZone() throws Exception {
        Activity func = openHubFunc("e16b@example.com");
        tapRow(func, R.id.recycler_view, func.getString(R.string.hub_func_2));
        Intent pick = shadowOf(func).getNextStartedActivityForResult().intent;
        assertEquals(TimeZoneActivity.class.getName(), pick.getComponent().getClassName());
        Activity zones = Phone.open(pick);
        until(() -> listTexts(zones, R.id.recycler_view).contains("(UTC-10:00) Tahiti Time"));
        tapRow(zones, R.id.recycler_view, "(UTC-10:00) Tahiti Time");
        // The zone screen's result is delivered by hand, the way the settings screen would receive
        // it.
        shadowOf(func).receiveResult(pick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        until(() -> listTexts(func, R.id.recycler_view).contains("(UTC-10:00) Tahiti Time"));
        // The list shows the zone with its offset, "(UTC-10:00) Tahiti Time", while the cloud
        // stores only "Tahiti Time".
        assertEquals("Tahiti Time", hubList().getJSONObject(0).getString("TimeZone"));
    }

    /** E16 error path: the hub was unbound elsewhere, so the cloud refuses the update. */
    @Test
    public void renameOfUnboundHubFails() throws Exception {
        Activity func = openHubFunc("e16c@example.com");
        // The hub is unbound through CloudCtrl while its screen is still open, so the later rename
        // is refused.
        CloudCtrl.getInstance().UnbindHub("8A3F21");
        tapRow(func, R.id.recycler_view, "Hall hub");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("Porch hub");
        edit.findViewById(android.R.id.button1).performClick();
        untilToast(func, R.string.error_msg_update_hubinfo);
        // After the error toast the list must still show the old name.
        assertFalse(listTexts(func, R.id.recycler_view).contains("Porch hub"));
    }

    /** E17: with the hub online, the link test reports Wi-Fi and BLE working. */
    @Test
    public void testLinksOfOnlineHub() throws Exception {
        Activity func = openHubFunc("e17a@example.com");
        // Setting a DeviceRelay is the only thing that separates this test from the offline one;
        // both of its methods answer null.
        server.relay = new DeviceRelay() {
            public byte[] relay(long devAddr, byte[] packet) {
                return null;
            }

            public byte[] advert(long devAddr) {
                return null;
            }
        };
        touch(func.findViewById(R.id.rel_check));
        // Success text is the Wi-Fi and BLE lines joined by a newline, compared with the dialog's
        // content view.
        String ok = func.getString(R.string.wifi_signal_succcess) + "\n" + func.getString(R.string.ble_signal_succcess);
        until(() -> ok.equals(dialogContent()));
    }

    /** E17 error path: the hub does not answer the cloud. */
    @Test
    public void testLinksOfOfflineHub() throws Exception {
        Activity func = openHubFunc("e17b@example.com");
        touch(func.findViewById(R.id.rel_check));
        String failed = func.getString(R.string.wifi_signal_failed);
        // When offline, the dialog shows only the Wi-Fi failure line.
        until(() -> failed.equals(dialogContent()));
    }

    /** E18: unbinding closes the hub screen and the hub list no longer shows the hub. */
    @Test
    public void unbindHub() throws Exception {
        Activity func = openHubFunc("e18@example.com");
        // openHubFunc only peeked at this intent, so it is still queued here and is taken so the
        // result can be returned later.
        Intent self = shadowOf(list).getNextStartedActivityForResult().intent;
        tap(func, R.id.delete_device);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        until(func::isFinishing);
        assertEquals(0, hubList().length());
        // The settings screen's result code is forwarded; the list must then drop "Hall hub" and
        // show its prompt to bind a hub.
        shadowOf(list).receiveResult(self, shadowOf(func).getResultCode(), null);
        until(() -> !listTexts(list, R.id.recycler_view).contains("Hall hub")
                && listTexts(list, R.id.recycler_view).contains(list.getString(R.string.choose_hub_to_bind)));
    }

    /** Signs in with one hub bound, opens the hub list from the drawer and taps the hub. */
    private Activity openHubFunc(String account) throws Exception {
        MainActivity main = signIn(server, account, "Hal");
        // A return code of 0 is asserted as the sign that the bind succeeded.
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F21", "Pacific Standard Time").getRetCode());
        list = HubListActivityTest.openHubList(main);
        until(() -> listTexts(list, R.id.recycler_view).contains("Hall hub"));
        tapRow(list, R.id.recycler_view, "Hall hub");
        // Peek leaves the intent queued, so unbindHub can still take it from the list.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(HubFuncActivity.class.getName(), intent.getComponent().getClassName());
        Activity func = Phone.open(intent);
        // The fourth row, index 3, shows the bound zone with its UTC offset prefix.
        assertEquals("(UTC-08:00) Pacific Standard Time", listTexts(func, R.id.recycler_view).get(3));
        return func;
    }

    private static JSONArray hubList() throws Exception {
        return CloudCtrl.getInstance().GetHubList().getData().getJSONArray("HubList");
    }

    /**
     * Returns null when there is no dialog or it has no content view; until then keeps polling,
     * because equals with null is false.
     */
    private static String dialogContent() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null ? null : d.findViewById(R.id.alert_dialog_rectangle_content);
        return content == null ? null : content.getText().toString();
    }
}
