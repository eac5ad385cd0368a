/*
 * Runs lock-correction and close-lock commands for one BLE device and reports results to a View.
 * Each command first checks on the caller's thread that the device session is in range with the
 * phone, then shows progress and starts a new thread. That thread converts the device address and
 * cloud account ID to long, reuses the session's client if it is already connected or otherwise
 * connects synchronously with a timeout, and sends the command through the lock controller found
 * or created for that address and account. Every path hides progress before showing a toast or
 * calling a View success callback.
 */
package com.rentetor.dongwu.edit.tabs.settings.correct;

import android.os.Handler;

import com.eh.Constant;
import com.eh.ctrl.CtrlManager;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.WorldToast;

public class CorrectLockPresenter implements CorrectLockContract.Presenter {

    private BleBaseVo mBleBaseVo;
    private CorrectLockContract.View mView;
    private Handler mHandler;

    /**
     * Registers itself with the view right away, so the view holds this presenter by the end of
     * construction.
     */
    public CorrectLockPresenter(CorrectLockContract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        mView.setPresenter(this);
        mBleBaseVo = bleBaseVo;
    }

    @Override
    public void correctLock(int open) {

            // Out of range, the view only gets the offline message: no progress is shown and no
            // thread is started.
            if (BLEClientUtil.getDevSession(mBleBaseVo).isInRangeWithPhone() == false) {
                mView.showOutOfRange(R.string.device_status_offline);
                return;
            }

            mView.showProgress(true);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Converted to long for the controller lookup; any exception here reaches
                        // the catch below.
                        long nDevAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                        long nCloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());

                        DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);

                        // An already connected client is used directly; otherwise the else branch
                        // connects first.
                        if (session.getClient().isM_Connected()) {
                            // The open value is passed through unchanged: CorrectLockActivity
                            // sends 1 or 0, and CorrectLockSmartBoltActivity sends 1 or 2.
                            boolean ret = CtrlManager.GetInstance().
                                    FindOrCreateLockCtrlByDevAddr(nDevAddr, nCloudAccountID).NoLoginCorrectLock(mBleBaseVo, open);
                            mView.showProgress(false);
                            if (!ret) {
                                WorldToast.getInstance().showToast("failed");
                            } else {
                                // Only open == 1 leads to correctUnLockSuccess; any other value,
                                // such as 0 or 2, leads to correctLockSuccess.
                                if(open == 1) {
                                    mView.correctUnLockSuccess();
                                }else{
                                    mView.correctLockSuccess();
                                }
                            }
                        } else {
                            // 直接蓝牙连接
                            if (session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                                boolean ret = CtrlManager.GetInstance().
                                        FindOrCreateLockCtrlByDevAddr(nDevAddr, nCloudAccountID)
                                        .NoLoginCorrectLock(mBleBaseVo, open);
                                mView.showProgress(false);
                                if (!ret) {
                                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.correct_lock_failed));
                                } else {
                                    if(open == 1) {
                                        mView.correctUnLockSuccess();
                                    }else{
                                        mView.correctLockSuccess();
                                    }
                                }
                            } else {
                                // The synchronous connect returned false, so no command is sent
                                // and only the connection-error toast is shown.
                                mView.showProgress(false);
                                WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                            }
                        }

                    } catch (Exception e) {
                        // The exception is printed, the progress is hidden and a failure toast is
                        // shown.
                        e.printStackTrace();
                        mView.showProgress(false);
                        WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.correct_lock_failed));
                    }

                }
            }).start();

    }

    @Override
    public void closeLock() {

        // Same range check, threading and connect-or-reuse flow as correctLock, but it sends the
        // close command and reports the outcome only by toast, never through a View callback.
        if (BLEClientUtil.getDevSession(mBleBaseVo).isInRangeWithPhone() == false) {
            mView.showOutOfRange(R.string.device_status_offline);
            return;
        }

        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    long nDevAddr = Long.valueOf(mBleBaseVo.getDevAddr());
                    long nCloudAccountID = Long.valueOf(mBleBaseVo.getCloudAccountID());

                    DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);

                    if (session.getClient().isM_Connected()) {
                        boolean ret = CtrlManager.GetInstance().
                                FindOrCreateLockCtrlByDevAddr(nDevAddr, nCloudAccountID).NoLoginCloseLock(mBleBaseVo);
                        mView.showProgress(false);
                        if (!ret) {
                            WorldToast.getInstance().showToast("failed");
                        } else {
                            WorldToast.getInstance().showToast("success");
                        }
                    } else {
                        // 直接蓝牙连接
                        if (session.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            boolean ret = CtrlManager.GetInstance().
                                    FindOrCreateLockCtrlByDevAddr(nDevAddr, nCloudAccountID).NoLoginCloseLock(mBleBaseVo);
                            mView.showProgress(false);
                            if (!ret) {
                                WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.correct_lock_failed));
                            } else {
                                WorldToast.getInstance().showToast("success");
                            }
                        } else {
                            mView.showProgress(false);
                            WorldToast.getInstance().showToast(R.string.error_msg_ble_connect);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showProgress(false);
                    WorldToast.getInstance().showToast(MyApplication.getContext().getString(R.string.correct_lock_failed));
                }

            }
        }).start();

    }

    /**
     * Nothing happens on start; work begins only from correctLock or closeLock.
     */
    @Override
    public void start() {

    }
}
