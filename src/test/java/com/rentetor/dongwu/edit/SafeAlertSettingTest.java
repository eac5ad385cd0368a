package com.rentetor.dongwu.edit;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.hub.Steps;
import com.rentetor.dongwu.edit.tabs.settings.SafeAlertSettingFragment;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.HubStandIn;
import stubs.Phone;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.logIn;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.edit.Tabs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * E6: the alarm settings of the 9G safe (Users, Logs, Settings, Hub, More) over Bluetooth, and of
 * the safe monitor (Logs, Settings, More) through the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeAlertSettingTest {

    /**
     * Started anew in every setUp, so each test signs in against an empty server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /** After the admin code the settings load; turning the backlight off is saved in the safe. */
    @Test
    public void savesBacklight() throws Exception {
        MainActivity main = Tabs.signIn(server, "ninegee@example.com");
        // Type 0x56 from scan-list kind 9. addLock gives the safe its own address, sets the admin
        // code and returns only once the card shows.
        BleDevice safe = Tabs.addLock(main, 0x56, 9, "Vault");
        DeviceEditActivity screen = Tabs.openDevice(main, safe);
        // Position 2 is Settings among the safe's five tabs. tab() throws an AssertionError if no
        // fragment of that class exists.
        SafeAlertSettingFragment settings = Tabs.tab(screen, 2, SafeAlertSettingFragment.class);
        // logIn waits until the session's auth is set and below 2, so the settings are read before
        // the snapshot below.
        logIn(screen, Tabs.ADMIN_CODE);
        // This snapshot is taken before any change, so the final assertion can only pass if the
        // save rewrote the safe's stored bytes.
        byte[] before = safe.getParams();

        View page = settings.getView();
        // a 9G shows backlight, sound and vibration, and none of the temperature and humidity figures
        assertTrue(Phone.sees(page.findViewById(R.id.vibration_layout)));
        // If either figure shows, the test fails.
        assertFalse(page.findViewById(R.id.min_txt).isShown() || page.findViewById(R.id.max_percent_txt).isShown());
        // touch first asserts the switch is visible, so a hidden switch fails here instead of
        // being clicked unseen.
        touch(page.findViewById(R.id.backlight));
        touch(page.findViewById(R.id.save));
        String saved = screen.getString(R.string.safealert_setting_result);
        // The save result appears as text in a dialog's input view, not as a toast. The wait
        // checks that the latest dialog is a showing AlertDialog that holds that text.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null
                && saved.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input)).getText()));
        assertFalse(Arrays.equals(before, safe.getParams()));
    }

    /** A safe monitor added over Wi-Fi: its settings load from the cloud; motion alerts off is saved there. */
    @Test
    public void savesSafeMonitorSetting() throws Exception {
        MainActivity main = Tabs.signIn(server, "monitor@example.com");
        try (HubStandIn monitor = new HubStandIn("30213", true)) {
            Steps.addSafeMonitor(main, server, monitor, "Cellar safe");
            until(() -> Tabs.card(main, "Cellar safe") != null);
            DeviceEditActivity screen = Tabs.openDevice(main, "Cellar safe");
            // For the monitor, Settings sits at position 1, right after Logs.
            SafeAlertSettingFragment settings = Tabs.tab(screen, 1, SafeAlertSettingFragment.class);
            TextView status = settings.getView().findViewById(R.id.param_status);
            String loaded = screen.getString(R.string.safealert_param_status_1);
            // Waiting for the loaded status ensures the cloud read finished before the server
            // value is checked.
            until(() -> loaded.contentEquals(status.getText()));
            assertEquals("1", server.deviceParam(30213, "LightEnable"));

            touch(settings.getView().findViewById(R.id.degrees_layout));
            assertEquals(screen.getString(R.string.degrees), ((TextView) settings.getView().findViewById(R.id.max_left_txt)).getText().toString());
            assertTrue(Phone.sees(settings.getView().findViewById(R.id.normal_frequency_layout)));
            // After this switch and the save, the wait polls the server until LightEnable reads
            // "0" instead of the "1" seen at load.
            touch(settings.getView().findViewById(R.id.switch_human));
            touch(settings.getView().findViewById(R.id.save));
            until(() -> "0".equals(server.deviceParam(30213, "LightEnable")));
        }
    }
}
