package com.rentetor.dongwu.edit;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.eh.db.DBManager;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.more.InformationActivity;
import com.rentetor.dongwu.edit.tabs.more.MoreFragment;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.tap;
import static com.rentetor.dongwu.edit.Tabs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    private StandInServer server;
    private BleDevice lock;
    private DeviceEditActivity screen;
    private MoreFragment more;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        MainActivity main = Tabs.signIn(server, "more@example.com");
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
        tap(more.getView().findViewById(R.id.Information_layout));
        Activity info = Phone.next(5000);
        assertTrue(info instanceof InformationActivity);
        assertEquals(lock.getMac(), ((TextView) info.findViewById(R.id.mac)).getText().toString());
        assertEquals(String.valueOf(lock.getDevAddr()), ((TextView) info.findViewById(R.id.device_id)).getText().toString());
    }

    /** E25: the code-less unlock switch is remembered for the lock. */
    @Test
    public void remembersTheCode() {
        tap(more.getView().findViewById(R.id.switch_unlock_without_password));
        assertEquals(1, DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(lock.getDevAddr())).get(0).getIsRememberPwd());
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
}
