package com.rentetor.dongwu.device.pair;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.tools.bluetooth.le.BLEManager;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PairDeviceActivityTest {

    private ActivityController<SelectDeviceActivity> scan;
    private ActivityController<PairDeviceActivity> pair;

    @Before
    public void setUp() throws Exception {
        Phone.grantPermissions();
        BleAir.reset();
        BLEManager.getInstacne().autoScanStop();
    }

    @After
    public void tearDown() {
        pair.pause().stop().destroy();
        scan.pause().stop().destroy();
    }

    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Types the digits on the screen's number pad. */
    private static void type(PairDeviceActivity screen, String digits) {
        DialogFragment pad = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NumberInputDialog");
        for (char c : digits.toCharArray()) {
            pad.getView().findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** C4: an older door lock is listed, its code is typed; a wrong code is refused, the right one binds. */
    @Test
    public void addsOlderDoorLockByTypingItsCode() throws Exception {
        BleDevice lock = BleAir.add(new BleDevice(0x50, 0, 30001L, "C0:00:00:00:50:01", "Door Lock"));
        lock.setPairing(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class);
        intent.putExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, 4);
        scan = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup();
        RecyclerView list = scan.get().findViewById(R.id.recycler_view);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = Phone.nextIntent(5000);
        assertEquals(PairDeviceActivity.class.getName(), next.getComponent().getClassName());
        pair = Robolectric.buildActivity(PairDeviceActivity.class, next).setup();
        PairDeviceActivity screen = pair.get();
        TextView tips = screen.findViewById(R.id.error_tips);
        String wrong = lock.getPairingCode() == 123456 ? "654321" : "123456";
        type(screen, wrong);
        String failed = screen.getString(R.string.error_bond_fail);
        assertTrue(BleAir.idleUntil(() -> tips.getVisibility() == View.VISIBLE && failed.equals(tips.getText().toString()), 30000));
        assertFalse(lock.isBound());

        type(screen, String.valueOf(lock.getPairingCode()));
        assertTrue(BleAir.idleUntil(lock::isBound, 30000));
    }
}
