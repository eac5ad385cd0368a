package com.rentetor.dongwu.login;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.Phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the user does on the sign-in screens, for the tests of this package. */
final class Screens {

    private Screens() {
    }

    /** Starts the app from the launcher and returns the sign-in screen it reaches. */
    static LoginActivity openLogin() throws Exception {
        Phone.grantPermissions();
        Phone.launch();
        Activity login = Phone.next(10000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        return (LoginActivity) login;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the server answers on worker threads). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the latest toast to read text. */
    static void untilToast(Activity screen, int text) throws InterruptedException {
        String expected = screen.getString(text);
        until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
