package com.rentetor.dongwu.home;

import android.app.Activity;
import android.widget.ImageView;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.home.Home.addLock;
import static com.rentetor.dongwu.home.Home.signIn;
import static com.rentetor.dongwu.home.Home.tap;
import static com.rentetor.dongwu.home.Home.type;
import static com.rentetor.dongwu.home.Home.until;
import static org.robolectric.Shadows.shadowOf;

/**
 * B1 after signing out and in again in the same run of the app (a class of its own: the lock it
 * puts on the air and the app's scanner, a process-wide singleton, outlive the test).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAgainTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        Home.closeAll();
        BleAir.reset();
        server.stop();
    }

    /** The new main screen's card follows the battery the lock advertises. */
    @Test
    public void cardFollowsLockAfterSigningInAgain() throws Exception {
        BleSteps.start();
        ActivityController<MainActivity> first = signIn(server, "b1a@example.com", "Bea");
        BleBaseVo vo = addLock(first.get(), 50016L, "Side Door");
        BleDevice lock = BleAir.add(new BleDevice(Constant.Door_Lock, 0, 50016L, vo.getMacAddr(), "Side Door"));
        Activity login = Home.signOut(first.get());
        // the system destroys the finished main screen
        first.pause().stop().destroy();
        type(login, R.id.password, Home.PASSWORD);
        tap(login, R.id.login);
        MainActivity main = Home.openMain().get();
        until(() -> Phone.texts(main).contains("Side Door"));
        lock.setVoltage(170);
        ImageView battery = main.findViewById(R.id.viewPager).findViewById(R.id.iv_battery);
        until(() -> shadowOf(battery.getDrawable()).getCreatedFromResId() == R.drawable.ic_battery_100);
    }
}
