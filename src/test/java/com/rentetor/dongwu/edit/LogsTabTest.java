package com.rentetor.dongwu.edit;

import com.eh.db.DBManager;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.log.LogsFragment;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.logIn;
import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.until;
import static com.rentetor.dongwu.edit.Tabs.untilToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogsTabTest {

    private StandInServer server;
    private BleDevice lock;
    private DeviceEditActivity screen;
    private LogsFragment logs;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        MainActivity main = Tabs.signIn(server, "logs@example.com");
        lock = Tabs.addLock(main, 0x90, 6, "Office");
        screen = Tabs.openDevice(main, lock);
        logs = Tabs.tab(screen, 1, LogsFragment.class);
        tap(logs.getView().findViewById(R.id.refresh));
        logIn(screen, Tabs.ADMIN_CODE);
        String addr = String.valueOf(lock.getDevAddr());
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
        tap(logs.getView().findViewById(R.id.delete));
        untilToast(screen, R.string.success_msg_delete_log);
        assertTrue(lock.getLogs().isEmpty());
        assertTrue(DBManager.getInstance().queryEventByDevAddr(String.valueOf(lock.getDevAddr())).isEmpty());
    }

    /** The lock does not answer the delete: "delete failed", its log stays. */
    @Test
    public void lockThatDoesNotAnswerKeepsItsLog() throws Exception {
        lock.setSilent(true);
        tap(logs.getView().findViewById(R.id.delete));
        untilToast(screen, R.string.error_msg_delete_log);
        assertFalse(lock.getLogs().isEmpty());
    }
}
