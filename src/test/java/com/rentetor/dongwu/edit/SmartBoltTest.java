/*
 * Each test here starts from a shared setUp: a fresh server, a signed-in account, and a bolt added
 * as type 0x91 from scan-list kind 3 with its device screen open. One test logs in through the
 * bolt's own code prompt and saves an auto-lock time. It then checks that the bolt's parameter
 * bytes changed. The other test follows the More tab to the instructions screen and checks which
 * URL its web view loaded.
 */
package com.rentetor.dongwu.edit;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.more.InstructionsActivity;
import com.rentetor.dongwu.edit.tabs.more.MoreFragment;
import com.rentetor.dongwu.edit.tabs.settings.SmartBlotSettingFragment;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.edit.Tabs.until;
import static com.rentetor.dongwu.edit.Tabs.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart bolt's settings and More tabs (Users, Logs, Settings, More). */
@RunWith(RobolectricTestRunner.class)
public class SmartBoltTest {

    /**
     * All three fields are reassigned in setUp before every test, so no state carries over between
     * tests.
     */
    private StandInServer server;
    private BleDevice bolt;
    private DeviceEditActivity screen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        MainActivity main = Tabs.signIn(server, "bolt@example.com");
        bolt = Tabs.addLock(main, 0x91, 3, "Touch");
        screen = Tabs.openDevice(main, bolt);
    }

    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /** E5: after the admin code the bolt's settings load; auto-lock one minute is saved. */
    @Test
    public void savesAutoLockTime() throws Exception {
        SmartBlotSettingFragment settings = Tabs.tab(screen, 2, SmartBlotSettingFragment.class);
        // Refresh makes the tab ask for login. Unlike logIn, the bolt's prompt also needs
        // confirmCode, which taps the first enabled confirm button it finds.
        touch(settings.getView().findViewById(R.id.refresh));
        Owner.tapSnackbarAction(screen);
        Owner.typeOnPad(screen, Tabs.ADMIN_CODE);
        Tabs.confirmCode(screen);
        // The settings are only treated as loaded once layout_vis is shown.
        until(() -> settings.getView().findViewById(R.id.layout_vis).isShown());

        tap(settings.getView().findViewById(R.id.lock_layout));
        // The time picker is looked up by the name "autolock".
        DialogFragment times = Owner.dialog(screen, "autolock");
        touch(times.getView().findViewById(R.id.btn_one_min));
        assertEquals(screen.getString(R.string.one_min),
                ((TextView) settings.getView().findViewById(R.id.lock_level_txt)).getText().toString());
        // The snapshot comes after picking but before saving, so only the save can change the
        // bytes.
        byte[] before = bolt.getParams();
        touch(settings.getView().findViewById(R.id.save));
        // untilToast accepts a matching toast shown at any point since the last reset, then clears
        // the toast record.
        untilToast(screen, R.string.success_msg_set_params);
        assertFalse(java.util.Arrays.equals(before, bolt.getParams()));
    }

    /** E24: the More tab's instructions open the bolt's operation page. */
    @Test
    public void instructionsOpenTheBoltsPage() throws Exception {
        MoreFragment more = Tabs.tab(screen, 3, MoreFragment.class);
        touch(more.getView().findViewById(R.id.Instructions_layout));
        // This is the activity started by the tap on the instructions row.
        Activity page = Phone.next(5000);
        assertTrue(page instanceof InstructionsActivity);
        WebView web = page.findViewById(R.id.web_view);
        // The expected URL is the bolt's operation page, read from the web view's last load.
        assertEquals("http://vendor.example/support/touch/operation", shadowOf(web).getLastLoadedUrl());
    }
}
