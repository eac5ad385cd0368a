/*
 * What the phone's launcher and the user do, under Robolectric: grant the permissions the app asks
 * for, start the app from its launcher intent, follow each screen it opens, read a screen's texts,
 * see whether a view is on screen.
 * Used by StartApp and by the tests.
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

    private Phone() {
    }

    /** Grants every permission the manifest asks for, as a user who accepts each prompt. */
    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /**
     * Answers the permission prompt the screen raised, as a user who accepts each permission: they
     * are granted and the screen gets the result, as from the system's dialog.
     */
    public static void acceptPermissionPrompt(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // the system's dialog, started as a screen, is the one being answered here
        shadowOf(activity.getApplication()).getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as the launcher does and returns the first screen. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits up to timeoutMs for the app to start another screen, and opens it; null if none. */
    public static Activity next(long timeoutMs) throws Exception {
        Intent intent = nextIntent(timeoutMs);
        return intent == null ? null : open(intent);
    }

    /** Waits up to timeoutMs for the app to start another screen, and returns its intent. */
    public static Intent nextIntent(long timeoutMs) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null || System.currentTimeMillis() > end) {
                return intent;
            }
            Thread.sleep(50);
        }
    }

    /** The visible texts of a screen, in layout order; an empty field shows as its hint in brackets. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Whether the user sees the view: shown on screen, with a size a finger can reach, and no
     * container around it cut to 0 px.
     */
    public static boolean sees(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getWidth() == 0 || ((View) v).getHeight() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The view's top and bottom on the phone's screen, in px. Robolectric lays every window out at
     * the screen's top, so the window's place comes from its gravity, as the window manager places
     * it: at the top, at the bottom, or else centred.
     */
    public static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        int free = view.getResources().getDisplayMetrics().heightPixels - window.getHeight();
        int gravity = ((WindowManager.LayoutParams) window.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int top = gravity == Gravity.TOP ? 0 : gravity == Gravity.BOTTOM ? free : free / 2;
        return new int[] {top + at[1], top + at[1] + view.getHeight()};
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            out.add("[" + ((TextInputLayout) view).getHint() + "]");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (view instanceof EditText && text.getHint() != null) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** One screen as the start prints it: its class, then its texts. */
    public static String describe(Activity activity) {
        return "== " + activity.getClass().getName() + "\n   " + String.join(" | ", texts(activity));
    }
}
