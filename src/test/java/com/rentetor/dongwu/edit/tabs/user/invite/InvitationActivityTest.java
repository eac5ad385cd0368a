/*
 * Covers the list of invitations an owner has sent for a garage door. openInvitations registers
 * the guest, binds the door, invites the guest and walks the user's path to InvitationActivity.
 * The first test opens the guest's detail screen, confirms the cancel dialog, checks the server's
 * invite count and returns the detail result so the emptied list shows its toast. The second
 * deletes the device through the cloud while the detail screen is open, so the confirmed cancel
 * ends in an error toast. Steps and the server are closed after every test.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.ctrl.CloudCtrl;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.hub.Steps;
import com.rentetor.dongwu.edit.tabs.user.UsersFragment;
import com.rentetor.dongwu.home.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.addDevice;
import static com.rentetor.dongwu.device.hub.Steps.idle;
import static com.rentetor.dongwu.device.hub.Steps.listTexts;
import static com.rentetor.dongwu.device.hub.Steps.openDevice;
import static com.rentetor.dongwu.device.hub.Steps.rows;
import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.tab;
import static com.rentetor.dongwu.device.hub.Steps.tap;
import static com.rentetor.dongwu.device.hub.Steps.tapRow;
import static com.rentetor.dongwu.device.hub.Steps.until;
import static com.rentetor.dongwu.device.hub.Steps.untilToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        Steps.close();
        server.stop();
    }

    /** G2 and G3: the invitations sent for a garage door list the guest; cancelling removes it. */
    @Test
    public void listAndCancelInvitation() throws Exception {
        // Each test uses its own account and device address, 71001 here and 71002 in the other
        // test.
        Activity invitations = openInvitations("g2@example.com", 71001L);
        until(() -> listTexts(invitations, R.id.recycler_view).contains("Gina"));

        tapRow(invitations, R.id.recycler_view, "Gina");
        // The detail screen is started for a result; its intent is kept so the result can later be
        // routed back to the list.
        Intent detailIntent = shadowOf(invitations).getNextStartedActivityForResult().intent;
        assertEquals(InviteDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Phone.open(detailIntent);
        tap(detail, R.id.del_invite);
        // android.R.id.button1 is the dialog's positive button, the confirmation of the cancel.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        until(detail::isFinishing);
        // Counted on the server directly, so the cancel is proven before the list screen learns of
        // it.
        assertEquals(0, inviteCount(71001L));
        // Handing back the detail screen's result makes the list reload; with no invitation left
        // it shows the no-one toast.
        shadowOf(invitations).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        untilToast(invitations, R.string.error_msg_get_invite_list_noone);
    }

    /** G3 error path: the device was removed meanwhile, so the server refuses the cancel. */
    @Test
    public void cancelForRemovedDeviceFails() throws Exception {
        Activity invitations = openInvitations("g3@example.com", 71002L);
        until(() -> listTexts(invitations, R.id.recycler_view).contains("Gina"));
        tapRow(invitations, R.id.recycler_view, "Gina");
        Activity detail = Phone.open(shadowOf(invitations).getNextStartedActivityForResult().intent);
        // The device is removed through the cloud while the detail screen still shows the invite,
        // so the server has nothing to cancel against.
        assertEquals(0, CloudCtrl.getInstance().DeleteDeviceByDevAddr("71002").getRetCode());
        tap(detail, R.id.del_invite);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        untilToast(detail, R.string.error_msg_del_invite);
    }

    /**
     * Signs in, binds a garage door, invites a registered guest and goes the user's way to the
     * invitations sent: the card, the Users tab's invite row, the invite screen's list button.
     */
    private Activity openInvitations(String account, long devAddr) throws Exception {
        // Registered on every call because each test gets a fresh server.
        server.addAccount("gina@example.com", "guest123", "Gina", 0);
        MainActivity main = signIn(server, account, "Owen");
        // the phone's cached card of the class's other test shows first; a name of its own waits for this one
        addDevice(main, devAddr, Constant.Garage, "Garage door " + devAddr);
        assertEquals(0, BusinessCtrl.getInstance().InviteUser("gina@example.com", String.valueOf(devAddr), 2, 30).getRetCode());
        // Tab 0 of the device screen is taken as the Users tab.
        UsersFragment users = tab(openDevice(main), 0, UsersFragment.class);
        List<View> rows = rows(users.getView(), R.id.recycler_view);
        // The last row of the Users list is the invite row named in the comment above.
        rows.get(rows.size() - 1).performClick();
        idle();
        // The invite row's screen is fetched and checked by class before its list button is used.
        Activity invite = Phone.next(1000);
        assertEquals(InviteActivity.class.getName(), invite.getClass().getName());
        tap(invite, R.id.invite_list);
        Intent intent = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(InvitationActivity.class.getName(), intent.getComponent().getClassName());
        return Phone.open(intent);
    }

    /**
     * Counts the entries of the server's "InviteUser" array for the device, read straight through
     * BusinessCtrl rather than from the screen.
     */
    private static int inviteCount(long devAddr) throws Exception {
        return BusinessCtrl.getInstance().GetInviteList(String.valueOf(devAddr)).getData().getJSONArray("InviteUser").length();
    }
}
