/*
 * Presenter for the screen that changes the signed-in user's email, phone or password, and that
 * checks whether a new email or phone can be used. Each public request starts its own worker
 * thread, which calls the server through BusinessCtrl and checks the reply signature through
 * BusinessSession when the return code is 0. The thread then posts a Message to mHandler, and the
 * handler maps its what code onto view calls, so every view update runs on the thread that built
 * the presenter. Codes 1 to 5 name the request kind; 100, 101 and 501 report a null reply, a
 * rejected signature and an exception.
 */
package com.rentetor.dongwu.mine.modify;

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

class ModifyPresenter implements ModifyContract.Presenter {
    private final ModifyContract.View mView;
    /**
     * Shared by all worker threads; each request copies it into a final local before starting its
     * thread.
     */
    private Handler mHandler;

    ModifyPresenter(ModifyContract.View Modify) {
        mView = Modify;
        mView.setPresenter(this);
        // The no-argument Handler constructor binds to the current thread's Looper, so the
        // presenter must be built on a thread that has one, normally the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: //modify email
                        // For codes 1 to 3, obj holds the submitted value and arg1 the server
                        // return code; only 0 counts as success, and any other code is reported as
                        // failure with the same value.
                        String modifyed_email = msg.obj.toString();
                        if (msg.arg1 == 0) {
                            mView.onModifyResult(true, modifyed_email);
                        } else {
                            mView.onModifyResult(false, modifyed_email);
                        }
                        break;
                    case 2: //modify phone
                        // Same contract as the email result: success only for return code 0.
                        String modifyed_phone = msg.obj.toString();
                        if (msg.arg1 == 0) {
                            mView.onModifyResult(true, modifyed_phone);
                        } else {
                            mView.onModifyResult(false, modifyed_phone);
                        }
                        break;
                    case 3://modify password
                        // The submitted password is handed back to the view in both outcomes.
                        String newPassword = msg.obj.toString();
                        if (msg.arg1 == 0) {
                            mView.onModifyResult(true, newPassword);
                        } else {
                            mView.onModifyResult(false, newPassword);
                        }
                        break;
                    case 4: //email verify
                        // Only 10006, which shows the email-exists message and blocks confirming,
                        // and 0 change the view; any other return code leaves the error text and
                        // confirm state as they were.
                        if (msg.arg1 == Constant.error_code_10006) {
                            mView.setTextInputError(MyApplication.getContext().getString(R.string.error_msg_email_exist));
                            mView.setConfirmTheChanges(false);
                        } else if (msg.arg1 == 0) {
                            mView.setTextInputError(null);
                            mView.setConfirmTheChanges(true);
                        }
                        break;
                    case 5: //phone verify
                        // Mirrors the email check, with the phone-exists message.
                        if (msg.arg1 == Constant.error_code_10006) {
                            mView.setTextInputError(MyApplication.getContext().getString(R.string.error_msg_phone_exist));
                            mView.setConfirmTheChanges(false);
                        } else if (msg.arg1 == 0) {
                            mView.setTextInputError(null);
                            mView.setConfirmTheChanges(true);
                        }
                        break;
                    // Posted when the server call returns null.
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    // Posted when a reply with return code 0 fails CheckSign.
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    // Posted when a worker thread catches an exception.
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };
        start();
    }

    /**
     * Sends the new phone through ChangeAccount; email changes use the same call, and only the
     * what code (2 here, 1 for email) tells the handler which one finished.
     */
    @Override
    public void modifyPhone(final String phone) {
        final Handler h = mHandler;
        new Thread(new Runnable() {
            public void run(){
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().ChangeAccount(phone);
                    // A null package is reported as code 100 with no other data.
                    if (sp == null) {
                        Message m = new Message();
                        m.what = 100;
                        h.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 2;
                        // The return code goes into arg1 whether or not it is 0, so server-side
                        // rejections reach the handler as failures.
                        m.arg1 = sp.getRetCode();
                        // The signature is checked only for successful replies; a reply with
                        // return code 10006, for example, skips CheckSign and is posted as what 2
                        // with arg1 10006.
                        if (sp.getRetCode() == 0) {
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                // Reusing m means the 101 message still carries arg1 but no obj;
                                // the handler's 101 branch reads neither.
                                m.what = 101;
                                h.sendMessage(m);
                                return;
                            }
                        }
                        m.obj = phone;
                        h.sendMessage(m);
                    }
                } catch (Exception e){
                    // Any exception, runtime ones included, from the server call or signature
                    // check ends as code 501.
                    e.printStackTrace();
                    Message m2 = new Message();
                    m2.what = 501;
                    h.sendMessage(m2);
                }
            }
        }).start();
    }

    /**
     * Same flow as modifyPhone, posting what 1 with the email as obj.
     */
    @Override
    public void modifyEmail(final String email) {
        final Handler h = mHandler;
        new Thread(new Runnable() {
            public void run(){
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().ChangeAccount(email);
                    if (sp == null) {
                        Message m = new Message();
                        m.what = 100;
                        h.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 1;
                        m.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) {
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                m.what = 101;
                                h.sendMessage(m);
                                return;
                            }
                        }
                        m.obj = email;
                        h.sendMessage(m);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Message m2 = new Message();
                    m2.what = 501;
                    h.sendMessage(m2);
                }
            }
        }).start();
    }

    /**
     * Resets the password of the account held by BusinessSession, so the session must already hold
     * a user account; results are posted as what 3.
     */
    @Override
    public void modifyPassword(final String newPassword) {
        final Handler h = mHandler;
        new Thread(new Runnable() {
            public void run(){
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().ResetPassword(BusinessSession.getInstance().getUserAccount(), newPassword);
                    if (sp == null) {
                        Message m = new Message();
                        m.what = 100;
                        h.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 3;
                        m.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) {
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                m.what = 101;
                                h.sendMessage(m);
                                return;
                            }
                        }
                        m.obj = newPassword;
                        h.sendMessage(m);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Message m2 = new Message();
                    m2.what = 501;
                    h.sendMessage(m2);
                }
            }
        }).start();
    }

    /**
     * Asks the server whether the email can be used, passing the type argument "3" to
     * UserAccountVerify; the reply is posted as what 4 without obj, since the handler reads only
     * the return code.
     */
    @Override
    public void verifyEmail(final String email) {
        final Handler h = mHandler;
        new Thread(new Runnable() {
            public void run(){
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().UserAccountVerify("3", email);
                    if (sp == null) {
                        Message m = new Message();
                        m.what = 100;
                        h.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 4;
                        m.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) {
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                m.what = 101;
                                h.sendMessage(m);
                                return;
                            }
                        }
                        h.sendMessage(m);


                    }
                } catch (InterruptedException e) {
                    // Each of these three checked exceptions becomes an empty 501 message; unlike
                    // the modify methods, runtime exceptions are not caught here and leave run()
                    // without posting a result.
                    e.printStackTrace();
                    h.sendEmptyMessage(501);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    h.sendEmptyMessage(501);
                } catch (JSONException e) {
                    e.printStackTrace();
                    h.sendEmptyMessage(501);
                }
            }
        }).start();
    }

    /**
     * Same check as verifyEmail with type "2", posted as what 5.
     */
    @Override
    public void verifyPhone(final String phone) {
        final Handler h = mHandler;
        new Thread(new Runnable() {
            public void run(){
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().UserAccountVerify("2", phone);
                    if (sp == null) {
                        Message m = new Message();
                        m.what = 100;
                        h.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 5;
                        m.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) {
                            if (!BusinessSession.getInstance().CheckSign(sp)) {
                                m.what = 101;
                                h.sendMessage(m);
                                return;
                            }
                        }
                        h.sendMessage(m);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    h.sendEmptyMessage(501);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    h.sendEmptyMessage(501);
                } catch (JSONException e) {
                    e.printStackTrace();
                    h.sendEmptyMessage(501);
                }
            }
        }).start();
    }

    /**
     * Invoked by the constructor once the handler exists.
     */
    @Override
    public void start() {

    }
}
