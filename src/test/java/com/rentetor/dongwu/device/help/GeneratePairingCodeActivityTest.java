/*
 * Tests the pairing guides opened by the scan list's help button, and the default-code guide
 * opened by "solve". helpFromScanList opens the scan screen for a screen type, taps help, and
 * skips started intents until it finds the one naming GeneratePairingCodeActivity, which it opens.
 * The tests then step through the guide or open its follow-on screen. They check the result code
 * and Device_Type the guide hands back.
 */
package com.rentetor.dongwu.device.help;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.eh.Constant;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import stubs.Phone;

import static com.rentetor.dongwu.edit.Owner.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C12: the pairing guides the scan lists' help opens, and the default-code guide behind "solve". */
@RunWith(RobolectricTestRunner.class)
public class GeneratePairingCodeActivityTest {

    /**
     * Permissions and Bluetooth are set up first, because the scan screen is created with them in
     * place.
     */
    private static Activity helpFromScanList(int screenType) throws Exception {
        Phone.grantPermissions();
        BluetoothAdapter.getDefaultAdapter().enable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class)
                .putExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, screenType);
        Activity scan = Phone.open(intent);
        tap(scan, R.id.help);
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping help may start other screens before the guide, so those intents are drained from
        // the application's queue; the loop stops at the guide or at null.
        while (guide != null && !GeneratePairingCodeActivity.class.getName().equals(guide.getComponent().getClassName())) {
            guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Phone.open(guide);
    }

    /**
     * The smart bolt's guide is swiped through its five illustrated steps with the arrows (which
     * stop at the last one); "input pairing code" ends it with the device type.
     */
    @Test
    public void smartBoltPairingGuideIsSteppedThrough() throws Exception {
        // Screen type 3 must give a guide whose intent carries Smart_Bolt.
        Activity guide = helpFromScanList(3);
        assertEquals(Constant.Smart_Bolt, guide.getIntent().getIntExtra("Device_Type", -1));
        ViewPager pager = guide.findViewById(R.id.pager);
        // Texts are gathered from every page reached, since each page shows its own title and a
        // step title may no longer be on screen later.
        Set<String> seen = new HashSet<>(Phone.texts(guide));
        // Four taps move from page index 0 to index 4, the fifth page; after that the right arrow
        // must be hidden.
        for (int i = 1; i < 5; i++) {
            touch(guide.findViewById(R.id.right));
            seen.addAll(Phone.texts(guide));
        }
        assertEquals(4, pager.getCurrentItem());
        assertFalse(Phone.sees(guide.findViewById(R.id.right)));
        // Only the titles of steps 1, 3 and 5 are checked among the texts collected.
        for (int title : new int[]{R.string.pairing_step_1_title, R.string.pairing_step_3_title, R.string.pairing_step_5_title}) {
            assertTrue(seen.contains(guide.getString(title)));
        }
        // "input pairing code" must finish the guide with RESULT_OK and return the same
        // Device_Type it was opened with.
        tap(guide, R.id.input_code);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertEquals(Constant.Smart_Bolt, shadowOf(guide).getResultIntent().getIntExtra("Device_Type", -1));
    }

    /**
     * The door lock's guide offers "solve", which opens the default-code guide for that type; back
     * on the pairing guide cancels it (-100).
     */
    @Test
    public void doorLockGuideOpensDefaultCodeGuide() throws Exception {
        // Screen type 6 leads to the door lock's guide, whose "solve" passes Door_Lock2.
        Activity guide = helpFromScanList(6);
        tap(guide, R.id.solve);
        Intent change = shadowOf(guide).getNextStartedActivity();
        assertEquals(ChangeDefaultPassword.class.getName(), change.getComponent().getClassName());
        assertEquals(Constant.Door_Lock2, change.getIntExtra("Device_Type", -1));
        Phone.open(change);
        // With the default-code guide open, back on the pairing guide must set result code -100.
        guide.onBackPressed();
        assertEquals(-100, shadowOf(guide).getResultCode());
    }
}
