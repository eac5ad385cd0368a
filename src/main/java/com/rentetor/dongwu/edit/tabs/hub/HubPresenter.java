/*
 * Loads, unbinds and checks the signal of a device's hub through cloud calls, each run on its own
 * background thread, and turns the replies into view updates. Each worker packs its outcome into a
 * Message: the what field picks the case (1 load, 2 unbind, 3 status, 100/101/501 for no reply, a
 * failed signature check or a thrown exception), and arg1 carries the server return code. The
 * handler then applies the outcome on the thread that built the presenter. The hubs list is
 * shared: a successful load replaces it and a status check writes RSSI into it. A successful
 * unbind triggers a fresh load.
 */
package com.rentetor.dongwu.edit.tabs.hub;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.Hub;
import com.rentetor.dongwu.utils.log.LogEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HubPresenter implements HubContract.Presenter {

    private final HubContract.View mView;

    /**
     * Created in the constructor with no looper argument, so handleMessage runs on the thread that
     * builds the presenter; the worker threads only send or post to it.
     */
    private Handler mHandler;

    private BleBaseVo mBleBaseVo;

    /**
     * Null until the first successful load, and then holds at most one hub, since a load adds only
     * the single hub the server returns.
     */
    private List<Hub> hubs;

    public HubPresenter(HubContract.View view, BleBaseVo BleBaseVo) {
        mView = view;
        mBleBaseVo = BleBaseVo;
        mView.setPresenter(this);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replies that arrive after the view has finished are dropped, so no toast or list
                // update reaches a closed screen.
                if (mView.isFinish()) {
                    return;
                }
                // Every reply clears the progress indicator, including errors and unknown codes,
                // though only unbindHub turns it on.
                mView.showProgress(false);
                switch (msg.what) {

                    // 100 means the cloud call returned null, 101 that the reply failed CheckSign,
                    // and 501 that the worker threw or a status reply came with no loaded list.
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    case 501:

                        mView.showToast(R.string.error_msg_unknown);
                        break;

                    case 1:
                        // The session is found or created from the device address parsed as a
                        // long, and its has-hub flag follows each load result: true only when a
                        // named hub came back.
                        DevSession ds = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                        // arg1 is the server return code; obj is set only when it is 0.
                        if (msg.arg1 == 0) {
                            hubs = new ArrayList<>();
                            // obj is {name, id, timezone}; a name of "*" means no hub is bound
                            String[] strings = (String[]) msg.obj;
                            String hubname = strings[0];
                            String hubid = strings[1];
                            String timezone = strings[2];
                            if (!hubname.equals("*")) {
                                LogEx.d("ccxx", "---");
                                // A loaded hub is marked bound and starts with RSSI "0", which
                                // HubViewBinder shows with no signal icon until a status check
                                // replaces it.
                                Hub hub = new Hub(hubname, true, hubid, timezone, "0");
                                hubs.add(hub);
                                ds.setHasHub(true);
                            } else {
                                LogEx.d("ccxx", "---");
                                ds.setHasHub(false);
                            }
                            LogEx.d("ccxx", "---");
                            // With "*" the view still gets the new empty list, so an earlier hub
                            // disappears.
                            mView.showHub(hubs);
                        } else {
                            LogEx.d("ccxx", "---");
                            ds.setHasHub(false);
                            mView.showToast(R.string.error_msg_get_hubinfo);
                        }
                        break;
                    case 2:

                        // A successful unbind reloads from the server rather than removing the
                        // item locally, so the list and the session flag both come from the fresh
                        // reply.
                        if (msg.arg1 == 0) {
                            loadHub();
                        } else {
                            mView.showToast(R.string.error_msg_unbind_hub);
                        }
                        break;
                    case 3:
                        if (msg.arg1 == 0) {
                            // On success obj is the whole shared list with updated RSSI; on
                            // failure it is the hub id string.
                            List<Hub> hubList = (List<Hub>) msg.obj;
                            mView.getHubStatusSuccess(hubList);
                        } else {
                            mView.getHubStatusFailed(msg.obj.toString());

                        }
                        break;
                    default:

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
    public void loadHub() {
        // Each path through the worker ends in exactly one message, so the handler always gets a
        // reply to clear progress and report.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage resp = CloudCtrl.getInstance().GetHubInfo(mBleBaseVo);
                    if (resp == null) {
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendMessage(message);
                        return;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = resp.getRetCode();

                    // The signature is checked only for a zero return code; a non-zero code goes
                    // straight to case 1, which reports the load as failed.
                    if (resp.getRetCode() == 0) {
                        boolean res = CloudSession.getInstance().CheckSign(resp);
                        if (!res) {
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }
                        JSONObject info = resp.getData();
                        // A missing key makes getString throw, which lands in the catch and
                        // reports 501.
                        String hubid = info.getString("HubID");
                        String hubname = info.getString("HubName");
                        String timezone = info.getString("TimeZone");
                        // The order must match the reads in case 1: name, id, timezone.
                        message.obj = new String[]{hubname, hubid, timezone};
                    }
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void loadHub(String hubName) {
        ArrayList<Hub> hubs = new ArrayList<>();
        if (hubName.equals("0")) {

        } else {

        }
        mView.showHub(hubs);
    }

    @Override
    public void unbindHub(String hubId) {
        // Progress is shown before the thread starts, and the handler hides it on whatever reply
        // comes back.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 2;

                    ServerPackage resp = CloudCtrl.getInstance().UnbindHub(hubId);
                    if (resp == null) {
                        message.what = 100;
                        mHandler.sendMessage(message);
                        return;
                    }
                    // Here the return code is stored after the signature check, and a non-zero
                    // code skips the check and reaches case 2 as a failure.
                    if (resp.getRetCode() == 0) {
                        boolean res = CloudSession.getInstance().CheckSign(resp);
                        if (!res) {
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }
                    }
                    message.arg1 = resp.getRetCode();
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    @Override
    public void getHubStatus(final String hubId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 3;
                    // The reply's RSSI field is copied into the loaded list, not kept in a new
                    // Hub.
                    ServerPackage resp = CloudCtrl.getInstance().checkHub(hubId);
                    if (resp == null) {
                        message.what = 100;
                        mHandler.sendMessage(message);
                        return;
                    }

                    message.arg1 = resp.getRetCode();
                    if (resp.getRetCode() == 0) {
                        boolean res = CloudSession.getInstance().CheckSign(resp);
                        if (!res) {
                            message.what = 101;
                            mHandler.sendMessage(message);
                            return;
                        }

                        JSONObject info = resp.getData();

                        // The RSSI is written to every hub whose id matches, ignoring case. The
                        // whole list is then sent, not just the match.
                        // The list is touched only on the main thread, where loads replace it.
                        final String RSSI = info.getString("RSSI");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (hubs == null) {
                                    // With no loaded list the reply becomes 501, so the view shows
                                    // the unknown-error toast instead of a status.
                                    message.what = 501;
                                } else {
                                    for (int i = 0; i < hubs.size(); i++) {
                                        if (hubId.equalsIgnoreCase(hubs.get(i).getHubId())) {
                                            hubs.get(i).setRSSI(RSSI);
                                        }
                                    }
                                    message.obj = hubs;
                                }
                                mHandler.sendMessage(message);
                            }
                        });
                        // Returning here keeps the worker from sending the same Message object a
                        // second time after the posted runnable sends it.
                        return;

                    } else {
                        // On a non-zero code obj carries the hub id, which case 3 hands to
                        // getHubStatusFailed.
                        message.obj = hubId;
                    }
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 501;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }


}
