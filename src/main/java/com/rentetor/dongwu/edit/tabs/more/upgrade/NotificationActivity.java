/*
 * Opened from a notification. If it is the only activity in its task, it starts
 * UpgradeDeviceBleActivity in a new task. Either way it finishes at once, so an upgrade screen
 * already below it comes back into view.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.isTaskRoot()) {
            final Intent parentIntent = new Intent(this, UpgradeDeviceBleActivity.class);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(parentIntent);
        }

        finish();
    }

}
