/*
 * Activity that opens when a push notification is tapped, forwards to a destination chosen from
 * its extras, then finishes. A msgType of "3" fires a one-shot PendingIntent to WarrantyActivity.
 * With no devaddr extra it fires one to MainActivity. Otherwise it puts the address in a bundle
 * and broadcasts the open action to MyReceiver. These are the same three targets
 * MyFirebaseMessagingService attaches to its notifications. With no extras at all, nothing is
 * started and the screen stays open.
 */
package com.rentetor.dongwu.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.warranty.WarrantyActivity;

public class FCMMainActivity extends AppCompatActivity {
    private static final String TAG = "fcmMainActivity";
    private String devAddr;
    private String msgType;
    private NotificationManager nm;
    private int tempId = 1;
    private String title = "";
    private String body = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcm);

        if (getIntent().getExtras() != null) {
            // Looks for msgType only; String.valueOf lets a non-string extra still be compared as
            // text.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                if(key.equals("msgType")){
                    msgType=String.valueOf(value);
                    break;
                }
            }
            // Checked before devaddr, so a warranty message goes to WarrantyActivity even when it
            // also carries an address.
            if("3".equals(msgType)) {
                Intent intentBack = new Intent(this, WarrantyActivity.class);
                // CLEAR_TOP reuses an existing WarrantyActivity in the task and removes the
                // activities above it.
                intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentBack, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                    // finish runs only when send succeeds; on CanceledException the trace is
                    // printed and this activity stays open.
                    finish();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Logs each extra until devaddr is found; a null value becomes the text "null", which
            // does not count as empty below.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d("devAddrPush", "Key: " + key + " Value: " + value);
                if(key.equals("devaddr")){
                    Log.d("devAddrPush", String.valueOf(value));
                    devAddr = String.valueOf(value);
                    break;
                }
            }

            if(TextUtils.isEmpty(devAddr)){
                Intent intentBack = new Intent(this, MainActivity.class);
                intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentBack, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                    finish();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                return;
            }

            // MyReceiver checks this action, then reads GOOGLE_EXTRA from the GOOGLE_ANDROID
            // bundle; the explicit component delivers it to that receiver.
            Intent intent = new Intent();
            final String Action = "com.fcm.service.action.open";
            intent.setAction(Action);
            Bundle b = new Bundle();
            b.putString("GOOGLE_EXTRA", devAddr);
            intent.putExtra("GOOGLE_ANDROID", b);
            intent.setComponent(new ComponentName(this.getPackageName(),
                    "com.rentetor.dongwu.fcm.MyReceiver"));
            // tempId is 1 here; FLAG_UPDATE_CURRENT replaces the extras of a matching existing
            // pending intent with this address.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                    tempId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
                finish();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }
}
