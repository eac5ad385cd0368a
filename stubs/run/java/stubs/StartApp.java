/*
 * The start. Runs the app as Android would, under Robolectric (its Android host here): starts the
 * stand-ins of this folder on 127.0.0.1, grants the permissions, launches the launcher activity,
 * then follows each screen the app opens and prints its class and visible texts.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (named so that Surefire's default pattern does not pick it up as a test).
 */
package stubs;

import android.app.Activity;

import com.eh.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.eclipse.paho.android.service.MqttService;

import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.http.FileServer;
import stubs.mqtt.MqttBroker;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(Constant.CommKeyMob);
        server.start(Constant.Business_Port, Constant.Cloud_Port);
        server.relay = BleAir.HUB;
        // one lock nearby, in pairing mode, for the add-device screen to find
        BleAir.add(new BleDevice(0x90, 0, 20001L, "C0:00:00:00:90:01", "Door Lock 2")).setPairing(true);
        // a hub on its own Wi-Fi for the add-hub screens; once set up it reaches the cloud
        HubStandIn hub = new HubStandIn("8A3F21", false);
        hub.useFromApp();
        hub.setCloudLink(h -> server.relay = BleAir.HUB);
        MqttBroker.start();
        FileServer.start();
        AndroidServices.serveBinds(MqttService.class);
        Phone.grantPermissions();
        Activity screen = Phone.launch();
        while (screen != null) {
            System.out.println(Phone.describe(screen));
            while (AndroidServices.runNextStarted() != null) {
                // the services the screen started run, as Android runs them
            }
            screen = Phone.next(5000);
        }
    }
}
