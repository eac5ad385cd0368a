package com.rentetor.dongwu.device.pair;

import android.app.Activity;
import android.widget.EditText;

import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.ble.BleAir;
import stubs.ble.BleDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GenesisPairActivityTest {

    @Before
    public void setUp() throws Exception {
        BleSteps.start();
    }

    @After
    public void tearDown() {
        BleSteps.finish();
    }

    /** C7: a door sensor in pairing mode is listed, named, and added to my devices. */
    @Test
    public void addsDoorSensor() throws Exception {
        BleSteps.signIn();
        // The type number 0x81 given here is the one later expected in the stored row's device
        // type.
        BleDevice sensor = BleSteps.device(0x81, 1, "Door Sensor");
        sensor.setPairing(true);

        GenesisPairActivity pair = BleSteps.open(BleSteps.pickFromScanList(5, GenesisPairActivity.class));
        ((EditText) pair.findViewById(R.id.edit_view)).setText("Back door");
        BleSteps.tap(pair, R.id.next);
        // The start button only exists once the success page is shown, so its appearance within
        // 15000 ms marks the end of pairing.
        assertTrue(BleAir.idleUntil(() -> pair.findViewById(R.id.start) != null, 15000));
        // Rows are looked up by the device address written as a decimal string; exactly one row
        // means the sensor was stored once and under the typed name.
        List<DevInfo> rows = DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(sensor.getDevAddr()));
        assertEquals(1, rows.size());
        assertEquals("Back door", rows.get(0).getDevName());
        assertEquals(0x81, rows.get(0).getDevTypeNo());

        BleSteps.tap(pair, R.id.start);
        // Tapping start must finish the screen with RESULT_OK, which the shadow records.
        assertEquals(Activity.RESULT_OK, shadowOf(pair).getResultCode());
    }
}
