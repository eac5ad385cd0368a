/*
 * Stand-in for what Android's activity manager does with an app's own services. Robolectric only
 * records startService and bindService; here the service a call names is created in the app's
 * process and its onStartCommand run, and a bind gets the binder of a service created the same way.
 */
package stubs;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class AndroidServices {

    private AndroidServices() {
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
