package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.ChooseTypeActivity;
import com.rentetor.dongwu.device.ChooseTypeActivityTest;
import com.rentetor.dongwu.device.bind.BindDeviceActivity;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;
import stubs.ble.BleDevice;
import stubs.http.FileServer;

import static com.rentetor.dongwu.edit.Owner.nextIntent;
import static com.rentetor.dongwu.edit.Owner.tap;
import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.edit.Owner.text;
import static com.rentetor.dongwu.edit.Owner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C6: the smart bolt's install guide, its pictures fetched from the web server, and its pairing. */
@RunWith(RobolectricTestRunner.class)
public class SmartBoltInstallActNewTest {

    private FileServer files;

    @After
    public void tearDown() {
        if (files != null) {
            files.stop();
        }
        BleSteps.finish();
    }

    /**
     * "Smart bolt" on the kinds list, then "pair": the admin login's page and the enrolment's four
     * pages, with their pictures, each open the scan list, where the bolt in pairing mode is bound.
     */
    @Test
    public void pairingScreensLeadToTheScanListAndBindTheBolt() throws Exception {
        BleSteps.start();
        BleSteps.signIn();
        BleDevice bolt = BleSteps.device(0x91, 0, "Smart Bolt");
        bolt.setPairing(true);
        Activity choose = BleSteps.open(ChooseTypeActivity.class, new Intent());
        ChooseTypeActivityTest.clickRow(choose, choose.getString(R.string.GENESIS));
        Activity starting = BleSteps.open(BleSteps.nextScreen(SmartBoltStarting.class, 1000));
        touch(starting.findViewById(R.id.pairing_btn));
        Activity pairing = BleSteps.open(BleSteps.nextScreen(SmartBoltPairing.class, 1000));

        touch(pairing.findViewById(R.id.admin_layout));
        Activity admin = BleSteps.open(BleSteps.nextScreen(SmartBoltPairingLoginAdmin.class, 1000));
        assertNotNull(((ImageView) admin.findViewById(R.id.gif)).getDrawable());
        touch(admin.findViewById(R.id.right_layout));
        assertEquals(3, BleSteps.nextScreen(SelectDeviceActivity.class, 1000)
                .getIntExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, -1));
        tap(admin, R.id.left_layout);

        // the pairing screen takes one tap a second
        Thread.sleep(1100);
        touch(pairing.findViewById(R.id.enllor_layout));
        Activity enroll = BleSteps.open(BleSteps.nextScreen(SmartBoltPairingEnroll.class, 1000));
        for (int i = 0; i < 4; i++) {
            touch(enroll.findViewById(R.id.right_layout));
        }
        assertNotNull(BleSteps.pickFromScanList(BleSteps.nextScreen(SelectDeviceActivity.class, 1000),
                BindDeviceActivity.class));
        assertTrue(bolt.isBound());
    }

    /**
     * "Install" on the smart bolt's start screen, the second generation on the model chooser: the
     * guide shows its steps one at a time with their GIFs, and its last step starts pairing.
     */
    @Test
    public void secondGenerationGuideLeadsToPairing() throws Exception {
        files = FileServer.start();
        Activity starting = Phone.open(new Intent(RuntimeEnvironment.getApplication(), SmartBoltStarting.class));
        touch(starting.findViewById(R.id.install_btn));
        Activity select = Phone.open(nextIntent(SelectTouchActivity.class.getName()));
        until(() -> files.served().contains("/img/gif/touch_gen.gif"));
        tap(select, R.id.btn_2nd);

        Activity guide = Phone.open(nextIntent(SmartBoltInstallActNew.class.getName()));
        until(() -> files.served().contains("/img/gif/battery_latch_new.gif") && files.served().contains("/img/gif/attach_sensor_new.gif"));
        assertTrue(guide.findViewById(R.id.prepare_view_1).isShown());
        for (int i = 0; i < 19; i++) {
            touch(guide.findViewById(R.id.right_layout));
        }
        assertEquals(guide.getString(R.string.smartbolt_test_view3_title), text(guide, R.id.title_txt).toString());
        assertTrue(guide.findViewById(R.id.test_view_3).isShown());
        touch(guide.findViewById(R.id.center_layout));
        nextIntent(SmartBoltPairing.class.getName());
    }

    /** The first generation on the model chooser: its own guide, with its GIFs, up to pairing. */
    @Test
    public void firstGenerationGuideLeadsToPairing() throws Exception {
        files = FileServer.start();
        Activity starting = Phone.open(new Intent(RuntimeEnvironment.getApplication(), SmartBoltStarting.class));
        touch(starting.findViewById(R.id.install_btn));
        Activity select = Phone.open(nextIntent(SelectTouchActivity.class.getName()));
        tap(select, R.id.btn_1st);

        Activity guide = Phone.open(nextIntent(SmartBoltInstallAct.class.getName()));
        // the pictures only this guide shows (Glide keeps those fetched before)
        until(() -> files.served().contains("/img/gif/battery_latch.gif") && files.served().contains("/img/gif/attach_sensor.gif"));
        for (int i = 0; i < 19; i++) {
            touch(guide.findViewById(R.id.right_layout));
        }
        assertTrue(guide.findViewById(R.id.test_view_3).isShown());
        touch(guide.findViewById(R.id.center_layout));
        nextIntent(SmartBoltPairing.class.getName());
    }
}
