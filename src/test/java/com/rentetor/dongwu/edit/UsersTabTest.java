/*
 * These tests cover a lock's Users tab, for a lock of type 0x90 from scan-list kind 6. setUp signs
 * a fresh account in, and each test adds its own lock. Tabs.users selects the tab, refreshes it,
 * logs in with the admin code and waits for the named row. One test renames the owner from the
 * details screen. The other adds the lock with the app's "me" string as the admin name, so the row
 * opens the fingerprint screen.
 */
package com.rentetor.dongwu.edit;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.user.details.UserDetailsActivity;
import com.rentetor.dongwu.edit.tabs.user.mine.MyFingerprintActivity;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.row;
import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UsersTabTest {

    private StandInServer server;
    /**
     * Both tests share the signed-in main screen, but each adds its lock under a different name.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        main = Tabs.signIn(server, "users@example.com");
    }

    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /** E11: a user's details rename the user in the lock. */
    @Test
    public void renamesUser() throws Exception {
        BleDevice lock = Tabs.addLock(main, 0x90, 6, "Front");
        DeviceEditActivity screen = Tabs.openDevice(main, lock);
        tap(row(Tabs.users(screen, "Owner"), "Owner"));
        Activity details = Phone.next(5000);
        assertTrue(details instanceof UserDetailsActivity);
        // the user is read from the lock behind a waiting dialog; renaming before it is read fails
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(details.findViewById(R.id.tv_change_name));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.edit_text)).setText("Anna");
        tap(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        // The first wait confirms the new name reached the lock's first user. The next confirms
        // the details screen shows it.
        until(() -> "Anna".equals(lock.getUsers().get(0).getName()));
        until(() -> "Anna".contentEquals(((TextView) details.findViewById(R.id.tv_user_name)).getText()));
    }

    /** E12: my own row opens "my fingerprints": a title, three fingerprints and the add row. */
    @Test
    public void myRowOpensMyFingerprints() throws Exception {
        String me = main.getString(R.string.me);
        // The admin's name is the localized "me" string, which is what the row is matched by.
        BleDevice lock = Tabs.addLock(main, 0x90, 6, "Back", me);
        DeviceEditActivity screen = Tabs.openDevice(main, lock);
        tap(row(Tabs.users(screen, me), me));
        Activity mine = Phone.next(5000);
        assertTrue(mine instanceof MyFingerprintActivity);
        RecyclerView prints = mine.findViewById(R.id.recycler_view);
        // 5 = one title, three fingerprints and one add row.
        assertEquals(5, prints.getAdapter().getItemCount());
    }
}
