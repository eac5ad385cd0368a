package com.rentetor.dongwu.edit.tabs.user.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.Tabs;
import com.rentetor.dongwu.device.hub.Steps;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.home.pager.BeInvitedFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.PASSWORD;
import static com.rentetor.dongwu.device.hub.Steps.addDevice;
import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.tap;
import static com.rentetor.dongwu.device.hub.Steps.type;
import static com.rentetor.dongwu.edit.Owner.nextIntent;
import static com.rentetor.dongwu.edit.Owner.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    private StandInServer server;
    /**
     * Kept as a field so close() can pause, stop and destroy the screen; it stays null when the
     * test fails before building it.
     */
    private ActivityController<ActivateActivity> activate;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void close() {
        if (activate != null) {
            activate.pause().stop().destroy();
        }
        Steps.close();
        server.stop();
    }

    /**
     * G4: the owner binds a garage door and invites a guest; the guest's home pager shows the
     * invitation, and activating it names the guest, sets the guest's code through the cloud and
     * makes the device the guest's.
     */
    @Test
    public void guestActivatesInvitedGarageDoor() throws Exception {
        // The guest must exist on the server before the invitation, which names the guest by
        // e-mail.
        server.addAccount("gina@example.com", PASSWORD, "Gina", MyApplication.getMobAddr());
        MainActivity owner = signIn(server, "g4@example.com", "Owen");
        addDevice(owner, 72001L, Constant.Garage, "Garage door");
        // "72001" is the address bound just above, as a string; a return code of 0 is taken as the
        // invite being accepted.
        assertEquals(0, BusinessCtrl.getInstance().InviteUser("gina@example.com", "72001", 2, 30).getRetCode());
        // Closed between the two sign-ins so the guest's session starts on its own; close() calls
        // it again at the end.
        Steps.close();

        MainActivity guest = signIn("gina@example.com");
        // the pager builds its pages on a layout pass after the device list lands: wait for the page
        View[] active = new View[1];
        // A one-element array lets the lambda hand the found button out, since a lambda may only
        // capture effectively final locals; the assignment inside the condition stores it on the
        // same poll that succeeds.
        until(() -> (active[0] = invitation(guest, "Garage door")) != null);
        active[0].performClick();
        Intent intent = nextIntent(ActivateActivity.class.getName());
        // setup() runs create, start and resume with the invitation's intent; the controller is
        // stored so teardown can destroy it.
        activate = Robolectric.buildActivity(ActivateActivity.class, intent).setup();
        Activity screen = activate.get();
        type(screen, R.id.edit_view_name, "Gina");
        tap(screen, R.id.next);
        type(screen, R.id.edit_view_passw, "135790");
        type(screen, R.id.edit_view_passw_secd, "135790");
        // The same next id advances from the code step, so the second tap submits both code
        // fields.
        tap(screen, R.id.next);
        // The start button exists only once the name and code have been accepted, so the test
        // polls for it before tapping.
        until(() -> screen.findViewById(R.id.start) != null);
        tap(screen, R.id.start);
        until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Read with the guest's session, so the list is the guest's devices; the first entry's
        // Status is expected to be "2".
        JSONArray devices = CloudCtrl.getInstance().GetDevices().getData().getJSONArray("DevList");
        assertEquals("2", devices.getJSONObject(0).getString("Status"));
        // The device's user list holds the name typed during activation, proving it was sent
        // through the cloud.
        ServerPackage users = CloudCtrl.getInstance().GetDevUser("72001");
        assertEquals("Gina", users.getData().getJSONArray("UserList").getJSONObject(0).getString("UserName"));
    }

    /** The activate button of the pager's invitation page for the device; null while there is none. */
    private static View invitation(MainActivity main, String device) {
        // Only pages that are added and have a view can be inspected; the device name label picks
        // the right invitation when several pages exist. Null makes the caller's until keep
        // waiting.
        for (Fragment f : Tabs.pages(main)) {
            if (f instanceof BeInvitedFragment && f.isAdded() && f.getView() != null
                    && device.equals(((TextView) f.getView().findViewById(R.id.tv_device_name)).getText().toString())) {
                return f.getView().findViewById(R.id.btn_active);
            }
        }
        return null;
    }
}
