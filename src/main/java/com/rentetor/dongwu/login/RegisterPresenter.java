/*
 * Runs the registration request on a new background thread and reports back to the view through a
 * Handler. The worker calls BusinessCtrl.SubmitRegister and turns its reply, a null reply or an
 * exception into a Message whose what code picks the outcome. handleMessage then hides the
 * progress dialog and shows a toast or the result. A reply with code 0 counts as success only if
 * BusinessSession.CheckSign accepts it.
 */
package com.rentetor.dongwu.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

class RegisterPresenter implements RegisterContract.Presenter {

    private static final String TAG = RegisterPresenter.class.getSimpleName();

    private final RegisterContract.View mView;



    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first hides the progress that requestRegister showed.
            mView.showProgress(false);
            switch (msg.what) {
                // register result
                case 1:
                    // In case 1, only Constant.error_code_10001 and 0 lead to further action; any
                    // other return code just leaves the form with the dialog hidden.
                    if (msg.arg1 == Constant.error_code_10001) {
                        mView.showToast(R.string.create_account_fail);
                        mView.registerResult(false);

                    } else if (msg.arg1 == 0) {
                        mView.registerResult(true);
                    }
                    break;
                // no response from server
                case 100:
                    mView.showToast(MyApplication.getContext()
                            .getString(R.string.error_msg_network_error));
                    break;
                // exception while registering
                case 501:
                    mView.showToast(MyApplication.getContext()
                            .getString(R.string.error_msg_unknown));
                    break;
                // signature check failed
                case 101:
                    mView.showToast(MyApplication.getContext()
                            .getString(R.string.error_msg_sign_error));
                    break;


            }
        }
    };

    RegisterPresenter(RegisterContract.View view) {
        mView = view;
        // The view gets its presenter only through this call, since RegisterActivity does not keep
        // the constructed instance itself.
        mView.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void requestRegister(final String phone,
                                final String email,
                                final String userName, final String password) {

        mView.showProgress(true);

        // The blocking server call runs off the main thread, and each request starts its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = BusinessCtrl.getInstance()
                            .SubmitRegister(userName,
                                    phone,
                                    email,
                                    password);
                    if (sp == null) {

                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        // arg1 keeps the server return code even when what is changed to 101
                        // below.
                        msg.arg1 = sp.getRetCode();

                        // The signature is checked only on a successful code. For example, code 0
                        // with a failed check sends 101, while code 10001 is sent as case 1
                        // unchecked.
                        if (sp.getRetCode() == 0 && !BusinessSession.getInstance()
                                .CheckSign(sp)) {

                            msg.what = 101;
                            mHandler.sendMessage(msg);

                        } else {

                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the call or the sign check becomes message 501.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
