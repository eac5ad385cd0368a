package com.rentetor.dongwu.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.eh.db.DBManager;
import com.eh.devcomm.DevManager;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.more.InformationActivity;
import com.rentetor.dongwu.edit.tabs.more.MoreFragment;
import com.rentetor.dongwu.edit.tabs.more.changepwd.ChangePwdActivity;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.unlock.bluetoothandremote.BRUnlockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.edit.Tabs.until;
import static com.rentetor.dongwu.edit.Tabs.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    private StandInServer server;
    private MainActivity main;
    private BleDevice lock;
    private DeviceEditActivity screen;
    private MoreFragment more;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        main = Tabs.signIn(server, "more@example.com");
        lock = Tabs.addLock(main, 0x90, 6, "Porch");
        screen = Tabs.openDevice(main, lock);
        more = Tabs.tab(screen, 3, MoreFragment.class);
    }

    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /** E23: the information row shows the lock's MAC, firmware and device ID. */
    @Test
    public void informationShowsTheLock() throws Exception {
        touch(more.getView().findViewById(R.id.Information_layout));
        Activity info = Phone.next(5000);
        assertTrue(info instanceof InformationActivity);
        assertEquals(lock.getMac(), ((TextView) info.findViewById(R.id.mac)).getText().toString());
        assertEquals(String.valueOf(lock.getDevAddr()), ((TextView) info.findViewById(R.id.device_id)).getText().toString());
    }

    /**
     * E25 and D4: the code-less unlock switch is remembered for the lock; back on the card, the code
     * typed at the next unlock is kept, and the unlock after it starts without the keypad.
     */
    @Test
    public void remembersTheCode() throws Exception {
        tap(more.getView().findViewById(R.id.switch_unlock_without_password));
        assertEquals(1, DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(lock.getDevAddr())).get(0).getIsRememberPwd());

        screen.onBackPressed();
        BRUnlockActivity unlock = unlockFromCard();
        Owner.typeOnPad(unlock, Tabs.ADMIN_CODE);
        until(() -> !lock.isLocked() && unlock.isFinishing());
        lock.setLocked(true);
        BRUnlockActivity again = unlockFromCard();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("NumberInputDialog"));
        until(() -> !lock.isLocked());
    }

    /**
     * Taps the card's unlock button, once the phone is in the lock's range, until the unlock screen
     * starts (the card takes no tap within half a second of the last one); returns that screen.
     */
    private BRUnlockActivity unlockFromCard() throws Exception {
        Intent[] next = new Intent[1];
        until(() -> {
            View card = Tabs.card(main, lock.getName());
            if (card != null && DevManager.getInstance().FindOrCreateDevSessionByDevAddr(lock.getDevAddr()).isInRangeWithPhone()) {
                tap(card.findViewById(R.id.unlock_btn_layout));
            }
            next[0] = shadowOf(main).getNextStartedActivity();
            return next[0] != null && BRUnlockActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        return Tabs.open(BRUnlockActivity.class, next[0]);
    }

    /** E22: the notification switch turns the lock's push messages off at the cloud. */
    @Test
    public void turnsNotificationsOff() throws Exception {
        SwitchCompat notify = more.getView().findViewById(R.id.switch_notify);
        assertTrue(notify.isChecked());
        tap(notify);
        until(() -> !notify.isChecked());
        assertEquals("2", DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(lock.getDevAddr())).get(0).getNotiStatus());
    }

    /** Opens the change-code screen from the More tab's list. */
    private Activity changeCode() throws Exception {
        tap(Tabs.row(more.getView().findViewById(R.id.recycler_view), screen.getString(R.string.change_code)));
        Activity change = Phone.next(5000);
        assertTrue(change instanceof ChangePwdActivity);
        return change;
    }

    /** E21: old code, new code twice: the lock takes the new code. */
    @Test
    public void changesTheCode() throws Exception {
        long before = lock.getUsers().get(0).pwdRaw;
        Activity change = changeCode();
        Owner.typeOnPad(change, Tabs.ADMIN_CODE);
        Owner.typeOnPad(change, "246810");
        Owner.typeOnPad(change, "246810");
        untilToast(change, R.string.msg_password_modify_success);
        assertNotEquals(before, lock.getUsers().get(0).pwdRaw);
    }

    /** A wrong old code is refused by the lock; its code stays. */
    @Test
    public void wrongOldCodeIsRefused() throws Exception {
        long before = lock.getUsers().get(0).pwdRaw;
        Activity change = changeCode();
        Owner.typeOnPad(change, "111111");
        Owner.typeOnPad(change, "246810");
        Owner.typeOnPad(change, "246810");
        untilToast(change, R.string.error_msg_cmdErrType7);
        assertEquals(before, lock.getUsers().get(0).pwdRaw);
    }
}
