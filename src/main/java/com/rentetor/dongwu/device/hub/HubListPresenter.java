/*
 * Loads, unbinds and checks hubs against the cloud service on background threads, and reports the
 * results to the view on the main thread. Each worker wraps its result in a Message whose what
 * names the kind of reply and whose arg1 holds the server's return code, and mHandler turns each
 * message into a view call. The handler keeps the last loaded hub list in hubs, and status replies
 * update RSSI in that list before sending the whole list back. Construction registers with the
 * view and starts the first load, so the view must be ready for calls.
 */
package com.rentetor.dongwu.device.hub;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.Hub;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class HubListPresenter implements HubListContract.Presenter {
    HubListContract.View mView;
    private Handler mHandler;
    /**
     * Set only on the main thread when a load succeeds. The same list object goes to the view, and
     * getHubStatus updates RSSI in place.
     */
    private List<Hub> hubs;
    private Timer checkHubTimer;

    public HubListPresenter(HubListContract.View view) {
        mView = view;
        mView.setPresenter(this);

        // A Handler made without a looper argument uses the creating thread's looper; construction
        // from onCreate puts every reply on the main thread, where view calls are allowed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Progress is hidden on every reply, status replies included, whichever request
                // showed it.
                mView.showProgress(false);
                switch (msg.what){
                    // what 1 is a hub list reply; arg1 0 means the server succeeded and obj holds
                    // the parsed list.
                    case 1:
                    {
                        if(msg.arg1 == 0) {
                            List<Hub> hubList = (List<Hub>) msg.obj;
                            hubs = hubList;
                            mView.showHub(hubList);
                        }else{
                            mView.showToast(R.string.error_msg_get_hubinfo);
                        }
                        break;
                    }
                    case 2:
                    {
                        // A successful unbind reloads the list, with progress, instead of editing
                        // it locally.
                        if(msg.arg1 == 0) {
                           loadHub( true);
                        }else{
                            mView.showToast(R.string.error_msg_unbind_hub);
                        }
                        break;
                    }
                    case 3:
                    {
                        // On success obj is the updated hub list; on failure it is the hub id, so
                        // the view can blank that hub's RSSI.
                        if(msg.arg1 == 0) {
                            List<Hub> hubList = (List<Hub>) msg.obj;
                            mView.getHubStatusSuccess(hubList);
                        }
                        else
                        {
                            mView.getHubStatusFailed(msg.obj.toString());
                        }
                        break;
                    }
                    // 100 means the cloud call returned no package, 101 that its signature check
                    // failed, and 501 that an exception occurred or no list had been loaded yet.
                    case 100:
                    {
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    }
                    case 101:
                    {
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    }
                    case 501:
                    {
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    }
                }
            }
        };

        // Loading starts as soon as the presenter exists; setPresenter ran first, so the view
        // already holds this presenter.
        start();
    }

    @Override
    public void start() {
        loadHub( true);
    }

    @Override
    public void loadHub( final boolean isShowProgress) {
        if (isShowProgress) {
            mView.showProgress(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage svrPkg = CloudCtrl.getInstance().GetHubList();
                    // A null package is reported as a network error.
                    if (svrPkg == null) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    // A non-zero code still goes out as what 1, where the handler shows the hub
                    // info error.
                    msg.arg1 = svrPkg.getRetCode();
                    if( svrPkg.getRetCode() == 0) {
                        // Only successful replies are sign-checked. On a failed check msg becomes
                        // 101 with arg1 still 0, which that case ignores.
                        if (!CloudSession.getInstance().CheckSign(svrPkg)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        JSONObject dataObj = svrPkg.getData();
                        // A missing HubList array or hub field throws JSONException, which ends in
                        // the 501 unknown error.
                        JSONArray hubArray = dataObj.getJSONArray("HubList");

                        // This local list shadows the field; the field is only set on the main
                        // thread when the message is handled.
                        List<Hub> hubs = new ArrayList<>();
                        for (int i = 0; i < hubArray.length(); i++) {
                            JSONObject hubObj = hubArray.getJSONObject(i);
                            String _HUBID = hubObj.getString("HubID");
                            String _NAME = hubObj.getString("HubName");
                            String _TIMEZONE = hubObj.getString("TimeZone");

                            // Every hub from this list is marked bound, with RSSI "0" until its
                            // status reply arrives.
                            boolean isBind = true;
                            String RSSI = "0";
                            Hub hub = new Hub(_NAME, isBind, _HUBID,_TIMEZONE,RSSI);
                            hubs.add(hub);
                        }
                        msg.obj = hubs;
                    }
                    mHandler.sendMessage(msg);
                }catch(Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                    return;
                }
            }
        }).start();
    }

    @Override
    public void unbindHub(final String _HUBID) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 2;
                    ServerPackage svrPkg = CloudCtrl.getInstance().UnbindHub(_HUBID);
                    if(svrPkg == null){
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    // As in loadHub, only a zero return code is sign-checked. arg1 is set
                    // afterwards, so any non-zero code reaches case 2 as a failure.
                    if(svrPkg.getRetCode() == 0) {
                        if (!CloudSession.getInstance().CheckSign(svrPkg)) {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.arg1 = svrPkg.getRetCode();
                    mHandler.sendMessage(msg);
                }catch(Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                    return;
                }
            }
        }).start();
    }

    @Override
    public void getHubStatus(final String _HUBID) {
        // No progress is shown here, but the handler still hides it when the reply arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 3;
                    ServerPackage svrPkg = CloudCtrl.getInstance().checkHub(_HUBID);
                    if(svrPkg == null){
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                        return;
                    }

                    // arg1 is set before the branch, so both the success reply and the per-hub
                    // failure reply carry the return code.
                    msg.arg1 = svrPkg.getRetCode();
                    if(svrPkg.getRetCode() == 0) {
                        if (CloudSession.getInstance().CheckSign(svrPkg)) {
                            final String data = svrPkg.getData().getString("RSSI");
                            // Relies on hubs from a completed loadHub. The update runs on the main
                            // thread, where hubs is assigned and shown. Every entry whose id
                            // matches, ignoring case, is updated, and the whole list is sent.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If no list has loaded yet, the reply becomes 501 and shows
                                    // the unknown-error toast.
                                    if (hubs == null) {
                                        msg.what = 501;
                                    } else {
                                        for (int i = 0; i < hubs.size(); i++) {
                                            if (_HUBID.equalsIgnoreCase(hubs.get(i).getHubId()))
                                                hubs.get(i).setRSSI(data);
                                        }
                                        msg.obj = hubs;
                                    }
                                    mHandler.sendMessage(msg);
                                }
                            });
                            // Returning here means the message is sent only once, later, by the
                            // posted runnable; sending it here as well would send the same Message
                            // twice.
                            return;
                        } else {
                            msg.what = 101;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }else{
                        // A non-zero code carries the hub id so the view can clear that hub's
                        // RSSI.
                        msg.obj = _HUBID;
                    }
                    mHandler.sendMessage(msg);
                }catch(Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                    return;
                }
            }
        }).start();
    }
}
