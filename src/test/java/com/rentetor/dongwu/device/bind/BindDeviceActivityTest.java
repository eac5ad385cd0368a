package com.rentetor.dongwu.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ble.BleAir;
import stubs.ble.BleDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        BleSteps.start();
    }

    @After
    public void tearDown() {
        BleSteps.finish();
    }

    /** C5: after pairing, name the safe, create my user and code, enrol a finger, and finish. */
    @Test
    public void finishesSetupWithMyUserCodeAndFinger() throws Exception {
        BleSteps.signIn();
        BleDevice safe = BleSteps.device(0x56, 0, "9G");
        safe.setPairing(true);

        BleSteps.addSafe(9, "Safe", "Ann", "135790");
        // After the flow the safe must hold exactly one user: Ann, with role 1 and one enrolled
        // finger.
        assertEquals(1, safe.getUsers().size());
        BleDevice.User ann = safe.getUsers().get(0);
        assertEquals("Ann", ann.getName());
        assertEquals(1, ann.role);
        assertEquals(1, ann.fingers.size());
    }

    /**
     * C5, the D8 ending: a new D8 lock has no user yet, so after naming it the owner is added on
     * the D8 screen, which logs in with the lock's factory admin code and enrols a finger.
     */
    @Test
    public void addsOwnerToNewD8WithItsFactoryCode() throws Exception {
        BleSteps.signIn();
        BleDevice d8 = BleSteps.device(0x95, 0, "D8");
        d8.setPairing(true);

        // Screen type 13 is passed to the scan list, and the tapped entry must open
        // BindDeviceActivity.
        BindDeviceActivity bind = BleSteps.open(BleSteps.pickFromScanList(13, BindDeviceActivity.class));
        ((EditText) bind.findViewById(R.id.edit_view)).setText("Front");
        BleSteps.tap(bind, R.id.next);
        // Naming the lock is followed by the owner screen, which is waited for for up to 30000.
        Intent owner = BleSteps.nextScreen(BindAddUserD8Activity.class, 30000);
        BindAddUserD8Activity add = BleSteps.open(owner);
        ((EditText) add.findViewById(R.id.edit_view_name)).setText("Ann");
        BleSteps.tap(add, R.id.next);
        ((EditText) add.findViewById(R.id.edit_view_passw)).setText("135790");
        ((EditText) add.findViewById(R.id.edit_view_passw_secd)).setText("135790");
        BleSteps.tap(add, R.id.next_pwd);
        assertTrue(BleAir.idleUntil(() -> add.findViewById(R.id.start) != null, 30000));
        BleSteps.tap(add, R.id.start);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        BleDevice.User ann = d8.getUsers().get(0);
        assertEquals("Ann", ann.getName());
        assertEquals(1, ann.role);
        assertEquals(135790, ann.pwdRaw);
        assertEquals(1, ann.fingers.size());
        // The owner screen's result is handed back by hand; RESULT_OK must make the bind screen
        // finish.
        shadowOf(bind).receiveResult(owner, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());
    }
}
