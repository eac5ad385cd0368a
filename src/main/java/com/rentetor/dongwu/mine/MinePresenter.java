/*
 * Performs the profile screen's server work: loading the user, renaming, and signing out each run
 * on a new thread, and results travel back as Messages to a Handler that updates the view. The
 * Handler is created in the constructor with no Looper argument, so it delivers on the thread that
 * built the presenter (MineActivity.onCreate, the main thread). Message codes are 1 for user
 * loaded, 2 for name changed, 100 for no response, 101 for a failed signature check and 501 for
 * any exception. Phone, email and password changes make no server call here and only update the
 * view.
 */
package com.rentetor.dongwu.mine;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.BusinessCtrl;
import com.eh.devcomm.DevManager;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.R;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

class MinePresenter implements MineContract.Presenter {
    private final MineContract.View mView;
    private Handler mHandler;

    MinePresenter(MineContract.View mineView) {
        mView = mineView;
        // Registers with the view before start() so the view holds the presenter before any reply
        // arrives.
        mView.setPresenter(this);

        // 处理 消息
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every reply hides the progress dialog first, even for a rename that never showed
                // it.
                mView.showProgress(false);

                switch (msg.what) {
                    case 1:
                        // arg1 holds the server return code; for codes 1 and 2 the view changes
                        // only when it is 0, so any other code just ends the wait silently.
                        if (msg.arg1 == 0) {
                            String user = msg.obj.toString();
                            mView.showUser(user);
                        }
                        break;

                    case 2:
                        if (msg.arg1 == 0) {
                            String userName = msg.obj.toString();
                            mView.updateUserName(userName);
                        }
                        break;

                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;

                    case 501:
                        mView.showToast( R.string.error_msg_unknown);
                        break;
                }
            }
        };

        // Runs after mHandler is assigned because loadUser's thread posts to it.
        start();
    }

    @Override
    public void start() {
        loadUser();
    }

    @Override
    public void loadUser() {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().DownloadUser();
                    // A null package means no server response and is reported as a network error.
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = sp.getRetCode();

                    // 校验签名
                    if (sp.getRetCode() == 0) {
                        boolean isOk = BusinessSession.getInstance().CheckSign(sp);
                        if (!isOk) {
                            // A failed signature keeps arg1 at 0 but changes what to 101, so the
                            // handler shows the sign error instead of the user.
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        JSONObject datas = sp.getData();

                        msg.obj = datas.getString("UserName") + "," + datas.getString("PhoneNo") + "," +
                                datas.getString("Mail") + "," + BusinessSession.getInstance().getCloudAccountID();
                    }
                    // A non-zero return code is still sent as message 1 with no obj, which the
                    // handler ignores.
                    mHandler.sendMessage(msg);
                } catch(Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void modifyUserName(final String username) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().ModifyUser(username);
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = sp.getRetCode();

                    // 校验签名
                    if (sp.getRetCode() == 0) {
                        // The signature is checked only on success; a non-zero code goes straight
                        // to the handler, which ignores it.
                        boolean isOk = BusinessSession.getInstance().CheckSign(sp);
                        if (!isOk) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }

                    // The view is updated with the name that was sent, not a value read back from
                    // the server.
                    msg.obj = username;
                    mHandler.sendMessage(msg);
                } catch(Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    @Override
    public void modifyPhone(String phone) {
        // The value comes from the edit screen's result and is shown as-is, without a server call
        // here.
        mView.updatePhone(phone);
    }

    @Override
    public void modifyEmail(String email) {
        mView.updateEmail(email);
    }

    @Override
    public void modifyPassword(String password) {
        mView.showToast( R.string.password_updated);
    }

    @Override
    public void signOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both calls share one try, so if SignOut throws, the device sessions are not
                    // removed; no message is posted either way, since the activity has already
                    // finished.
                    BusinessCtrl.getInstance().SignOut();
                    DevManager.getInstance().RemoveAllDevSession();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
