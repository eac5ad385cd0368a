package com.rentetor.dongwu.edit.tabs.hub;

import android.app.Activity;
import android.content.Intent;


import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.hub.HubFuncActivity;
import com.rentetor.dongwu.device.hub.Steps;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.addDevice;
import static com.rentetor.dongwu.device.hub.Steps.openDevice;
import static com.rentetor.dongwu.device.hub.Steps.tab;
import static com.rentetor.dongwu.device.hub.Steps.listTexts;
import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.tapRow;
import static com.rentetor.dongwu.device.hub.Steps.until;
import static com.rentetor.dongwu.device.hub.Steps.untilToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HubFragmentTest {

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

    /** E15: a door sensor's hub tab shows the hub it reports through; its row opens the hub screen. */
    @Test
    public void hubTabShowsTheDevicesHub() throws Exception {
        MainActivity main = signIn(server, "e15a@example.com", "Fay");
        // The hub is bound straight through CloudCtrl before the tab opens, so the tab's first
        // load can find it. The test requires return code 0.
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F21", "UTC").getRetCode());
        HubFragment tab = openHubTab(main, 70001L);
        Activity edit = tab.getActivity();
        // The list fills in after the tab loads, so this polls until both the heading string and
        // the hub's name appear among the row texts.
        until(() -> listTexts(tab.getView(), R.id.recycler_view).containsAll(
                Arrays.asList(edit.getString(R.string.had_binded_hub), "Hall hub")));
        tapRow(tab.getView(), R.id.recycler_view, "Hall hub");
        // Robolectric does not launch the hub screen. Its intent is taken from the edit activity's
        // queue of started activities and checked by class name and by the hub ID extra.
        Intent func = shadowOf(edit).getNextStartedActivity();
        assertEquals(HubFuncActivity.class.getName(), func.getComponent().getClassName());
        assertEquals("8A3F21", func.getStringExtra(HubFuncActivity.Extra_Hub_ID));
    }

    /** E15 error path: the device is no longer the account's, so the cloud gives no hub info. */
    @Test
    public void hubTabOfRemovedDeviceReportsError() throws Exception {
        MainActivity main = signIn(server, "e15b@example.com", "Gus");
        HubFragment tab = openHubTab(main, 70002L);
        // The device is deleted only after the tab has opened, so only a later load sees it gone.
        assertEquals(0, CloudCtrl.getInstance().DeleteDeviceByDevAddr("70002").getRetCode());
        // Marking the tab visible again is what the test relies on to make it load once more and
        // raise the error toast.
        tab.setUserVisibleHint(true);
        untilToast(tab.getActivity(), R.string.error_msg_get_hubinfo);
    }

    /** Adds a door sensor, taps its card's edit icon and selects the hub tab (Logs, Hub, More). */
    private static HubFragment openHubTab(MainActivity main, long devAddr) throws Exception {
        // The address becomes part of the name: 70001 gives "Porch sensor 70001".
        addDevice(main, devAddr, Constant.DoorSensor, "Porch sensor " + devAddr);
        return tab(openDevice(main), 1, HubFragment.class);
    }
}
