/*
 * Builds the two alerts requests, sends them to the cloud server through the shared CloudSession,
 * and blocks until a reply arrives or the TCP send timeout passes. Both requests fill the same
 * envelope: the account's cloud ID, the function name, the phone address, a random value and
 * return code 0, followed by a small JSON body. The reply is returned unchecked, so callers must
 * handle null, read the return code and verify the signature, and any exception passes to the
 * caller.
 */
package com.rentetor.dongwu.alerts;

import com.eh.Constant;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.servercomm.ServerPackageType;
import com.rentetor.dongwu.MyApplication;
import com.lanretor.tools.SXLTools;

import org.json.JSONObject;

public class AlertsCtrl {
    public static String TAG = "AlertsCtrl";
    private static AlertsCtrl _inst = null;

    private AlertsCtrl() {
    }

    /**
     * Lazily created single instance; the class keeps no state of its own.
     */
    public static AlertsCtrl getInstance() {
        if (_inst == null) {
            _inst = new AlertsCtrl();
        }
        return _inst;
    }

    public ServerPackage GetNewMessageCount(long msgId, String msgType) throws Exception {
        CloudSession session = CloudSession.getInstance();
        ServerPackage sp = new ServerPackage(ServerPackageType.CloudPackage);
        sp.setCloudID(Long.valueOf(session.getCloudAccountID()));
        sp.setFuncName("GetNewMessageCount");
        sp.setMobAddr(MyApplication.getMobAddr());
        sp.setRandom(SXLTools.getRandomLong(8));
        sp.setRetCode(0);
        JSONObject data = new JSONObject();
        data.put("MessageID", msgId);
        data.put("MessageType", msgType);
        sp.setData(data);
        ServerPackage rsp = session.SendPackage(sp, Constant.TCP_Send_TimeOut);
        return rsp;
    }

    public ServerPackage GetNewMessageList(String type, long startId, int count) throws Exception {
        CloudSession session = CloudSession.getInstance();
        ServerPackage sp = new ServerPackage(ServerPackageType.CloudPackage);
        sp.setCloudID(Long.valueOf(session.getCloudAccountID()));
        sp.setFuncName("GetNewMessageList");
        sp.setMobAddr(MyApplication.getMobAddr());
        sp.setRandom(SXLTools.getRandomLong(8));
        sp.setRetCode(0);
        JSONObject data = new JSONObject();
        data.put("MessageType", type);
        // AlertsActivity sends -1 for the first page and, for later pages, the last ID it holds.
        data.put("StartID", startId);
        data.put("Count", count);
        sp.setData(data);
        ServerPackage rsp = session.SendPackage(sp, Constant.TCP_Send_TimeOut);
        return rsp;
    }
}
