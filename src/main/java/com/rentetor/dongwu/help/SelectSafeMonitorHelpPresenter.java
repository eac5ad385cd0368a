/*
 * Requests the hub communication key and MQTT settings from the cloud on a background thread and
 * stores them in static Constant fields. Its flow matches the hub help presenter. The constructor
 * fetches the Wi-Fi service, calls setPresenter on the view and creates a Handler on the current
 * thread. Each createBond call then verifies the reply's signature, decrypts the key with the
 * session secret and posts a result Message to that Handler.
 */
package com.rentetor.dongwu.help;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.AES;

public class SelectSafeMonitorHelpPresenter implements SelectSafeMonitorHelpContract.Presenter {
    private final SelectSafeMonitorHelpContract.View mView;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    private SelectSafeMonitorHelpActivity mContext;
    private Handler mHandler;

    SelectSafeMonitorHelpPresenter(SelectSafeMonitorHelpActivity context, SelectSafeMonitorHelpContract.View view) {
        mContext = context;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mView = view;
        mView.setPresenter(this);

        // A Handler made without a looper argument attaches to the constructing thread's looper,
        // so the presenter must be built on a looper thread such as the main thread in onCreate.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                }
            }
        };
        start();

    }

    @Override
    public void start() {
        //dont need to do anything
    }

    /*get commkeyHUB*/
    @Override
    public void createBond() {

        // A fresh thread per call keeps network work off the UI thread. Since onResume calls this
        // every time, several threads can run at once and each one writes the Constant fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    // what is 2 on success, 100 when no package is returned and 101 when the
                    // signature is rejected. A nonzero return code posts no message.
                    msg.what = 2;
                    ServerPackage sp = CloudCtrl.getInstance().GetCommkeyHUB();

                    if (sp == null) {
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        if (sp.getRetCode() == 0) {
                            if (CloudSession.getInstance().CheckSign(sp)) {
                                String cloudsk = CloudSession.getInstance().getCloudSecretKey();
                                // Only the first 32 hex characters of the secret are converted. A
                                // secret shorter than that throws StringIndexOutOfBoundsException,
                                // which the catch absorbs.
                                byte[] skey = SXLTools.hexStringToBytes(cloudsk.substring(0, 32));

                                // The hub key is the only value decrypted; the MQTT URL, port,
                                // account and password are stored as received.
                                Constant.CommKeyHUB = AES.Decrypt(sp.getData().getString("CommKeyHUB"), skey);
                                Constant.Para_MQTTUrl = sp.getData().getString("Para_MQTTUrl");
                                Constant.Para_MQTTPort = sp.getData().getString("Para_MQTTPort");
                                Constant.Para_MqttAcount = sp.getData().getString("Para_MqttAcount");
                                Constant.Para_MqttPwd = sp.getData().getString("Para_MqttPwd");

                                msg.arg2 = 0;
                                // arg1 is always 0 here, since this branch runs only when the
                                // return code is 0.
                                msg.arg1 = sp.getRetCode();
                                mHandler.sendMessage(msg);
                            } else {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Logs under the "SelectHub" tag. Any exception ends the thread with no
                    // message posted.
                    LogEx.d("SelectHub", "----- 1");
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
