package com.rentetor.dongwu.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.eh.db.DBManager;
import com.eh.db.entities.CloudUserInfo;
import com.eh.servercomm.CloudSession;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.home.MainActivity;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AndroidServices;
import stubs.Phone;
import stubs.mqtt.MqttBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMqttServiceTest {

    private MqttBroker broker;

    @After
    public void stopBroker() {
        // The broker is null when the test fails before starting it.
        if (broker != null) {
            broker.stop();
        }
    }

    /**
     * K7: the main screen of a signed-in account starts MyMqttService; once the network is there it signs in to the
     * broker and subscribes, and a device event for this account becomes a notification, while one
     * for another account does not.
     */
    @Test
    public void deviceEventForThisAccountIsNotified() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Called with the context before the no-argument getInstance used below.
        DBManager.getInstance(app);
        CloudUserInfo user = new CloudUserInfo();
        user.setUserAccount("ann@example.com");
        user.setUserName("Ann");
        user.setCloudAccountID("1001");
        user.setUserID("7");
        user.setSessionKey("K");
        user.setReturnRandomKey("R");
        DBManager.getInstance().addCloudUser(user);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored once the main screen has started.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // While the main screen starts, no network is reported; the broker sign-in must wait until
        // it is back.
        shadowOf(cm).setActiveNetworkInfo(null);
        broker = MqttBroker.start();

        // The session account id matches the stored user's, and events are told apart by this
        // account id.
        CloudSession.getInstance().setCloudAccountID("1001");

        Phone.grantPermissions();
        Activity main = Phone.open(new Intent(app, MainActivity.class));
        shadowOf(cm).setActiveNetworkInfo(online);
        AndroidServices.serveBinds(MqttService.class);
        // The next started service is run and must be MyMqttService, started by the main screen.
        assertTrue(AndroidServices.runNextStarted() instanceof MyMqttService);
        String topic = MyApplication.getMqttTopic();
        // The subscription entry is the device IMEI, a space, then the topic; seeing it means
        // sign-in and subscribe are done.
        waitFor(() -> broker.subscriptions().contains(MyApplication.getDeviceIMEI() + " " + topic));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The two events differ only in the last argument; only the one carrying 1001, this
        // account's id, should notify.
        broker.publishEvent("305419896", "Front Door was unlocked", "2002");
        broker.publishEvent("305419896", "Front Door was opened", "1001");
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // After the first notification, 500 ms and a looper idle give a second one time to arrive,
        // so the count of exactly one is meaningful.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's text identifies it as the event for this account.
        assertEquals("Front Door was opened", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Unlike a plain idle, this moves the main looper's clock 100 ms per round, so delayed
            // posts also run within the 15 s wall-clock limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
