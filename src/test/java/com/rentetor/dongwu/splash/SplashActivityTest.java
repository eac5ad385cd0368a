/*
 * Starts the app from the launcher with permissions granted and checks that the first screen is
 * SplashActivity. It then waits up to 10 s for the next activity and expects the sign-in screen
 * with account and password fields.
 */
package com.rentetor.dongwu.splash;

import android.app.Activity;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A1: started from the launcher with the permissions granted, the app opens the sign-in screen. */
    @Test
    public void startOpensLoginWithAccountAndPasswordFields() throws Exception {
        // Permissions are granted before launch because the flow under test is the one with them
        // already given.
        Phone.grantPermissions();
        Activity splash = Phone.launch();
        assertTrue(splash instanceof SplashActivity);

        Activity login = Phone.next(10000);
        // The message names the activity reached instead.
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.account));
        assertNotNull(login.findViewById(R.id.password));
    }
}
