package com.rentetor.dongwu.edit;

import android.app.Activity;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eh.ctrl.CloudCtrl;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.settings.D8SettingFragment;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.logIn;
import static com.rentetor.dongwu.edit.Tabs.row;
import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.edit.Tabs.until;
import static com.rentetor.dongwu.edit.Tabs.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The D8 door lock: its settings (visitor mode through the hub, door display) and user rows. */
@RunWith(RobolectricTestRunner.class)
public class D8Test {

    private StandInServer server;
    private MainActivity main;
    private BleDevice lock;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        main = Tabs.signIn(server, "d8@example.com");
        lock = Tabs.addLock(main, 0x95, 13, "Gate");
    }

    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /**
     * E4: with the lock's hub online, the visitor switch reaches the lock through the hub; the
     * door-state display is saved at the cloud.
     */
    @Test
    public void visitorModeAndDoorDisplay() throws Exception {
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F21", "UTC").getRetCode());
        server.relay = BleAir.HUB;
        BleBaseVo vo = new BleBaseVo();
        vo.setDevAddr(String.valueOf(lock.getDevAddr()));
        until(() -> BLEClientUtil.getDevSession(vo).isInRangeWithHub());
        DeviceEditActivity screen = Tabs.openDevice(main, lock);
        D8SettingFragment settings = Tabs.tab(screen, 2, D8SettingFragment.class);
        SwitchCompat door = settings.getView().findViewById(R.id.switch_door_sensor);
        tap(door);
        logIn(screen, Tabs.ADMIN_CODE);
        byte[] before = lock.getParams();

        tap(settings.getView().findViewById(R.id.switch_vistor));
        untilToast(screen, R.string.success_msg_set_params);
        until(() -> !java.util.Arrays.equals(before, lock.getParams()));
        tap(door);
        untilToast(screen, R.string.success_msg_set_params);
        until(() -> "Y".equals(MyApplication.getD8DoorSettings(String.valueOf(lock.getDevAddr()))));
    }

    /** E10: the disable half of a user's row disables the user in the lock. */
    @Test
    public void disablesUser() throws Exception {
        DeviceEditActivity screen = Tabs.openDevice(main, lock);
        RecyclerView list = Tabs.users(screen, "Owner");
        tap(row(list, "Owner").findViewById(R.id.btn_disable_user));
        until(() -> lock.getUsers().get(0).status == 2);
    }

    /**
     * E11: the user's details list each of the user's three fingerprints on a row of its own with
     * its Remove in sight; Remove, confirmed, removes the user's fingerprints from the lock.
     */
    @Test
    public void removesFingerprints() throws Exception {
        lock.getUsers().get(0).fingers.addAll(Arrays.asList(11, 12, 13));
        DeviceEditActivity screen = Tabs.openDevice(main, lock);
        RecyclerView list = Tabs.users(screen, "Owner");
        tap(row(list, "Owner"));
        Activity details = Phone.next(5000);
        RecyclerView prints = details.findViewById(R.id.fingerprint_recycler_view);
        until(() -> prints.getChildCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 3; i++) {
            assertTrue(Phone.sees(prints.getChildAt(i).findViewById(R.id.iv_remove)));
        }
        touch(prints.getChildAt(2).findViewById(R.id.iv_remove));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_rectangle_positive));
        until(() -> lock.getUsers().get(0).fingers.isEmpty());
    }
}
