/*
 * Drives one command on the device screen against a lock: setUp signs in, adds a single lock and
 * opens its device screen, each test acts on that screen, and tearDown closes the app's screens
 * and stops the server. The lock object is read back afterwards to see what the command changed,
 * here entry 2 of its settings.
 */
package com.rentetor.dongwu.edit;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.user.UsersFragment;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.logIn;
import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.edit.Tabs.until;
import static com.rentetor.dongwu.edit.Tabs.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** E7: the lock commands bound in the device screen's own layout. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditActivityTest {

    private StandInServer server;
    private BleDevice lock;
    private DeviceEditActivity screen;

    /**
     * The order matters: addLock needs the signed-in main screen, and openDevice needs the added
     * lock.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        MainActivity main = Tabs.signIn(server, "edit@example.com");
        lock = Tabs.addLock(main, 0x90, 6, "Loft");
        screen = Tabs.openDevice(main, lock);
    }

    /**
     * JUnit runs this after every test, failed or not, so each test starts with its own server.
     */
    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /** Logged in with the admin code, "voice 2" sets the lock's voice level. */
    @Test
    public void setsVoiceLevel() throws Exception {
        // Tab index 0 holds the users list, and its refresh is the step that comes before the
        // admin-code login.
        UsersFragment users = Tabs.tab(screen, 0, UsersFragment.class);
        touch(users.getView().findViewById(R.id.refresh));
        logIn(screen, Tabs.ADMIN_CODE);
        // Waiting for both the lock's single user and the "Owner" row shows that the login
        // finished and the list loaded before the voice command is sent.
        until(() -> lock.getUsers().size() == 1 && Tabs.row(users.getView().findViewById(R.id.recycler_view), "Owner") != null);
        touch(screen.findViewById(R.id.setVoice2));
        untilToast(screen, R.string.success);
        assertEquals(Integer.valueOf(2), lock.getSettings().get(2));
    }

    /** Without a login the phone holds no session key for the lock: "failure", nothing set. */
    @Test
    public void commandWithoutLoginFails() throws Exception {
        // No refresh or login comes first, so the command goes out with no session key.
        touch(screen.findViewById(R.id.setVoice3));
        untilToast(screen, R.string.failure);
        // Null shows that entry 2 was never written, not even with a default.
        assertNull(lock.getSettings().get(2));
    }
}
