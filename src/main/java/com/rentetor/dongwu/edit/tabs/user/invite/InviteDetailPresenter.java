/*
 * Deletes one device invitation off the main thread and reports the outcome to the view.
 * delInvitations shows progress, calls BusinessCtrl.DelInvite on a new thread and turns the result
 * into a Message code. The Handler, created with the constructing thread's looper, hides progress
 * and maps each code to a view callback. The view must already be built, because the constructor
 * calls setPresenter on it.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.BusinessCtrl;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.eh.vo.InviteUserVo;
import com.rentetor.dongwu.R;

public class InviteDetailPresenter implements InviteDetailContract.Presenter{

    private InviteDetailContract.View mView;
    private Handler mHandler;

    public InviteDetailPresenter(InviteDetailContract.View mView) {
        this.mView = mView;
        this.mView.setPresenter(this);

        // Created in the constructor on the activity's thread, so handleMessage and the view calls
        // run on the UI thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Progress is hidden for every message before the code is inspected, including
                // unknown codes.
                mView.showProgress(false);

                switch (msg.what){
                    case 1:
                        // For code 1, arg1 holds the server return code: 0 means deleted, and any
                        // other value shows the generic delete error.
                        if(msg.arg1==0){
                            mView.onDelSuccess();
                        }else{
                            mView.showToast(R.string.error_msg_del_invite);
                        }
                        break;
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    default:break;
                }
            }
        };
    }

    @Override
    public void delInvitations(final BleBaseVo device , final InviteUserVo invite) {

        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage ret = BusinessCtrl.getInstance().DelInvite(device.getDevAddr(), invite.getPhoneNo(), invite.getEmailAddress(), invite.getCloudAccountId());
                    // A null response counts as a network failure (code 100).
                    if(ret==null){
                        Message message = new Message();
                        message.what=100;
                        mHandler.sendMessage(message);
                        return;
                    }

                    Message message = new Message();
                    message.what = 1;
                    message.arg1=ret.getRetCode();

                    // The signature is checked only on success; for example, return code 0 with a
                    // bad signature becomes code 101 and shows the sign error, while a nonzero
                    // code skips the check.
                    if(ret.getRetCode()==0) {
                        if(!BusinessSession.getInstance().CheckSign(ret)) {
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }
                    }

                    mHandler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                    Message message = new Message();
                    message.what=501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Nothing to load when the screen starts.
     */
    @Override
    public void start() {

    }


}
