package com.rentetor.dongwu.home.pager;

import android.widget.EditText;

import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.bind.BindDeviceActivity;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartBoltCardTest {

    @Before
    public void setUp() throws Exception {
        BleSteps.start();
    }

    @After
    public void tearDown() {
        BleSteps.finish();
    }

    /**
     * D6: the card of my smart bolt, unlocked, locks it over Bluetooth. On the way, the bound page
     * of its setup (C5) saves the bolt's auto-lock time to the cloud.
     */
    @Test
    public void locksSmartBoltFromItsCard() throws Exception {
        StandInServer server = BleSteps.signIn();
        BleDevice bolt = BleSteps.device(0x91, 0, "Smart Bolt");
        bolt.setPairing(true);
        BindDeviceActivity bind = BleSteps.open(BleSteps.pickFromScanList(3, BindDeviceActivity.class));
        ((EditText) bind.findViewById(R.id.edit_view)).setText("Front");
        BleSteps.tap(bind, R.id.next);
        // The start button only appears on the bound page, so finding it marks the end of binding;
        // the wait is capped at 15 s.
        assertTrue(BleAir.idleUntil(() -> bind.findViewById(R.id.start) != null, 15000));
        String autoLock = String.valueOf(bolt.getParams()[0]);
        // The save reaches the server off the main thread, so this polls rather than asserting
        // once.
        assertTrue(BleAir.idleUntil(() -> autoLock.equals(server.deviceParam(bolt.getDevAddr(), "AutoLockTime")), 15000));
        BleSteps.tap(bind, R.id.start);
        // Leaving setup must not lock the bolt, so the lock seen later can only come from the
        // card.
        assertFalse(bolt.isLocked());

        MainActivity main = BleSteps.open(MainActivity.class, BleSteps.mainScreen());
        String inRange = main.getString(R.string.all_devices_status_normal);
        // Both the given name and the in-range status must show before the tap, so the card has
        // its device data first.
        assertTrue(BleAir.idleUntil(() -> Phone.texts(main).contains("Front") && Phone.texts(main).contains(inRange), 30000));
        main.findViewById(R.id.unlock_btn_layout).performClick();
        assertTrue(BleAir.idleUntil(bolt::isLocked, 30000));
    }
}
