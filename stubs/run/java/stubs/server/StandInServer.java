/*
 * Stand-in for the business server and the cloud server (notes/backends.md §1): one process that
 * listens on 127.0.0.1 at the business and cloud ports, speaks the ten-digit length framing with one
 * JSON envelope per frame, derives the AES keys and the sign-in secret with the app's own crypto
 * classes, and answers every request from the state it keeps: accounts, the verification codes it
 * issues and checks, the phones each account trusts, signed-in sessions, devices with their keys,
 * hubs, device users, the audit log, params, invites, messages, settings and firmware versions.
 * DevCommand goes to the devices through the {@link #relay} hook; while nothing fills it, the hub
 * behind every device is offline. A Wi-Fi device (safe monitor, garage) that got its settings from
 * the phone logs in through {@link #wifiDeviceLogin}, which puts it into the account it was set up for.
 */
package stubs.server;

import com.eh.Constant;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.CloudSession;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.cryption.AES;
import com.lanretor.tools.cryption.Hash;
import com.lanretor.tools.cryption.SHA1;
import com.lanretor.tools.tcp.asynchronous.netty.TCPManage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** RetCode of a DevCommand whose hub does not answer. */
    public static final int HUB_OFFLINE = 1001;

    static final long FIX1 = 37632979L;
    static final long FIX2 = 77198367L;
    /** The static password both sides mix into the sign-in secret. */
    static final String STATIC_PWD = "STATIC_PASSWORD_PLACEHOLDER";

    /** The hook to the devices behind the hubs; null means every hub is offline. */
    public volatile DeviceRelay relay;

    final String commKeyMob;
    final SecureRandom random = new SecureRandom();
    private final CloudDesk cloud = new CloudDesk(this);
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Socket> sockets = new ArrayList<>();
    private volatile boolean running;

    // ---- state
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** Signed-in phones: PhoneID → session. */
    final Map<Long, Session> sessions = new LinkedHashMap<>();
    /** Issued codes: "PhoneID/VerCodeType" → code. */
    private final Map<String, Code> codes = new LinkedHashMap<>();
    /** Codes the phone got right: "PhoneID/VerCodeType" → account. */
    private final Map<String, String> verified = new LinkedHashMap<>();
    private volatile String lastCode;
    private long nextAccountId = 100001;

    static class Account {
        long id;
        String userId;
        String mail = "*";
        String phoneNo = "*";
        String userName;
        String password;
        String pushToken = "";
        String notifyStatus = "1";
        String hubCommKey;
        long created = System.currentTimeMillis();
        final List<Long> trustedPhones = new ArrayList<>();
        final Map<String, String> services = new LinkedHashMap<>();
    }

    static class Session {
        final Account account;
        final String secret;

        Session(Account account, String secret) {
            this.account = account;
            this.secret = secret;
        }
    }

    private static class Code {
        final String account;
        final String code;

        Code(String account, String code) {
            this.account = account;
            this.code = code;
        }
    }

    /** One request as it arrived, with the reply being built. */
    static class Req {
        String func;
        long phone;
        long random;
        long cloudId;
        String callSeq;
        JSONObject data;
        Session session;
        Account account;
        int ret;
        JSONObject out = new JSONObject();
    }

    public StandInServer(String commKeyMob) {
        this.commKeyMob = commKeyMob;
    }

    // ------------------------------------------------------------------ start, stop

    /** Listens on 127.0.0.1 at both ports (0 picks a free one). */
    public synchronized void start(int businessPort, int cloudPort) throws IOException {
        running = true;
        listen(businessPort);
        listen(cloudPort);
    }

    /**
     * Starts a stand-in on free ports with the app's own shared key, and points the app at it the
     * way its settings do: the ports in Constant, and the sessions' clients to Constant's hosts.
     */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = new StandInServer(Constant.CommKeyMob);
        server.start(0, 0);
        Constant.Business_Port = server.businessPort();
        Constant.Cloud_Port = server.cloudPort();
        BusinessSession.getInstance().setClient(TCPManage.getInstance()
                .findOrCreateTCPClient(Constant.Business_IP, Constant.Business_Port, null, null));
        CloudSession.getInstance().setClient(TCPManage.getInstance()
                .findOrCreateTCPClient(Constant.Cloud_IP, Constant.Cloud_Port, null, null));
        return server;
    }

    public int businessPort() {
        return listeners.get(0).getLocalPort();
    }

    public int cloudPort() {
        return listeners.get(1).getLocalPort();
    }

    public synchronized void stop() {
        running = false;
        for (ServerSocket s : listeners) {
            close(s);
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                close(s);
            }
        }
    }

    private void listen(int port) throws IOException {
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        listeners.add(ss);
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Socket s = ss.accept();
                    synchronized (sockets) {
                        sockets.add(s);
                    }
                    Thread c = new Thread(() -> serve(s), "stand-in server " + s.getPort());
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in server :" + ss.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** Ten ASCII digits give the body's length in bytes; the body is one UTF-8 JSON object. */
    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[10];
            while (running) {
                in.readFully(head);
                byte[] body = new byte[Integer.parseInt(new String(head, StandardCharsets.US_ASCII))];
                in.readFully(body);
                String reply = handle(new String(body, StandardCharsets.UTF_8));
                if (reply != null) {
                    byte[] b = reply.getBytes(StandardCharsets.UTF_8);
                    out.write(String.format("%010d", b.length).getBytes(StandardCharsets.US_ASCII));
                    out.write(b);
                    out.flush();
                }
            }
        } catch (IOException | RuntimeException e) {
            // the phone hung up
        } finally {
            close(s);
            synchronized (sockets) {
                sockets.remove(s);
            }
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    // ------------------------------------------------------------------ envelope

    /** Answers one request frame; null for the one request that gets no answer (DisConnDev). */
    synchronized String handle(String frame) {
        Req q = new Req();
        JSONObject req;
        try {
            req = new JSONObject(frame);
            q.func = req.getString("FuncName");
            q.phone = req.getLong("PhoneID");
            q.random = req.getLong("Random");
            q.cloudId = req.optLong("CloudID", 1);
            q.callSeq = req.optString("CallSEQ", "0");
            q.data = req.optJSONObject("Data");
            if (q.data == null) {
                q.data = new JSONObject();
            }
            q.session = sessions.get(q.phone);
            if (q.session != null && q.session.account.id == q.cloudId) {
                q.account = q.session.account;
            }
            if ("DisConnDev".equals(q.func)) {
                return null;
            }
            if (!business(q) && !cloud.handle(q)) {
                q.ret = Constant.error_code_10012;
            }
        } catch (Exception e) {
            q.ret = Constant.error_code_10005;
            q.out = new JSONObject();
        }
        try {
            JSONObject r = new JSONObject();
            r.put("FuncName", q.func);
            r.put("Random", String.valueOf(q.random));
            r.put("CloudID", String.valueOf(q.cloudId));
            r.put("PhoneID", String.valueOf(q.phone));
            r.put("CallSEQ", q.callSeq);
            r.put("RetCode", String.valueOf(q.ret));
            r.put("SignCode", SHA1.Sha1(q.func + q.callSeq + q.random + commKeyMob));
            r.put("Data", q.out);
            return r.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ keys (§1.3)

    static byte[] key(long a, long b, long c, long d) {
        byte[] k = new byte[16];
        long[] parts = {a, b, c, d};
        for (int p = 0; p < 4; p++) {
            byte[] be = SXLTools.LongToHex(parts[p], 4);
            for (int i = 0; i < 4; i++) {
                k[p * 4 + i] = be[3 - i];
            }
        }
        return k;
    }

    /** The pre-login key of this request (and of its reply, which echoes PhoneID and Random). */
    static byte[] preLoginKey(Req q) {
        return key(q.phone, q.random, FIX1, FIX2);
    }

    /** The after-login key of this request, from the phone's sign-in secret. */
    static byte[] afterLoginKey(Req q) {
        return key(q.phone, q.random, Hash.APHash(q.session.secret.getBytes(StandardCharsets.UTF_8)), FIX2);
    }

    // ------------------------------------------------------------------ test and start hooks

    /** The verification code most recently issued (what the user would read in the SMS or mail). */
    public String lastCode() {
        return lastCode;
    }

    /**
     * Adds an account as if registered earlier from the phone trustedPhone (0: from no phone this
     * stand-in knows, so a sign-in asks for a code first).
     */
    public synchronized void addAccount(String account, String password, String userName, long trustedPhone) {
        Account a = newAccount(account, password, userName);
        if (trustedPhone != 0) {
            a.trustedPhones.add(trustedPhone);
        }
    }

    /**
     * A Wi-Fi device (safe monitor, garage controller) logs in from the home network with the
     * settings the phone sent it (stubs.HubStandIn): the account's ID and the hub key the cloud
     * gave that account. The cloud takes the device into the account and counts it as logged in
     * (IsDevLogin). False when the account is unknown or the key is not its key.
     */
    public synchronized boolean wifiDeviceLogin(String cloudId, long devAddr, int devType, String cloudKey) {
        Account a = cloudId == null ? null : accounts.get(Long.parseLong(cloudId));
        if (a == null || !a.hubCommKey.equals(cloudKey)) {
            return false;
        }
        cloud.wifiDeviceLogin(a, devAddr, devType);
        return true;
    }

    /** Publishes a firmware version for CheckVersion / CheckUpdateForHubBle / StartUpdate. */
    public void publishFirmware(String versionType, String version, String url, String content) {
        cloud.publishFirmware(versionType, version, url, content);
    }

    /** True once an owner of the NB-IoT lock has let the cloud send it its new firmware. */
    public boolean nbUpgradeEnabled(long devAddr) {
        return cloud.nbUpgradeEnabled(devAddr);
    }

    /** A setting the cloud keeps for the device (e.g. "AutoLockTime"); null if none. */
    public String deviceParam(long devAddr, String key) {
        return cloud.param(devAddr, key);
    }

    // ------------------------------------------------------------------ business requests (§1.5)

    Account find(String userAccount) {
        for (Account a : accounts.values()) {
            if (a.mail.equalsIgnoreCase(userAccount) || a.phoneNo.equals(userAccount)) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String account, String password, String userName) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.userId = String.valueOf(a.id - 100000);
        if (account.contains("@")) {
            a.mail = account;
        } else {
            a.phoneNo = account;
        }
        a.password = password;
        a.userName = userName;
        a.hubCommKey = String.valueOf(100000 + random.nextInt(900000));
        accounts.put(a.id, a);
        return a;
    }

    private String randomText(int len) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private boolean business(Req q) throws Exception {
        JSONObject d = q.data;
        String slot = q.phone + "/" + d.optString("VerCodeType");
        switch (q.func) {
            case "UserAccountVerify":
                q.ret = find(d.getString("UserAccount")) != null ? Constant.error_code_10006 : 0;
                return true;
            case "ApplyVerCode": {
                String type = d.getString("VerCodeType");
                String account = d.getString("UserAccount");
                boolean known = find(account) != null;
                // register (1) and a new account (4, 5) need a free address; sign-in (2) and reset (3) a known one
                boolean needsKnown = type.equals("2") || type.equals("3");
                if (account.isEmpty() || known != needsKnown) {
                    q.ret = Constant.error_code_10005;
                    return true;
                }
                lastCode = String.valueOf(100000 + random.nextInt(900000));
                codes.put(slot, new Code(account, lastCode));
                return true;
            }
            case "SubmitVerCode": {
                Code c = codes.get(slot);
                if (c == null || !c.code.equals(d.getString("VerCode"))) {
                    q.ret = Constant.error_code_10008;
                    return true;
                }
                codes.remove(slot);
                verified.put(slot, c.account);
                if (d.getString("VerCodeType").equals("2")) {
                    find(c.account).trustedPhones.add(q.phone);
                }
                return true;
            }
            case "SubmitRegister": {
                byte[] k = preLoginKey(q);
                String mail = AES.Decrypt(d.getString("Mail"), k);
                String phoneNo = AES.Decrypt(d.getString("PhoneNo"), k);
                String account = "*".equals(mail) ? phoneNo : mail;
                if (!account.equals(verified.get(q.phone + "/1")) || find(account) != null) {
                    q.ret = Constant.error_code_10001;
                    return true;
                }
                verified.remove(q.phone + "/1");
                Account a = newAccount(account, AES.Decrypt(d.getString("Password"), k),
                        AES.Decrypt(d.getString("UserName"), k));
                a.trustedPhones.add(q.phone);
                return true;
            }
            case "SignIn":
                signIn(q);
                return true;
            case "ResetPassword": {
                byte[] k = preLoginKey(q);
                String account = AES.Decrypt(d.getString("UserAccount"), k);
                Account a = find(account);
                if (a == null) {
                    q.ret = Constant.error_code_10010;
                } else if (!account.equals(verified.remove(q.phone + "/3"))) {
                    q.ret = Constant.error_code_10008;
                } else {
                    a.password = AES.Decrypt(d.getString("NewPassword"), k);
                }
                return true;
            }
            case "ChangeAccount": {
                String account = d.getString("NewAccount");
                if (q.session == null) {
                    q.ret = 1;
                } else if (find(account) != null) {
                    q.ret = Constant.error_code_10006;
                } else if (!account.equals(verified.remove(q.phone + "/4"))
                        && !account.equals(verified.remove(q.phone + "/5"))) {
                    q.ret = Constant.error_code_10008;
                } else if (account.contains("@")) {
                    q.session.account.mail = account;
                } else {
                    q.session.account.phoneNo = account;
                }
                return true;
            }
            case "DownloadUser":
                if (signedIn(q)) {
                    q.out.put("UserName", q.account.userName);
                    q.out.put("PhoneNo", q.account.phoneNo);
                    q.out.put("Mail", q.account.mail);
                }
                return true;
            case "ModifyUser":
                if (signedIn(q) && "BSUserName".equals(d.getString("KEY"))) {
                    q.account.userName = d.getString("VALUE");
                }
                return true;
            case "SignOut":
                if (signedIn(q)) {
                    sessions.remove(q.phone);
                }
                return true;
            default:
                return false;
        }
    }

    /** Business calls after sign-in: a phone without a session gets RetCode 1. */
    private boolean signedIn(Req q) {
        if (q.account == null) {
            q.ret = 1;
            return false;
        }
        return true;
    }

    /** §1.4: checks the account, makes up ReturnRandomKey and keeps the secret for this phone. */
    private void signIn(Req q) throws Exception {
        byte[] k = preLoginKey(q);
        JSONObject d = q.data;
        String user = AES.Decrypt(d.getString("UserAccount"), k);
        String pwd = AES.Decrypt(d.getString("Password"), k);
        String loginRandomKey = AES.Decrypt(d.getString("LoginRandomKey"), k);
        String loginSign = AES.Decrypt(d.getString("LoginSign"), k);
        Account a = user == null ? null : find(user);
        if (a == null || !a.password.equals(pwd)) {
            q.ret = Constant.error_code_10009;
            return;
        }
        if (!SHA1.Sha1(loginRandomKey + commKeyMob).equals(loginSign)) {
            q.ret = Constant.error_code_10002;
            return;
        }
        if (d.has("PushToken")) {
            a.pushToken = AES.Decrypt(d.getString("PushToken"), k);
        }
        String returnRandomKey = randomText(32);
        String secret = SHA1.Sha1(loginRandomKey + returnRandomKey + commKeyMob + STATIC_PWD);
        boolean trusted = a.trustedPhones.contains(q.phone);
        if (trusted) {
            sessions.put(q.phone, new Session(a, secret));
        }
        q.out.put("IsVerCode", AES.Encrypt(trusted ? "0" : "1", k));
        q.out.put("ReturnRandomKey", AES.Encrypt(returnRandomKey, k));
        q.out.put("ReturnSign", AES.Encrypt(SHA1.Sha1(returnRandomKey + commKeyMob), k));
        q.out.put("UserID", AES.Encrypt(a.userId, k));
        q.out.put("CloudAccountID", AES.Encrypt(String.valueOf(a.id), k));
        q.out.put("UserName", AES.Encrypt(a.userName, k));
    }

    static JSONArray array(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) {
            a.put(o);
        }
        return a;
    }
}
