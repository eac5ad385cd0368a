package com.rentetor.dongwu.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rentetor.dongwu.R;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * A new server per test, so accounts and issued codes never carry over between tests.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Register panel: types the account, has a code sent, and waits for it. */
    private void askCode(LoginActivity login, String account) throws InterruptedException {
        type(login, R.id.email, account);
        // The panel enables the send button only after the account is typed, so the tap waits for
        // it.
        until(() -> login.findViewById(R.id.send_code).isEnabled());
        tap(login, R.id.send_code);
        // The toast follows the server's answer, so lastCode is set by the time the caller reads
        // it.
        untilToast(login, R.string.code_has_send);
    }

    /** A6: registering by e-mail and by phone; each ends on the sign-in form with the new account. */
    @Test
    public void registerByEmailAndByPhone() throws Exception {
        LoginActivity login = openLogin();
        // One e-mail address and one phone number go through the same steps on the same sign-in
        // screen; each pass switches back to the register panel because the previous one ended on
        // the sign-in form.
        for (String account : new String[]{"erin@example.com", "4155550123"}) {
            tap(login, R.id.switch_register);
            askCode(login, account);
            type(login, R.id.code, server.lastCode());
            tap(login, R.id.register);

            Intent setPassword = Phone.nextIntent(15000);
            Activity register = Phone.open(setPassword);
            type(register, R.id.username, "Erin");
            type(register, R.id.password, "secret90");
            tap(register, R.id.register);
            // The success view is first waited for until it exists, then until it is visible and
            // the password field is gone, so the asserts read the finished panel rather than the
            // form.
            until(() -> register.findViewById(R.id.create_success) != null);
            // the "account created" panel in place of the form, with its text and picture
            TextView done = register.findViewById(R.id.create_success);
            until(() -> Phone.sees(done) && register.findViewById(R.id.password) == null);
            assertEquals(register.getString(R.string.create_account_success_blue), done.getText().toString());
            // Index 1 of the compound drawables is the top one, so a non-null value means a
            // picture sits above the text.
            assertNotNull(((TextView) register.findViewById(R.id.tv)).getCompoundDrawables()[1]);
            tap(register, R.id.login);

            // The set-password screen's result is delivered to the sign-in screen with the intent
            // that started it.
            shadowOf(login).receiveResult(setPassword, Activity.RESULT_OK, shadowOf(register).getResultIntent());
            // The sign-in form is filled from that result, so the new account needs no retyping.
            assertEquals(account, ((TextView) login.findViewById(R.id.account)).getText().toString());
        }
    }

    /** Error paths of registering: an address already registered (10006), a wrong code (10008). */
    @Test
    public void takenAccountAndWrongCodeAreShown() throws Exception {
        // The address is registered in advance, so typing it alone must put the exists error on
        // the e-mail field with no send tap.
        server.addAccount("frank@example.com", "secret12", "Frank", 0);
        LoginActivity login = openLogin();
        tap(login, R.id.switch_register);
        type(login, R.id.email, "frank@example.com");
        TextInputLayout emailLayout = login.findViewById(R.id.email_layout);
        until(() -> login.getString(R.string.error_msg_email_exist).equals(String.valueOf(emailLayout.getError())));

        // A fresh address then gets a real code, so the refusal that follows comes from the code
        // typed next.
        askCode(login, "grace@example.com");
        type(login, R.id.code, "000000");
        tap(login, R.id.register);
        untilToast(login, R.string.error_msg_wrong_vercode);
    }
}
