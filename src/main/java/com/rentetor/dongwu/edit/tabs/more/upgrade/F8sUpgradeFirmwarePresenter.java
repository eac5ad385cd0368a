/*
 * Asks the cloud to enable an NB firmware upgrade for one BLE device and reports the result to the
 * view. The constructor builds a Handler and then calls start, which runs enableNBUpgrade. That
 * method shows progress and calls CloudCtrl on a new thread. The thread posts a Message whose what
 * code the handler maps to a toast. Every message hides the progress first.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

public class F8sUpgradeFirmwarePresenter implements F8sUpgradeFirmwareContract.Presenter {

    private F8sUpgradeFirmwareContract.View mView;
    private Handler mHandler;

    private BleBaseVo mBleBaseVo;


    public F8sUpgradeFirmwarePresenter(F8sUpgradeFirmwareContract.View view, BleBaseVo blbaseVo) {
        mView = view;
        mBleBaseVo = blbaseVo;
        // Handler() binds to the looper of the thread that builds it, which is the UI thread when
        // built from the activity's onCreate. This lets handleMessage touch the view safely.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mView.showProgress(false);
                switch (msg.what) {
                    case 1:
                        // Code 1 means the server replied. A nonzero return code in arg1 shows the
                        // not-allowed toast; retCode 0 shows nothing.
                        if (msg.arg1 != 0) {
                            mView.showToast(R.string.error_msg_allow_upgrade);
                        }
                        break;
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:// 请求成功,本地验证签名失败
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };
        start();
    }

    @Override
    public void enableNBUpgrade() {
        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage serverPackage =
                            CloudCtrl.getInstance().EnableNBUpgrade(mBleBaseVo.getDevAddr());
                    // A null package from CloudCtrl is reported as a network error (code 100).
                    if (serverPackage == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = serverPackage.getRetCode();
                        // Only a successful reply is signature-checked. For example, retCode 0
                        // with a bad signature changes what to 101 and returns early; retCode 5
                        // sends code 1 with arg1 5.
                        if (serverPackage.getRetCode() == 0) {
                            if (!CloudSession.getInstance().CheckSign(serverPackage)) {
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception on the worker thread, including a null device, becomes code
                    // 501.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void start() {
        enableNBUpgrade();
    }
}
