/*
 * Tests the device screen's Logs tab (index 1). setUp logs in through the tab's refresh and waits
 * until the phone's database holds events for the lock, so each test starts with a downloaded log.
 * One test deletes the log and checks both the lock and the database, one silences the lock and
 * checks that its log survives, and one routes an unlock through a hub, then reopens the tab to
 * find that unlock among the entries, readable without scrolling.
 */
package com.rentetor.dongwu.edit;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eh.ctrl.CloudCtrl;
import com.eh.db.DBManager;
import com.eh.devcomm.DevManager;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.log.LogsFragment;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.unlock.bluetoothandremote.BRUnlockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.logIn;
import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.edit.Tabs.until;
import static com.rentetor.dongwu.edit.Tabs.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogsTabTest {

    private StandInServer server;
    private MainActivity main;
    private BleDevice lock;
    private DeviceEditActivity screen;
    private LogsFragment logs;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        main = Tabs.signIn(server, "logs@example.com");
        lock = Tabs.addLock(main, 0x90, 6, "Office");
        screen = Tabs.openDevice(main, lock);
        logs = Tabs.tab(screen, 1, LogsFragment.class);
        touch(logs.getView().findViewById(R.id.refresh));
        logIn(screen, Tabs.ADMIN_CODE);
        // The database keys events by the device address as a decimal string.
        String addr = String.valueOf(lock.getDevAddr());
        // Waiting here keeps each test from racing the download the refresh started.
        until(() -> !DBManager.getInstance().queryEventByDevAddr(addr).isEmpty());
    }

    @After
    public void tearDown() {
        Tabs.close();
        server.stop();
    }

    /** E14: delete empties the lock's log and the phone's copy. */
    @Test
    public void deletesTheLog() throws Exception {
        touch(logs.getView().findViewById(R.id.delete));
        untilToast(screen, R.string.success_msg_delete_log);
        // The lock's list and the phone's query are checked separately, because both copies must
        // end empty.
        assertTrue(lock.getLogs().isEmpty());
        assertTrue(DBManager.getInstance().queryEventByDevAddr(String.valueOf(lock.getDevAddr())).isEmpty());
    }

    /**
     * E13 through the hub: back on the card, the unlock goes through the hub; the Logs tab opened
     * again downloads the lock's log from the cloud, as the hub uploads it, that unlock included.
     */
    @Test
    public void showsTheLogThroughTheHub() throws Exception {
        // BindHub must return code 0 before the relay is switched to the hub.
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F23", "UTC").getRetCode());
        server.relay = BleAir.HUB;
        // Range is checked with the hub rather than the phone, since the relay now goes through
        // BleAir.HUB.
        until(() -> DevManager.getInstance().FindOrCreateDevSessionByDevAddr(lock.getDevAddr()).isInRangeWithHub());
        String unlocked = screen.getString(R.string.Event1);
        // The unlock event must not be listed yet, so a later row can only come from the new
        // unlock.
        assertNull(Tabs.row(logs.getView().findViewById(R.id.recycler_view), unlocked));
        screen.onBackPressed();
        // A one-element array lets the lambda hand the started intent out, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        // Taps repeat every round until an activity starts, because the card may not exist yet
        // after going back, and per the test's note a tap within half a second of the last is
        // ignored.
        until(() -> {
            if (Tabs.card(main, lock.getName()) != null) {
                tap(Tabs.card(main, lock.getName()).findViewById(R.id.unlock_btn_layout));
            }
            next[0] = shadowOf(main).getNextStartedActivity();
            return next[0] != null;
        });
        // The started screen must carry unlock type 2; the default 0 makes a missing extra fail.
        assertEquals(2, next[0].getIntExtra(BRUnlockActivity.EXTRA_UNLOCK_TYPE, 0));
        Owner.typeOnPad(Tabs.open(BRUnlockActivity.class, next[0]), Tabs.ADMIN_CODE);
        until(() -> !lock.isLocked());
        // the card takes a tap again half a second after the last one
        BleAir.idleUntil(() -> false, 1000);
        // Reopening the device screen builds a new Logs tab, and its list must fill with the
        // hub-uploaded unlock.
        LogsFragment again = Tabs.tab(Tabs.openDevice(main, lock), 1, LogsFragment.class);
        RecyclerView list = again.getView().findViewById(R.id.recycler_view);
        until(() -> Tabs.row(list, unlocked) != null);
        assertTrue(firstEntryReads(list));
    }

    /** Whether the list, laid out as the tab shows it, shows the first entry's event and user unscrolled. */
    private static boolean firstEntryReads(RecyclerView list) {
        // Forces a layout pass, and idle lets it run, so the children's positions are current
        // before they are measured.
        list.requestLayout();
        Tabs.idle();
        // Only the first child that has an operation view is judged; if no child has one, the
        // result is false.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View event = row.findViewById(R.id.operation);
            View user = row.findViewById(R.id.username);
            if (event != null) {
                // The row's top plus the lower of the two bottoms must fit in the list's height;
                // for example, top 0 with bottoms 80 and 96 fits a height of 1920.
                return Phone.sees(event) && Phone.sees(user)
                        && row.getTop() + Math.max(event.getBottom(), user.getBottom()) <= list.getHeight();
            }
        }
        return false;
    }

    /** The lock does not answer the delete: "delete failed", its log stays. */
    @Test
    public void lockThatDoesNotAnswerKeepsItsLog() throws Exception {
        // A silent lock never answers, so the delete must report failure instead of clearing
        // anything.
        lock.setSilent(true);
        touch(logs.getView().findViewById(R.id.delete));
        untilToast(screen, R.string.error_msg_delete_log);
        // Only the lock's log is checked here; the phone's copy is not.
        assertFalse(lock.getLogs().isEmpty());
    }
}
