/*
 * Stand-in for the phone itself: Android provisions every device with an ANDROID_ID before any app
 * runs, and MyApplication.onCreate hashes it into the phone's address. Robolectric's settings start
 * empty, so this subclass puts one in place and then runs the app's own MyApplication unchanged.
 * robolectric.properties names it, so the start and every test get the same phone.
 */
package stubs;

import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.rentetor.dongwu.MyApplication;

public class PhoneApplication extends MyApplication {

    /** The phone's ANDROID_ID (16 hex digits, as Android gives it). */
    public static final String ANDROID_ID = "5e1f0a7c3b9d2468";

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Android creates the app's content providers, Firebase's FirebaseInitProvider among them,
        // before Application.onCreate; Robolectric creates them only when first queried.
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
