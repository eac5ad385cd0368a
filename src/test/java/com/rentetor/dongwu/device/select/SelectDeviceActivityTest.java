/*
 * Drives the adding of locks that are bound with a single tap on the scan list, with no code
 * typed. Two tests sign in and expect the binding screen, the lock bound and a single device row
 * in the database. One of them also expects the free-service flag to be saved. The other two open
 * the scan screen directly and break the lock after it is listed: one takes it out of pairing mode
 * and one takes it out of range. Each of these expects its own toast and the lock left unbound.
 */
package com.rentetor.dongwu.device.select;

import android.content.Intent;

import com.eh.db.DBManager;
import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.bind.BindDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ble.BleAir;
import stubs.ble.BleDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        BleSteps.start();
    }

    @After
    public void tearDown() {
        BleSteps.finish();
    }

    /** C3: a lock in pairing mode is listed; a tap binds it with the code it advertises and adds it. */
    @Test
    public void addsLockThatAdvertisesItsPairingCode() throws Exception {
        BleSteps.signIn();
        BleDevice lock = BleSteps.device(0x90, 0, "Door Lock 2");
        lock.setPairing(true);

        assertNotNull(BleSteps.pickFromScanList(6, BindDeviceActivity.class));
        assertTrue(lock.isBound());
        // A successful bind also takes the lock out of pairing mode.
        assertFalse(lock.isPairing());
        // Exactly one stored row for the address shows the lock was added once.
        assertEquals(1, DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(lock.getDevAddr())).size());
    }

    /** C2: a safe lock in pairing mode is bound and added, and the cloud starts its free service. */
    @Test
    public void addsSafeLockWithFreeService() throws Exception {
        BleSteps.signIn();
        BleDevice safe = BleSteps.device(0x52, 0, "ProLogic");
        safe.setPairing(true);

        assertNotNull(BleSteps.pickFromScanList(0x52, BindDeviceActivity.class));
        assertTrue(safe.isBound());
        assertEquals(1, DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(safe.getDevAddr())).size());
        // The free-service state is read from the "B22_Service" preferences, where "1" under
        // ActiveFreeService means it was started.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("B22_Service", 0)
                .getString("ActiveFreeService", null));
    }

    /** A listed lock that has left pairing mode refuses the bind: "pairing failed". */
    @Test
    public void lockNoLongerInPairingModeIsNotAdded() throws Exception {
        // Neither failure test signs in; they only need the scan list and the bind attempt.
        BleDevice lock = BleSteps.device(0x91, 0, "Smart Bolt");
        lock.setPairing(true);
        // The scan screen is opened with device type 3 as its extra, rather than through the pick
        // step the other tests use.
        SelectDeviceActivity scan = BleSteps.open(SelectDeviceActivity.class,
                new Intent().putExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, 3));
        androidx.recyclerview.widget.RecyclerView list = scan.findViewById(R.id.recycler_view);
        // Waits up to 5000 ms until the lock is the single listed row, so the row exists before
        // the lock changes.
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));

        // Pairing is switched off only after listing, so the row stays on screen but the bind that
        // follows is refused.
        lock.setPairing(false);
        // Under Robolectric the list has no layout pass of its own; without measure and layout no
        // view holder exists, and the lookup below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.error_bond_fail);
        // The bond-failure toast, within 30000 ms, is the only sign of the refusal on screen.
        assertTrue(BleAir.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertFalse(lock.isBound());
    }

    /** The lock does not answer the connection (out of range): "Bluetooth connection failed". */
    @Test
    public void lockThatDoesNotAnswerIsNotAdded() throws Exception {
        BleDevice lock = BleSteps.device(0x95, 0, "D8");
        lock.setPairing(true);
        SelectDeviceActivity scan = BleSteps.open(SelectDeviceActivity.class,
                new Intent().putExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, 13));
        androidx.recyclerview.widget.RecyclerView list = scan.findViewById(R.id.recycler_view);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));

        // Leaving range after listing makes the connection itself fail, before any bind is tried.
        lock.setInRange(false);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // This path expects the Bluetooth connection message, not the bond-failure one checked
        // above.
        String failed = RuntimeEnvironment.getApplication().getString(R.string.error_msg_ble_connect);
        assertTrue(BleAir.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertFalse(lock.isBound());
    }
}
