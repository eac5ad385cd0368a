/*
 * Runs the hub requests for the settings screen. Each public method shows the waiting dialog,
 * calls the cloud on a new thread and posts a Message; the Handler then hides the dialog and
 * passes the outcome to the view. Message.what names the outcome: 1, 2 and 3 for update, unbind
 * and check, with the server return code in arg1, where 0 means success. It is 100 for a null
 * response, 101 when a successful response fails its signature check, and 501 for any exception.
 * The Handler is bound to the looper of the thread that builds the presenter, so view calls run on
 * that thread.
 */
package com.rentetor.dongwu.device.hub;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.R;

import org.json.JSONObject;

public class HubFuncPresenter implements HubFuncContract.Presenter {
    private Handler mHandler;
    HubFuncContract.View mView;

    public HubFuncPresenter(HubFuncContract.View view){
        this.mView = view;
        mView.setPresenter(this);
        // Every message hides the waiting dialog before anything else, including what values that
        // have no case.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mView.showProgress(false);
                switch (msg.what){
                    case 1:// update
                        if(msg.arg1 == 0){
                            // obj is {funcId, hubName, hubTimezone}. For example,
                            // {"1","Hall","Asia/Shanghai"} gives funcId 1, name "Hall" and zone
                            // "Asia/Shanghai". Each value is kept whole, so commas and empty
                            // values are preserved.
                            String[] strings = (String[]) msg.obj;
                            int funcId = Integer.valueOf(strings[0]);
                            String hubName = strings[1];
                            String hubTimezone = strings[2];
                            mView.onHubUpdateSuccess(funcId,hubName,hubTimezone);
                        }else {// error
                            mView.showToast(R.string.error_msg_update_hubinfo);
                        }
                        break;
                    case 2: // unbind
                        if(msg.arg1 == 0){
                            mView.unbindSuccess();
                        }else{
                            mView.showToast(R.string.error_msg_unbind_hub);
                        }
                        break;
                    case 3: // check
                        if (msg.arg1 == 0) {
                            // obj holds "wifi,ble" as joined by checkHub, so "1,0" gives wifi "1"
                            // and ble "0".
                            String wifi = msg.obj.toString().split(",")[0];
                            String ble = msg.obj.toString().split(",")[1];
                            mView.checkSuccess(wifi, ble);
                        } else {
                            mView.checkFailed();
                        }
                        break;
                    case 501: // unknown error
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    case 100: // network error
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101: // sign error
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                }
            }
        };
        start();
    }
    @Override
    public void start() {

    }
    /**
     * msg starts as what 2 and is reused with what 100 or 101 on early exits. A non-zero return
     * code skips the signature check and reaches the handler as arg1, which becomes an error
     * toast.
     */
    @Override
    public void unbindHub(final String hubId) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Message msg = new Message();
                    msg.what = 2;
                    ServerPackage sp = CloudCtrl.getInstance().UnbindHub(hubId);
                    if (sp == null) {
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    if(sp.getRetCode()==0 && !CloudSession.getInstance().CheckSign(sp)) {
                        msg.what = 101;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    msg.arg1 = sp.getRetCode();
                    mHandler.sendMessage(msg);
                }catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
    /**
     * funcId is not sent to the cloud. It is only packed into the reply so that the view knows
     * which row changed.
     */
    @Override
    public void updateHubInfo(final int funcId, final String hubId, final String hubName, final String hubTimezone) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ServerPackage sp = CloudCtrl.getInstance().UpdateHubInfo(hubId, hubName, hubTimezone,"");
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = sp.getRetCode();
                    // The signature is checked only for return code 0, and obj is filled only
                    // then, which matches the handler reading obj only when arg1 is 0.
                    if(sp.getRetCode()==0) {
                        if(!CloudSession.getInstance().CheckSign(sp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        msg.obj = new String[]{String.valueOf(funcId), hubName, hubTimezone};
                    }
                    mHandler.sendMessage(msg);
                }catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void checkHub(final String hubId) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ServerPackage sp = CloudCtrl.getInstance().checkHub(hubId);
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = sp.getRetCode();
                    if(sp.getRetCode()==0) {
                        if(!CloudSession.getInstance().CheckSign(sp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // getString on an org.json JSONObject throws if Wifi or Ble is missing,
                        // and the catch below turns that into a 501 message.
                        JSONObject object = sp.getData();
                        msg.obj = object.getString("Wifi") + "," + object.getString("Ble");
                    }
                    mHandler.sendMessage(msg);
                }catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
