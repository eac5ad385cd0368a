package com.rentetor.dongwu.edit.tabs.user.invite;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.home.pager.BeInvitedFragment;
import android.view.View;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.PASSWORD;
import static com.rentetor.dongwu.device.hub.Steps.addDevice;
import static com.rentetor.dongwu.device.hub.Steps.idle;
import static com.rentetor.dongwu.device.hub.Steps.pairLock;
import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.tap;
import static com.rentetor.dongwu.device.hub.Steps.type;
import static com.rentetor.dongwu.device.hub.Steps.until;
import static com.rentetor.dongwu.device.hub.Steps.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * G4: the invited guest's home pager shows the invitation; activating names the guest, sets
     * the guest's code on the garage door through the cloud and makes the device the guest's.
     */
    @Test
    public void guestActivatesInvitedGarageDoor() throws Exception {
        Activity activate = openActivation("g4a@example.com", 72001L);
        type(activate, R.id.edit_view_name, "Gina");
        tap(activate, R.id.next);
        type(activate, R.id.edit_view_passw, "135790");
        type(activate, R.id.edit_view_passw_secd, "135790");
        tap(activate, R.id.next);
        until(() -> activate.findViewById(R.id.start) != null);
        tap(activate, R.id.start);
        until(activate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activate).getResultCode());

        JSONArray devices = CloudCtrl.getInstance().GetDevices().getData().getJSONArray("DevList");
        assertEquals("2", devices.getJSONObject(0).getString("Status"));
        ServerPackage users = CloudCtrl.getInstance().GetDevUser("72001");
        assertEquals("Gina", users.getData().getJSONArray("UserList").getJSONObject(0).getString("UserName"));
    }

    /** The owner binds a garage door and invites the guest; the guest signs in and taps the invitation. */
    private Activity openActivation(String owner, long devAddr) throws Exception {
        String guest = "gina." + owner;
        server.addAccount(guest, PASSWORD, "Gina", MyApplication.getMobAddr());
        MainActivity main = signIn(server, owner, "Owen");
        addDevice(main, devAddr, Constant.Garage, "Garage door");
        assertEquals(0, BusinessCtrl.getInstance().InviteUser(guest, String.valueOf(devAddr), 2, 30).getRetCode());

        return acceptInvitation(guest, "Garage door");
    }

    /** The guest signs in and taps the invitation on the home pager. */
    private static Activity acceptInvitation(String guest, String device) throws Exception {
        MainActivity guestMain = signIn(guest);
        until(() -> Phone.texts(guestMain).contains(device));
        BeInvitedFragment page = null;
        for (Fragment f : guestMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof BeInvitedFragment && f.getView() != null) {
                page = (BeInvitedFragment) f;
            }
        }
        page.getView().findViewById(R.id.btn_active).performClick();
        idle();
        Intent intent = shadowOf(guestMain).getNextStartedActivityForResult().intent;
        assertEquals(ActivateActivity.class.getName(), intent.getComponent().getClassName());
        return Phone.open(intent);
    }
}
