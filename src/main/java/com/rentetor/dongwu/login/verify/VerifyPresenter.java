/*
 * Sends and checks verification codes for VerifyActivity on background threads and hands the
 * replies to the view through a Handler. sendCode and checkCode both show progress on the caller's
 * thread and then run a blocking BusinessCtrl call on a new thread. That thread posts a Message
 * whose what names the reply kind and whose arg1 holds the server return code. handleMessage hides
 * progress and turns those codes into toasts, the resend countdown or the verify result.
 */
package com.rentetor.dongwu.login.verify;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

/**
 * Listens to user actions from the UI ({@link VerifyActivity}), retrieves the data and updates
 * the UI as required.
 */
class VerifyPresenter implements VerifyContract.Presenter {

    private final VerifyContract.View mView;
    private Handler mHandler;

    VerifyPresenter(VerifyContract.View verifyView) {
        mView = verifyView;
        // The view gets the presenter first; mHandler is assigned only after this call returns.
        mView.setPresenter(this);
        // Bound to the Looper of the constructing thread, so the view calls in handleMessage run
        // there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.showProgress(false);
                switch (msg.what) {
                    case 1:
                        // A sent code starts the resend countdown; error 10005 only shows a toast,
                        // and any other code just hides progress.
                        if(msg.arg1==0){
                            mView.showToast(R.string.code_has_send);
                            mView.updateSendCodeButton(59);
                        }else if(msg.arg1==Constant.error_code_10005){
                            mView.showToast(R.string.failed_send_code);
                        }
                        break;
                    case 2:
                        // 0 accepts the code and lets the view finish; 10008 flags the code as
                        // wrong; other codes change nothing but the progress dialog.
                        if(msg.arg1==0){
                            mView.verifyResult(true);
                        }else if(msg.arg1==Constant.error_code_10008){
                            mView.verifyResult(false);
                        }

                        break;
                    case 100:
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_network_error));
                        break;
                    case 101:
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_sign_error));
                        break;
                    case 501:
                        mView.showToast(MyApplication.getContext().getString(R.string.error_msg_unknown));
                        break;
                    default:
                        break;
                }
            }
        };
        start();
    }

    @Override
    public void sendCode(final String phone, final String type) {
        // Called on the caller's thread before the worker starts, so the dialog is up before any
        // reply can hide it.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ServerPackage sp = BusinessCtrl.getInstance().ApplyVerCode(type, phone);
                    // No package means no server reply, and it is reported as a network error.
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = sp.getRetCode();
                    // 仅当 retCode 不为 0 时， sign 也为 0 .
                    if (sp.getRetCode() == 0 && !BusinessSession.getInstance().CheckSign(sp)) {
                        msg.what = 101;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void checkCode(final String code, final String type) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the type string and the typed code; the reply is posted as what 2.
                    final ServerPackage sp = BusinessCtrl.getInstance().SubmitVerCode(type, code);
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = sp.getRetCode();
                    // 仅当 retCode 不为 0 时， sign 也为 0 .
                    if (sp.getRetCode() == 0 && !BusinessSession.getInstance().CheckSign(sp)) {
                        msg.what = 101;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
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

    }
}
