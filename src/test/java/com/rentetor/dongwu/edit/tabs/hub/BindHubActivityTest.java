package com.rentetor.dongwu.edit.tabs.hub;

import android.app.Activity;
import android.content.Intent;

import com.eh.ctrl.CloudCtrl;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.tap;
import static com.rentetor.dongwu.device.hub.Steps.type;
import static com.rentetor.dongwu.device.hub.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** E20: nothing opens this screen (notes/jobs.md); it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class BindHubActivityTest {

    private StandInServer server;

    /**
     * Each test gets its own server instance, which stopServer stops again.
     */
    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** E20: the typed hub ID is bound in the cloud, and the screen hands it back to its caller. */
    @Test
    public void bindsTypedHub() throws Exception {
        signIn(server, "e20@example.com", "Ian");
        Activity bind = openBindHub();
        type(bind, R.id.edit_view, "8A3F30");
        tap(bind, R.id.next);
        // until keeps polling, so the result code and intent are read only once the screen has
        // begun finishing.
        until(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("8A3F30", shadowOf(bind).getResultIntent().getStringExtra("bind_success_hubid"));
        // This account bound no other hub in the test, so the typed ID is expected as the first
        // HubList entry.
        JSONObject hub = CloudCtrl.getInstance().GetHubList().getData().getJSONArray("HubList").getJSONObject(0);
        assertEquals("8A3F30", hub.getString("HubID"));
    }

    /**
     * The launch intent is built by hand. It carries a device that holds only an address, placed
     * under the key HubFragment defines, which is where the screen looks for it.
     */
    private static Activity openBindHub() throws Exception {
        BleBaseVo device = new BleBaseVo();
        device.setDevAddr("74001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindHubActivity.class);
        intent.putExtra(HubFragment.EXTRA_DEVICE, device);
        return Phone.open(intent);
    }
}
