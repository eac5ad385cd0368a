package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.more.VersionDetailActivity;
import com.rentetor.dongwu.BleSteps;
import com.rentetor.dongwu.device.hub.HubListActivity;
import com.rentetor.dongwu.device.hub.Steps;
import com.rentetor.dongwu.edit.Tabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AndroidServices;
import stubs.Phone;
import stubs.dfu.DfuTarget;
import stubs.ble.BleAir;
import stubs.ble.BleDevice;
import stubs.http.FileServer;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Returned by BleSteps.signIn. Tests use it to publish firmware and to read the NB-IoT upgrade
     * state.
     */
    private StandInServer server;
    /**
     * Stays null unless a test starts a file server, which is why stop checks it first.
     */
    private FileServer files;

    @Before
    public void setUp() throws Exception {
        BleSteps.start();
        server = BleSteps.signIn();
    }

    @After
    public void stop() {
        BleSteps.finish();
        if (files != null) {
            files.stop();
        }
    }

    /**
     * Every device built here has address 305419896, name "Front Door" and account "1"; only type,
     * version and MAC vary. Tests that need the signed-in account overwrite the account ID
     * afterwards.
     */
    private static BleBaseVo device(int type, String version, String mac) {
        BleBaseVo vo = new BleBaseVo();
        vo.setDevAddr("305419896");
        vo.setDevTypeNo(type);
        vo.setDevName("Front Door");
        vo.setCloudAccountID("1");
        vo.setMacAddr(mac);
        vo.setCurrVersion(version);
        return vo;
    }

    private static Activity openCheckUpdate(BleBaseVo vo) throws Exception {
        // the main screen made the device's session when it listed the device
        BLEClientUtil.getDevSession(vo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckUpdateActivity.class);
        intent.putExtra(CheckUpdateActivity.EXTRA_DEVICE, vo);
        return Phone.open(intent);
    }

    /** Runs the service the app started, as Android does, once it is the expected one. */
    private static boolean started(Class<?> type) {
        // peek leaves the queue as it is, so when the head is the expected service, runNextStarted
        // can still take it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        // Any other service at the head is popped and dropped, so repeated calls from waitFor work
        // through the queue until the expected class comes up. With an empty queue the pop takes
        // nothing and false is returned.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return false;
        }
        try {
            // A BooleanSupplier cannot throw a checked exception. A ClassNotFoundException is
            // therefore rethrown as an AssertionError, which fails the test.
            AndroidServices.runNextStarted();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The default step moves the phone's clock on by 100 ms per poll.
        waitFor(condition, Duration.ofMillis(100));
    }

    /** Waits for the condition, the phone's clock moving on by step each time. */
    private static void waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
        // The 60 s limit is wall time, not looper time. Each pass sleeps 50 ms, so there are at
        // most about 1200 passes. With 100 ms steps that is about 120 s of phone time; with 1 s
        // steps, about 1200 s.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // The failure message includes the last toast's text, so a timeout shows whatever
            // message the app last raised.
            assertTrue("timed out; toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // idleFor moves the main looper's clock on and runs whatever falls due, so timers
            // posted by the screens fire without real waiting. The short sleep gives other threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(50);
        }
    }

    /** Taps Update as a user does: only while the screen shows it. */
    private static void tapUpdate(Activity check) throws InterruptedException {
        assertTrue(Phone.sees(check.findViewById(R.id.update)));
        BleSteps.tap(check, R.id.update);
    }

    /** Publishes a newer safe monitor firmware with these notes and opens them from the safe monitor's update check. */
    private Activity openReleaseNotes(String releaseNotes, String mac) throws Exception {
        // No file server is started for the release-notes tests; only the published version and
        // notes are checked.
        server.publishFirmware(String.valueOf(Constant.Safelert), "V2.1.0",
                "http://127.0.0.1:8030/firmware/V2.1.0.bin", releaseNotes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckUpdateSafeActivity.class);
        intent.putExtra(CheckUpdateSafeActivity.EXTRA_DEVICE, device(Constant.Safelert, "V2.0.0", mac));
        Activity check = Phone.open(intent);
        TextView detail = check.findViewById(R.id.version_detail);
        // The detail text gains "V2.1.0" once the check has learned of the newer version from the
        // cloud.
        waitFor(() -> detail.getText().toString().contains("V2.1.0"));

        Tabs.touch(detail);
        // Returns whatever activity starts next within 5 s, of any class. releaseNotesOfNewVersion
        // checks the class itself.
        return Phone.next(5000);
    }

    /** F6: a newer safe monitor firmware is offered, and its release notes open. */
    @Test
    public void releaseNotesOfNewVersion() throws Exception {
        Activity notes = openReleaseNotes("Faster unlocking", "C0:00:00:00:A2:01");
        // The activity's string form is the failure message, so it names the screen that opened
        // instead.
        assertTrue(String.valueOf(notes), notes instanceof VersionDetailActivity);
        assertEquals("V2.1.0", ((TextView) notes.findViewById(R.id.new_firmware_version)).getText().toString());
        assertEquals("Faster unlocking", ((TextView) notes.findViewById(R.id.new_firmware_comments)).getText().toString());
    }

    /** F6: a safe monitor firmware published without release notes is offered, its notes empty. */
    @Test
    public void newVersionWithoutReleaseNotes() throws Exception {
        Activity notes = openReleaseNotes("", "C0:00:00:00:A2:02");
        assertEquals("V2.1.0", ((TextView) notes.findViewById(R.id.new_firmware_version)).getText().toString());
        // Published empty notes must give an empty field.
        assertEquals("", ((TextView) notes.findViewById(R.id.new_firmware_comments)).getText().toString());
    }

    /** F1: the safe's version is read, the newer firmware downloaded and sent to it over Bluetooth. */
    @Test
    public void lockFirmwareIsUpgradedOverBluetooth() throws Exception {
        BleDevice safe = BleSteps.device(0x56, 0, "9G");
        safe.setPairing(true);
        safe.setVoltage(150);
        BleBaseVo vo = BleSteps.addSafe(9, "Safe", "Ann", "135790");
        files = FileServer.start();
        server.publishFirmware(String.valueOf(0x56), "V2.0.0", files.firmware("V2.0.0.bin", 2048), "Faster unlocking");
        CheckUpdateActivity check = BleSteps.open(CheckUpdateActivity.class,
                new Intent().putExtra(CheckUpdateActivity.EXTRA_DEVICE, vo));
        TextView detail = check.findViewById(R.id.version_detail);
        waitFor(() -> detail.getText().toString().contains("V2.0.0"));
        // No tap has happened yet, so the download belongs to the check itself. By the time the
        // version shows, the file under ehome/ must hold all 2048 bytes.
        assertEquals(2048, new File(Environment.getExternalStorageDirectory(), "ehome/V2.0.0.bin").length());

        tapUpdate(check);
        // The same code that addSafe was given, "135790".
        BleSteps.type(check, "135790");
        Intent upgrade = BleSteps.nextScreen(UpgradeFirmwareActivity.class, 30000);
        UpgradeFirmwareActivity screen = BleSteps.open(upgrade);
        ProgressBar bar = screen.findViewById(R.id.progress_bar);
        TextView percent = screen.findViewById(R.id.progress_text);
        // mid-way the bar fills as far as the percentage it shows
        waitFor(() -> Phone.sees(bar) && !bar.isIndeterminate() && bar.getProgress() > 0 && bar.getProgress() < 100
                && (bar.getProgress() + "%").contentEquals(percent.getText()));
        waitFor(() -> "V2.0.0".equals(safe.getFirmwareVersion()));
    }

    /** F5: the hub's Bluetooth module gets the new package through Nordic DFU. */
    @Test
    public void hubBluetoothModuleIsUpgradedThroughDfu() throws Exception {
        // The hub must be bound so the check screen can find it by the ID passed in the extra.
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F21", "Pacific Standard Time").getRetCode());
        files = FileServer.start();
        // dfuPackage builds a 3000-byte package, published under the type key "HubBle".
        server.publishFirmware("HubBle", "V2.0", files.dfuPackage("hub/V2.0", 3000), "Faster pairing");
        CheckUpdateDeviceBleActivity check = BleSteps.open(CheckUpdateDeviceBleActivity.class,
                new Intent().putExtra(CheckUpdateDeviceBleActivity.EXTRA_DEVICE, "8A3F21"));
        TextView detail = check.findViewById(R.id.version_detail);
        waitFor(() -> detail.getText().toString().contains("V2.0"));

        tapUpdate(check);
        Intent upgrade = BleSteps.nextScreen(UpgradeDeviceBleActivity.class, 30000);
        // The DFU target is placed at the MAC from the upgrade intent before the upgrade screen
        // opens.
        DfuTarget hubBle = DfuTarget.at(upgrade.getStringExtra(UpgradeDeviceBleActivity.EXTRA_HUB_BLE_MAC));
        UpgradeDeviceBleActivity screen = BleSteps.open(upgrade);
        // Robolectric does not run started services by itself, so DfuService runs only once
        // started() hands it over.
        waitFor(() -> started(DfuService.class));
        waitFor(() -> screen.isFinishing());
        assertTrue(hubBle.isRestarted());
        // The received image must be exactly the 3000 bytes that were packaged.
        assertEquals(3000, hubBle.image().length);
        assertEquals("V2.0", shadowOf(screen).getResultIntent().getStringExtra("version"));
        // the hub keeps its name: the hub list still shows it
        HubListActivity hubs = BleSteps.open(HubListActivity.class, new Intent());
        // After the upgrade, the hub list must still show "Hall hub".
        waitFor(() -> Steps.listTexts(hubs, R.id.recycler_view).contains("Hall hub"));
    }

    /**
     * F2: the smart bolt's main board gets its image over Bluetooth, the cloud its new version, and
     * then its Bluetooth module the DFU package through Nordic DFU.
     */
    @Test
    public void smartBoltIsUpgradedThroughDfu() throws Exception {
        BleDevice bolt = BleSteps.device(Constant.Smart_Bolt, 0, "Touch");
        bolt.setPairing(true);
        bolt.setVoltage(150);
        BleBaseVo vo = BleSteps.addBolt(bolt, "Touch", "Ann");
        files = FileServer.start();
        // Versions and URLs are comma-separated and paired by position. V2.0.0 goes with the
        // 2048-byte main-board image, and V2.1 with the 3000-byte DFU package.
        server.publishFirmware(String.valueOf(Constant.Smart_Bolt), "V2.0.0,V2.1",
                files.firmware("V2.0.0.bin", 2048) + "," + files.dfuPackage("bolt/V2.1", 3000), "Quieter motor");
        CheckUpdateSmartBoltActivity check = BleSteps.open(CheckUpdateSmartBoltActivity.class,
                new Intent().putExtra(CheckUpdateSmartBoltActivity.EXTRA_DEVICE, vo));
        TextView detail = check.findViewById(R.id.version_detail);
        waitFor(() -> detail.getText().toString().contains("V2.0.0,V2.1"));

        tapUpdate(check);
        BleSteps.type(check, Tabs.ADMIN_CODE);
        // The confirm button is found inside fragment views, and it is clicked on every fragment
        // whose view holds it.
        for (Fragment f : check.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.btn_confirm_dialog) != null) {
                f.getView().findViewById(R.id.btn_confirm_dialog).performClick();
            }
        }
        SmartBoltUpgradeFirmwareActivity screen = BleSteps.open(
                BleSteps.nextScreen(SmartBoltUpgradeFirmwareActivity.class, 30000));
        waitFor(() -> "V2.0.0".equals(bolt.getFirmwareVersion()));
        // the bolt restarts its Bluetooth module in DFU mode; the app waits 30 s for it
        DfuTarget module = DfuTarget.at(bolt.getMac());
        // A 1 s step lets the app's 30 s wait pass in about 30 polls, instead of about 300 at the
        // default 100 ms.
        waitFor(() -> started(DfuService.class), Duration.ofSeconds(1));
        waitFor(() -> screen.isFinishing());
        assertEquals(3000, module.image().length);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The cloud must store the combined "V2.0.0,V2.1" string.
        assertEquals("V2.0.0,V2.1", CloudCtrl.getInstance().GetDeviceByDevAddr(vo).getData()
                .getJSONObject("Device").getString("CurrVersion"));
    }

    /** F3: the F8 lock's newer firmware is not downloaded; the cloud is told to send it over NB-IoT. */
    @Test
    public void nbIotLockUpgradeIsLeftToTheCloud() throws Exception {
        // Binding by QR code makes address 305419896, the one device() uses, belong to this
        // account.
        assertEquals(0, CloudCtrl.getInstance().QrCodeBind("305419896", "Front Door").getRetCode());
        server.publishFirmware(String.valueOf(Constant.Door_Lock2_NBIOT), "V1.1.0",
                "http://127.0.0.1:8030/firmware/V1.1.0.bin", "Longer battery life");
        BleBaseVo vo = device(Constant.Door_Lock2_NBIOT, "", "");
        // Replaces device()'s account "1" with the signed-in account.
        vo.setCloudAccountID(CloudSession.getInstance().getCloudAccountID());
        CheckUpdateActivity check = BleSteps.open(CheckUpdateActivity.class,
                new Intent().putExtra(CheckUpdateActivity.EXTRA_DEVICE, vo));
        TextView detail = check.findViewById(R.id.version_detail);
        waitFor(() -> detail.getText().toString().contains("V1.1.0"));

        tapUpdate(check);
        BleSteps.open(BleSteps.nextScreen(F8sUpgradeFirmwareActivity.class, 10000));
        // Done once the server has marked an NB-IoT upgrade for 305419896 and the latest dialog is
        // no longer showing.
        waitFor(() -> server.nbUpgradeEnabled(305419896L) && !ShadowDialog.getLatestDialog().isShowing());
        // A null latest toast means no message was shown at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** F4: the safe monitor fetches the new firmware over Wi-Fi; the screen polls until it is done. */
    @Test
    public void safeMonitorIsUpgradedOverWifi() throws Exception {
        // the stand-in cloud counts the account's devices as reachable while its hub is online
        assertEquals(0, CloudCtrl.getInstance().BindHub("Hall hub", "8A3F21", "Pacific Standard Time").getRetCode());
        BleBaseVo vo = device(Constant.Safelert, "V2.0.0", "C0:00:00:00:A2:01");
        vo.setCloudAccountID(CloudSession.getInstance().getCloudAccountID());
        vo.setCommKeyM("11");
        vo.setCommKeyL("22");
        vo.setBindingCode("33");
        vo.setHubLoginPwd("44");
        // The safe monitor is added to the cloud, where the check finds it and where its new
        // version is later read.
        assertEquals(0, CloudCtrl.getInstance().AddDevice(vo).getRetCode());
        server.publishFirmware(String.valueOf(Constant.Safelert), "V2.1.0",
                "http://127.0.0.1:8030/firmware/V2.1.0.bin", "Faster alarms");
        CheckUpdateSafeActivity check = BleSteps.open(CheckUpdateSafeActivity.class,
                new Intent().putExtra(CheckUpdateSafeActivity.EXTRA_DEVICE, vo));
        TextView detail = check.findViewById(R.id.version_detail);
        waitFor(() -> detail.getText().toString().contains("V2.1.0"));

        tapUpdate(check);
        TextView result = check.findViewById(R.id.tv_updating_result);
        String done = check.getString(R.string.updating_success);
        // Polls the result text until it equals the updating_success string.
        waitFor(() -> done.contentEquals(result.getText()));
        assertEquals("V2.1.0", CloudCtrl.getInstance().GetDeviceByDevAddr(vo).getData()
                .getJSONObject("Device").getString("CurrVersion"));
    }

    /** A download that cannot reach the file server offers no upgrade: "firmware download failed". */
    @Test
    public void failedDownloadOffersNoUpgrade() throws Exception {
        // A lock with the same MAC as the device value is put on the air. No file server is
        // started in this test, so the URL on port 8030 gets no answer.
        BleAir.add(new BleDevice(Constant.Door_Lock2, 0, 305419896L, "C0:00:00:00:90:01", "Front Door"));
        server.publishFirmware(String.valueOf(Constant.Door_Lock2), "V1.1.0",
                "http://127.0.0.1:8030/firmware/V1.1.0.bin", "Faster unlocking");
        Activity check = openCheckUpdate(device(Constant.Door_Lock2, "", "C0:00:00:00:90:01"));
        String failed = check.getString(R.string.error_msg_download_firmware);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The button still reads the check-updates label, so Update was never offered.
        assertEquals(check.getString(R.string.action_check_updates),
                ((TextView) check.findViewById(R.id.update)).getText().toString());
    }
}
