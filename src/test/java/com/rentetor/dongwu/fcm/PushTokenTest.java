/*
 * Checks that a new FCM token reaches the cloud. BleSteps starts and signs in before the service
 * is created, so the token is sent for a signed-in account, and finish runs after every test.
 * onNewToken is called directly and the test polls the "fcm" log tag for up to 10000 ms until the
 * success line appears.
 */
package com.rentetor.dongwu.fcm;

import com.rentetor.dongwu.BleSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @After
    public void stop() {
        BleSteps.finish();
    }

    /** K4: a new push token from FCM is sent to the cloud, which takes it. */
    @Test
    public void newTokenIsSentToCloud() throws Exception {
        BleSteps.start();
        BleSteps.signIn();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("fcm-token-2");
        long end = System.currentTimeMillis() + 10000;
        // The log line is the only sign of the cloud's answer, so the test polls it every 50 ms.
        while (ShadowLog.getLogsForTag("fcm").stream().noneMatch(l -> l.msg.equals("Refreshed token: success"))) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
