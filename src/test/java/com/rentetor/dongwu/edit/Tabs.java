package com.rentetor.dongwu.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.vo.BleBaseVo;
import com.lanretor.tools.bluetooth.le.BLEManager;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.ChooseTypeActivity;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;
import com.rentetor.dongwu.edit.tabs.user.UsersFragment;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.home.pager.LockViewPagerFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * What the owner does on the way to a door lock's tabs and on them (Owner covers the 9G safe and
 * the prompts): a fresh phone signs in, adds the lock from the scan list and sets its admin code.
 */
public final class Tabs {

    static final String PASSWORD = "secret12";
    /** The admin code the lock's owner set when the lock was added. */
    public static final String ADMIN_CODE = "123456";

    private static int added;

    private Tabs() {
    }

    /** Starts the app from the launcher, signs in and returns the main screen. */
    public static MainActivity signIn(StandInServer server, String account) throws Exception {
        server.addAccount(account, PASSWORD, "Owner", MyApplication.getMobAddr());
        Phone.grantPermissions();
        BleAir.reset();
        BLEManager.getInstacne().autoScanStop();
        forgetDevices();
        // a phone that remembers no account from before, so the sign-in screen waits for the user
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllCloudUserInfo();
        Phone.launch();
        Activity login = Phone.next(10000);
        ((TextView) login.findViewById(R.id.account)).setText(account);
        ((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
        tap(login.findViewById(R.id.login));
        Intent main = Phone.nextIntent(15000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity screen = open(MainActivity.class, main);
        // The first load of the account's (empty) device list clears the phone's device records
        // when it lands; a lock added before that would be dropped again.
        BleAir.idleUntil(() -> false, 2000);
        return screen;
    }

    /**
     * The app's database handle outlives a Robolectric test; a fresh phone knows no devices.
     */
    private static void forgetDevices() {
        DBManager db = DBManager.getInstance();
        db.deleteAllDevInfo();
        db.deleteAllStatusDoorLock2();
        db.deleteAllStatusHomeLock();
        db.deleteAllStatusSafeLock();
        db.deleteAllStatusSensor();
        db.deleteAllStatusSafelert();
        db.deleteAllStatusGarage();
        db.deleteAllStatusSmartBolt();
        db.deleteAllUser();
        db.deleteAllEvent();
    }

    /**
     * Adds a lock from the main screen: the add button, then the scan list of the lock's kind
     * (screenType, as the kind chooser passes it), a tap binds the lock; the owner's admin code is
     * set as the bind screen does it; the chooser ends with RESULT_OK and the card appears. Each
     * lock gets its own address, as the app's sessions outlive one test.
     */
    public static BleDevice addLock(MainActivity main, int devType, int screenType, String name) throws Exception {
        return addLock(main, devType, screenType, name, "Owner");
    }

    /** As above, the owner's user on the lock named admin. */
    static BleDevice addLock(MainActivity main, int devType, int screenType, String name, String admin) throws Exception {
        long addr = 61000 + (++added) * 7 + devType;
        String mac = String.format("C0:00:00:%02X:%02X:%02X", devType, (addr >> 8) & 0xFF, addr & 0xFF);
        BleDevice lock = BleAir.add(new BleDevice(devType, 0, addr, mac, name));
        Intent choose = bindFromScanList(main, lock, screenType);
        addAdmin(lock, admin);
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, null);
        assertTrue(BleAir.idleUntil(() -> card(main, lock.getName()) != null, 15000));
        return lock;
    }

    /**
     * Puts the lock in pairing mode, taps the main screen's add button and binds the lock from the
     * scan list of its kind (screenType, as the kind chooser passes it); returns the chooser's intent.
     */
    public static Intent bindFromScanList(MainActivity main, BleDevice lock, int screenType) throws Exception {
        lock.setPairing(true);
        touch(main.findViewById(R.id.btn_add_device));
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseTypeActivity.class.getName(), choose.getComponent().getClassName());
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class);
        scan.putExtra(SelectDeviceActivity.EXTRA_DEVICE_TYPE, screenType);
        ActivityController<SelectDeviceActivity> select = Robolectric.buildActivity(SelectDeviceActivity.class, scan).setup();
        RecyclerView list = select.get().findViewById(R.id.recycler_view);
        assertTrue(BleAir.idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(BleAir.idleUntil(() -> lock.isBound()
                && !DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(lock.getDevAddr())).isEmpty(), 30000));
        select.pause().stop().destroy();
        return choose;
    }

