/*
 * Rewrites the application's display metrics at once and keeps them rewritten afterwards.
 * activate() registers, at most once each, two callbacks. A lifecycle callback resets each
 * activity's metrics when the activity is created or resumed. A component callback resets the
 * application's metrics after a configuration change such as rotation. resetDensity changes only
 * xdpi.
 */
package com.rentetor.dongwu.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation by design width: after resetDensity, one "pt" in a layout is
 * screenWidthPixels / designWidth pixels (a pt is xdpi / 72 pixels, so xdpi is set to
 * widthPixels / designWidth * 72). activate() applies this to the application and to every
 * activity as it is created or resumed, and again after a configuration change.
 */
public class ScreenHelper {

    private final Application mApplication;
    private final float mDesignWidth;
    /**
     * These stay null until the first activate(); once set, they mark the callbacks as registered.
     */
    private Application.ActivityLifecycleCallbacks mActivityCallbacks;
    private ComponentCallbacks mComponentCallbacks;

    public ScreenHelper(Application application, float designWidth) {
        mApplication = application;
        mDesignWidth = designWidth;
    }

    public void activate() {
        resetDensity(mApplication, mDesignWidth);
        // A repeated activate() only re-applies the metrics and does not register a second
        // callback.
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    resetDensity(activity, mDesignWidth);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // The metrics are applied again on each resume, not only on creation, so an
                    // activity returning to the front is recomputed from the current width.
                    resetDensity(activity, mDesignWidth);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
            mApplication.registerActivityLifecycleCallbacks(mActivityCallbacks);
        }
        if (mComponentCallbacks == null) {
            mComponentCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // Only the application's metrics are reset here; each activity picks up the
                    // new width on its next create or resume.
                    resetDensity(mApplication, mDesignWidth);
                }

                @Override
                public void onLowMemory() {
                }
            };
            mApplication.registerComponentCallbacks(mComponentCallbacks);
        }
    }

    public static void resetDensity(Context context, float designWidth) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, widthPixels 1080 and designWidth 375 give xdpi 207.36, so one pt is 207.36
        // / 72 = 2.88 px, which is exactly 1080 / 375.
        metrics.xdpi = metrics.widthPixels / designWidth * 72f;
    }
}
