package com.rentetor.dongwu.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.ctrl.CloudCtrl;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BuildConfig;
import com.rentetor.dongwu.alerts.AlertsActivity;
import com.rentetor.dongwu.device.manage.DeviceManageActivity;
import com.rentetor.dongwu.edit.tabs.more.remove.RemoveConfirmActivity;
import com.rentetor.dongwu.login.LoginActivity;
import com.rentetor.dongwu.login.verify.VerifyActivity;
import com.rentetor.dongwu.mine.MineActivity;
import com.rentetor.dongwu.mine.modify.ModifyActivity;
import com.rentetor.dongwu.settings.SettingsActivity;
import org.robolectric.shadows.ShadowToast;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.DeviceEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Tabs.touch;
import static com.rentetor.dongwu.home.Home.addDevice;
import static com.rentetor.dongwu.home.Home.addLock;
import static com.rentetor.dongwu.home.Home.confirmCode;
import static com.rentetor.dongwu.home.Home.idle;
import static com.rentetor.dongwu.home.Home.modifyRow;
import static com.rentetor.dongwu.home.Home.nextScreen;
import static com.rentetor.dongwu.home.Home.signIn;
import static com.rentetor.dongwu.home.Home.tap;
import static com.rentetor.dongwu.home.Home.type;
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
        Home.closeAll();
        server.stop();
    }

    /** B1: the account's devices come from the cloud as cards, and the status polling sums them up. */
    @Test
    public void cardsShowDevicesWithLiveStatus() throws Exception {
        MainActivity main = signIn(server, "b1@example.com", "Bea").get();
        addLock(main, 50001L, "Front Door");
        String abnormal = main.getString(R.string.some_devices_status_abnormal, 1);
        until(() -> Phone.texts(main).contains(abnormal));
    }

    /** C1 from the main screen: with one card shown, Add device still shows and adds a second device. */
    @Test
    public void secondDeviceIsAddedBesideTheFirst() throws Exception {
        MainActivity main = signIn(server, "c1@example.com", "Cy").get();
        addLock(main, 50016L, "Front Door");
        addDevice(main, 50017L, Constant.DoorSensor, "Porch");
        assertEquals(2, ((ViewPager) page(main)).getAdapter().getCount());
    }

    /** B2: the group selector lists the groups; picking one shows it and keeps the devices. */
    @Test
    public void switchDeviceGroup() throws Exception {
        MainActivity main = signIn(server, "b2@example.com", "Bo").get();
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

    /** B3: an offline card's status opens the troubleshooting notice. */
    @Test
    public void offlineCardOpensTroubleshooting() throws Exception {
        MainActivity main = signIn(server, "b3@example.com", "Ben").get();
        addLock(main, 50003L, "Gate");
        touch(page(main).findViewById(R.id.tv_offline));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.trouble_shooting_device_offline),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    /** B4: the toolbar badge counts the alerts the cloud has for the account. */
    @Test
    public void alertBadgeCountsNewAlerts() throws Exception {
        ActivityController<MainActivity> screen = signIn(server, "b4@example.com", "Bill");
        MainActivity main = screen.get();
        BleBaseVo lock = addLock(main, 50004L, "Shed");
        CloudCtrl.getInstance().DoorOperation(lock.getDevAddr(), "1", "");
        CloudCtrl.getInstance().DoorOperation(lock.getDevAddr(), "2", "");
        // back on the main screen after being away
        screen.pause().stop().restart().start().resume();
        TextView badge = main.findViewById(R.id.tv_alert_num);
        until(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));
    }

    /** B5: the alert list opened from the toolbar shows the account's alerts. */
    @Test
    public void alertListShowsAlerts() throws Exception {
        MainActivity main = signIn(server, "b5@example.com", "Bert").get();
        BleBaseVo lock = addLock(main, 50005L, "Garden");
        CloudCtrl.getInstance().DoorOperation(lock.getDevAddr(), "1", "");
        touch(main.findViewById(R.id.ll_alerts_dig));
        Activity alerts = Phone.open(nextScreen(AlertsActivity.class));
        assertTrue(String.valueOf(alerts), alerts instanceof AlertsActivity);
        until(() -> Phone.texts(alerts).contains("Garden: door operation 1 by Bert"));
    }

    /** B6: device management opens from the toolbar; in reorder mode every row shows its handle. */
    @Test
    public void manageAndReorderDevices() throws Exception {
        MainActivity main = signIn(server, "b6@example.com", "Bob").get();
        touch(main.findViewById(R.id.iv_edit));
        Activity manage = Phone.open(nextScreen(DeviceManageActivity.class));
        assertTrue(String.valueOf(manage), manage instanceof DeviceManageActivity);
        shadowOf(manage).clickMenuItem(R.id.menu_reorder);
        // a row that comes into view after the switch shows the handle too
        RecyclerView rows = manage.findViewById(R.id.recycler_view);
        rows.scrollToPosition(5);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View row = rows.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_reorder).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_level).getVisibility());
    }

    /** B7: a newer app version on the server is offered when the main screen opens. */
    @Test
    public void newAppVersionIsOffered() throws Exception {
        server.publishFirmware("Android", "V9.0.0", "", "");
        MainActivity main = signIn(server, "b7@example.com", "Bart").get();
        String offer = main.getString(R.string.main_new_version, "V9.0.0");
        // other dialogs (the waiting one) may show meanwhile
        until(() -> ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.tv_content))
                .anyMatch(t -> t != null && offer.contentEquals(t.getText())));
    }

    /** B8: the main screen tells how many days of the account's free service are left. */
    @Test
    public void freeServiceDaysLeft() throws Exception {
        MainActivity main = signIn(server, "b8@example.com", "Bess").get();
        until(() -> ShadowToast.showedToast(main.getString(R.string.main_free_service_days, 365)));
    }

    /** B9: a card's edit icon opens that device's own screen. */
    @Test
    public void cardOpensDeviceSettings() throws Exception {
        MainActivity main = signIn(server, "b9@example.com", "Bree").get();
        addLock(main, 50009L, "Porch");
        touch(page(main).findViewById(R.id.iv_edit));
        idle();
        assertTrue(main.isNotThisPage);
        Activity edit = Phone.open(nextScreen(DeviceEditActivity.class));
        assertTrue(String.valueOf(edit), edit instanceof DeviceEditActivity);
        assertEquals("Porch", ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** I9: the drawer and the settings screen show the app's version. */
    @Test
    public void drawerShowsAppVersion() throws Exception {
        MainActivity main = signIn(server, "i9@example.com", "Ivy").get();
        TextView version = main.mNavView.findViewById(R.id.version_name);
        assertEquals(main.getString(R.string.main_version_name, BuildConfig.VERSION_NAME), version.getText().toString());
        Activity settings = openSettings(main);
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) settings.findViewById(R.id.version)).getText().toString());
    }

    /** A10: a session the server no longer knows sends the user back to sign in, pre-filled. */
    @Test
    public void sessionErrorReturnsToSignIn() throws Exception {
        MainActivity main = signIn(server, "a10@example.com", "Abe").get();
        addLock(main, 50010L, "Loft");
        server.stop();
        server = StandInServer.startForApp();
        Intent back = nextScreen(LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("Is_SignError", 0));
        Activity login = Phone.open(back);
        assertEquals("a10@example.com", ((TextView) login.findViewById(R.id.account)).getText().toString());
        assertTrue(ShadowToast.showedToast(login.getString(R.string.session_timeout)));
    }

    /** I6: signing out on the profile screen returns to the sign-in screen, pre-filled. */
    @Test
    public void signOutReturnsToSignIn() throws Exception {
        MainActivity main = signIn(server, "i6@example.com", "Ida").get();
        Activity login = Home.signOut(main);
        assertEquals("i6@example.com", ((TextView) login.findViewById(R.id.account)).getText().toString());
    }

    /** A2: with no network, the app opens on the last session and the devices it cached. */
    @Test
    public void offlineStartShowsCachedDevices() throws Exception {
        MainActivity main = signIn(server, "a2@example.com", "Amy").get();
        addLock(main, 50012L, "Cellar");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        Home.forgetStartedScreens();
        Phone.launch();
        Activity again = Phone.open(nextScreen(MainActivity.class));
        assertTrue(String.valueOf(again), again instanceof MainActivity);
        until(() -> Phone.texts(again).contains("Cellar"));
    }

    /** B10: renaming the device on its own screen changes its title there and on the cloud. */
    @Test
    public void renameDevice() throws Exception {
        MainActivity main = signIn(server, "b10@example.com", "Bo").get();
        addLock(main, 50013L, "Attic");
        Activity edit = openDeviceScreen(main);
        rename(edit, "Study");
        Toolbar title = edit.findViewById(R.id.toolbar);
        until(() -> "Study".contentEquals(title.getTitle()));
        assertEquals("Study", CloudCtrl.getInstance().GetDevices().getData().getJSONArray("DevList").getJSONObject(0).optString("DevName"));
    }

    /** B11: removing the device from its More tab takes it off the account and the main screen. */
    @Test
    public void removeDevice() throws Exception {
        MainActivity main = signIn(server, "b11@example.com", "Bay").get();
        addLock(main, 50014L, "Barn");
        touch(page(main).findViewById(R.id.iv_edit));
        idle();
        Intent editIntent = nextScreen(DeviceEditActivity.class);
        Activity edit = Phone.open(editIntent);
        ViewPager tabs = edit.findViewById(R.id.viewPager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        idle();
        tap(edit, R.id.delete_device);
        Intent confirmIntent = nextScreen(RemoveConfirmActivity.class);
        Activity confirm = Phone.open(confirmIntent);
        tap(confirm, R.id.remove);
        until(confirm::isFinishing);
        shadowOf(edit).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        assertTrue(edit.isFinishing());
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        until(() -> !Phone.texts(main).contains("Barn"));
    }

    /** I1: the profile screen shows the account's name, e-mail and cloud ID from the server. */
    @Test
    public void profileShowsAccount() throws Exception {
        MainActivity main = signIn(server, "i1@example.com", "Iris").get();
        touch(main.findViewById(R.id.personal_center));
        Activity mine = Phone.open(nextScreen(MineActivity.class));
        until(() -> Phone.texts(mine).containsAll(java.util.Arrays.asList("Iris", "i1@example.com",
                com.eh.servercomm.CloudSession.getInstance().getCloudAccountID())));
    }

    /** I2: a new user name is saved on the server and shown back on the main screen's drawer. */
    @Test
    public void changeUserName() throws Exception {
        MainActivity main = signIn(server, "i2@example.com", "Ian").get();
        touch(main.findViewById(R.id.personal_center));
        Intent mineIntent = nextScreen(MineActivity.class);
        Activity mine = Phone.open(mineIntent);
        until(() -> Phone.texts(mine).contains("Ian"));
        tap(mine, R.id.username);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text)).setText("Ivan");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> Phone.texts(mine).contains("Ivan"));
        mine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(mineIntent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        TextView name = main.mNavView.getHeaderView(0).findViewById(R.id.tv_nav_user_name);
        assertEquals("Ivan", name.getText().toString());
    }

    /** I4: a new e-mail, confirmed with the code sent to it, becomes the account's sign-in and shows on the profile. */
    @Test
    public void changeEmail() throws Exception {
        MainActivity main = signIn(server, "i4@example.com", "Isa").get();
        Activity mine = openProfile(main);
        modifyRow(server, mine, R.id.email, "i4new@example.com");
        assertTrue(Phone.texts(mine).contains("i4new@example.com"));
        assertEquals("i4new@example.com", BusinessCtrl.getInstance().DownloadUser().getData().getString("Mail"));
    }

    /** I5: after the code sent to the account, a new password is set and signs in from then on. */
    @Test
    public void changePassword() throws Exception {
        MainActivity main = signIn(server, "i5@example.com", "Ivo").get();
        Activity mine = openProfile(main);
        tap(mine, R.id.password);
        confirmCode(server, mine, nextScreen(VerifyActivity.class));
        Intent modifyIntent = nextScreen(ModifyActivity.class);
        Activity modify = Phone.open(modifyIntent);
        type(modify, R.id.password, "newpass34");
        type(modify, R.id.password_re, "newpass34");
        tap(modify, R.id.confirm_modify);
        until(() -> modify.findViewById(R.id.ok) != null);
        tap(modify, R.id.ok);
        shadowOf(mine).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertTrue(ShadowToast.showedToast(mine.getString(R.string.password_updated)));
        assertEquals(0, BusinessCtrl.getInstance().SignIn("i5@example.com", "newpass34", "1", "").getRetCode());
    }

    private static Activity openProfile(MainActivity main) throws Exception {
        touch(main.findViewById(R.id.personal_center));
        return Phone.open(nextScreen(MineActivity.class));
    }

    /** I7: the switch for all notifications, on the settings screen opened from the drawer, is saved on the cloud. */
    @Test
    public void notificationsOnOff() throws Exception {
        MainActivity main = signIn(server, "i7@example.com", "Ina").get();
        Activity settings = openSettings(main);
        until(settings.<SwitchCompat>findViewById(R.id.notification_switch)::isChecked);
        tap(settings, R.id.notification_switch);
        until(() -> "2".equals(CloudCtrl.getInstance().GetSettings().getData().getString("NotifyStatus")));
    }

    /** I8: the switch for service 1004 is saved on the cloud. */
    @Test
    public void service1004OnOff() throws Exception {
        MainActivity main = signIn(server, "i8@example.com", "Inez").get();
        Activity settings = openSettings(main);
        until(settings.<SwitchCompat>findViewById(R.id.switch_notification)::isChecked);
        tap(settings, R.id.switch_notification);
        until(() -> CloudCtrl.getInstance().GetServicesSetting().getData().getJSONArray("ServicesList")
                .getJSONObject(0).getString("Enabled").equals("2"));
    }

    /** Opens the settings screen from the drawer. */
    private static Activity openSettings(MainActivity main) throws Exception {
        main.mNavView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        return Phone.open(nextScreen(SettingsActivity.class));
    }

    /** B1 error path: an account without devices gets the add-device panel and its notice. */
    @Test
    public void accountWithoutDevicesShowsAddDevice() throws Exception {
        MainActivity main = signIn(server, "b1e@example.com", "Bo").get();
        String none = main.getString(R.string.you_have_not_any_device);
        until(() -> Phone.texts(main).contains(none));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_add_device).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.viewPager).getVisibility());
    }

    /** B10 error paths: an empty name is refused on the phone, and an unreachable cloud is told. */
    @Test
    public void renameRefusedOrUnreachable() throws Exception {
        MainActivity main = signIn(server, "b10e@example.com", "Bo").get();
        addLock(main, 50015L, "Hall");
        Activity edit = openDeviceScreen(main);
        rename(edit, "  ");
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.error_invalid_devicename_null)));
        server.stop();
        rename(edit, "Lobby");
        until(() -> ShadowToast.showedToast(edit.getString(R.string.error_msg_network_error)));
        assertEquals("Hall", ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** I2 error path: a name longer than 20 bytes is refused and the old one stays. */
    @Test
    public void tooLongUserNameRefused() throws Exception {
        MainActivity main = signIn(server, "i2e@example.com", "Ian").get();
        touch(main.findViewById(R.id.personal_center));
        Activity mine = Phone.open(nextScreen(MineActivity.class));
        until(() -> Phone.texts(mine).contains("Ian"));
        tap(mine, R.id.username);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text)).setText("Ianthe-Maximiliana-Long");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.showedToast(mine.getString(R.string.error_field_too_long)));
        assertTrue(Phone.texts(mine).contains("Ian"));
    }

    private static void rename(Activity edit, String name) {
        shadowOf(edit).clickMenuItem(R.id.action_edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the first card's device screen from its edit icon. */
    private static Activity openDeviceScreen(MainActivity main) throws Exception {
        touch(page(main).findViewById(R.id.iv_edit));
        idle();
        return Phone.open(nextScreen(DeviceEditActivity.class));
    }

    /** The card page of the first device. */
    private static View page(MainActivity main) {
        return main.findViewById(R.id.viewPager);
    }
}
