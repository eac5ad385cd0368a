package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.app.Activity;
import android.content.Intent;

import com.rentetor.dongwu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;
import stubs.http.FileServer;

import static com.rentetor.dongwu.edit.Owner.nextIntent;
import static com.rentetor.dongwu.edit.Owner.tap;
import static com.rentetor.dongwu.edit.Owner.text;
import static com.rentetor.dongwu.edit.Owner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C6: the smart bolt's install guide, its pictures fetched from the web server, up to pairing. */
@RunWith(RobolectricTestRunner.class)
public class SmartBoltInstallActNewTest {

    private FileServer files;

    @After
    public void tearDown() {
        files.stop();
    }

    /**
     * "Install" on the smart bolt's start screen, the second generation on the model chooser: the
     * guide shows its steps one at a time with their GIFs, and its last step starts pairing.
     */
    @Test
    public void secondGenerationGuideLeadsToPairing() throws Exception {
        files = FileServer.start();
        Activity starting = Phone.open(new Intent(RuntimeEnvironment.getApplication(), SmartBoltStarting.class));
        tap(starting, R.id.install_btn);
        Activity select = Phone.open(nextIntent(SelectTouchActivity.class.getName()));
        until(() -> files.served().contains("/img/gif/touch_gen.gif"));
        tap(select, R.id.btn_2nd);

        Activity guide = Phone.open(nextIntent(SmartBoltInstallActNew.class.getName()));
        until(() -> files.served().contains("/img/gif/battery_latch_new.gif") && files.served().contains("/img/gif/attach_sensor_new.gif"));
        assertTrue(guide.findViewById(R.id.prepare_view_1).isShown());
        for (int i = 0; i < 19; i++) {
            tap(guide, R.id.right_layout);
        }
        assertEquals(guide.getString(R.string.smartbolt_test_view3_title), text(guide, R.id.title_txt).toString());
        assertTrue(guide.findViewById(R.id.test_view_3).isShown());
        tap(guide, R.id.center_layout);
        nextIntent(SmartBoltPairing.class.getName());
    }

    /** The first generation on the model chooser: its own guide, with its GIFs, up to pairing. */
    @Test
    public void firstGenerationGuideLeadsToPairing() throws Exception {
        files = FileServer.start();
        Activity starting = Phone.open(new Intent(RuntimeEnvironment.getApplication(), SmartBoltStarting.class));
        tap(starting, R.id.install_btn);
        Activity select = Phone.open(nextIntent(SelectTouchActivity.class.getName()));
        tap(select, R.id.btn_1st);

        Activity guide = Phone.open(nextIntent(SmartBoltInstallAct.class.getName()));
        // the pictures only this guide shows (Glide keeps those fetched before)
        until(() -> files.served().contains("/img/gif/battery_latch.gif") && files.served().contains("/img/gif/attach_sensor.gif"));
        for (int i = 0; i < 19; i++) {
            tap(guide, R.id.right_layout);
        }
        assertTrue(guide.findViewById(R.id.test_view_3).isShown());
        tap(guide, R.id.center_layout);
        nextIntent(SmartBoltPairing.class.getName());
    }
}
