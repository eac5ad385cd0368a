package com.rentetor.dongwu.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eh.db.DBManager;
import com.google.android.material.textfield.TextInputLayout;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.login.verify.VerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.login.Screens.openLogin;
import static com.rentetor.dongwu.login.Screens.tap;
import static com.rentetor.dongwu.login.Screens.type;
import static com.rentetor.dongwu.login.Screens.until;
import static com.rentetor.dongwu.login.Screens.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void signIn(LoginActivity login, String account, String password) {
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        tap(login, R.id.login);
    }

    /**
     * A3: signing in with e-mail and password opens the main screen; with "Keep me signed in" unticked,
     * the next start stays on the sign-in screen with the account and no password.
     */
    @Test
    public void signInOpensMainScreen() throws Exception {
        server.addAccount("alice@example.com", "secret12", "Alice", MyApplication.getMobAddr());
        // a phone that remembers no account from before, so the sign-in screen waits for the user
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllCloudUserInfo();
        signIn(openLogin(), "alice@example.com", "secret12");

        Intent main = Phone.nextIntent(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Alice", main.getStringExtra(MainActivity.EXTRA_USERNAME));

        LoginActivity again = openLogin();
        until(() -> "alice@example.com".equals(((TextView) again.findViewById(R.id.account)).getText().toString()));
        assertEquals("", ((TextView) again.findViewById(R.id.password)).getText().toString());
        assertNull(Phone.nextIntent(3000));
    }

    /** A3: a password with a comma signs in as the account's user, whose name the main screen gets. */
    @Test
    public void passwordWithCommaSignsIn() throws Exception {
        server.addAccount("erin@example.com", "abc,12345", "Erin", MyApplication.getMobAddr());
        signIn(openLogin(), "erin@example.com", "abc,12345");

        Intent main = Phone.nextIntent(15000);
        assertEquals("Erin", main.getStringExtra(MainActivity.EXTRA_USERNAME));
    }

    /** A4: with "Keep me signed in" ticked, the next start signs in by itself and opens the main screen. */
    @Test
    public void rememberedAccountSignsInAtStart() throws Exception {
        server.addAccount("bob@example.com", "secret34", "Bob", MyApplication.getMobAddr());
        LoginActivity login = openLogin();
        tap(login, R.id.remember_me);
        signIn(login, "bob@example.com", "secret34");
        Phone.nextIntent(15000);

        openLogin();
        Intent main = Phone.nextIntent(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Bob", main.getStringExtra(MainActivity.EXTRA_USERNAME));
    }

    /** A5: a sign-in from a phone the account has not used asks for a code, then goes on. */
    @Test
    public void signInFromNewPhoneConfirmsWithCode() throws Exception {
        server.addAccount("carol@example.com", "secret56", "Carol", 0);
        LoginActivity login = openLogin();
        signIn(login, "carol@example.com", "secret56");

        Intent verifyIntent = Phone.nextIntent(15000);
        VerifyActivity verify = (VerifyActivity) Phone.open(verifyIntent);
        until(() -> server.lastCode() != null);
        type(verify, R.id.code, server.lastCode());
        tap(verify, R.id.confirm);
        until(verify::isFinishing);

        shadowOf(login).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        Intent main = Phone.nextIntent(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Error paths of sign-in: a wrong password (10009), and no server answering. */
    @Test
    public void badSignInAndNoAnswerAreShown() throws Exception {
        server.addAccount("dave@example.com", "secret78", "Dave", MyApplication.getMobAddr());
        LoginActivity login = openLogin();
        signIn(login, "dave@example.com", "wrong-pass");
        TextInputLayout passwordLayout = login.findViewById(R.id.password_layout);
        until(() -> login.getString(R.string.error_incorrect_password).equals(String.valueOf(passwordLayout.getError())));

        server.stop();
        signIn(login, "dave@example.com", "secret78");
        untilToast(login, R.string.error_msg_network_error);
    }
}