    /** The owner's code, added with the day code as BindDevicePresenter.addDevUser adds it. */
    public static void addAdmin(BleDevice lock, String admin) throws Exception {
        DevInfo info = DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(lock.getDevAddr())).get(0);
        BleBaseVo vo = new BleBaseVo();
        vo.setDevAddr(info.getDevAddr());
        vo.setDevTypeNo(info.getDevTypeNo());
        vo.setMacAddr(info.getMacAddr());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        int dayCode = Integer.parseInt(new SimpleDateFormat("yyMMdd").format(day.getTime()) + "3");
        DevReturn[] out = new DevReturn[1];
        Thread t = new Thread(() -> {
            try {
                out[0] = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(lock.getDevAddr(), MyApplication.getMobAddr())
                        .NoLoginAlgorithmAddUser(1, dayCode, (byte) 1, ADMIN_CODE, admin, vo);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        assertTrue(BleAir.idleUntil(() -> !t.isAlive(), 20000));
        assertEquals(0, out[0].getRetCode());
    }

    /** Taps the edit icon on the lock's card and returns the device screen it opens. */
    static DeviceEditActivity openDevice(MainActivity main, BleDevice lock) throws Exception {
        return openDevice(main, lock.getName());
    }

    /**
     * Taps the edit icon on the card of the device with the name and returns its device screen; the
     * card takes no tap within half a second of its last one, so an ignored tap is made again.
     */
    static DeviceEditActivity openDevice(MainActivity main, String name) throws Exception {
        Intent intent = null;
        for (int i = 0; intent == null && i < 5; i++) {
            tap(card(main, name).findViewById(R.id.iv_edit));
            intent = Phone.nextIntent(1000);
        }
        assertEquals(DeviceEditActivity.class.getName(), intent.getComponent().getClassName());
        return open(DeviceEditActivity.class, intent);
    }

    /** The screens a test opened, closed again at its end. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, screen);
        idle();
        return screen.get();
    }

    /**
     * Closes the screens the test opened, as leaving them does: the main screen stops polling the
     * devices, which a later test's account no longer owns.
     */
    public static void close() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The home pager's pages, which HomeFragment keeps in its child manager; none before it shows. */
    public static List<Fragment> pages(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fl_home);
        return home == null ? new ArrayList<>() : home.getChildFragmentManager().getFragments();
    }

    /** The view of the main screen's card that shows the device name; null while there is none. */
    static View card(MainActivity main, String name) {
        for (Fragment f : pages(main)) {
            if (f instanceof LockViewPagerFragment && f.getView() != null && shows(f.getView(), name)) {
                return f.getView();
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Selects the tab at position and returns its page. */
    static <T extends Fragment> T tab(DeviceEditActivity screen, int position, Class<T> type) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Taps the "log in" action of the tab's need-login bar, types the code on the keypad and waits
     * for the lock's answer (the tabs ask for the code again until then).
     */
    static void logIn(DeviceEditActivity screen, String code) throws InterruptedException {
        Owner.tapSnackbarAction(screen);
        Owner.typeOnPad(screen, code);
        BleBaseVo device = screen.getIntent().getParcelableExtra("extra_ble_device");
        DevSession session = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(device.getDevAddr()));
        until(() -> session.getAuth() != -1 && session.getAuth() < 2);
    }

    /** Logs in on the Users tab and returns its list once it shows the user. */
    static RecyclerView users(DeviceEditActivity screen, String user) throws Exception {
        UsersFragment tab = tab(screen, 0, UsersFragment.class);
        touch(tab.getView().findViewById(R.id.refresh));
        logIn(screen, ADMIN_CODE);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        until(() -> row(list, user) != null);
        return list;
    }

    /** The row of a list that shows the text; the list is laid out first. */
    static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps "confirm" on the smart bolt's code prompt that holds the typed code. */
    static void confirmCode(DeviceEditActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            View confirm = f.getView() == null ? null : f.getView().findViewById(R.id.btn_confirm_dialog);
            if (confirm != null && confirm.isEnabled()) {
                tap(confirm);
                return;
            }
        }
        throw new AssertionError("no code to confirm");
    }

    /** Answers the latest confirm dialog with its positive button. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps a view as a finger does: the user sees it. */
    public static void touch(View view) {
        assertTrue(Phone.sees(view));
        tap(view);
    }

    static void idle() {
        Owner.idle();
    }

    /** Lets the phone's time pass until the condition holds (the radio and server work on threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        Owner.until(condition);
    }

    static void untilToast(Activity screen, int text) throws InterruptedException {
        String expected = screen.getString(text);
        // any toast since the last wait counts: a status poll may show another one after it
        until(() -> ShadowToast.showedToast(expected));
        ShadowToast.reset();
    }
}
