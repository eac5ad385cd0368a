package com.rentetor.dongwu.device.select;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.tools.bluetooth.le.BLEManager;
import com.rentetor.dongwu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.grantPermissions();
        BleAir.reset();
        // the app's scanner is a process-wide singleton; a new start finds it idle
        BLEManager.getInstacne().autoScanStop();
    }

    private ActivityController<SelectDeviceActivity> screen;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    /** Opens the scan list as the add-device chooser does for one type. */
    private SelectDeviceActivity openScanList(int screenType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class);
        intent.putExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, screenType);
        screen = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup();
        return screen.get();
    }

    private static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** C3: a lock in pairing mode is listed; a tap binds it with the code it advertises. */
    @Test
    public void addsLockThatAdvertisesItsPairingCode() throws Exception {
        BleDevice lock = BleAir.add(new BleDevice(0x90, 0, 20001L, "C0:00:00:00:90:01", "Door Lock 2"));
        lock.setPairing(true);
        SelectDeviceActivity screen = openScanList(6);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));

        tapRow(list, 0);
        assertTrue(BleAir.idleUntil(lock::isBound, 30000));
        assertFalse(lock.isPairing());
    }

    /** A listed lock that has left pairing mode refuses the bind: "pairing failed". */
    @Test
    public void lockNoLongerInPairingModeIsNotAdded() throws Exception {
        BleDevice lock = BleAir.add(new BleDevice(0x91, 0, 20002L, "C0:00:00:00:91:02", "Smart Bolt"));
        lock.setPairing(true);
        SelectDeviceActivity screen = openScanList(3);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));

        lock.setPairing(false);
        tapRow(list, 0);
        String failed = screen.getString(R.string.error_bond_fail);
        assertTrue(BleAir.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertFalse(lock.isBound());
    }

    /** The lock does not answer the connection (out of range): "Bluetooth connection failed". */
    @Test
    public void lockThatDoesNotAnswerIsNotAdded() throws Exception {
        BleDevice lock = BleAir.add(new BleDevice(0x95, 0, 20003L, "C0:00:00:00:95:03", "D8"));
        lock.setPairing(true);
        SelectDeviceActivity screen = openScanList(13);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));

        lock.setInRange(false);
        tapRow(list, 0);
        String failed = screen.getString(R.string.error_msg_ble_connect);
        assertTrue(BleAir.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertFalse(lock.isBound());
    }
}
