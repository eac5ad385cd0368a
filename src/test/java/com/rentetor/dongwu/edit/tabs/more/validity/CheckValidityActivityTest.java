package com.rentetor.dongwu.edit.tabs.more.validity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eh.ctrl.CloudCtrl;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.hub.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.until;
import static com.rentetor.dongwu.device.hub.Steps.untilToast;
import static org.junit.Assert.assertEquals;

/** E26: the More tab never lists this screen (func 3, notes/jobs.md); it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class CheckValidityActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        Steps.close();
        server.stop();
    }

    /** E26: an NB-IoT lock's service runs three years from its activation. */
    @Test
    public void showsServiceEndDate() throws Exception {
        signIn(server, "e26a@example.com", "Lea");
        assertEquals(0, CloudCtrl.getInstance().QrCodeBind("75001", "Front F8").getRetCode());
        Activity check = open("75001");
        assertEquals("75001", ((TextView) check.findViewById(R.id.device_id)).getText().toString());
        // The expected date is computed at run time: today's date on the phone's clock plus three
        // years.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 3);
        // Formatted as yyyy-MM-dd, which the screen's text must match exactly.
        String expected = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        TextView validity = check.findViewById(R.id.check_validity);
        // The date appears only after the screen's cloud call returns, so this polls instead of
        // reading once.
        until(() -> expected.equals(validity.getText().toString()));
    }

    /** E26 error path: a lock that is not the account's has no validity to show. */
    @Test
    public void unknownLockReportsError() throws Exception {
        signIn(server, "e26b@example.com", "Max");
        // 75002 was never bound on this account, so the cloud gives no validity for it.
        untilToast(open("75002"), R.string.error_msg_check_nb_validity);
    }

    private static Activity open(String devAddr) throws Exception {
        BleBaseVo lock = new BleBaseVo();
        lock.setDevAddr(devAddr);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckValidityActivity.class);
        // The screen reads the device under this literal key.
        intent.putExtra("extra_ble_device", lock);
        return Phone.open(intent);
    }
}
