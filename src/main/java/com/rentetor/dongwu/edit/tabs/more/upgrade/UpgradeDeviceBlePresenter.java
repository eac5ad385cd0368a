/*
 * Drives the BLE firmware transfer and the cloud calls around it for the upgrade screen.
 * Construction registers the presenter with the view and at once starts DFU on the given address
 * with the given zip, keeping the controller so that onDestroy can abort it. On retry, a
 * background thread asks the cloud to enable DFU mode and posts the reply to a handler. The
 * handler derives the DFU address from the returned MAC and starts the transfer again. After
 * success, a second thread sends the new version to the cloud.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.R;

import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class UpgradeDeviceBlePresenter implements UpgradeDeviceBleContract.Presenter {

    private Context mContext;
    private final UpgradeDeviceBleContract.View mView;
    private String mSdcard;
    private String mHubBleMac;
    DfuServiceController mController;
    private Handler mHandler;

    UpgradeDeviceBlePresenter(UpgradeDeviceBleContract.View view, Context context, String sdcard, String hubBleMac) {
        mContext = context;
        mSdcard = sdcard;
        mHubBleMac = hubBleMac;

        mView = view;
        mView.setPresenter(this);
        // A Handler built with no looper argument binds to the constructing thread's looper. The
        // activity builds this presenter in onCreate, so messages from the worker threads are
        // handled on the UI thread, where the view may be touched.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 100 means the cloud call returned no reply, 101 means the reply failed the
                    // signature check, and 501 means the call threw. Each hides the waiting dialog
                    // and shows a matching toast.
                    case 100:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 501:
                        mView.showProgress(false);
                        mView.showToast(R.string.error_msg_unknown);
                        break;

                    // 2 carries the enable-DFU reply, with the return code in arg1 and, when the
                    // code is 0, the hub's BLE MAC in obj.
                    case 2:
                        mView.showProgress(false);
                        // A nonzero return code only hides the dialog, leaving the retry panel up
                        // with no toast.
                        if (msg.arg1 == 0) {
                            String sdcard = String.valueOf(Environment.getExternalStorageDirectory()) + "/";
                            String filePath = new StringBuilder(sdcard).append("ehome/").append("app.zip").toString();

                            // The DFU-mode address is the hub's MAC with the last byte incremented by one
                            String hubBleMac = msg.obj.toString();
                            // For example, A1B2C3D4E5F6 becomes A1:B2:C3:D4:E5:F6: with a colon
                            // after every two characters. The trailing colon is cut and the split
                            // gives six parts. F6 plus one is F7, so the address becomes
                            // A1:B2:C3:D4:E5:F7.
                            String newbleMac = hubBleMac.replaceAll("(.{2})", "$1:");
                            String[] hubBleMacs = newbleMac.substring(0, newbleMac.length() - 1).split(":");
                            // Expects exactly 12 hex digits without separators. Fewer throws here
                            // on the UI thread. A last byte of FF wraps to "00", with no carry
                            // into the fifth byte.
                            int lastHex = Integer.valueOf(hubBleMacs[5], 16);
                            hubBleMacs[5] = String.format("%02x", (lastHex + 1) & 0xFF).toUpperCase();


                            String newBLeMac = hubBleMacs[0] + ":" + hubBleMacs[1] + ":" + hubBleMacs[2] + ":" + hubBleMacs[3] + ":" + hubBleMacs[4] + ":" + hubBleMacs[5];
                            // Twelve zeros from the cloud produce exactly this address, so that
                            // reply is refused with a toast and no transfer starts.
                            if (!newBLeMac.equals("00:00:00:00:00:01")) {
                                mHubBleMac = newBLeMac;

                                attemptUpgrade();
                            } else {
                                mView.showToast(R.string.error_msg_wrong_hub_ble_mac);
                            }
                        }
                        break;

                }
            }
        };

        start();
    }

    @Override
    public void onDestroy() {
        // Null until the first attemptUpgrade stores a controller; abort stops a transfer that is
        // still running when the screen goes away.
        if (mController != null)
            mController.abort();
    }

    @Override
    public void start() {
        attemptUpgrade();
    }

    @Override
    public void attemptUpgrade() {
        // The true flag and empty message switch the view back from the retry panel to the
        // progress panel before each attempt.
        mView.onDeviceConnectStatus(true, "");
        int value = 12;
        try {
            value = Integer.parseInt("12");
        } catch (final NumberFormatException e) {
            // do nothing, the value variable is initialized with the default value
        }


        final DfuServiceInitiator starter = new DfuServiceInitiator(mHubBleMac)
                .setDeviceName(null)
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(value)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        // The zip is read from the path passed in at construction. The first argument is the
        // optional content URI and is null here.
        starter.setZip(null, mSdcard);

        mController = starter.start(mContext, DfuService.class);
    }

    @Override
    public void enableDFU(final String hubId) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    ServerPackage spServer = CloudCtrl.getInstance().EnableDFU(hubId);
                    if (spServer == null) {
                        Message m = new Message();
                        m.what = 100;
                        m.arg1 = 1;
                        mHandler.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 2;
                        m.arg1 = spServer.getRetCode();
                        if (spServer.getRetCode() == 0) {

                            // A code-0 reply whose signature check fails is sent as 101 instead,
                            // and its data is not read.
                            if (!CloudSession.getInstance().CheckSign(spServer)) {
                                m.what = 101;
                                mHandler.sendMessage(m);
                                return;
                            } else {
                                m.obj = spServer.getData().getString("HubBleMac");
                            }
                        }

                        mHandler.sendMessage(m);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Message m = new Message();
                    m.what = 501;
                    mHandler.sendMessage(m);
                }
            }
        }).start();
    }

    @Override
    public void updateHubInfo(final String hubId, final String hubVersion) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Only the hub id and new version are sent; the two other fields are passed as
                    // empty strings.
                    ServerPackage spServer = CloudCtrl.getInstance().UpdateHubInfo(hubId, "", "", hubVersion);
                    if (spServer == null) {
                        Message m = new Message();
                        m.what = 100;
                        mHandler.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 1;
                        m.arg1 = spServer.getRetCode();
                        if (spServer.getRetCode() == 0) {
                            if (!CloudSession.getInstance().CheckSign(spServer)) {
                                m.what = 101;
                                mHandler.sendMessage(m);
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message m = new Message();
                    m.what = 501;
                    mHandler.sendMessage(m);
                }
            }
        }).start();
    }
}
