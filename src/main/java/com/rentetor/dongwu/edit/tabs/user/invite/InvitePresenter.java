/*
 * Sends user invitations and loads a device's invitation list, each on its own background thread.
 * Every result goes back to the UI thread through one Handler built in the constructor. Message
 * codes separate the flows: 1 is an invite result with the return code in arg1, 2 is a list result
 * with the return code in arg2, and 100, 101 and 501 are network, signature and unknown errors.
 * List failures other than a bad signature are posted as Runnables that show admin_expired_error.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.eh.vo.InviteUserVo;
import com.rentetor.dongwu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitePresenter implements InviteContract.Presenter{
    final private InviteContract.View mView;

    private Handler mHandler;

    InvitePresenter(InviteContract.View view) {
        mView = view;
        mView.setPresenter(this);

        // Built on the constructing thread's looper, so every view callback below runs on the UI
        // thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what){
                    case 1://邀请用户
                        mView.showProgress(false);
                        if(msg.arg1==0) {
                            // obj carries the contact string given to inviteUser, so the view can
                            // show who was invited.
                            String email = msg.obj.toString();
                            mView.inviteSuccess(email);
                        }else{
                            // Error code 60001 gets its own message; any other nonzero code shows
                            // the generic invite error.
                            if(msg.arg1==Constant.error_code_60001){
                                mView.showToast(R.string.error_msg_invite_user_60001);
                            }else {
                                mView.showToast(R.string.error_msg_invite_user);
                            }
                        }

                        break;

                    case 2://加载邀请列表
                        // On return code 0, obj is the parsed list. A non-empty list hides
                        // progress and shows admin_expired. An empty list calls
                        // loadInvitationsSuccess, and this branch leaves the dialog shown. A
                        // nonzero code shows admin_expired_error.
                        if(msg.arg2==0){
                            List<InviteUserVo> datas = (List<InviteUserVo>)msg.obj;
                            if(datas.size()>0){
                                mView.showProgress(false);
                                mView.showToast(R.string.admin_expired);
                            }else{
                                mView.loadInvitationsSuccess();
                            }
                        }else{
                            mView.showProgress(false);
                            mView.showToast(R.string.admin_expired_error);
                        }

                        break;

                    case 100:mView.showProgress(false);mView.showToast(R.string.error_msg_network_error);break;
                    case 101:mView.showProgress(false);mView.showToast(R.string.error_msg_sign_error);break;
                    case 501:mView.showProgress(false);mView.showToast(R.string.error_msg_unknown);break;
                }
            }
        };

        // start is empty, so this call has no effect.
        start();
    }

    @Override
    public void inviteUser(final String newEmail, final String devAddr, final int roleId, final int validate) {

        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage ret = BusinessCtrl.getInstance().InviteUser(newEmail, devAddr, roleId, validate);

                    if(ret==null){
                        Message message = new Message();
                        message.what=100;
                        mHandler.sendMessage(message);
                        return;
                    }

                    Message message = new Message();
                    message.what=1;
                    message.arg1 = ret.getRetCode();
                    // obj is set before the signature check but is read only when the code stays
                    // 1.
                    message.obj = newEmail;

                    // The signature is verified only for return code 0; for example, 60001 goes
                    // straight to the handler as code 1.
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

    @Override
    public void loadInvitations(final BleBaseVo device) {
        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage ret = BusinessCtrl.getInstance().GetInviteList(device.getDevAddr());
                    // A null response here shows admin_expired_error instead of the network error
                    // the invite flow uses.
                    if(ret==null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.showProgress(false);
                                mView.showToast(R.string.admin_expired_error);
                            }
                        });
                        return;
                    }

                    Message message = new Message();
                    message.what=2;
                    // The return code goes in arg2, which the code-2 branch reads.
                    message.arg2=ret.getRetCode();

                    if(ret.getRetCode()==0){
                        if(!BusinessSession.getInstance().CheckSign(ret)) {
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }

                        List<InviteUserVo> datas = new ArrayList<>();

                        //解析数据
                        JSONArray array = ret.getData().getJSONArray("InviteUser");

                        // Each InviteUser entry becomes one InviteUserVo; getString throws
                        // JSONException if a key is missing, and the catch below handles that.
                        for(int i = 0;i <array.length();i++){
                            JSONObject temp = array.getJSONObject(i);

                            // Permission, IsActivate and IsRegister come as strings and are parsed
                            // to ints; a non-numeric value throws NumberFormatException and ends
                            // in the same error toast.
                            int permission = Integer.parseInt(temp.getString("Permission"));
                            String userName = temp.getString("UserName");

                            String phone = temp.getString("MobileNo");
                            String email = temp.getString("MailAddress");

                            int activateState = Integer.parseInt(temp.getString("IsActivate"));
                            int registState =  Integer.parseInt(temp.getString("IsRegister"));
                            String dueDate = temp.getString("ValidDate");

                            String cloudAccountId = temp.getString("CloudAccountId");
                            datas.add(new InviteUserVo(permission,userName,phone,email,activateState,registState,dueDate,cloudAccountId));
                        }

                        message.obj=datas;
                    }
                    mHandler.sendMessage(message);
                }catch (Exception e){

                    e.printStackTrace();
                    // Any failure while fetching or parsing is reported like a null response:
                    // progress is hidden and admin_expired_error is shown.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.showProgress(false);
                            mView.showToast(R.string.admin_expired_error);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Nothing runs when the presenter starts.
     */
    @Override
    public void start() {
    }
}
