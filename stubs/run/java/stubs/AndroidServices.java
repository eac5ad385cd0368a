/*
 * Stand-in for what Android's activity manager does with an app's own components. Robolectric only
 * records startService and bindService, and creates none of the manifest's content providers; here
 * the service a call names is created in the app's process and its onStartCommand run, a bind gets
 * the binder of a service created the same way, and the providers are created as at process start.
 */
package stubs;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class AndroidServices {

    private AndroidServices() {
    }

    /** Creates each content provider the manifest declares, as Android does when the process starts. */
    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        // A new process starts without the previous one's WorkManager; Robolectric keeps statics.
        WorkManagerImpl.setDelegate(null);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name),
                    provider.authority);
        }
    }

    /** Runs the next service the app started; null when it started none. */
    @SuppressWarnings("unchecked")
    public static Service runNextStarted() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return null;
        }
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Makes bindService to the given service class connect to a newly created instance of it. */
    public static <T extends Service> T serveBinds(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(intent));
        return service;
    }
}
