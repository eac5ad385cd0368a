/*
 * Robolectric test that drives the keypad screen from sign-in to an unlock. It signs in against a
 * local server, adds a lock, binds a hub, routes the server's relay through the hub, and then
 * starts KeyBoardActivity directly with the lock's stored record and a hub-online flag. After the
 * owner taps the action and types the admin code, it reads the code shown on screen and checks
 * that the simulated lock accepts it. tearDown winds the activity down before closing Tabs and
 * stopping the server.
 */
package com.rentetor.dongwu.unlock.keyboard;

import android.content.Intent;
import android.widget.TextView;

import com.eh.ctrl.CloudCtrl;
import com.eh.db.DBManager;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.Owner;
import com.rentetor.dongwu.edit.Tabs;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D8: nothing in the app opens this screen (notes/jobs.md); it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class KeyBoardActivityTest {

    private StandInServer server;
    private ActivityController<KeyBoardActivity> screen;

    @After
    public void tearDown() {
        // screen is still null when the test failed before the activity was built, so the
        // lifecycle teardown is skipped in that case.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        Tabs.close();
        server.stop();
    }

    /**
     * With the hub in range of the lock, the owner taps the action, types the admin code and gets
     * an 8-digit code: the lock (reached through the hub) holds its OTC time and opens for the code.
     */
    @Test
    public void adminCodeSetsLockTimeAndShowsCodeTheLockTakes() throws Exception {
        server = StandInServer.startForApp();
        MainActivity main = Tabs.signIn(server, "keypad@example.com");
        BleDevice lock = Tabs.addLock(main, 0x90, 6, "Back");
        // The test fails here, on a RetCode other than 0, if the server refuses the hub binding.
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F22", "UTC").getRetCode());
        server.relay = BleAir.HUB;
        // The record is looked up by the lock's device address written as a decimal string, and
        // the first match is used.
        BleBaseVo vo = DBManager.getInstance().queryBleDoorLock2ByDevAddr(String.valueOf(lock.getDevAddr())).get(0);
        // The test polls until the lock's session reports it in range of the hub, so that the
        // screen starts with the lock already reachable through it.
        until(() -> BLEClientUtil.getDevSession(vo).isInRangeWithHub());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyBoardActivity.class);
        intent.putExtra("extra_ble_device", vo);
        // The lock and the hub status reach the screen only through these extras.
        intent.putExtra("HUB_ONLINE_STATUS", true);
        screen = Robolectric.buildActivity(KeyBoardActivity.class, intent).setup();
        KeyBoardActivity keyboard = screen.get();
        Owner.tap(keyboard, R.id.enable_keyboard);
        Owner.typeOnPad(keyboard, Tabs.ADMIN_CODE);
        // The code view shows up only after the exchange with the lock, so the test polls for it.
        until(() -> keyboard.findViewById(R.id.tv_otc_password) != null);
        // Any characters other than digits are stripped from the shown text, so "1234 5678"
        // becomes "12345678".
        String code = ((TextView) keyboard.findViewById(R.id.tv_otc_password)).getText().toString().replaceAll("[^0-9]", "");
        assertEquals(8, code.length());
        // The test parses the digits to a long and asks the simulated lock whether it opens for
        // that code.
        assertTrue(lock.enterOtc(Long.parseLong(code)));
    }
}
