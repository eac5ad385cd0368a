package com.rentetor.dongwu.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.db.DBManager;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.ChooseTypeActivity;
import com.rentetor.dongwu.login.LoginActivity;
import com.rentetor.dongwu.login.verify.VerifyActivity;
import com.rentetor.dongwu.mine.MineActivity;
import com.rentetor.dongwu.mine.modify.ModifyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the user does on the way to and on the main screen, for the tests of this package. */
final class Home {

    static final String PASSWORD = "secret12";

    /** The main screens a test opened, closed again after it so their polling stops. */
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    private Home() {
    }

    /**
     * Starts the app from the launcher, signs in on the sign-in screen with an account the
     * stand-in knows (a new account each time, so the phone keeps no other account's devices)
     * and returns the main screen it opens, with its lifecycle in the test's hands.
     */
    static ActivityController<MainActivity> signIn(StandInServer server, String account, String name) throws Exception {
        server.addAccount(account, PASSWORD, name, MyApplication.getMobAddr());
        // a phone that remembers no account from before, so the sign-in screen waits for the user
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllCloudUserInfo();
        Phone.grantPermissions();
        Phone.launch();
        Activity login = Phone.next(10000);
        type(login, R.id.account, account);
        type(login, R.id.password, PASSWORD);
        tap(login, R.id.login);
        return openMain();
    }

    /** Opens the main screen the sign-in started, to be closed after the test. */
    static ActivityController<MainActivity> openMain() throws Exception {
        Intent main = nextScreen(MainActivity.class);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        opened.add(screen);
        idle();
        return screen;
    }

    /** Signs out on the profile screen; returns the sign-in screen the main screen goes back to. */
    static Activity signOut(MainActivity main) throws Exception {
        touch(main.findViewById(R.id.personal_center));
        Intent mineIntent = nextScreen(MineActivity.class);
        Activity mine = Phone.open(mineIntent);
        tap(mine, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(mine.isFinishing());
        shadowOf(main).receiveResult(mineIntent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        Intent back = nextScreen(LoginActivity.class);
        assertEquals(1, back.getIntExtra("Is_SignOut", 0));
        return Phone.open(back);
    }

    /** Closes the main screens the test opened, as leaving the app does. */
    static void closeAll() {
        for (ActivityController<MainActivity> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /** Adds a door lock from the main screen, as addDevice does. */
    static BleBaseVo addLock(MainActivity main, long devAddr, String name) throws Exception {
        return addDevice(main, devAddr, Constant.Door_Lock, name);
    }

    /**
     * Adds a device of the kind from the main screen: its add-device button, seen beside the
     * cards or on the empty screen, opens the device kinds, the device is bound to the account as
     * the pairing screens do, and they end with RESULT_OK, which reloads the cards from the cloud.
     */
    static BleBaseVo addDevice(MainActivity main, long devAddr, int devType, String name) throws Exception {
        touch(main.findViewById(R.id.btn_add_device));
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseTypeActivity.class.getName(), choose.getComponent().getClassName());
        BleBaseVo lock = new BleBaseVo();
        lock.setDevAddr(String.valueOf(devAddr));
        lock.setDevTypeNo(devType);
        lock.setDevName(name);
        lock.setMacAddr("C0:00:00:00:50:" + (devAddr % 90 + 10));
        lock.setCommKeyM("11");
        lock.setCommKeyL("22");
        lock.setBindingCode("33");
        lock.setHubLoginPwd("44");
        lock.setTimezone("UTC");
        assertEquals(0, CloudCtrl.getInstance().AddDevice(lock).getRetCode());
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, null);
        until(() -> Phone.texts(main).contains(name));
        return lock;
    }

    /**
     * Waits for the app to start a screen of this class, and returns the intent it started. Other
     * screens started meanwhile (the sign-in screen may sign the remembered account in once more)
     * are passed over.
     */
    static Intent nextScreen(Class<? extends Activity> screen) throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Types the code the server sent into the verify screen the caller opened, and hands the result back. */
    static void confirmCode(StandInServer server, Activity caller, Intent verifyIntent) throws Exception {
        Activity verify = Phone.open(verifyIntent);
        until(() -> server.lastCode() != null);
        type(verify, R.id.code, server.lastCode());
        tap(verify, R.id.confirm);
        until(verify::isFinishing);
        shadowOf(caller).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
    }

    /**
     * Changes the profile's phone or e-mail row on its modify screen (whose field has the row's
     * id): the new value, confirmed with the code the server sent; the profile gets the result.
     */
    static void modifyRow(StandInServer server, Activity mine, int row, String value) throws Exception {
        tap(mine, row);
        Intent modifyIntent = nextScreen(ModifyActivity.class);
        Activity modify = Phone.open(modifyIntent);
        type(modify, row, value);
        until(modify.findViewById(R.id.confirm_modify)::isEnabled);
        tap(modify, R.id.confirm_modify);
        confirmCode(server, modify, nextScreen(VerifyActivity.class));
        until(() -> modify.findViewById(R.id.ok) != null);
        tap(modify, R.id.ok);
        shadowOf(mine).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    /** A condition on the screens or the servers, checked again until it holds. */
    interface Check {
        boolean holds() throws Exception;
    }

    /** Forgets the screens started so far, so that the next one is what the user does next. */
    static void forgetStartedScreens() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, with its clock following real time, until the condition holds (the
     * server answers on worker threads, and the screens post delayed work).
     */
    static void until(Check condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
