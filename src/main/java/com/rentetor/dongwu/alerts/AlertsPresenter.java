/*
 * Fetches alert pages for AlertsContract.View on a background thread and returns the outcome to
 * the main thread through a Handler keyed by message codes. The worker calls
 * AlertsCtrl.GetNewMessageList, checks for no reply, the return code and the signature, then
 * parses MessageList into Alerts objects that carry the request's pull flag. The handler always
 * hides the waiting dialog first, then either updates the list or shows an error toast.
 */
package com.rentetor.dongwu.alerts;

import android.os.Handler;
import android.os.Message;

import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertsPresenter implements AlertsContract.Presenter {


    private final AlertsContract.View mView;
    private Handler mHandler;

    AlertsPresenter(AlertsContract.View view) {
        mView = view;
        mView.setPresenter(this);

        // Created in the constructor, which AlertsActivity runs on the main thread, so
        // handleMessage runs there and may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mView.showProgress(false);
                // Codes: 100 no reply, 101 bad signature, 1 reply received, 501 any exception
                // while sending or parsing.
                switch (msg.what) {
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 1:
                        // A non-zero server return code still arrives as code 1, but it updates
                        // nothing and shows no toast.
                        if (msg.arg1 == 0) {
                            List<Alerts> list = (List<Alerts>) msg.obj;
                            mView.updateListView(list);
                        }
                        break;
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void getNewMessageList(final String messageType, final long startID, final int count, boolean pull) {

        // Refreshes show the swipe spinner instead of the dialog.
        if (!pull) {
            mView.showProgress(true);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    AlertsCtrl ctrl = AlertsCtrl.getInstance();
                    ServerPackage rsp = ctrl.GetNewMessageList(messageType, startID, count);

                    if (rsp == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = rsp.getRetCode();
                    if (rsp.getRetCode() == 0) {
                        CloudSession session = CloudSession.getInstance();
                        // The signature is checked only for successful replies; a failed check
                        // leaves arg1 at 0 but switches what to 101.
                        if (!session.CheckSign(rsp)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        JSONArray data = rsp.getData().getJSONArray("MessageList");
                        List<Alerts> list = new ArrayList<>();
                        for (int index = 0; index < data.length(); index++) {
                            JSONObject object = data.getJSONObject(index);
                            // A missing key throws JSONException, which turns the whole page into
                            // the 501 error.
                            long messageID = object.getLong("MessageID");
                            String devAddr = object.getString("DevAddr");
                            String content = object.getString("Content");
                            String sendTime = object.getString("SendTime");
                            list.add(new Alerts(messageID, devAddr, content, sendTime, pull));
                        }
                        msg.obj = list;

                    }
                    mHandler.sendMessage(msg);

                } catch (Exception ex) {
                    ex.printStackTrace();

                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
