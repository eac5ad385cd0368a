/*
 * Walks the one-time-code flow with a hub bound to the account: the card's button starts
 * OtcUnlockActivity, the end-time seekbar opens a date dialog, the admin code on the pad creates
 * the code, and the toolbar's share item starts an SMS intent. datePicker finds the dialog's
 * DatePicker by a depth-first walk of its view tree. The server is started inside the test rather
 * than in a @Before method, and tearDown stops it.
 */
package com.rentetor.dongwu.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.eh.ctrl.CloudCtrl;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.unlock.otc.CreateOtcPasswordFragment;
import com.rentetor.dongwu.unlock.otc.OtcUnlockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D5: a one-time code from the lock's card, valid until a chosen time, shared by SMS. */
@RunWith(RobolectricTestRunner.class)
public class OtcTest {

    private StandInServer server;

    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /**
     * Depth-first search that returns the first DatePicker in child order, or null if the tree
     * holds none.
     */
    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A null from one branch moves on to the next child rather than ending the search.
                DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * With the hub in range of the lock, the owner opens the one-time code screen from the card,
     * picks an end time tomorrow, types the admin code, gets an 8-digit code with its validity
     * (set in the lock through the hub) and shares both by SMS.
     */
    @Test
    public void createsCodeUntilChosenTimeAndSharesIt() throws Exception {
        server = StandInServer.startForApp();
        MainActivity main = Tabs.signIn(server, "otc@example.com");
        BleDevice lock = Tabs.addLock(main, 0x90, 6, "Front");
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F22", "UTC").getRetCode());
        server.relay = BleAir.HUB;
        // A BleBaseVo holding only the address is enough for BLEClientUtil to look up the lock's
        // session.
        BleBaseVo vo = new BleBaseVo();
        vo.setDevAddr(String.valueOf(lock.getDevAddr()));
        until(() -> BLEClientUtil.getDevSession(vo).isInRangeWithHub());
        // The condition never holds, so this idles for the full 8000 ms before the card is tapped.
        BleAir.idleUntil(() -> false, 8000);

        tap(Tabs.card(main, "Front").findViewById(R.id.fab_otc));
        Intent intent = Phone.nextIntent(5000);
        assertEquals(OtcUnlockActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is built into the activity directly, so the screen gets the card's
        // extras.
        OtcUnlockActivity otc = Robolectric.buildActivity(OtcUnlockActivity.class, intent).setup().get();

        ((SeekBar) otc.findViewById(R.id.set_otc_time_seekbar)).setProgress(CreateOtcPasswordFragment.SETTIME);
        // Setting the progress to SETTIME opens the date dialog that getLatestDialog returns.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar rolls the date over as needed; for example, the 31st of a 31-day month becomes
        // the 1st of the next month.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        datePicker(picker.getWindow().getDecorView()).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        String end = ((TextView) otc.findViewById(R.id.tvSetTimeResult)).getText().toString();
        // %tF formats as yyyy-MM-dd, so the shown end time must begin with tomorrow's date, and
        // the assertion message is the shown text.
        assertTrue(end, end.startsWith(String.format("%tF", tomorrow)));

        tap(otc.findViewById(R.id.btn_create_password));
        Owner.typeOnPad(otc, Tabs.ADMIN_CODE);
        until(() -> otc.findViewById(R.id.tv_otc_password) != null);
        // Everything but digits is stripped before the length check, so separators in the shown
        // code don't count toward the 8.
        String code = ((TextView) otc.findViewById(R.id.tv_otc_password)).getText().toString().replaceAll("[^0-9]", "");
        assertEquals(8, code.length());

        Menu menu = ((Toolbar) otc.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction is only called once the share item is visible.
        until(() -> menu.findItem(R.id.menu_share).isVisible());
        menu.performIdentifierAction(R.id.menu_share, 0);
        Intent sms = shadowOf(otc).getNextStartedActivity();
        // An smsto: URI with no number puts no recipient in the intent; the body must carry both
        // the code and the end time.
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains(code) && body.contains(end));
    }
}
