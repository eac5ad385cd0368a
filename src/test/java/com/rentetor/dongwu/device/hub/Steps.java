package com.rentetor.dongwu.device.hub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.db.DBManager;
import com.lanretor.tools.bluetooth.le.BLEManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.home.pager.LockViewPagerFragment;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.Tabs;
import com.rentetor.dongwu.home.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.HubStandIn;
import stubs.Phone;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the user does on the hub, device-tab and invitation screens. */
public final class Steps {

    public static final String PASSWORD = "secret12";

    private Steps() {
    }

    /** Starts the app from the launcher, signs in with a new account and returns the main screen. */
    public static MainActivity signIn(StandInServer server, String account, String name) throws Exception {
        server.addAccount(account, PASSWORD, name, MyApplication.getMobAddr());
        return signIn(account);
    }

    /** Starts the app from the launcher and signs in with an account the server knows (password PASSWORD). */
    public static MainActivity signIn(String account) throws Exception {
        Phone.grantPermissions();
        // a phone that remembers no account from before, so the sign-in screen waits for the user
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllCloudUserInfo();
        BleAir.reset();
        BLEManager.getInstacne().autoScanStop();
        Phone.launch();
        Activity login = Phone.next(10000);
        type(login, R.id.account, account);
        type(login, R.id.password, PASSWORD);
        tap(login, R.id.login);
        Intent main = Phone.nextIntent(30000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        opened.add(screen);
        idle();
        return screen.get();
    }

    /** The main screens signIn opened, for close(). */
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    /**
     * Closes the main screens this test's signIn opened, as leaving the app does, so that they stop
     * polling (those of earlier tests belong to an application that is gone).
     */
    public static void close() {
        for (ActivityController<MainActivity> screen : opened) {
            if (screen.get().getApplication() == RuntimeEnvironment.getApplication() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /** Binds a device of the kind to the signed-in account, as the pairing screens end, and reloads the cards. */
    public static BleBaseVo addDevice(MainActivity main, long devAddr, int devType, String name) throws Exception {
        BleBaseVo vo = new BleBaseVo();
        vo.setDevAddr(String.valueOf(devAddr));
        vo.setDevTypeNo(devType);
        vo.setDevName(name);
        vo.setMacAddr(String.format("C0:00:00:%02X:%02X:%02X", devType, (devAddr >> 8) & 0xFF, devAddr & 0xFF));
        vo.setCommKeyM("11");
        vo.setCommKeyL("22");
        vo.setBindingCode("33");
        vo.setHubLoginPwd("44");
        vo.setTimezone("UTC");
        assertEquals(0, CloudCtrl.getInstance().AddDevice(vo).getRetCode());
        main.mPresenter.loadDevices();
        until(() -> Phone.texts(main).contains(name));
        return vo;
    }

    /**
     * Pairs a lock from the main screen as the add button's scan list does (screenType as the
     * kind chooser passes it): the lock in pairing mode is tapped and bound, the chooser ends
     * with RESULT_OK and the card appears. Returns the card's device.
     */
    public static BleBaseVo pairLock(MainActivity main, BleDevice lock, int screenType) throws Exception {
        BleAir.add(lock);
        Intent choose = Tabs.bindFromScanList(main, lock, screenType);
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, null);
        assertTrue(BleAir.idleUntil(() -> Phone.texts(main).contains(lock.getName()), 15000));
        for (Fragment f : Tabs.pages(main)) {
            if (f instanceof LockViewPagerFragment && f.getView() != null) {
                return f.getArguments().getParcelable("data");
            }
        }
        throw new AssertionError("no card");
    }

    /**
     * Adds a safe monitor from the main screen (C9): the add button, "safe monitor", whose help
     * fetches the hub key; the tip sends the user to the system Wi-Fi picker, where the phone
     * joins the monitor's access point; then the home network and the monitor's name. The monitor
     * (the stand-in, its ID being its device address) gets its Wi-Fi settings and logs in to the
     * cloud with them; the screens end one by one with RESULT_OK back to the main screen.
     */
    public static void addSafeMonitor(MainActivity main, StandInServer server, HubStandIn monitor,
                                      String name) throws Exception {
        monitor.useFromApp();
        monitor.setCloudLink(d -> server.wifiDeviceLogin(d.getCloudId(), Long.parseLong(d.getId()),
                Constant.Safelert, d.getCloudKey()));
        // a fresh start: no hub key fetched yet
        Constant.CommKeyHUB = "";
        Tabs.touch(main.findViewById(R.id.btn_add_device));
        Intent chooseIntent = Phone.nextIntent(5000);
        Activity choose = Phone.open(chooseIntent);
        tapRow(choose, R.id.recycler_view, choose.getString(R.string.safelert));
        Intent helpIntent = Phone.nextIntent(1000);
        Activity help = Phone.open(helpIntent);
        until(() -> !Constant.CommKeyHUB.isEmpty());
        tap(help, R.id.input_code);
        Intent tipIntent = Phone.nextIntent(1000);
        Activity tip = Phone.open(tipIntent);
        assertTrue(Phone.sees(tip.findViewById(R.id.title)));
        tap(tip, R.id.input_code);
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", Phone.nextIntent(1000).getAction());
        Intent pairIntent = Phone.nextIntent(1000);
        WifiInfo onMonitor = ShadowWifiInfo.newInstance();
        shadowOf(onMonitor).setSSID("SafeMonitor_" + monitor.getId());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(onMonitor);
        Activity pair = Phone.open(pairIntent);
        joinHomeWifi(pair);
        Intent setIntent = Phone.nextIntent(1000);
        Activity set = Phone.open(setIntent);
        type(set, R.id.edit_view, name);
        tap(set, R.id.next);
        until(() -> set.findViewById(R.id.start) != null);
        tap(set, R.id.start);
        returnResult(pair, setIntent, set);
        returnResult(tip, pairIntent, pair);
        returnResult(help, tipIntent, tip);
        returnResult(choose, helpIntent, help);
        returnResult(main, chooseIntent, choose);
    }

    /** On the home network screen, gives the hub the home Wi-Fi "HomeNet" through the fields and Next the user sees. */
    public static void joinHomeWifi(Activity pair) {
        for (int id : new int[] {R.id.home_wifi_select, R.id.edit_view, R.id.next}) {
            assertTrue(Phone.sees(pair.findViewById(id)));
        }
        type(pair, R.id.home_wifi_select, "HomeNet");
        type(pair, R.id.edit_view, "homepass1");
        tap(pair, R.id.next);
    }

    /** The child has finished: its result goes to the screen that started it. */
    private static void returnResult(Activity parent, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps the edit icon on the card the home pager shows and returns the device's screen. */
    public static DeviceEditActivity openDevice(MainActivity main) throws Exception {
        View editIcon = null;
        for (Fragment f : Tabs.pages(main)) {
            if (f instanceof LockViewPagerFragment && f.getView() != null) {
                editIcon = f.getView().findViewById(R.id.iv_edit);
            }
        }
        editIcon.performClick();
        idle();
        Intent intent = Phone.nextIntent(5000);
        assertEquals(DeviceEditActivity.class.getName(), intent.getComponent().getClassName());
        return (DeviceEditActivity) Phone.open(intent);
    }

    /** Selects the device screen's tab at the position and returns its page. */
    public static <T extends Fragment> T tab(DeviceEditActivity edit, int position, Class<T> type) {
        ((ViewPager) edit.findViewById(R.id.viewPager)).setCurrentItem(position);
        idle();
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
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

    /**
     * The rows of a list, all laid out: the generated rows fill the whole height, so the list is
     * measured without a height limit, as a scrolling user would see each row in turn.
     */
    public static List<View> rows(Activity screen, int listId) {
        return rows(screen.getWindow().getDecorView(), listId);
    }

    /** The rows of the list with the id inside a part of a screen (a tab). */
    public static List<View> rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The texts shown in a list's rows. */
    public static List<String> listTexts(Activity screen, int listId) {
        return listTexts(screen.getWindow().getDecorView(), listId);
    }

    public static List<String> listTexts(View root, int listId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(root, listId)) {
            texts(row, out);
        }
        return out;
    }

    /** Taps the row of a list that shows the text. */
    public static void tapRow(Activity screen, int listId, String text) {
        tapRow(screen.getWindow().getDecorView(), listId, text);
    }

    public static void tapRow(View root, int listId, String text) {
        for (View row : rows(root, listId)) {
            List<String> texts = new ArrayList<>();
            texts(row, texts);
            if (texts.contains(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The dialog on top: taps its button with the id. */
    public static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on worker threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    public static void untilToast(Activity screen, int text) throws InterruptedException {
        String expected = screen.getString(text);
        until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
