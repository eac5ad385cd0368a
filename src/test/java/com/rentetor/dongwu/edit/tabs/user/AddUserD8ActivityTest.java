package com.rentetor.dongwu.edit.tabs.user;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.Owner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Owner.tap;
import static com.rentetor.dongwu.edit.Owner.type;
import static com.rentetor.dongwu.edit.Owner.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddUserD8ActivityTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so no accounts or devices carry over from
     * another test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** E9: the owner adds a VIP with a name and a code; the lock keeps it and the list shows it. */
    @Test
    public void ownerAddsUserWithCode() throws Exception {
        Intent main = Owner.signIn(server, "e9@example.com");
        // The handle returned by BleAir is kept because its user list later proves the lock itself
        // stored the new user, not just the app.
        BleDevice lock = BleAir.add(new BleDevice(0x56, 0, 40021L, "C0:00:00:00:56:61", "9G"));
        Owner.addLock(lock, "Den safe", "Hana", "135790");
        Activity edit = Owner.openDevice(main, "Den safe");
        UsersFragment users = Owner.tab(edit, UsersFragment.class);
        // The add button starts the role screen for a result; idling lets the click's work run
        // before the started intent is read.
        users.getView().findViewById(R.id.add_user).performClick();
        Owner.idle();
        // The intent is kept because receiveResult matches the reply to this exact request when
        // the role screen's result is delivered.
        Intent typeIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity role = Phone.open(typeIntent);
        tap(role, R.id.next);
        // Tapping next on the role screen starts AddUserD8Activity; its intent is kept to route
        // the add screen's result back to the role screen.
        Intent addIntent = Owner.nextIntent(AddUserD8Activity.class.getName());
        Activity add = Phone.open(addIntent);
        // one step at a time: the name, then the code twice
        assertTrue(Phone.sees(add.findViewById(R.id.edit_view_name)) && !add.findViewById(R.id.edit_view_passw).isShown());
        type(add, R.id.edit_view_name, "Kai");
        tap(add, R.id.next);
        // The second code field showing and the name field hiding mark the switch to the code
        // step; until keeps polling in case the switch lands after the tap returns.
        until(() -> Phone.sees(add.findViewById(R.id.edit_view_passw_secd)) && !add.findViewById(R.id.edit_view_name).isShown());
        type(add, R.id.edit_view_passw, "482615");
        type(add, R.id.edit_view_passw_secd, "482615");
        tap(add, R.id.next_pwd);
        // Waiting on the lock first means the screen's finishing below comes after the user really
        // reached the device.
        until(() -> lock.getUsers().stream().anyMatch(u -> "Kai".equals(u.getName())));
        until(add::isFinishing);
        // The add screen's own result code and data are handed to the role screen; the role screen
        // then finishing shows it passes the outcome on.
        shadowOf(role).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(role.isFinishing());
        // The role screen's result code goes back to the device screen with no data; the Users tab
        // is then expected to reload and list the new name.
        shadowOf(edit).receiveResult(typeIntent, shadowOf(role).getResultCode(), null);
        RecyclerView list = users.getView().findViewById(R.id.recycler_view);
        until(() -> Owner.rowTexts(list).contains("Kai"));
    }
}
