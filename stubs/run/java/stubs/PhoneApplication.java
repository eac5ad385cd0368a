/*
 * Stand-in for the phone itself, doing what Android does before the app's own MyApplication.onCreate
 * runs (which it then runs unchanged): the device has an ANDROID_ID, which MyApplication hashes into
 * the phone's address (Robolectric's settings start empty), and the content providers that the
 * manifest declares are installed (Robolectric installs none; Firebase's init provider is one).
 * robolectric.properties names it, so the start and every test get the same phone.
 */
package stubs;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;

import com.rentetor.dongwu.MyApplication;

public class PhoneApplication extends MyApplication {

    /** The phone's ANDROID_ID (16 hex digits, as Android gives it). */
    public static final String ANDROID_ID = "5e1f0a7c3b9d2468";

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // Each start is a new process on a phone; Robolectric keeps a library's static singletons
        // from the run before, so WorkManager's is dropped before its initializer runs again.
        try {
            java.lang.reflect.Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WorkManagerImpl.setDelegate(null);
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        super.onCreate();
    }
}
