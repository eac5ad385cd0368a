package com.rentetor.dongwu.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.DeviceEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.home.Home.addLock;
import static com.rentetor.dongwu.home.Home.idle;
import static com.rentetor.dongwu.home.Home.signIn;
import static com.rentetor.dongwu.home.Home.tap;
import static com.rentetor.dongwu.home.Home.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** B1: the account's devices come from the cloud as cards, and the status polling sums them up. */
    @Test
    public void cardsShowDevicesWithLiveStatus() throws Exception {
        MainActivity main = signIn(server, "b1@example.com", "Bea");
        addLock(main, 50001L, "Front Door");
        String abnormal = main.getString(R.string.some_devices_status_abnormal, 1);
        until(() -> Phone.texts(main).contains(abnormal));
    }

    /** B2: the group selector lists the groups; picking one shows it and keeps the devices. */
    @Test
    public void switchDeviceGroup() throws Exception {
        MainActivity main = signIn(server, "b2@example.com", "Bo");
        addLock(main, 50002L, "Back Door");
        tap(main, R.id.tv_selected_device_group);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SwitchDevicesGroupDialog");
        RecyclerView groups = dialog.getDialog().findViewById(R.id.recyclerView_group);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);
        assertEquals(3, groups.getAdapter().getItemCount());
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("Grandma's House", ((TextView) main.findViewById(R.id.tv_selected_device_group)).getText().toString());
        assertTrue(Phone.texts(main).contains("Back Door"));
    }
}
