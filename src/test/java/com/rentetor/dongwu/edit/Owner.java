package com.rentetor.dongwu.edit;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.RecyclerView;

import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.lanretor.tools.bluetooth.le.BLEManager;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;
import com.rentetor.dongwu.login.LoginActivity;
import com.rentetor.dongwu.mine.MineActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Phone;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the lock's owner does before the device screens, for the tests of this package: signs in,
 * adds a 9G safe over Bluetooth and gives it a user with a code on the bind screen.
 */
public final class Owner {

    public static final String PASSWORD = "secret12";

    private Owner() {
    }

    /** Signs in on the sign-in screen; returns the intent of the main screen the sign-in opens. */
    public static Intent signIn(StandInServer server, String account) throws Exception {
        server.addAccount(account, PASSWORD, "Owner", MyApplication.getMobAddr());
        Phone.grantPermissions();
        BleAir.reset();
        BLEManager.getInstacne().autoScanStop();
        Activity login = Phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.account, account);
        type(login, R.id.password, PASSWORD);
        tap(login, R.id.login);
        Intent main = Phone.nextIntent(15000);
        assertTrue(main != null);
        return main;
    }

    /**
     * Adds the lock (in pairing mode) from the scan list, names it and creates the user with the
     * code, as the bind screen asks; returns when the bind screen shows its "bound" page.
     */
    public static Activity addLock(BleDevice lock, String name, String user, String code) throws Exception {
        lock.setPairing(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class);
        intent.putExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, 9);
        Activity scan = Phone.open(intent);
        RecyclerView list = scan.findViewById(R.id.recycler_view);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity bind = nextScreen("com.rentetor.dongwu.device.bind.BindDeviceActivity");
        type(bind, R.id.edit_view, name);
        tap(bind, R.id.next);
        // "does the lock have a user yet?": no
        until(() -> bind.findViewById(R.id.imageview_no).isShown());
        tap(bind, R.id.imageview_no);
        tap(bind, R.id.imageview_no);
        until(() -> bind.getString(R.string.prompt_set_username).contentEquals(text(bind, R.id.prompt_first)));
        type(bind, R.id.edit_view, user);
        tap(bind, R.id.next);
        type(bind, R.id.edit_view, code);
        tap(bind, R.id.next);
        until(() -> bind.findViewById(R.id.start) != null);
        return bind;
    }

    /**
     * Signs out on the profile screen (which ends the app's device sessions) and signs in again on
     * the sign-in screen: returns the intent of the main screen.
     */
    public static Intent signOutAndIn(String account, long devAddr) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevSession before = DevManager.getInstance().FindDevSessionByDevAddr(devAddr);
        Activity mine = Phone.open(new Intent(app, MineActivity.class));
        tap(mine, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the session is dropped; the lock's next advertisement may start a fresh one at once
        until(() -> DevManager.getInstance().FindDevSessionByDevAddr(devAddr) != before);
        Activity login = Phone.open(new Intent(app, LoginActivity.class));
        type(login, R.id.account, account);
        type(login, R.id.password, PASSWORD);
        tap(login, R.id.login);
        return nextIntent("com.rentetor.dongwu.home.MainActivity");
    }

    /**
     * Opens the main screen the sign-in started, waits for the device's card and taps its edit
     * button: returns the device screen.
     */
    public static Activity openDevice(Intent mainIntent, String name) throws Exception {
        Activity main = Phone.open(mainIntent);
        until(() -> Phone.texts(main).contains(name));
        View pager = main.findViewById(R.id.viewPager);
        pager.findViewById(R.id.iv_edit).performClick();
        idle();
        return nextScreen("com.rentetor.dongwu.edit.DeviceEditActivity");
    }

    /** The texts of a list's rows, scrolling to each row in turn so that it is bound. */
    public static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) {
                collect(row.itemView, out);
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The tab fragment of the given class on the device screen. */
    public static <T extends Fragment> T tab(Activity edit, Class<T> type) throws InterruptedException {
        FragmentManager fm = ((FragmentActivity) edit).getSupportFragmentManager();
        Object[] found = new Object[1];
        until(() -> {
            for (Fragment f : fm.getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Taps the action of the snackbar the screen shows. */
    public static void tapSnackbarAction(Activity screen) throws InterruptedException {
        until(() -> screen.findViewById(com.google.android.material.R.id.snackbar_action) != null
                && screen.findViewById(com.google.android.material.R.id.snackbar_action).isShown());
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    /** The dialog fragment shown under the tag, once its view exists. */
    public static DialogFragment dialog(Activity screen, String tag) throws InterruptedException {
        FragmentManager fm = ((FragmentActivity) screen).getSupportFragmentManager();
        until(() -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getView() != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /** Whether the user sees each of the views above the screen's number pad. */
    public static boolean seenAbovePad(Activity screen, View... views) throws InterruptedException {
        int padTop = Phone.onScreen(dialog(screen, "NumberInputDialog").getDialog().getWindow().getDecorView())[0];
        for (View view : views) {
            if (!Phone.sees(view) || Phone.onScreen(view)[1] > padTop) {
                return false;
            }
        }
        return true;
    }

    /** Waits for the app to start the named screen (skipping others) and opens it. */
    public static Activity nextScreen(String className) throws Exception {
        return Phone.open(nextIntent(className));
    }

    /** Waits for the app to start the named screen (skipping others) and returns its intent. */
    public static Intent nextIntent(String className) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Types digits on the number pad a screen shows at the bottom. */
    public static void typeOnPad(Activity screen, String digits) throws InterruptedException {
        View pad = dialog(screen, "NumberInputDialog").getView();
        for (char c : digits.toCharArray()) {
            Tabs.touch(pad.findViewById(KEYS[c - '0']));
        }
    }

    public static CharSequence text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? "" : view.getText();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock following real time, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
