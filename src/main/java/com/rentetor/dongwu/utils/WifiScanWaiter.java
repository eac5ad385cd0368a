package com.rentetor.dongwu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Waits for the end of the Wi-Fi scan about to be asked for and then runs onResults once. It is
 * registered on the application, because it can outlive the screen until stop is called.
 */
public class WifiScanWaiter extends BroadcastReceiver {
    private final Context mAppContext;
    private final Runnable mOnResults;

    public WifiScanWaiter(Context context, Runnable onResults) {
        mAppContext = context.getApplicationContext();
        mOnResults = onResults;
        mAppContext.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (stop()) {
            mOnResults.run();
        }
    }

    /** Stops waiting. Returns false when it had stopped already. */
    public boolean stop() {
        try {
            mAppContext.unregisterReceiver(this);
            return true;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }
}
