/*
 * Loads and changes two server-side settings for the settings view: a notify status and the
 * enabled flag of service 1004. Each request method shows the waiting dialog, runs the CloudCtrl
 * call on a new thread and reports the outcome as a Message to a Handler built in the constructor,
 * which runs on the thread that created it and updates the view. In these messages, what 1 to 4
 * names the request, arg1 holds the server's return code (0 means success) and obj holds the
 * value. The error codes are 100 for no response, 101 for a failed signature check and 501 for an
 * exception.
 */
package com.rentetor.dongwu.settings;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.BuildConfig;
import com.rentetor.dongwu.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingsPresenter implements SettingsContract.Presenter {

    /**
     * Shared by all worker threads; the messages sent here are handled one at a time, in order of
     * arrival.
     */
    private Handler mHandler;
    private final SettingsContract.View mView;

    SettingsPresenter(SettingsContract.View view) {
        mView = view;
        // The presenter registers itself on the view before any request starts, so view callbacks
        // can already reach it.
        mView.setPresenter(this);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Every reply hides the waiting dialog, whichever request it answers.
                mView.showProgress(false);

                switch (msg.what)
                {
                    case 1://获取通知状态

                        // A non-zero return code leaves the switch as it is and only shows a
                        // toast.
                        if (msg.arg1 == 0)
                        {
                            // obj is the trimmed NotifyStatus text; only exactly "1" turns the
                            // switch on, so "2", "0" or any other text turns it off.
                            if (msg.obj.toString().equals("1")){//开启通知
                                mView.toggleNotification(true);
                            } else{//关闭通知
                                mView.toggleNotification(false);
                            }
                        }
                        else
                            mView.showToast(R.string.error_msg_get_settings);
                        break;
                    
                    case 2://开启通知
                        // obj is the requested Boolean and is set only on success, so the cast is
                        // reached only when arg1 is 0.
                        if (msg.arg1 == 0)
                            mView.toggleNotification((Boolean) msg.obj);
                        else
                            mView.showToast(R.string.error_msg_disable_notify);
                        break;
                        
                    case 3://获取设置信息

                        if (msg.arg1 == 0)
                        {
                            // obj is null when no entry for service 1004 was found;
                            // "1".equals(null) is false, so the switch then shows off.
                            if ("1".equals(msg.obj)){//开启通知
                                mView.toggleSettings(true);
                            } else{//关闭通知
                                mView.toggleSettings(false);
                            }

                        }
                        else
                            mView.showToast(R.string.error_msg_get_settings);

                        break;
                        
                    case 4://设置信息

                        if (msg.arg1 == 0)
                            mView.toggleSettings((Boolean) msg.obj);
                        else
                            mView.showToast(R.string.error_msg_disable_notify);
                    break;
                    
                    // Codes 100, 101 and 501 can come from any of the four requests, so these
                    // toasts do not say which request failed.
                    case 100://连接错误
                        mView.showToast(R.string.error_msg_network_error);
                        break;

                    case 101://签名错误
                        mView.showToast(R.string.error_msg_sign_error);
                        break;

                    case 501://未知错误
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };

        // Starts the initial loads from the constructor, so the view passed in must already accept
        // callbacks.
        start();
    }

    @Override
    public void start() {
        // The two network loads run on separate threads at the same time, so their replies can
        // arrive in either order; getVersion is synchronous.
        GetServicesSetting();
        getNotificationStatus();
        getVersion();
    }

    @Override
    public void getVersion() {

        mView.showVersion(BuildConfig.VERSION_NAME);
    }

    @Override
    public void toggleNotification(final boolean on) {
        // Called on the caller's thread before the worker starts, so the dialog is up while the
        // request runs.
        mView.showProgress(true);
        final boolean value = on;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = null;


                    // On maps to "1" and off maps to "2" in the DisableNotify request.
                    sp = CloudCtrl.getInstance().DisableNotify(on ? "1" : "2");
                    // A null package is treated as a connection failure and reported as code 100.
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = sp.getRetCode();
                    // The signature is checked only on success; a non-zero return code goes to the
                    // handler as it is, without obj.
                    if (msg.arg1 == 0) {
                        if (!CloudSession.getInstance().CheckSign(sp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        // On success the handler sets the switch to the requested value; nothing
                        // is read back from the server.
                        msg.obj = value;
                    }
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one thrown by the CloudCtrl call or CheckSign, is
                    // reported as code 501; the handler does not read arg1 for this code.
                    Message msg = new Message();
                    msg.what = 501;
                    msg.arg1 = 5;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void getNotificationStatus() {
        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    ServerPackage sp = null;

                    sp = CloudCtrl.getInstance().GetSettings();

                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = sp.getRetCode();
                    if (msg.arg1 == 0) {
                        if (!CloudSession.getInstance().CheckSign(sp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        // Example: a NotifyStatus of " 1 " becomes "1", which the handler reads as
                        // on.
                        msg.obj = sp.getData().get("NotifyStatus").toString().trim();
                    }
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    msg.arg1 = 5;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void GetServicesSetting() {
        mView.showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    ServerPackage sp = null;

                    sp = CloudCtrl.getInstance().GetServicesSetting();

                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = sp.getRetCode();
                    if (msg.arg1 == 0) {
                        if (!CloudSession.getInstance().CheckSign(sp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        // Example: a list holding {"ServiceID":"1004","Enabled":" 1 "} sets obj to
                        // "1". If several entries match, the last one wins; if none match, obj
                        // stays null.
                        JSONArray array = sp.getData().getJSONArray("ServicesList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // ServiceID is compared with case ignored.
                            if (obj.optString("ServiceID").equalsIgnoreCase("1004")){
                                msg.obj = obj.optString("Enabled").trim();
                            }
                        }
                    }
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    msg.arg1 = 5;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void SetServicesSetting(boolean on) {
        mView.showProgress(true);
        final boolean value = on;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage sp = null;
                    // Uses the same encoding as the notify call: on is "1" and off is "2".
                    String enable = value ? "1" : "2";

                    HashMap<String, String> map = new HashMap<>();
                    // Only service 1004 is changed; the map is keyed by service id.
                    map.put("1004", enable);

                    sp = CloudCtrl.getInstance().SetServicesSetting(map);
                    if (sp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = sp.getRetCode();
                    if (msg.arg1 == 0) {
                        if (!CloudSession.getInstance().CheckSign(sp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        // As in toggleNotification, a successful reply passes the requested value
                        // back to the view.
                        msg.obj = value;
                    }
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    msg.arg1 = 5;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
