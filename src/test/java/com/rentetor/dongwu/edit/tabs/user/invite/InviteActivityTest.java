/*
 * Drives the owner's invite of a guest from a lock's user list, with one refused address first. A
 * simulated lock is bound through the Owner helpers and its Users tab refreshed until the owner's
 * name shows. The list's last row then opens InviteActivity. The invite menu item is clicked
 * twice: an address that is neither e-mail nor phone gets a toast, and a valid e-mail starts the
 * result screen carrying that address.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.Owner;
import com.rentetor.dongwu.edit.tabs.user.UsersFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Owner.type;
import static com.rentetor.dongwu.edit.Owner.until;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * G1 with its error path: from the lock's user list the owner invites a guest by e-mail; an
     * address that is neither e-mail nor phone is refused, a valid one is invited and the result
     * screen names it.
     */
    @Test
    public void ownerInvitesGuestFromUserList() throws Exception {
        Intent main = Owner.signIn(server, "g1@example.com");
        BleDevice lock = BleAir.add(new BleDevice(0x56, 0, 40011L, "C0:00:00:00:56:51", "9G"));
        Owner.addLock(lock, "Hall safe", "Hana", "135790");
        Activity edit = Owner.openDevice(main, "Hall safe");
        UsersFragment users = Owner.tab(edit, UsersFragment.class);
        // The refresh reloads the list from the lock; until waits for the owner name given when
        // the lock was added.
        touch(users.getView().findViewById(R.id.refresh));
        RecyclerView list = users.getView().findViewById(R.id.recycler_view);
        until(() -> Owner.rowTexts(list).contains("Hana"));
        // The footer is the last adapter position: with one user row plus the footer, the count is
        // 2 and the footer is 1.
        int footer = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(footer);
        // Its return is dropped; the call sits between the scroll and the lookup because
        // findViewHolderForAdapterPosition gives null for a position not yet laid out.
        Owner.rowTexts(list);
        list.findViewHolderForAdapterPosition(footer).itemView.performClick();

        Activity invite = Owner.nextScreen(InviteActivity.class.getName());
        type(invite, R.id.edit_number, "guest-at-example");
        // The invite is sent from the action bar's menu item, not from a button.
        shadowOf(invite).clickMenuItem(R.id.action_invite);
        assertEquals(invite.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());

        type(invite, R.id.edit_number, "guest@example.com");
        shadowOf(invite).clickMenuItem(R.id.action_invite);
        // The valid address starts InviteResultActivity and is passed in the EXTRA_NEWEMAIL extra.
        Intent result = Owner.nextIntent(InviteResultActivity.class.getName());
        assertEquals("guest@example.com", result.getStringExtra(InviteResultActivity.EXTRA_NEWEMAIL));
        Phone.open(result);
    }
}
