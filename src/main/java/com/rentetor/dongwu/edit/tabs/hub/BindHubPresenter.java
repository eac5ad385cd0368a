/*
 * Sends a hub-binding request to the cloud off the main thread and reports the outcome back to the
 * view. bindHub runs the request on a new thread and turns each outcome into a Message code. The
 * Handler, built in the constructor on the creating thread's looper, maps those codes to a toast
 * or to bindSuccess on that thread.
 */
package com.rentetor.dongwu.edit.tabs.hub;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

public class BindHubPresenter implements BindHubContract.Presenter {
    private final BindHubContract.View mView;
    private BleBaseVo mBleBaseVo;

    private Handler mHandler;
    /**
     * Must be built on a thread with a Looper, because the no-argument Handler binds to the
     * current thread's one. BindHubActivity builds it in onCreate, so the callbacks land on the
     * main thread.
     */
    public BindHubPresenter(BindHubContract.View mView, BleBaseVo bleBaseVo) {
        this.mView = mView;
        this.mView.setPresenter(this);

        mBleBaseVo = bleBaseVo;

        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // Code 1 carries the server return code in arg1. Only 0 brings the hub ID in
                    // obj; any other value shows the generic bind error.
                    case 1:
                        if(msg.arg1 == 0){
                            String hubId = msg.obj.toString();
                            mView.bindSuccess(hubId);
                        }else{
                            mView.showToast(R.string.error_msg_bind_hub);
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
                    default:
                        break;
                }
            }
        };

        start();
    }

    @Override
    public void bindHub(final String hubId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The typed ID also names the hub until it is renamed; the time zone is the device's.
                    ServerPackage serverPackage = CloudCtrl.getInstance().BindHub(hubId, hubId, mBleBaseVo.getTimezone());
                    // A null package is reported as code 100, which shows the network-error toast.
                    if(null == serverPackage){
                        Message m = new Message();
                        m.what = 100;
                        mHandler.sendMessage(m);

                        return;
                    }

                    Message m = new Message();
                    m.what = 1;
                    m.arg1 = serverPackage.getRetCode();

                    // Only a successful return code is signature-checked. A failed check turns the
                    // message into code 101, even though arg1 already holds 0.
                    if(serverPackage.getRetCode() == 0){
                        if(false == CloudSession.getInstance().CheckSign(serverPackage)){
                            m.what = 101;
                            mHandler.sendMessage(m);

                            return;
                        }
                        // On success the ID passed to the view is the server's "HubID" value, not
                        // the typed text.
                        String hubId = serverPackage.getData().getString("HubID");
                        m.obj = hubId;
                    }

                    mHandler.sendMessage(m);
                }catch(Exception e){
                    e.printStackTrace();

                    Message m = new Message();
                    m.what = 501;
                    mHandler.sendMessage(m);
                }
            }
        }).start();
    }

    /**
     * Does nothing here; the constructor still calls it as its last step.
     */
    @Override
    public void start() {
    }
}
