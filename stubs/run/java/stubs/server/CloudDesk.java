/*
 * Stand-in part: the cloud server's requests (notes/backends.md §1.6) for StandInServer, kept in
 * the same process and state as the business server. Devices with their keys, the accounts bound
 * to each (role, status, invites), hubs, device users, the audit log, params, notifications,
 * services, messages and firmware all live here and change only through the requests.
 */
package stubs.server;

import com.eh.Constant;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.AES;
import com.rentetor.dongwu.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.StandInServer.Account;
import stubs.server.StandInServer.Req;

/**
 * Keeps devices with their per-account bindings, invites, users, audits and params, plus hubs,
 * firmware offers and messages, in memory, and answers each request by filling the Req's out
 * object or setting its ret code. handle answers CheckVersion and GetServiceValidDay without
 * sign-in, returns false for names isCloudRequest does not list, then finds the device and the
 * caller's binding and dispatches; unknown names fall to hubRequest, which needs a hub the caller
 * owns. publishFirmware, nbUpgradeEnabled and param lock the StandInServer; handle and
 * wifiDeviceLogin take no lock themselves. A hub counts as online only when it is known and the
 * server's relay is set.
 */
class CloudDesk {

    /** How long an account's free service lasts, in days. */
    static final int FREE_DAYS = 365;

    private final StandInServer server;
    private final Map<Long, Device> devices = new LinkedHashMap<>();
    private final Map<String, Hub> hubs = new LinkedHashMap<>();
    private final Map<String, String[]> firmware = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private long nextMessageId = 1;
    private int nextLogId = 1;

    static class Binding {
        long accountId;
        String role = "1";
        String status = "2";
        String validDate = "";
        String inviter = "";
        String notiStatus = "1";
    }

    static class Invite {
        String mail;
        String permission;
        String validDate;
    }

    static class Device {
        long devAddr;
        int devType;
        String devName;
        String macAddr = "";
        int rssi;
        int voltage;
        String currVersion = "";
        String commKeyM = "0";
        String commKeyL = "0";
        String bindingCode = "0";
        String hubLoginPwd = "0";
        String timeZone = "";
        String hubId;
        String password;
        String otcRollingCode = "*";
        String otcKey = "*";
        String otcKey2 = "*";
        String added = now();
        boolean nbUpgrade;
        String update = "0";
        String updateTo;
        /** A Wi-Fi device (safe monitor, garage) that has logged in to the cloud from its network. */
        boolean loggedIn;
        final Map<Long, Binding> bindings = new LinkedHashMap<>();
        final List<Invite> invites = new ArrayList<>();
        final List<JSONObject> users = new ArrayList<>();
        final List<JSONObject> audits = new ArrayList<>();
        final JSONObject params = new JSONObject();
    }

    static class Hub {
        String hubId;
        String name;
        String timeZone;
        /** The hub's BLE module firmware, as its last upgrade reported it (UpdateHubInfo). */
        String version = "1.0.0";
        long owner;
    }

    static class Message {
        long id;
        long accountId;
        String devAddr;
        String content;
        String time;
    }

