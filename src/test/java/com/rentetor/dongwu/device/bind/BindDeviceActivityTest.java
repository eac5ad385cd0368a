package com.rentetor.dongwu.device.bind;

import com.rentetor.dongwu.BleSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ble.BleDevice;

import static org.junit.Assert.assertEquals;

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
        assertEquals(1, safe.getUsers().size());
        BleDevice.User ann = safe.getUsers().get(0);
        assertEquals("Ann", ann.getName());
        assertEquals(1, ann.role);
        assertEquals(1, ann.fingers.size());
    }
}
