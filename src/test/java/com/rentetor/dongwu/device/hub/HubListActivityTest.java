package com.rentetor.dongwu.device.hub;

import android.app.Activity;
import android.content.Intent;

import com.eh.ctrl.CloudCtrl;
import com.google.android.material.navigation.NavigationView;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.idle;
import static com.rentetor.dongwu.device.hub.Steps.listTexts;
import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HubListActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** E19: the drawer's hubs item lists the account's hubs from the cloud. */
    @Test
    public void drawerListsTheAccountsHubs() throws Exception {
        MainActivity main = signIn(server, "e19@example.com", "Eve");
        // A return code of 0 is asserted for each bind, so the list has exactly these two hubs to
        // load.
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F21", "UTC").getRetCode());
        assertEquals(0, CloudCtrl.getInstance().BindHub("Attic hub", "8A3F22", "UTC").getRetCode());

        Activity hubs = openHubList(main);
        // containsAll ignores order; until keeps polling while the list loads from the cloud.
        until(() -> listTexts(hubs, R.id.recycler_view).containsAll(
                Arrays.asList(hubs.getString(R.string.had_binded_hubs), "Hall hub", "Attic hub")));
    }

    static Activity openHubList(MainActivity main) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would; idle lets posted
        // work run before the started intent is read.
        nav.getMenu().performIdentifierAction(R.id.nav_hubs, 0);
        idle();
        Intent intent = Phone.nextIntent(1000);
        assertEquals(HubListActivity.class.getName(), intent.getComponent().getClassName());
        return Phone.open(intent);
    }
}
