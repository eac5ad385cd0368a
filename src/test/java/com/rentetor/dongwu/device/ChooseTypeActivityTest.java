/*
 * Drives the add-device kind chooser. The first test checks the kinds it lists and that the safe
 * lock row starts the B22 type picker. The second follows a safe lock through the type pick, the
 * default-code guide, the code change and the scan, ending at the pairing guide. Each started
 * screen is taken with Phone.nextIntent and opened with Phone.open, and each finished child's
 * result is handed back explicitly with returnResult. findRow and shows find a row by its visible
 * text, scrolling the RecyclerView so every position gets laid out.
 */
package com.rentetor.dongwu.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.help.ChangeDefaultPassword;
import com.rentetor.dongwu.device.help.GeneratePairingCodeActivity;
import com.rentetor.dongwu.device.help.SelectDeviceTypeForB22Activity;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;
import com.rentetor.dongwu.help.B22DefaultCodeGuide1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseTypeActivityTest {

    /** C1: the add-device screen lists this flavour's kinds of device; a kind opens its own flow. */
    @Test
    public void listsDeviceKindsAndOpensTheChosenKind() throws Exception {
        Activity choose = open(ChooseTypeActivity.class);
        // Seven kinds must each appear; findRow returns null for a missing one, which
        // assertNotNull rejects.
        for (int kind : new int[]{R.string.GENESIS, R.string.HUB, R.string.safe_lock,
                R.string.door_sensor, R.string.safelert, R.string.door_lock2, R.string.door_lock3}) {
            assertNotNull(findRow(choose, choose.getString(kind)));
        }

        clickRow(choose, choose.getString(R.string.safe_lock));
        assertEquals(SelectDeviceTypeForB22Activity.class.getName(),
                Phone.nextIntent(1000).getComponent().getClassName());
    }

    /**
     * C2: a safe lock: pick ProLogic, the default-code guide asks whether the code is changed; a lock
     * still on its default code goes through the change-code steps, then the scan for that type
     * opens with the type's pairing guide.
     */
    @Test
    public void safeLockGoesThroughTheDefaultCodeGuideToTheScan() throws Exception {
        Activity choose = open(ChooseTypeActivity.class);
        clickRow(choose, choose.getString(R.string.safe_lock));
        Intent typeIntent = Phone.nextIntent(1000);
        Activity type = Phone.open(typeIntent);
        // Picking ProLogic finishes the picker; its result must reach the chooser before the
        // chooser starts the default-code guide.
        type.findViewById(R.id.linearlayout_prologic).performClick();
        returnResult(choose, typeIntent, type);

        Intent guideIntent = Phone.nextIntent(1000);
        assertEquals(B22DefaultCodeGuide1Activity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Phone.open(guideIntent);
        // Answering yes sends a lock still on its default code to the change-code screen, as the
        // assertion below requires.
        guide.findViewById(R.id.yes_btn).performClick();
        Intent changeIntent = Phone.nextIntent(1000);
        assertEquals(ChangeDefaultPassword.class.getName(), changeIntent.getComponent().getClassName());
        Activity change = Phone.open(changeIntent);
        // Taps the right arrow up to seven times, idling the looper after each tap so posted work
        // runs, and stops as soon as the screen is finishing; returnResult then asserts that it
        // did finish.
        for (int i = 0; i < 7 && !change.isFinishing(); i++) {
            change.findViewById(R.id.input_code_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        returnResult(guide, changeIntent, change);

        Intent scanIntent = Phone.nextIntent(1000);
        assertEquals(SelectDeviceActivity.class.getName(), scanIntent.getComponent().getClassName());
        // The scan and, later, the pairing guide must carry the same type value, 0x52, under their
        // own extra keys.
        assertEquals(0x52, scanIntent.getIntExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, -1));
        // Opening the scan starts another screen, and opening that one starts the pairing guide.
        Phone.open(scanIntent);
        Intent b22Intent = Phone.nextIntent(1000);
        Phone.open(b22Intent);
        Intent pairingGuide = Phone.nextIntent(1000);
        assertEquals(GeneratePairingCodeActivity.class.getName(), pairingGuide.getComponent().getClassName());
        assertEquals(0x52, pairingGuide.getIntExtra("Device_Type", -1));
    }

    /**
     * Permissions are granted and the adapter enabled before the screen is created, so its
     * start-up sees both.
     */
    private static Activity open(Class<? extends Activity> type) throws Exception {
        Phone.grantPermissions();
        // The phone's Bluetooth is on, as the scan screen expects.
        BluetoothAdapter.getDefaultAdapter().enable();
        return Phone.open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The child has finished: hand its result to the screen that started it. */
    public static void returnResult(Activity parent, Intent request, Activity child) {
        // Results only exist once the child has finished, so the assertion guards against
        // forwarding an empty result.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the list row that shows the text, scrolling the list to each row in turn. */
    public static void clickRow(Activity activity, String text) {
        View row = findRow(activity, text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        row.performClick();
    }

    /**
     * For each adapter position it scrolls there and idles the looper so the row is bound; a
     * holder that is still off screen is null and skipped. It returns the first row whose view
     * tree shows the text, or null.
     */
    static View findRow(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * Depth-first search over the view tree. contentEquals compares characters, so styled text
     * still matches, but only as a whole string, and visibility is not checked.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
