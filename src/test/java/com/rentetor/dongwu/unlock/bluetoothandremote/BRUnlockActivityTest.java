package com.rentetor.dongwu.unlock.bluetoothandremote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.Owner;
import com.rentetor.dongwu.edit.Tabs;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BRUnlockActivityTest {

    @Before
    public void setUp() throws Exception {
        BleSteps.start();
        BleSteps.signIn();
    }

    @After
    public void tearDown() {
        BleSteps.finish();
    }

    /** The unlock screen as the lock's card opens it: 1 over Bluetooth, 2 through the hub. */
    private static BRUnlockActivity openUnlock(BleBaseVo lock, int type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_ble_device", lock);
        Intent intent = new Intent().putExtra("extra_ble_device", bundle).putExtra(BRUnlockActivity.EXTRA_UNLOCK_TYPE, type);
        return BleSteps.open(BRUnlockActivity.class, intent);
    }

    /** The "unlock without a code next time?" question. */
    private static AlertDialog askToRemember() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** D1 and D4: unlock over Bluetooth with my code, keep it, and next time unlock without typing. */
    @Test
    public void unlocksOverBluetoothThenWithoutCode() throws Exception {
        BleDevice safe = BleSteps.device(0x56, 0, "9G");
        safe.setPairing(true);
        BleBaseVo vo = BleSteps.addSafe(9, "Safe", "Ann", "135790");
        safe.setLocked(true);

        BRUnlockActivity unlock = openUnlock(vo, 1);
        BleSteps.type(unlock, "135790");
        assertTrue(BleAir.idleUntil(() -> !safe.isLocked() && askToRemember() != null, 30000));
        askToRemember().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(BleAir.idleUntil(unlock::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());

        safe.setLocked(true);
        openUnlock(vo, 1);
        assertTrue(BleAir.idleUntil(() -> !safe.isLocked(), 30000));
    }

    /** D1, wrong code: the lock refuses the login and stays locked. */
    @Test
    public void wrongCodeDoesNotUnlock() throws Exception {
        BleDevice safe = BleSteps.device(0x56, 0, "9G");
        safe.setPairing(true);
        BleBaseVo vo = BleSteps.addSafe(9, "Safe", "Ann", "135790");
        safe.setLocked(true);

        BRUnlockActivity unlock = openUnlock(vo, 1);
        BleSteps.type(unlock, "246802");
        TextView error = unlock.findViewById(R.id.tv_password_error_unlock);
        String refused = unlock.getString(MyApplication.getMsg(BleDevice.ERR_WRONG_PASSWORD));
        assertTrue(BleAir.idleUntil(() -> refused.equals(error.getText().toString()), 30000));
        assertTrue(safe.isLocked());
        assertFalse(unlock.isFinishing());
        // the code boxes and the message read above the number pad, which stays up for the next try
        assertTrue(Owner.seenAbovePad(unlock, unlock.findViewById(R.id.password_shower_unlock), error));
    }

    /** D1 on a smart bolt: the code typed on the pad is sent by Open, beside the code boxes above the pad. */
    @Test
    public void smartBoltUnlocksFromOpen() throws Exception {
        BleDevice bolt = BleSteps.device(Constant.Smart_Bolt, 0, "Touch");
        bolt.setPairing(true);
        BleBaseVo vo = BleSteps.addBolt(bolt, "Touch", "Ann");
        bolt.setLocked(true);

        BRUnlockActivity unlock = openUnlock(vo, 1);
        BleSteps.type(unlock, Tabs.ADMIN_CODE);
        assertTrue(Owner.seenAbovePad(unlock, unlock.findViewById(R.id.opera_btn)));
        BleSteps.tap(unlock, R.id.opera_btn);
        assertTrue(BleAir.idleUntil(() -> !bolt.isLocked(), 30000));
    }

    /** D2: with my hub in range of the safe, unlock remotely through the hub and the cloud. */
    @Test
    public void unlocksRemotelyThroughTheHub() throws Exception {
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall", "HUB0001", "UTC").getRetCode());
        BleDevice safe = BleSteps.device(0x56, 0, "9G");
        safe.setPairing(true);
        BleBaseVo vo = BleSteps.addSafe(9, "Safe", "Ann", "135790");
        safe.setLocked(true);

        BRUnlockActivity unlock = openUnlock(vo, 2);
        BleSteps.type(unlock, "135790");
        assertTrue(BleAir.idleUntil(() -> !safe.isLocked(), 30000));
    }

    /** D3: my garage door, added to my account, is opened and then closed through the cloud. */
    @Test
    public void opensAndClosesGarageDoor() throws Exception {
        BleBaseVo garage = new BleBaseVo();
        garage.setDevAddr("60001");
        garage.setDevTypeNo(Constant.Garage);
        garage.setDevName("Garage");
        garage.setMacAddr("C0:00:00:00:A3:01");
        garage.setCommKeyM("0");
        garage.setCommKeyL("0");
        garage.setBindingCode("0");
        garage.setHubLoginPwd("0");
        assertEquals(0, CloudCtrl.getInstance().AddDevice(garage).getRetCode());
        MainActivity main = BleSteps.open(MainActivity.class, BleSteps.mainScreen());
        assertTrue(BleAir.idleUntil(() -> Phone.texts(main).contains("Garage"), 20000));
        garage.setCloudAccountID(CloudSession.getInstance().getCloudAccountID());

        for (int type : new int[]{3, 4}) {
            BRUnlockActivity unlock = openUnlock(garage, type);
            BleSteps.type(unlock, "246802");
            assertTrue(BleAir.idleUntil(() -> askToRemember() != null || unlock.isFinishing(), 30000));
            if (askToRemember() != null) {
                askToRemember().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            assertTrue(BleAir.idleUntil(unlock::isFinishing, 5000));
            assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        }
    }
}
