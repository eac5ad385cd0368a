package com.rentetor.dongwu.login;

import android.app.Activity;
import android.content.Intent;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.login.Screens.openLogin;
import static com.rentetor.dongwu.login.Screens.tap;
import static com.rentetor.dongwu.login.Screens.type;
import static com.rentetor.dongwu.login.Screens.until;
import static com.rentetor.dongwu.login.Screens.untilToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A9: a forgotten password is reset with a code, and the new one signs in. */
    @Test
    public void resetPasswordWithCodeThenSignIn() throws Exception {
        // The account uses the value of MyApplication.getMobAddr(), as the sign-in tests do for a
        // known phone, so the final sign-in goes straight to the main screen with no code step.
        server.addAccount("heidi@example.com", "old-secret", "Heidi", MyApplication.getMobAddr());
        LoginActivity login = openLogin();
        tap(login, R.id.forget_password);
        Activity reset = Phone.next(5000);
        type(reset, R.id.email, "heidi@example.com");
        // Commit is enabled only after the address is typed, so the tap waits for it.
        until(() -> reset.findViewById(R.id.commit).isEnabled());
        tap(reset, R.id.commit);

        Intent verifyIntent = Phone.nextIntent(5000);
        Activity verify = Phone.open(verifyIntent);
        // The code is issued off the main thread, so it is polled for before it is typed.
        until(() -> server.lastCode() != null);
        type(verify, R.id.code, server.lastCode());
        tap(verify, R.id.confirm);
        until(verify::isFinishing);
        // Delivers the verification result to the reset screen, which then takes the new password.
        shadowOf(reset).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());

        type(reset, R.id.password, "new-secret");
        type(reset, R.id.password_re, "new-secret");
        tap(reset, R.id.confirm_modify);
        untilToast(reset, R.string.reset_password_success);

        // The sign-in screen is still alive beneath the reset screen, so it is typed into
        // directly.
        type(login, R.id.account, "heidi@example.com");
        type(login, R.id.password, "new-secret");
        tap(login, R.id.login);
        Intent main = Phone.nextIntent(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
