/*
 * Exercises the settings tab (index 2) of the device screen, with each test adding its own lock.
 * The first touch of a control leads to the admin code; after logIn, the tab reads the lock
 * (get_success), and a second touch applies the change. Results are checked on the widget, in the
 * per-device values MyApplication keeps, and in the lock's own parameter bytes. setUp only signs
 * in, so tests can pick the lock's kind and name.
 */
package com.rentetor.dongwu.edit;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.settings.DoorLockFragment;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.confirm;
import static com.rentetor.dongwu.edit.Tabs.logIn;
import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.edit.Tabs.until;
import static com.rentetor.dongwu.edit.Tabs.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DoorLockTabTest {

    /**
     * Shared by setUp and the tests; main is the signed-in main screen the locks are added from.
     */
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        main = Tabs.signIn(server, "doorlock@example.com");
    }

    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /** E2: after the admin code, the keypad switch turns the lock's keypad off. */
    @Test
    public void turnsKeypadOff() throws Exception {
        BleDevice lock = Tabs.addLock(main, 0x90, 6, "Hall");
        DeviceEditActivity screen = Tabs.openDevice(main, lock);
        DoorLockFragment settings = Tabs.tab(screen, 2, DoorLockFragment.class);
        SwitchCompat keypad = settings.getView().findViewById(R.id.switch_keyboard);
        // Parameters read before any change, compared at the end to show that the lock's bytes
        // differ.
        byte[] before = lock.getParams();

        // This first touch and confirm only lead to the login, and get_success marks the tab
        // having read the lock, so the touch is repeated to actually set the keypad.
        touch(keypad);
        confirm();
        logIn(screen, Tabs.ADMIN_CODE);
        untilToast(screen, R.string.get_success);
        touch(keypad);
        confirm();
        untilToast(screen, R.string.setting_success);
        assertEquals(true, keypad.isChecked());
        // MyApplication keys the flag by the device address in decimal string form, the same form
        // String.valueOf gives.
        assertEquals(true, MyApplication.getKeyBoardEnable(String.valueOf(lock.getDevAddr())));
        assertFalse(Arrays.equals(before, lock.getParams()));
    }

    /** A wrong admin code is refused by the lock with its wrong-code error. */
    @Test
    public void wrongAdminCodeIsRefused() throws Exception {
        BleDevice lock = Tabs.addLock(main, 0x90, 6, "Side");
        DeviceEditActivity screen = Tabs.openDevice(main, lock);
        DoorLockFragment settings = Tabs.tab(screen, 2, DoorLockFragment.class);
        touch(settings.getView().findViewById(R.id.switch_keyboard));
        confirm();
        // No logIn here: the snackbar action opens the code pad directly, so a wrong code can be
        // typed.
        Owner.tapSnackbarAction(screen);
        Owner.typeOnPad(screen, "654321");
        // Only the toast is checked; the lock's parameters are not.
        untilToast(screen, R.string.error_msg_cmdErrType7);
    }

    /** E3: on a Z8 the auto-close delay is set to two minutes. */
    @Test
    public void setsZ8CloseDelay() throws Exception {
        // These arguments give the lock the test's comment calls a Z8, the kind whose close delay
        // is stored through getZ8DelayTime.
        BleDevice lock = Tabs.addLock(main, 0x96, 14, "Garden");
        DeviceEditActivity screen = Tabs.openDevice(main, lock);
        DoorLockFragment settings = Tabs.tab(screen, 2, DoorLockFragment.class);
        touch(settings.getView().findViewById(R.id.delay_closed_text));
        logIn(screen, Tabs.ADMIN_CODE);
        untilToast(screen, R.string.get_success);
        touch(settings.getView().findViewById(R.id.delay_closed_text));
        // The delay choices come as a dialog fragment tagged "delayclose", opened by the second
        // touch.
        DialogFragment delays = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("delayclose");
        touch(delays.getView().findViewById(R.id.btn_two_min));
        // Two minutes is stored as seconds in a string: 2 × 60 = "120".
        until(() -> "120".equals(MyApplication.getZ8DelayTime(String.valueOf(lock.getDevAddr()))));
        // The tab's label must show the two_min text, so the stored value and the visible text
        // agree.
        assertEquals(screen.getString(R.string.two_min),
                ((TextView) settings.getView().findViewById(R.id.text_delay_closing)).getText().toString());
    }
}
