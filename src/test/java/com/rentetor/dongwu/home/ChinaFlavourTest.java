package com.rentetor.dongwu.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eh.ctrl.BusinessCtrl;
import com.eh.ctrl.CloudCtrl;
import com.eh.db.DBManager;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetor.dongwu.ChinaRunner;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.ChooseTypeActivity;
import com.rentetor.dongwu.device.bind.F8SetupActivity;
import com.rentetor.dongwu.device.bind.InputActivity;
import com.rentetor.dongwu.device.help.GeneratePairingCodeActivity;
import com.rentetor.dongwu.login.LoginActivityNew;
import com.rentetor.dongwu.mine.MineActivity;
import com.yanzhenjie.permission.PermissionActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.ChooseTypeActivityTest.clickRow;
import static com.rentetor.dongwu.device.ChooseTypeActivityTest.returnResult;
import static com.rentetor.dongwu.home.Home.modifyRow;
import static com.rentetor.dongwu.home.Home.nextScreen;
import static com.rentetor.dongwu.home.Home.tap;
import static com.rentetor.dongwu.home.Home.type;
import static com.rentetor.dongwu.home.Home.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app built as flavour "2" (China): its own sign-in screen, a profile that shows the phone
 * number, and the F8 lock among the device kinds.
 */
@RunWith(ChinaRunner.class)
public class ChinaFlavourTest {

    private StandInServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Starts the app from the launcher on a phone that has granted nothing yet: the user accepts
     * the start's permission prompt and signs in on this flavour's sign-in screen.
     */
    private MainActivity signIn(String account, String name) throws Exception {
        server.addAccount(account, Home.PASSWORD, name, MyApplication.getMobAddr());
        Activity splash = Phone.launch();
        Phone.acceptPermissionPrompt(splash);
        Activity login = Phone.next(10000);
        assertTrue(String.valueOf(login), login instanceof LoginActivityNew);
        type(login, R.id.account, account);
        type(login, R.id.password, Home.PASSWORD);
        tap(login, R.id.login);
        main = Robolectric.buildActivity(MainActivity.class, nextScreen(MainActivity.class)).setup();
        return main.get();
    }

    /**
     * A1 and A3: with the permissions granted, each start reaches this flavour's sign-in screen;
     * signed in with "Keep me signed in" unticked, the next start stays there with the account and no
     * password.
     */
    @Test
    public void startsWithPermissionsGrantedAndRemembersOnlyTheAccount() throws Exception {
        server.addAccount("13800138020", Home.PASSWORD, "Una", MyApplication.getMobAddr());
        // a phone that remembers no account from before, so the sign-in screen waits for the user
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllCloudUserInfo();
        Phone.grantPermissions();
        Phone.launch();
        Activity login = Phone.next(10000);
        assertTrue(String.valueOf(login), login instanceof LoginActivityNew);
        type(login, R.id.account, "13800138020");
        type(login, R.id.password, Home.PASSWORD);
        tap(login, R.id.login);
        nextScreen(MainActivity.class);

        Phone.launch();
        Activity again = Phone.next(10000);
        assertTrue(String.valueOf(again), again instanceof LoginActivityNew);
        assertEquals("13800138020", ((TextView) again.findViewById(R.id.account)).getText().toString());
        assertEquals("", ((TextView) again.findViewById(R.id.password)).getText().toString());
        assertNull(Phone.nextIntent(3000));
    }

    /** I3: a new phone number, confirmed with the code sent to it, becomes the account's and shows on the profile. */
    @Test
    public void changePhone() throws Exception {
        tap(signIn("13800138000", "Ida"), R.id.personal_center);
        Activity mine = Phone.open(nextScreen(MineActivity.class));
        until(() -> Phone.texts(mine).contains("13800138000"));
        modifyRow(server, mine, R.id.phone, "13900139000");
        assertTrue(Phone.texts(mine).contains("13900139000"));
        assertEquals("13900139000", BusinessCtrl.getInstance().DownloadUser().getData().getString("PhoneNo"));
    }

    /**
     * C10: the F8 kind opens the scanner; the lock's QR code is read (typed into the stand-in) and
     * scanned, the lock is named and bound to the account through the cloud.
     */
    @Test
    public void f8LockIsAddedByItsQrCode() throws Exception {
        Activity choose = openF8Scanner(signIn("13800138010", "Cai"));
        Intent scanIntent = nextScreen(CaptureActivity.class);
        Activity scan = Phone.open(scanIntent);
        ((EditText) ((ViewGroup) button(scan, "Scan").getParent()).getChildAt(0)).setText("3600123456");
        button(scan, "Scan").performClick();
        returnResult(choose, scanIntent, scan);

        Intent setupIntent = nextScreen(F8SetupActivity.class);
        assertEquals("3600123456", setupIntent.getStringExtra("extra_devaddr"));
        Activity setup = Phone.open(setupIntent);
        type(setup, R.id.edit_view, "Back F8");
        tap(setup, R.id.next);
        until(() -> setup.findViewById(R.id.start) != null);
        assertTrue(CloudCtrl.getInstance().GetDevices().getData().toString().contains("Back F8"));
    }

    /**
     * C11 with its error path: from the scanner's help the user reads the pairing-code guide and
     * types the lock's ID (a malformed one, or one past the four-byte device address, is refused),
     * names the lock, and it is bound through the cloud.
     */
    @Test
    public void f8LockIsAddedByTypingItsId() throws Exception {
        Activity choose = openF8Scanner(signIn("13800138011", "Cora"));
        Intent scanIntent = nextScreen(CaptureActivity.class);
        Activity scan = Phone.open(scanIntent);
        button(scan, "Help").performClick();
        returnResult(choose, scanIntent, scan);

        Intent guideIntent = nextScreen(GeneratePairingCodeActivity.class);
        Activity guide = Phone.open(guideIntent);
        tap(guide, R.id.input_code);
        returnResult(choose, guideIntent, guide);

        Intent inputIntent = nextScreen(InputActivity.class);
        Activity input = Phone.open(inputIntent);
        type(input, R.id.edit_view, "86-0012");
        tap(input, R.id.next);
        assertEquals(input.getString(R.string.error_invalid_device_id),
                String.valueOf(((TextInputLayout) input.findViewById(R.id.input_layout)).getError()));
        // longer than the four-byte device address
        type(input, R.id.edit_view, "4294967296");
        tap(input, R.id.next);
        assertFalse(input.isFinishing());
        type(input, R.id.edit_view, "4294967295");
        tap(input, R.id.next);
        returnResult(choose, inputIntent, input);

        Intent setupIntent = nextScreen(F8SetupActivity.class);
        Activity setup = Phone.open(setupIntent);
        type(setup, R.id.edit_view, "Front F8");
        tap(setup, R.id.next);
        until(() -> setup.findViewById(R.id.start) != null);
        assertTrue(CloudCtrl.getInstance().GetDevices().getData().toString().contains("Front F8"));
    }

    /** From the main screen of an account without devices: add a device, the F8 kind; the user allows the camera. */
    private static Activity openF8Scanner(MainActivity main) throws Exception {
        tap(main, R.id.btn_add_device);
        Activity choose = Phone.open(nextScreen(ChooseTypeActivity.class));
        clickRow(choose, choose.getString(R.string.door_lock2_f8));
        // the camera and storage prompt, accepted
        Phone.acceptPermissionPrompt(Phone.open(nextScreen(PermissionActivity.class)));
        return choose;
    }

    private static Button button(Activity screen, String text) {
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no " + text);
    }
}