    CloudDesk(StandInServer server) {
        this.server = server;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    void publishFirmware(String versionType, String version, String url, String content) {
        synchronized (server) {
            firmware.put(versionType, new String[]{version, url, content});
        }
    }

    boolean nbUpgradeEnabled(long devAddr) {
        synchronized (server) {
            Device dev = devices.get(devAddr);
            return dev != null && dev.nbUpgrade;
        }
    }

    /**
     * A Wi-Fi device logs in under the account whose ID it was given: a device set up anew
     * belongs to that account, named by its address until the phone names it (UpdateDevice).
     */
    void wifiDeviceLogin(Account a, long addr, int devType) {
        Device x = devices.get(addr);
        if (x == null) {
            x = new Device();
            x.devAddr = addr;
            x.devName = String.valueOf(addr);
            devices.put(addr, x);
        }
        x.devType = devType;
        if (!x.bindings.containsKey(a.id)) {
            x.bindings.clear();
            x.invites.clear();
            Binding nb = new Binding();
            nb.accountId = a.id;
            x.bindings.put(a.id, nb);
        }
        x.loggedIn = true;
    }

    /** A setting the cloud keeps for a device (as SetParams stored it); null if none. */
    String param(long devAddr, String key) {
        synchronized (server) {
            Device x = devices.get(devAddr);
            return x == null ? null : x.params.optString(key, null);
        }
    }

    /** Answers a cloud request into q; false when the name is not a cloud request. */
    boolean handle(Req q) throws Exception {
        JSONObject d = q.data;
        JSONObject o = q.out;
        // checks that need no sign-in
        switch (q.func) {
            case "CheckVersion":
                checkVersion(q, d.getString("VersionType"), d.getString("VersionNo"));
                return true;
            case "GetServiceValidDay":
                // sent with CloudID 1 through the business session: about the phone's signed-in account
                if (q.session == null) {
                    q.ret = 2;
                } else {
                    o.put("ValidDay", freeDaysLeft(q.session.account));
                }
                return true;
            default:
        }
        if (!isCloudRequest(q.func)) {
            return false;
        }
        Account a = q.account;
        if (a == null) {
            q.ret = 2;
            return true;
        }
        Device dev = d.has("DevAddr") ? devices.get(d.optLong("DevAddr")) : null;
        Binding b = dev == null ? null : dev.bindings.get(a.id);
        switch (q.func) {
            case "GetDevices": {
                List<JSONObject> rows = new ArrayList<>();
                for (Device x : devices.values()) {
                    if (x.bindings.containsKey(a.id)) {
                        rows.add(deviceRow(q, x, x.bindings.get(a.id)));
                    }
                }
                o.put("DevList", StandInServer.array(rows));
                return true;
            }
            case "GetDeviceByDevAddr":
                if (need(q, b)) {
                    o.put("Device", deviceRow(q, dev, b));
                }
                return true;
            case "AddDevice":
            case "QrCodeBind": {
                long addr = d.getLong("DevAddr");
                Device x = devices.get(addr);
                if (x == null) {
                    x = new Device();
                    x.devAddr = addr;
                    devices.put(addr, x);
                }
                x.devName = d.getString("DevName");
                if (q.func.equals("QrCodeBind")) {
                    x.devType = Constant.Door_Lock2_NBIOT;
                } else {
                    plainFields(x, d);
                    byte[] k = StandInServer.afterLoginKey(q);
                    x.commKeyM = AES.Decrypt(d.getString("CommKeyM"), k);
                    x.commKeyL = AES.Decrypt(d.getString("CommKeyL"), k);
                    x.bindingCode = AES.Decrypt(d.getString("BindingCode"), k);
                    x.hubLoginPwd = AES.Decrypt(d.getString("HubLoginPwd"), k);
                    x.timeZone = d.optString("TimeZone");
                }
                // a device paired anew belongs to the one who paired it
                x.bindings.clear();
                x.invites.clear();
                Binding nb = new Binding();
                nb.accountId = a.id;
                x.bindings.put(a.id, nb);
                x.hubId = firstHub(a.id);
                if (x.devType == Constant.ProLogic || x.devType == Constant.ScanLogic) {
                    // a safe lock comes with the account's free service while it lasts
                    long left = freeDaysLeft(a);
                    o.put("ActiveFreeService", left > 0 ? "1" : "0");
                    o.put("ServiceValidDay", String.valueOf(left));
                }
                return true;
            }
            case "UpdateDevice":
                if (need(q, b)) {
                    dev.devName = d.getString("DevName");
                    plainFields(dev, d);
                }
                return true;
            case "DeleteDevice":
                if (need(q, b)) {
                    if (b.role.equals("1")) {
                        devices.remove(dev.devAddr);
                    } else {
                        dev.bindings.remove(a.id);
                    }
                }
                return true;
            case "DevCommand":
                devCommand(q, d.getString("DevPackage"));
                return true;
            case "DoorOperation":
                if (need(q, b)) {
                    String pwd = AES.Decrypt(d.getString("Password"), StandInServer.afterLoginKey(q));
                    if (dev.password != null && !dev.password.equals(pwd)) {
                        q.ret = Constant.error_code_10008;
                    } else {
                        audit(dev, a, Integer.parseInt(d.getString("OperateType")));
                    }
                }
                return true;
            case "ChangePwd":
                if (need(q, b)) {
                    byte[] k = StandInServer.afterLoginKey(q);
                    String old = AES.Decrypt(d.getString("OldPwd"), k);
                    if (dev.password != null && !dev.password.equals(old)) {
                        q.ret = Constant.error_code_10008;
                    } else {
                        dev.password = AES.Decrypt(d.getString("NewPwd"), k);
                    }
                }
                return true;
            case "UpdateOTCRollingCode":
                if (need(q, b)) {
                    dev.otcRollingCode = AES.Decrypt(d.getString("OTCRollingCode"), StandInServer.afterLoginKey(q));
                }
                return true;
            case "ActivateDevice":
                if (need(q, b)) {
                    b.status = "2";
                }
                return true;
            case "UpdateRole":
                if (need(q, b)) {
                    b.role = d.getString("RoleType");
                }
                return true;
            case "GetDevUser":
                if (need(q, b)) {
                    o.put("UserList", StandInServer.array(dev.users));
                }
                return true;
            case "DevUser":
                devUsers(q, d.getJSONArray("UserList"));
                return true;
            case "AddDevUser":
            case "AddDefaultDevUser":
                if (need(q, b)) {
                    int id = d.has("UserId") ? d.getInt("UserId") : dev.users.size() + 1;
                    putUser(dev, id, d.getInt("UserRole"), d.getString("UserName"), now());
                    o.put("UserID", String.valueOf(id));
                }
                return true;
            case "ChangeDevName":
                if (need(q, b)) {
                    JSONObject u = user(dev, d.getInt("UserID"));
                    if (u == null) {
                        q.ret = Constant.error_code_10008;
                    } else {
                        u.put("UserName", d.getString("UserName"));
                    }
                }
                return true;
            case "DelDevUser":
                if (need(q, b)) {
                    final int id = d.getInt("UserID");
                    dev.users.removeIf(u -> u.optInt("UserID") == id);
                }
                return true;
            case "DownloadAudit":
                if (need(q, b)) {
                    String from = d.getString("StartTime");
                    String to = d.getString("EndTime");
                    List<JSONObject> rows = new ArrayList<>();
                    for (JSONObject e : audits(dev)) {
                        String t = e.getString("AuditTime");
                        if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
                            rows.add(e);
                        }
                    }
                    o.put("AuditList", StandInServer.array(rows));
                }
                return true;
            case "GetParams":
                if (need(q, b)) {
                    defaults(dev);
                    for (Iterator<String> it = dev.params.keys(); it.hasNext(); ) {
                        String key = it.next();
                        o.put(key, dev.params.get(key));
                    }
                }
                return true;
            case "SetParams":
                if (need(q, b)) {
                    defaults(dev);
                    JSONObject p = d.getJSONObject("JsonParams");
                    for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                        String key = it.next();
                        dev.params.put(key, String.valueOf(p.get(key)));
                    }
                }
                return true;
            case "SetNotification": {
                JSONArray list = d.getJSONArray("NotiList");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject n = list.getJSONObject(i);
                    Device x = devices.get(n.optLong("DevAddr"));
                    if (x != null && x.bindings.containsKey(a.id)) {
                        x.bindings.get(a.id).notiStatus = n.getString("NotificationEnabled");
                    }
                }
                return true;
            }
            case "GetSettings":
                o.put("NotifyStatus", a.notifyStatus);
                return true;
            case "DisableNotify":
                a.notifyStatus = d.getString("Status");
                return true;
            case "GetServicesSetting": {
                // every account has service 1004, on until the user switches it off
                a.services.putIfAbsent("1004", "1");
                List<JSONObject> rows = new ArrayList<>();
                for (Map.Entry<String, String> e : a.services.entrySet()) {
                    rows.add(new JSONObject().put("ServiceID", e.getKey()).put("Enabled", e.getValue()));
                }
                o.put("ServicesList", StandInServer.array(rows));
                return true;
            }
            case "SetServicesSetting": {
                JSONArray list = d.getJSONArray("ServicesList");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject s = list.getJSONObject(i);
                    a.services.put(s.getString("ServiceID"), s.getString("Enabled"));
                }
                return true;
            }
            case "GetNBValidity":
                if (need(q, b)) {
                    o.put("ActivateTime", dev.added.replace('-', '/'));
                }
                return true;
            case "EnableNBUpgrade":
                if (need(q, b)) {
                    dev.nbUpgrade = true;
                }
                return true;
            case "GetDeviceStatus":
                deviceStatus(q, dev, b);
                return true;
            case "IsDevLogin":
                if (need(q, b)) {
                    o.put("Status", dev.loggedIn || hubOnline(dev.hubId) ? "1" : "0");
                }
                return true;
            case "BindHub":
            case "AddHub": {
                String id = d.has("HubID") ? d.getString("HubID") : d.getString("HubId");
                Hub h = hubs.get(id);
                if (h != null && h.owner != a.id) {
                    q.ret = Constant.error_code_10006;
                    return true;
                }
                if (h == null) {
                    h = new Hub();
                    h.hubId = id;
                    h.owner = a.id;
                    hubs.put(id, h);
                }
                h.name = d.getString("HubName");
                h.timeZone = d.optString("TimeZone");
                for (Device x : devices.values()) {
                    if (x.hubId == null && x.bindings.containsKey(a.id)) {
                        x.hubId = id;
                    }
                }
                o.put("HubID", id);
                return true;
            }
            case "GetHubList": {
                List<JSONObject> rows = new ArrayList<>();
                for (Hub h : hubs.values()) {
                    if (h.owner == a.id) {
                        rows.add(hubRow(h));
                    }
                }
                o.put("HubList", StandInServer.array(rows));
                return true;
            }
            case "GetHubInfo":
                if (need(q, b)) {
                    Hub h = dev.hubId == null ? null : hubs.get(dev.hubId);
                    o.put("HubID", h == null ? "*" : h.hubId);
                    o.put("HubName", h == null ? "*" : h.name);
                    o.put("TimeZone", h == null ? "*" : h.timeZone);
                }
                return true;
            case "GetCommkeyHUB": {
                // the hub's key goes out under the first 16 bytes of the sign-in secret
                byte[] k = SXLTools.hexStringToBytes(q.session.secret.substring(0, 32));
                o.put("CommKeyHUB", AES.Encrypt(a.hubCommKey, k));
                String mqtt = MyApplication.getMqttHost();
                String hostPort = mqtt.substring(mqtt.indexOf("://") + 3);
                o.put("Para_MQTTUrl", hostPort.substring(0, hostPort.lastIndexOf(':')));
                o.put("Para_MQTTPort", hostPort.substring(hostPort.lastIndexOf(':') + 1));
                o.put("Para_MqttAcount", MyApplication.getMqttName());
                o.put("Para_MqttPwd", MyApplication.getMqttPassword());
                return true;
            }
            case "UpdatePushToken":
                a.pushToken = d.getString("PushToken");
                return true;
            case "StartUpdate":
                if (need(q, b)) {
                    String[] fw = firmware.get(String.valueOf(dev.devType));
                    dev.update = (dev.loggedIn || hubOnline(dev.hubId)) && fw != null && !fw[0].equals(dev.currVersion) ? "1" : "F";
                    dev.updateTo = fw == null ? null : fw[0];
                }
                return true;
            case "GetUpdateResult":
                if (need(q, b)) {
                    o.put("Result", dev.update);
                    if (dev.update.equals("1")) {
                        // the device reports done on the poll after the start
                        dev.update = "2";
                        dev.currVersion = dev.updateTo;
                    } else if (dev.update.equals("2")) {
                        o.put("Firm", dev.currVersion);
                    }
                }
                return true;
            case "GetNewMessageCount": {
                long from = d.getLong("MessageID");
                int count = 0;
                long last = 0;
                for (Message m : messages) {
                    if (m.accountId == a.id) {
                        last = m.id;
                        if (m.id > from) {
                            count++;
                        }
                    }
                }
                o.put("Count", count);
                o.put("MessageID", last);
                return true;
            }
            case "GetNewMessageList": {
                long start = d.getLong("StartID");
                int max = d.getInt("Count");
                List<JSONObject> rows = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0 && rows.size() < max; i--) {
                    Message m = messages.get(i);
                    if (m.accountId == a.id && (start < 0 || m.id < start)) {
                        rows.add(new JSONObject().put("MessageID", m.id).put("DevAddr", m.devAddr)
                                .put("Content", m.content).put("SendTime", m.time));
                    }
                }
                o.put("MessageList", StandInServer.array(rows));
                return true;
            }
            case "InviteUser":
                if (need(q, b)) {
                    String mail = d.getString("Email");
                    dev.invites.removeIf(i -> i.mail.equalsIgnoreCase(mail));
                    Invite inv = new Invite();
                    inv.mail = mail;
                    inv.permission = d.getString("Permission");
                    inv.validDate = d.getString("ValidDate");
                    dev.invites.add(inv);
                    Account guest = server.find(mail);
                    if (guest != null && guest.id != a.id) {
                        Binding g = new Binding();
                        g.accountId = guest.id;
                        g.role = inv.permission;
                        g.status = "1";
                        g.validDate = inv.validDate;
                        g.inviter = a.userName;
                        dev.bindings.put(guest.id, g);
                    }
                }
                return true;
            case "GetInviteList":
                if (need(q, b)) {
                    List<JSONObject> rows = new ArrayList<>();
                    for (Invite i : dev.invites) {
                        Account guest = server.find(i.mail);
                        Binding g = guest == null ? null : dev.bindings.get(guest.id);
                        rows.add(new JSONObject().put("Permission", i.permission)
                                .put("UserName", guest == null ? "*" : guest.userName)
                                .put("MobileNo", guest == null ? "*" : guest.phoneNo).put("MailAddress", i.mail)
                                .put("IsActivate", g != null && g.status.equals("2") ? "1" : "0")
                                .put("IsRegister", guest == null ? "0" : "1").put("ValidDate", i.validDate)
                                .put("CloudAccountId", guest == null ? "" : String.valueOf(guest.id)));
                    }
                    o.put("InviteUser", StandInServer.array(rows));
                }
                return true;
            case "DelInviteUser":
                if (need(q, b)) {
                    final String mail = d.getString("MailAddress");
                    dev.invites.removeIf(i -> i.mail.equalsIgnoreCase(mail));
                    String guest = d.getString("CloudAccountId");
                    if (!guest.isEmpty() && Long.parseLong(guest) != a.id) {
                        dev.bindings.remove(Long.parseLong(guest));
                    }
                }
                return true;
            default:
                return hubRequest(q, a);
        }
    }

    private boolean hubRequest(Req q, Account a) throws Exception {
        JSONObject d = q.data;
        JSONObject o = q.out;
        String id = d.has("HUBID") ? d.getString("HUBID") : d.has("HubID") ? d.getString("HubID") : d.optString("HubId");
        Hub h = hubs.get(id);
        if (h == null || h.owner != a.id) {
            q.ret = Constant.error_code_10008;
            return true;
        }
        boolean online = hubOnline(id);
        switch (q.func) {
            case "GetHubByHubId":
                o.put("Hub", hubRow(h));
                return true;
            case "CheckHub":
                // the cloud asks the hub itself: error codes per link, "0" when it works
                if (!online) {
                    q.ret = StandInServer.HUB_OFFLINE;
                    return true;
                }
                o.put("Wifi", "0");
                o.put("Ble", "0");
                o.put("RSSI", "-60");
                return true;
            case "GetHubStatus":
            case "IsHubLogin":
                o.put("Wifi", online ? "1" : "0");
                o.put("Ble", online ? "1" : "0");
                o.put("RSSI", online ? "-60" : "0");
                o.put("HubStatus", online ? "Y" : "N");
                o.put("Status", online ? "1" : "0");
                return true;
            case "UnbindHub":
                hubs.remove(id);
                for (Device x : devices.values()) {
                    if (id.equals(x.hubId)) {
                        x.hubId = null;
                    }
                }
                return true;
            case "UpdateHubInfo":
                h.name = sentOr(d.getString("HubName"), h.name);
                h.timeZone = sentOr(d.getString("TimeZone"), h.timeZone);
                h.version = sentOr(d.getString("HubVersion"), h.version);
                return true;
            case "EnableDFU": {
                // the hub's BLE module answers at a MAC derived from the hub's ID, as 12 hex digits
                // (the app puts the colons in and adds one for the bootloader's address)
                String hex = String.format("%012X", Math.abs((long) id.hashCode()) & 0xFFFFFFFFFFFFL);
                o.put("HubBleMac", hex);
                return true;
            }
            case "CheckUpdateForHubBle": {
                String[] fw = firmware.get("HubBle");
                if (fw == null) {
                    q.ret = Constant.error_code_30021;
                } else {
                    o.put("HubBleUrl", fw[1]);
                    o.put("CurrHubBleVer", h.version);
                    o.put("NewHubBleVer", fw[0]);
                }
                return true;
            }
            default:
                return false;
        }
    }

    private static boolean isCloudRequest(String f) {
        switch (f) {
            case "GetDevices": case "GetDeviceByDevAddr": case "AddDevice": case "QrCodeBind":
            case "UpdateDevice": case "DeleteDevice": case "DevCommand": case "DoorOperation":
            case "ChangePwd": case "UpdateOTCRollingCode": case "ActivateDevice": case "UpdateRole":
            case "GetDevUser": case "DevUser": case "AddDevUser": case "AddDefaultDevUser":
            case "ChangeDevName": case "DelDevUser": case "DownloadAudit": case "GetParams":
            case "SetParams": case "SetNotification": case "GetSettings": case "DisableNotify":
            case "GetServicesSetting": case "SetServicesSetting":
            case "GetNBValidity": case "EnableNBUpgrade": case "GetDeviceStatus": case "IsDevLogin":
            case "BindHub": case "AddHub": case "GetHubList": case "GetHubInfo": case "GetHubByHubId":
            case "CheckHub": case "GetHubStatus": case "IsHubLogin": case "UnbindHub":
            case "UpdateHubInfo": case "EnableDFU": case "CheckUpdateForHubBle": case "GetCommkeyHUB":
            case "UpdatePushToken": case "StartUpdate": case "GetUpdateResult":
            case "GetNewMessageCount": case "GetNewMessageList": case "InviteUser":
            case "GetInviteList": case "DelInviteUser":
                return true;
            default:
                return false;
        }
    }

    /** The value the app sent, or the one kept when it sent "" (for a field it does not change). */
    private static String sentOr(String sent, String kept) {
        return sent.isEmpty() ? kept : sent;
    }

    /** Requests about one device need the caller to be bound to it. */
    private static boolean need(Req q, Binding b) {
        if (b == null) {
            q.ret = Constant.error_code_10008;
            return false;
        }
        return true;
    }

    private static void plainFields(Device x, JSONObject d) throws Exception {
        x.devType = d.getInt("DevType");
        x.macAddr = d.optString("MacAddr");
        x.rssi = d.optInt("Rssi");
        x.voltage = d.optInt("Voltage");
        x.currVersion = d.optString("CurrVersion");
    }

    /** Days left of the free service every account gets for a year from the day it was made. */
    private static long freeDaysLeft(Account a) {
        return Math.max(0, FREE_DAYS - (System.currentTimeMillis() - a.created) / 86400000L);
    }

    private String firstHub(long accountId) {
        for (Hub h : hubs.values()) {
            if (h.owner == accountId) {
                return h.hubId;
            }
        }
        return null;
    }

    private boolean hubOnline(String hubId) {
        return hubId != null && hubs.containsKey(hubId) && server.relay != null;
    }

    private static JSONObject hubRow(Hub h) throws Exception {
        return new JSONObject().put("HubID", h.hubId).put("HubName", h.name).put("TimeZone", h.timeZone);
    }

    /** One GetDevices entry; the keys go out encrypted under this reply's after-login key. */
    private JSONObject deviceRow(Req q, Device x, Binding b) throws Exception {
        byte[] k = StandInServer.afterLoginKey(q);
        JSONObject r = new JSONObject();
        Binding owner = null;
        for (Binding o : x.bindings.values()) {
            if (o.role.equals("1")) {
                owner = o;
            }
        }
        r.put("devCloundAccountID", String.valueOf(owner == null ? b.accountId : owner.accountId));
        r.put("DevAddr", String.valueOf(x.devAddr));
        r.put("DevType", String.valueOf(x.devType));
        r.put("RoleType", b.role);
        r.put("DevName", x.devName);
        r.put("Status", b.status);
        r.put("ValidDate", b.validDate);
        r.put("CurrVersion", x.currVersion);
        r.put("MacAddr", x.macAddr);
        r.put("Inviter", b.inviter);
        r.put("NotiStatus", b.notiStatus);
        r.put("CommKeyM", AES.Encrypt(x.commKeyM, k));
        r.put("CommKeyL", AES.Encrypt(x.commKeyL, k));
        r.put("BindingCode", AES.Encrypt(x.bindingCode, k));
        r.put("HubLoginPwd", AES.Encrypt(x.hubLoginPwd, k));
        defaults(x);
        r.put("Param", x.params);
        if (x.devType == Constant.Door_Lock2_NBIOT) {
            r.put("OTCRollingCode", AES.Encrypt(x.otcRollingCode, k));
            r.put("OTCKey", AES.Encrypt(x.otcKey, k));
            r.put("OTCKey2", AES.Encrypt(x.otcKey2, k));
        }
        return r;
    }

    /** A device's settings until someone sets them: what it reports when first switched on. */
    private static void defaults(Device x) throws Exception {
        String[][] base = {{"MaxTem", "40"}, {"MinTem", "0"}, {"MaxHum", "80"}, {"MinHum", "20"},
                {"LightEnable", "1"}, {"PirEnable", "1"}, {"VibrationSens", "1"}, {"ReportFrequency", "60"},
                {"AlarmRepeat", "1"}, {"NormalFrequency", "60"}, {"Status", "1"}, {"TempType", "0"},
                {"ShowDoorStatus", "1"}, {"UseMagnatism", "1"}, {"AutoLockTime", "0"}};
        for (String[] kv : base) {
            if (!x.params.has(kv[0])) {
                x.params.put(kv[0], kv[1]);
            }
        }
    }

    private void deviceStatus(Req q, Device dev, Binding b) throws Exception {
        if (b == null) {
            // not (or no longer) this account's device: the app stops polling
            q.ret = 2;
            return;
        }
        DeviceRelay r = server.relay;
        byte[] adv = r == null || dev.hubId == null ? null : r.advert(dev.devAddr);
        q.out.put("HubStatus", dev.hubId == null ? "U" : hubOnline(dev.hubId) ? "Y" : "N");
        q.out.put("AdvPackage", adv == null ? "*" : SXLTools.BytesToHexString(adv, 0, adv.length));
        // no service is bought here (a billing stand-in answers unpaid)
        q.out.put("SrvStatus", "");
        q.out.put("RSSI", String.valueOf(dev.rssi));
    }

    /** Relays a device packet through the device's hub; DDevAddr is bytes 8-11, little-endian. */
    private void devCommand(Req q, String hex) throws Exception {
        byte[] pkt = SXLTools.hexStringToBytes(hex);
        long addr = (pkt[8] & 0xFFL) | (pkt[9] & 0xFFL) << 8 | (pkt[10] & 0xFFL) << 16 | (pkt[11] & 0xFFL) << 24;
        Device dev = devices.get(addr);
        if (dev == null || !dev.bindings.containsKey(q.account.id)) {
            q.ret = Constant.error_code_10008;
            return;
        }
        DeviceRelay r = server.relay;
        byte[] reply = hubOnline(dev.hubId) ? r.relay(addr, pkt) : null;
        if (reply == null) {
            q.ret = StandInServer.HUB_OFFLINE;
            return;
        }
        q.out.put("DevPackage", SXLTools.BytesToHexString(reply, 0, reply.length));
    }

    private void devUsers(Req q, JSONArray list) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject u = list.getJSONObject(i);
            Device dev = devices.get(u.optLong("DevAddr"));
            if (dev == null || !dev.bindings.containsKey(q.account.id)) {
                q.ret = Constant.error_code_10008;
                return;
            }
            putUser(dev, u.getInt("UserID"), u.getInt("UserRole"), u.getString("UserName"), u.optString("AddTime", now()));
        }
    }

    private static JSONObject user(Device dev, int id) {
        for (JSONObject u : dev.users) {
            if (u.optInt("UserID") == id) {
                return u;
            }
        }
        return null;
    }

    private static void putUser(Device dev, int id, int role, String name, String time) throws Exception {
        JSONObject u = user(dev, id);
        if (u == null) {
            u = new JSONObject().put("DevID", String.valueOf(dev.devAddr)).put("UserID", String.valueOf(id));
            dev.users.add(u);
        }
        u.put("UserRole", String.valueOf(role)).put("UserName", name).put("AddTime", time);
    }

    /**
     * A device's audit entries: those the cloud keeps (door operations), or for a device behind an
     * online hub that keeps its records (a lock), the records as the hub uploads them.
     */
    private List<JSONObject> audits(Device dev) throws Exception {
        List<JSONObject> records = hubOnline(dev.hubId) ? server.relay.records(dev.devAddr) : null;
        if (records == null) {
            return dev.audits;
        }
        for (JSONObject e : records) {
            JSONObject u = user(dev, e.getInt("UserID"));
            e.put("DevAddr", String.valueOf(dev.devAddr)).put("UserName", u == null ? "*" : u.getString("UserName"));
        }
        return records;
    }

    /** One audit entry, and a message to every account bound to the device. */
    private void audit(Device dev, Account by, int type) throws Exception {
        String t = now();
        JSONObject e = new JSONObject().put("DevAddr", String.valueOf(dev.devAddr)).put("AuditType", String.valueOf(type))
                .put("UserID", "0").put("LogID", String.valueOf(nextLogId++)).put("AuditTime", t).put("UserName", by.userName);
        dev.audits.add(e);
        for (Binding b : dev.bindings.values()) {
            Message m = new Message();
            m.id = nextMessageId++;
            m.accountId = b.accountId;
            m.devAddr = String.valueOf(dev.devAddr);
            m.content = dev.devName + ": door operation " + type + " by " + by.userName;
            m.time = t;
            messages.add(m);
        }
    }

    private void checkVersion(Req q, String type, String current) throws Exception {
        String[] fw = firmware.get(type);
        if (fw == null) {
            q.ret = Constant.error_code_30021;
        } else if (fw[0].equals(current)) {
            q.ret = Constant.error_code_30022;
        } else {
            q.out.put("NewVersionNo", fw[0]);
            q.out.put("UpdateURL", fw[1]);
            q.out.put("UpdateContent", fw[2]);
            q.out.put("Force", "0");
        }
    }
}
