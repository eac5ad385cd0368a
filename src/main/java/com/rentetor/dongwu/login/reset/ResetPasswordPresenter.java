/*
 * Runs the reset-password screen's server calls on background threads and reports their outcome
 * back through a Handler. Each request method starts a new thread that calls BusinessCtrl. The
 * thread turns the returned ServerPackage into a Message and posts it to mHandler: the what field
 * picks the reply kind and arg1 carries the server return code. handleMessage then runs on the
 * thread that built the presenter, hides the progress indicator and maps the codes onto view
 * calls. The view and the handler are the only state shared between the worker threads and the UI
 * side.
 */
package com.rentetor.dongwu.login.reset;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

/**
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 */
class ResetPasswordPresenter implements ResetPasswordContract.Presenter {

    /**
     * Set once in the constructor; every UI update goes through it from handleMessage.
     */
    private final ResetPasswordContract.View mView;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * running the constructor; the view calls in handleMessage run on that thread.
     */
    private Handler mHandler;

    ResetPasswordPresenter(ResetPasswordContract.View resetPasswordView) {
        mView = resetPasswordView;
        // Registers with the view first; mHandler is assigned only after this call returns.
        mView.setPresenter(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Progress is hidden for every message, including the kinds the switch ignores.
                mView.showProgress(false);
                switch (msg.what) {
                    case 1:

                        // arg1 holds the server return code; 0 means the reset went through.
                        if(msg.arg1==0){
                            mView.confirmModifyResult(true);
                        }else{
                            // Only error 10010 adds a toast; every other non-zero code just
                            // reports failure.
                            if(msg.arg1==Constant.error_code_10010){
                                mView.confirmModifyResult(false);
                                mView.showToast(R.string.error_msg_account_not_register);
                            }else{
                                mView.confirmModifyResult(false);
                            }
                        }
                        break;
                    // Answer to verifyEmail: error 10006 clears the field error and enables
                    // commit, while 0 shows the not-found message and disables commit; any other
                    // code leaves the field and button unchanged.
                    case 2: //校验邮箱
                        if(msg.arg1==Constant.error_code_10006){//已存在
                            mView.setTextInputError(R.id.email_layout,null);
                            mView.setCommit(true);
                        }else if(msg.arg1==0){//不存在
                            mView.setTextInputError(R.id.email_layout, MyApplication.getContext().getString(R.string.error_msg_email_no_exist));
                            mView.setCommit(false);
                        }
                        break;
                    // Same rule as the email case with the phone message, and the error is placed
                    // on the email_layout field as well.
                    case 3://校验手机
                        if(msg.arg1==Constant.error_code_10006){//已存在
                            mView.setTextInputError(R.id.email_layout,null);
                            mView.setCommit(true);
                        }else if(msg.arg1==0){//不存在
                            mView.setTextInputError(R.id.email_layout, MyApplication.getContext().getString(R.string.error_msg_phone_no_exist));
                            mView.setCommit(false);
                        }
                        break;
                    // 100, 101 and 501 are the local failure kinds the worker threads post: no
                    // response, failed signature check and exception.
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
    public void requestResetPassword(final String phone,final String password) {
        // The network call blocks, so it runs on its own thread and only the Handler touches the
        // view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ServerPackage sp = BusinessCtrl.getInstance().ResetPassword(phone, password);
                    // A null package is treated as a network failure and posted as 100 with no
                    // return code.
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
    public void verifyPhone(final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks the server about the phone account with type "2"; the reply is posted
                    // as what 3 so handleMessage applies the phone message.
                    final ServerPackage sp = BusinessCtrl.getInstance().UserAccountVerify("2", phone);
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = sp.getRetCode();
                    // 仅当 retCode 不为 0 时， sign 也为 0 .
                    if (sp.getRetCode() == 0 && !BusinessSession.getInstance().CheckSign(sp)) {
                        msg.what = 101;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                }
            }
        }).start();
    }

    @Override
    public void verifyEmail(final String email) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same request with type "3" and the e-mail address; the reply goes out as
                    // what 2.
                    final ServerPackage sp = BusinessCtrl.getInstance().UserAccountVerify("3", email);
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
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(501);
                }
            }
        }).start();

    }

    @Override
    public void start() {

    }
}
