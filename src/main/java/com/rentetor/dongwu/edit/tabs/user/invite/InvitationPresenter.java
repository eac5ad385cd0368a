/*
 * Fetches a device's invitation list off the main thread and hands the outcome back to the view.
 * The constructor registers with the view, builds a Handler on the calling thread and calls start,
 * which loads at once. Each load parses the reply into InviteUserVo objects on a new thread and
 * posts one message. The handler turns that message's what code into a list update or a toast.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationPresenter implements InvitationContract.Presenter {

    private InvitationContract.View mView;
    private BleBaseVo mDevice;
    private Handler mHandler;

    /**
     * Must run on a thread with a Looper, normally the main thread, because the no-argument
     * Handler binds to the calling thread's looper and every result is delivered there.
     */
    public InvitationPresenter(InvitationContract.View view, BleBaseVo device) {
        mView = view;
        mDevice = device;
        view.setPresenter(this);

        // what: 1 = server reply, 100 = network error, 101 = sign check failed, 501 = unexpected error
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.showProgress(false);
                switch (msg.what) {
                    case 1:
                        // arg1 carries the server's return code, and only 0 comes with a list in
                        // obj. An empty list still replaces the shown one before the "no one"
                        // toast, so stale rows are cleared.
                        if (msg.arg1 == 0) {
                            List<InviteUserVo> inviteUserList = (List<InviteUserVo>) msg.obj;
                            if (inviteUserList.size() > 0) {
                                mView.onInvitationsLoadSuccess(inviteUserList);
                            } else {
                                mView.onInvitationsLoadSuccess(inviteUserList);
                                mView.showToast(R.string.error_msg_get_invite_list_noone);
                            }
                        } else {
                            mView.showToast(R.string.error_msg_get_invite_list);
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
                }
            }
        };
        start();
    }

    /**
     * 获取邀请列表
     */
    @Override
    public void loadInvitations(BleBaseVo deviceVo) {
        // Progress is shown on the caller's thread, and the handler hides it when any message
        // arrives. deviceVo is used rather than the stored device, so the activity passes its
        // device on each reload.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = BusinessCtrl.getInstance().GetInviteList(deviceVo.getDevAddr());
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    // For a non-zero code the message goes out as what 1 with no list in obj.
                    msg.arg1 = sp.getRetCode();

                    if (sp.getRetCode() == 0) {
                        // The signature is checked only on a successful reply; if the check fails,
                        // what becomes 101 and no list is sent.
                        if (!BusinessSession.getInstance().CheckSign(sp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        List<InviteUserVo> inviteUserList = new ArrayList<>();
                        JSONArray InviteUser = sp.getData().getJSONArray("InviteUser");

                        // Each field is read as a string and the numeric ones are parsed with
                        // Integer.parseInt; for example, "Permission":"2" becomes permission 2. A
                        // missing key or a non-numeric value throws, and the catch turns the whole
                        // load into 501 with no partial list.
                        for (int i = 0; i < InviteUser.length(); i++) {
                            JSONObject invite = InviteUser.getJSONObject(i);
                            int Permission = Integer.parseInt(invite.getString("Permission"));
                            String userName = invite.getString("UserName");
                            String mobileNo = invite.getString("MobileNo");
                            String mailAddress = invite.getString("MailAddress");
                            int isActivate = Integer.parseInt(invite.getString("IsActivate"));
                            int isRegister = Integer.parseInt(invite.getString("IsRegister"));
                            String validDate = invite.getString("ValidDate");
                            String cloudAccountId = invite.getString("CloudAccountId");

                            InviteUserVo inviteUserVo = new InviteUserVo(Permission,userName,mobileNo,mailAddress,isActivate,isRegister,validDate,cloudAccountId);
                            inviteUserList.add(inviteUserVo);
                        }
                        msg.obj = inviteUserList;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception ex){
                    // Any exception on this thread, including a JSON error or a null deviceVo,
                    // ends as 501, so the handler still hides progress.
                    ex.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Called from the constructor to load for the device given there.
     */
    @Override
    public void start(){
        loadInvitations(mDevice);
    }
}
