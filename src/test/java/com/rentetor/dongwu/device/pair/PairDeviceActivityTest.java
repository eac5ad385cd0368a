package com.rentetor.dongwu.device.pair;

import android.view.View;
import android.widget.TextView;

import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.bind.BindDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PairDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        BleSteps.start();
    }

    @After
    public void tearDown() {
        BleSteps.finish();
    }

    /** C4: an older door lock is listed, its code is typed; a wrong code is refused, the right one adds it. */
    @Test
    public void addsOlderDoorLockByTypingItsCode() throws Exception {
        BleSteps.signIn();
        BleDevice lock = BleSteps.device(0x50, 1, "Door Lock");
        lock.setPairing(true);

        PairDeviceActivity pair = BleSteps.open(BleSteps.pickFromScanList(4, PairDeviceActivity.class));
        assertTrue(Phone.texts(pair).contains(pair.getString(R.string.prompt_enter_pairing_code)));
        TextView tips = pair.findViewById(R.id.error_tips);
        // Picks a code that surely differs from the lock's own: if the lock's code is 123456 it
        // types 654321, otherwise 123456.
        BleSteps.type(pair, lock.getPairingCode() == 123456 ? "654321" : "123456");
        String failed = pair.getString(R.string.error_bond_fail);
        // Both visibility and text are checked, because the tip view can exist hidden or hold
        // other text; the wait allows up to 30000 ms.
        assertTrue(BleAir.idleUntil(() -> tips.getVisibility() == View.VISIBLE && failed.equals(tips.getText().toString()), 30000));
        assertFalse(lock.isBound());

        // The same screen accepts a second try, now with the lock's real code.
        BleSteps.type(pair, String.valueOf(lock.getPairingCode()));
        assertNotNull(BleSteps.nextScreen(BindDeviceActivity.class, 30000));
        assertTrue(lock.isBound());
    }
}
