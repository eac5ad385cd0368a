package com.rentetor.dongwu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eh.db.DBManager;
import com.lanretor.tools.bluetooth.le.BLEManager;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.device.bind.BindDeviceActivity;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;
import com.rentetor.dongwu.edit.Tabs;
import com.rentetor.dongwu.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the Bluetooth job tests share: the user signed in to the stand-in servers (whose hub
 * reaches the stand-in devices), a lock picked from the scan list, the number pad, and the screens
 * to close afterwards.
 */
public final class BleSteps {

    public static final String PASSWORD = "secret12";

    private static StandInServer server;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private BleSteps() {
    }

    /** A fresh phone with no device in range, its permissions granted and its scanner idle. */
    public static void start() throws Exception {
        Phone.grantPermissions();
        BleAir.reset();
        // the app's scanner is a process-wide singleton: a new start finds it idle
        BLEManager.getInstacne().autoScanStop();
        BLEManager.getInstacne().StopScan();
    }

    private static int accounts;
    private static Intent main;

    /**
     * Starts the app from the launcher and signs in on the sign-in screen with a new account the
     * stand-in servers know, and waits for the main screen to be started (see mainScreen()).
     */
    public static StandInServer signIn() throws Exception {
        server = StandInServer.startForApp();
        server.relay = BleAir.HUB;
        String account = "owner" + (++accounts) + "@example.com";
        server.addAccount(account, PASSWORD, "Owner", MyApplication.getMobAddr());
        // a phone that remembers no account from before, so the sign-in screen waits for the user
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllCloudUserInfo();
        Phone.launch();
        Activity login = Phone.next(10000);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        main = nextScreen(MainActivity.class, 15000);
        assertNotNull(main);
        return server;
    }

    /** The intent of the main screen the sign-in started. */
    public static Intent mainScreen() {
        return main;
    }

    /** Opens a screen with this intent, to be closed by finish(). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Opens the screen an intent the app started names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * The next screen of this class the app starts, waiting while the radio and the servers work;
     * null if none. Other screens started meanwhile are passed over.
     */
    public static Intent nextScreen(Class<? extends Activity> type, long timeoutMs) throws InterruptedException {
        Intent[] next = new Intent[1];
        BleAir.idleUntil(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        }, timeoutMs);
        return next[0];
    }

    /**
     * Opens the scan list for one kind of device (as the add-device chooser does), waits until the
     * device is listed, taps it, and returns the screen of that class the app goes on to.
     */
    public static Intent pickFromScanList(int screenType, Class<? extends Activity> next) throws Exception {
        return pickFromScanList(new Intent().putExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, screenType), next);
    }

    /** As above, on the scan list the app started with this intent. */
    public static Intent pickFromScanList(Intent intent, Class<? extends Activity> next) throws Exception {
        SelectDeviceActivity scan = open(SelectDeviceActivity.class, intent);
        RecyclerView list = scan.findViewById(R.id.recycler_view);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return nextScreen(next, 30000);
    }

    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Types digits on the screen's number pad. */
    public static void type(FragmentActivity screen, String digits) {
        DialogFragment pad = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NumberInputDialog");
        for (char c : digits.toCharArray()) {
            View key = pad.getView().findViewById(KEYS[c - '0']);
            assertTrue(Phone.sees(key));
            key.performClick();
        }
    }

    /** Taps a view and lets the screen settle (a second tap right away would be ignored). */
    public static void tap(Activity screen, int id) throws InterruptedException {
        View v = screen.findViewById(id);
        v.performClick();
        BleAir.idleUntil(() -> false, 300);
    }

    /**
     * Adds a safe that is in pairing mode through the scan list and the setup screen (C5): names
     * it, creates a user with a code, lets the finger capture run, and returns the device as the
     * app paired it (what its card hands to the unlock screen).
     */
    public static BleBaseVo addSafe(int screenType, String name, String user, String code) throws Exception {
        Intent setup = pickFromScanList(screenType, BindDeviceActivity.class);
        BindDeviceActivity bind = open(setup);
        EditText field = bind.findViewById(R.id.edit_view);
        field.setText(name);
        tap(bind, R.id.next);
        // the question step shows the question it asks and not the name step's field
        TextView question = bind.findViewById(R.id.if_need_add_usr);
        assertTrue(BleAir.idleUntil(() -> Phone.sees(question) && !field.isShown(), 10000));
        assertEquals(bind.getString(R.string.if_need_add_user_pro), question.getText().toString());
        tap(bind, R.id.imageview_no);
        tap(bind, R.id.imageview_no);
        assertTrue(Phone.sees(field) && !question.isShown());
        field.setText(user);
        tap(bind, R.id.next);
        field.setText(code);
        tap(bind, R.id.next);
        assertTrue(BleAir.idleUntil(() -> bind.findViewById(R.id.start) != null, 30000));
        tap(bind, R.id.start);
        return setup.getParcelableExtra("extra_ble_device");
    }

    /**
     * Adds a smart bolt that is in pairing mode through the scan list and its name step, with the
     * admin user that the bind screen adds, and returns the device as the app paired it.
     */
    public static BleBaseVo addBolt(BleDevice bolt, String name, String admin) throws Exception {
        Intent setup = pickFromScanList(3, BindDeviceActivity.class);
        BindDeviceActivity bind = open(setup);
        ((EditText) bind.findViewById(R.id.edit_view)).setText(name);
        tap(bind, R.id.next);
        assertTrue(BleAir.idleUntil(() -> bind.findViewById(R.id.start) != null, 30000));
        // the bound page reads the bolt's settings over the same link first, then saves them
        String autoLock = String.valueOf(bolt.getParams()[0]);
        assertTrue(BleAir.idleUntil(() -> autoLock.equals(server.deviceParam(bolt.getDevAddr(), "AutoLockTime")), 30000));
        Tabs.addAdmin(bolt, admin);
        return setup.getParcelableExtra("extra_ble_device");
    }

    /** Closes the screens opened and stops the servers. */
    public static void finish() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static int devices;

    /** A new device of this type on the air, with an address and MAC no other test has used. */
    public static BleDevice device(int type, int subType, String name) {
        int n = ++devices;
        return BleAir.add(new BleDevice(type, subType, 50000L + n, String.format("C0:00:00:00:%02X:%02X", type, n), name));
    }
}
