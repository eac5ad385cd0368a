/*
 * Covers push handling: notifications from FCM messages, the worker they start, tap routing, and
 * the boot and JPush receivers. push builds a RemoteMessage the way FCM delivers one, and receive
 * feeds it straight to the messaging service, then asserts exactly one notification was posted.
 * Each test runs in a fresh Robolectric environment, so the notification manager starts empty. The
 * tap test first seeds the database with a signed-in account, a door lock and its status, and
 * fakes the running task list so the main screen is the task's base.
 */
package com.rentetor.dongwu.fcm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.eh.Constant;
import com.eh.db.DBManager;
import com.eh.db.entities.CloudUserInfo;
import com.eh.db.entities.DevInfo;
import com.eh.db.entities.StatusHomeLock;
import com.eh.servercomm.CloudSession;
import com.google.firebase.messaging.RemoteMessage;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.receiver.JpushReceiver;
import com.rentetor.dongwu.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application, used as the context for system services, the database and
     * intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A push as FCM hands it to the app: data keys plus a notification title and body. */
    private static RemoteMessage push(String devAddr, String msgType, String body) {
        // With "gcm.n.e" set to "1", the gcm.notification keys form the message's notification
        // part with title and body; a message built without them is data-only.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("devaddr", devAddr)
                .addData("msgType", msgType)
                .addData("gcm.n.e", "1")
                .addData("gcm.notification.title", "Smart Lock")
                .addData("gcm.notification.body", body)
                .build();
    }

    private Notification receive(RemoteMessage message) throws Exception {
        // setupService creates the service as the system would; onMessageReceived is then called
        // directly on the test thread.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** K1 and K5: a device-event push becomes a notification with its text, and runs the worker. */
    @Test
    public void devicePushIsNotifiedAndRunsWorker() throws Exception {
        Notification n = receive(push("305419896", "1", "Front Door was opened"));
        assertEquals("Front Door was opened", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification is expected on a channel whose id is the app's package name.
        assertEquals(app.getPackageName(), n.getChannelId());

        WorkManager work = WorkManager.getInstance(app);
        // Polls for up to 10000 ms for work tagged with MyWorker's class name to reach SUCCEEDED,
        // idling the main looper each round so posted callbacks run; on timeout the message prints
        // the work infos seen.
        long end = System.currentTimeMillis() + 10000;
        List<WorkInfo> infos = work.getWorkInfosByTag(MyWorker.class.getName()).get();
        while (infos.isEmpty() || infos.get(0).getState() != WorkInfo.State.SUCCEEDED) {
            assertTrue(String.valueOf(infos), System.currentTimeMillis() < end);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            infos = work.getWorkInfosByTag(MyWorker.class.getName()).get();
        }
    }

    /** K1: a data-only push that follows a push with text does not show that earlier text again. */
    @Test
    public void dataOnlyPushDoesNotRepeatEarlierText() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push("305419896", "1", "Front Door was opened"));
        // The second message has no gcm.notification keys, so it carries no body of its own.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("devaddr", "305419896").addData("msgType", "1").build());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Both messages post a notification, but the earlier text may appear on only one of them.
        assertEquals(2, all.size());
        assertEquals(1, all.stream().filter(n -> "Front Door was opened".equals(
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).count());
    }

    /**
     * K2: tapped while the main screen runs, a device push opens that device's screen; once that
     * screen is closed, the device's card opens it as before, not on its logs.
     */
    @Test
    public void tapOpensDeviceFromMainScreen() throws Exception {
        // The first call passes the context; the no-argument getInstance calls below rely on it.
        DBManager.getInstance(app);
        // Seeds the signed-in account "1001" that the device record and the cloud session below
        // also use.
        CloudUserInfo user = new CloudUserInfo();
        user.setUserAccount("ann@example.com");
        user.setUserName("Ann");
        user.setCloudAccountID("1001");
        user.setUserID("7");
        user.setSessionKey("K");
        user.setReturnRandomKey("R");
        DBManager.getInstance().addCloudUser(user);
        DevInfo dev = new DevInfo();
        dev.setDevAddr("305419896");
        dev.setDevTypeNo(Constant.Door_Lock);
        dev.setDevName("Front Door");
        dev.setCloudAccountID("1001");
        dev.setStatus(2);
        dev.setRoleType("1");
        dev.setHubLoginPwd("0");
        dev.setBindingCode("0");
        dev.setCommKeyL("0");
        dev.setCommKeyM("0");
        DBManager.getInstance().addDevInfo(dev);
        StatusHomeLock status = new StatusHomeLock();
        status.setDevAddr("305419896");
        status.setIsClosed("1");
        status.setBoltMain("2");
        status.setBoltSub("2");
        status.setIsLocked("1");
        status.setVistor("1");
        status.setIsNormallyOpen("1");
        DBManager.getInstance().addStatusHomeLock(status);
        // The session's account must match the seeded records for the main screen to show this
        // device.
        CloudSession.getInstance().setCloudAccountID("1001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the main screen works from the seeded database alone.
        shadowOf(cm).setActiveNetworkInfo(null);
        Phone.grantPermissions();
        Activity main = Phone.open(new Intent(app, MainActivity.class));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = main.getComponentName();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The faked task list makes the main screen the task's base activity, the case where a tap
        // should open the device directly.
        shadowOf(am).setTasks(Collections.singletonList(task));

        Notification n = receive(push("305419896", "1", "Front Door was opened"));
        // Sending the content intent stands in for the user tapping the notification.
        n.contentIntent.send();
        Intent next = Phone.nextIntent(5000);
        assertEquals(DeviceEditActivity.class.getName(), next.getComponent().getClassName());
        // Returning RESULT_CANCELED closes the device screen as a back press would, before the
        // card is tried.
        shadowOf(main).receiveResult(next, Activity.RESULT_CANCELED, null);
        main.findViewById(R.id.viewPager).findViewById(R.id.iv_edit).performClick();
        Activity edit = Phone.open(Phone.nextIntent(5000));
        // Page 0 is expected, showing the card's tap is not left on the page the push opened.
        assertEquals(0, ((ViewPager) edit.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** K3: FCM's tap target passes the device address on, and the app starts from its launcher with it. */
    @Test
    public void fcmMainActivityLaunchesAppWithDevice() throws Exception {
        Intent tap = new Intent(app, FCMMainActivity.class).putExtra("devaddr", "305419896").putExtra("msgType", "1");
        // Setup runs the whole start; idling the main looper lets posted work finish before the
        // checks.
        Activity fcm = Robolectric.buildActivity(FCMMainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fcm.isFinishing());
        Intent next = Phone.nextIntent(5000);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The address arrives under "devaddr" and leaves under "DevAddr", the key the splash
        // screen receives.
        assertEquals("305419896", next.getStringExtra("DevAddr"));
    }

    /** K6: after boot the messaging service is started. */
    @Test
    public void bootStartsMessagingService() {
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), started.getComponent().getClassName());
    }

    /** K8: the JPush receiver is registered and takes a broadcast without doing anything. */
    @Test
    public void jpushReceiverAcceptsBroadcastQuietly() {
        Intent jpush = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setComponent(new ComponentName(app, JpushReceiver.class));
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(jpush, 0).size());
        app.sendBroadcast(jpush);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started proves the receiver took the broadcast without side effects.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
