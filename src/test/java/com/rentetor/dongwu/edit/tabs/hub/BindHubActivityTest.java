package com.rentetor.dongwu.edit.tabs.hub;

import android.app.Activity;
import android.content.Intent;

import com.eh.ctrl.CloudCtrl;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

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
import static com.rentetor.dongwu.device.hub.Steps.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** E20: nothing opens this screen (notes/jobs.md); it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class BindHubActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * E20 as the code stands: the screen starts and takes a hub ID, but BindHubPresenter sends
     * BindHub(null, null, null), which CloudSession cannot sign (it reads HubName, HubID and
     * TimeZone), so the user sees the unknown-error toast and stays on the screen.
     */
    @Test
    public void bindWithoutHubDetailsFails() throws Exception {
        signIn(server, "e20@example.com", "Ian");
        Activity bind = openBindHub();
        type(bind, R.id.edit_view, "8A3F30");
        tap(bind, R.id.next);
        untilToast(bind, R.string.error_msg_unknown);
        assertFalse(bind.isFinishing());
        assertEquals(0, CloudCtrl.getInstance().GetHubList().getData().getJSONArray("HubList").length());
    }

    private static Activity openBindHub() throws Exception {
        BleBaseVo device = new BleBaseVo();
        device.setDevAddr("74001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindHubActivity.class);
        intent.putExtra(HubFragment.EXTRA_DEVICE, device);
        return Phone.open(intent);
    }
}
