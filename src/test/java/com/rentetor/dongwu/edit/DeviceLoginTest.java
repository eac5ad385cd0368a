package com.rentetor.dongwu.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eh.devcomm.DevManager;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.log.LogsFragment;
import com.rentetor.dongwu.edit.tabs.user.UsersFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Owner.dialog;
import static com.rentetor.dongwu.edit.Owner.tapSnackbarAction;
import static com.rentetor.dongwu.edit.Owner.typeOnPad;
import static com.rentetor.dongwu.edit.Owner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * E1, E8 and E13, with the wrong-code path: back in the app after signing in again, the device
     * screen asks for the admin code before it shows the lock's users; a wrong code is refused in
     * the prompt, the right one logs in, the users load, and the Logs tab shows the lock's log.
     */
    @Test
    public void deviceTabsLogInWithTheAdminCode() throws Exception {
        Owner.signIn(server, "e1@example.com");
        BleDevice lock = BleAir.add(new BleDevice(0x56, 0, 40001L, "C0:00:00:00:56:41", "9G"));
        Owner.addLock(lock, "Study safe", "Hana", "135790");
        Intent main = Owner.signOutAndIn("e1@example.com", 40001L);
        Activity edit = Owner.openDevice(main, "Study safe");
        UsersFragment users = Owner.tab(edit, UsersFragment.class);
        // the phone hears the lock again
        until(() -> DevManager.getInstance().FindOrCreateDevSessionByDevAddr(40001L).isInRangeWithPhone());
        users.getView().findViewById(R.id.refresh).performClick();
        tapSnackbarAction(edit);
        // a prompt closed with back comes again at the next try
        dialog(edit, "PasswordDialog").getDialog().cancel();
        until(() -> ((FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("PasswordDialog") == null);
        users.getView().findViewById(R.id.refresh).performClick();
        tapSnackbarAction(edit);

        View prompt = dialog(edit, "PasswordDialog").getView();
        typeOnPad(edit, "246802");
        TextView error = prompt.findViewById(R.id.tv_password_error_dialog);
        until(() -> error.isShown());
        assertEquals(edit.getString(R.string.error_msg_cmdErrType7), error.getText().toString());
        // the prompt's code boxes and its message read above the number pad
        assertTrue(Owner.seenAbovePad(edit, prompt.findViewById(R.id.password_shower_dialog), error));

        typeOnPad(edit, "135790");
        RecyclerView list = users.getView().findViewById(R.id.recycler_view);
        until(() -> Owner.rowTexts(list).contains("Hana"));
        assertFalse(prompt.isShown());

        // E13: the Logs tab downloads the lock's log over the same login
        ((ViewPager) edit.findViewById(R.id.viewPager)).setCurrentItem(1);
        LogsFragment logs = Owner.tab(edit, LogsFragment.class);
        logs.getView().findViewById(R.id.refresh).performClick();
        RecyclerView log = logs.getView().findViewById(R.id.recycler_view);
        until(() -> Owner.rowTexts(log).contains("Hana"));
    }
}
