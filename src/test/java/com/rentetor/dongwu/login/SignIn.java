package com.rentetor.dongwu.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;

import org.robolectric.RuntimeEnvironment;

import stubs.AndroidServices;
import stubs.Phone;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;

/** Test set-up: the stand-in server with one account, signed in on the sign-in screen as a user does. */
public final class SignIn {

    public static final String ACCOUNT = "ann@example.com";

    private SignIn() {
    }

    /** Starts the stand-in server and signs in; the main screen's intent is left unopened. */
    public static StandInServer asAnn() throws Exception {
        AndroidServices.createProviders();
        Phone.grantPermissions();
        StandInServer server = StandInServer.startForApp();
        server.addAccount(ACCOUNT, "secret123", "Ann", MyApplication.getMobAddr());
        Activity login = Phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.account)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.login).performClick();
        Intent main = Phone.nextIntent(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return server;
    }
}
