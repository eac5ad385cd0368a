package com.rentetor.dongwu.edit.tabs.settings.correct;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.pairLock;
import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E27: the More tab never lists these screens (func 6, notes/jobs.md); they are started directly. */
@RunWith(RobolectricTestRunner.class)
public class CorrectLockActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** E27: each calibration screen corrects the smart bolt's recorded state over Bluetooth. */
    @Test
    public void calibrateSmartBolt() throws Exception {
        MainActivity main = signIn(server, "e27a@example.com", "Ned");
        BleDevice bolt = new BleDevice(0x91, 0, 76001L, "C0:00:00:91:28:E1", "Bolt");
        // pairLock returns the device value that both screens receive.
        BleBaseVo vo = pairLock(main, bolt, 3);
        Activity correct = open(CorrectLockSmartBoltActivity.class, vo);
        touch(correct.findViewById(R.id.tongue_left_layout));
        String done = correct.getString(R.string.correct_lock_success);
        // idleUntil runs for up to 30 s, and a false result fails the assertion.
        assertTrue(BleAir.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(correct.isFinishing());
        assertEquals(1, bolt.getCorrection());
        assertTrue(bolt.isLocked());

        // the older screen: first the open side, then, its label now "closed", the closed side
        Activity older = open(CorrectLockActivity.class, vo);
        touch(older.findViewById(R.id.correct_btn));
        String closed = older.getString(R.string.my_lock_closed);
        assertTrue(BleAir.idleUntil(() -> closed.contentEquals(((TextView) older.findViewById(R.id.correct_txt)).getText()), 30000));
        // The same bolt carries its count over, so the older screen's first tap brings it to 2.
        assertEquals(2, bolt.getCorrection());
        touch(older.findViewById(R.id.correct_btn));
        // The second tap is checked only by the screen finishing.
        assertTrue(BleAir.idleUntil(older::isFinishing, 30000));
    }

    /**
     * Shared launcher for both screens, with the device under the literal key they read.
     */
    private static Activity open(Class<? extends Activity> type, BleBaseVo vo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("extra_ble_device", vo);
        return Phone.open(intent);
    }
}
