/*
 * Stands in for a hub (or a safe monitor / garage controller) that is not yet on the home Wi-Fi:
 * the device's own access point, where it listens for the phone's Wi-Fi settings (HubCtrl's
 * LS_WifiConfig calls through HubSession, normally at 172.31.254.250:2413). Here it listens on
 * 127.0.0.1; point the app at it with Constant.HUB_IP / Constant.HUB_Port before HubSession is
 * first used (see useFromApp).
 *
 * Frames: 10 ASCII digits with the body's length in bytes, then the UTF-8 JSON body. It checks the
 * request's signature, decrypts the cloud key and the Wi-Fi password with the session key
 * (CloudID, Random and the two fixed values, little-endian), keeps the settings, answers RetCode 0
 * (a hub with a HubPackage, a Wi-Fi device with a DevicePackage carrying its DeviceID), and then
 * "joins" the cloud: it calls the CloudLink given to it, as a real device would log in to the
 * server whose address it was sent.
 */
package stubs;

import com.eh.Constant;
import com.eh.servercomm.HubSession;
import com.lanretor.tools.tcp.asynchronous.netty.TCPManage;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class HubStandIn implements AutoCloseable {

    /** What the device does once it has its settings: log in to the cloud under its ID. */
    public interface CloudLink {
        void joined(HubStandIn device);
    }

    /** RetCode for a request whose signature or encrypted fields do not check out. */
    public static final int RET_BAD_REQUEST = 1;

    private static final String SIGN_KEY = "123456";
    private static final long FIX1 = 37632979L;
    private static final long FIX2 = 77198367L;

    private final String id;
    private final boolean wifiDevice;
    private final ServerSocket server;
    private final Thread acceptor;
    private volatile CloudLink cloudLink;

    // The settings received, null until a valid LS_WifiConfig arrived.
    private volatile String cloudId;
    private volatile String cloudKey;
    private volatile String ssid;
    private volatile String wifiPassword;
    private volatile String serverIp;
    private volatile String serverPort;
    private volatile String mqttUrl;
    private volatile int requests;

    /**
     * id: the hub's ID (its access point is "HUB_" + id), or for a Wi-Fi device (safe monitor,
     * garage) its numeric device address.
     */
    public HubStandIn(String id, boolean wifiDevice) throws IOException {
        this.id = id;
        this.wifiDevice = wifiDevice;
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(this::acceptLoop, "hub-standin-" + id);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Points the app's hub connection at this stand-in, as its settings would: the address in
     * Constant, and the hub session's client to it (the session may already exist).
     */
    public void useFromApp() {
        Constant.HUB_IP = "127.0.0.1";
        Constant.HUB_Port = getPort();
        HubSession.getInstance().setClient(TCPManage.getInstance()
                .findOrCreateTCPClient(Constant.HUB_IP, Constant.HUB_Port, null, null));
    }

    public void setCloudLink(CloudLink link) {
        cloudLink = link;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getId() {
        return id;
    }

    public boolean isWifiDevice() {
        return wifiDevice;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getCloudKey() {
        return cloudKey;
    }

    public String getSsid() {
        return ssid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getMqttUrl() {
        return mqttUrl;
    }

    /** How many frames arrived, valid or not. */
    public int getRequests() {
        return requests;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "hub-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String request = readFrame(in);
                if (request == null) {
                    return;
                }
                requests++;
                String reply = answer(new JSONObject(request));
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                out.write(String.format("%010d", body.length).getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            }
        } catch (Exception e) {
            // the phone went away
        }
    }

    private static String readFrame(InputStream in) throws IOException {
        byte[] header = new byte[10];
        if (!readFully(in, header)) {
            return null;
        }
        int length = Integer.parseInt(new String(header, StandardCharsets.US_ASCII).trim());
        byte[] body = new byte[length];
        if (!readFully(in, body)) {
            return null;
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    private String answer(JSONObject req) throws Exception {
        String funcName = req.getString("FuncName");
        String random = req.getString("Random");
        String callSeq = req.getString("CallSEQ");
        int ret = RET_BAD_REQUEST;
        if ("LS_WifiConfig".equals(funcName)) {
            ret = configure(req, random, callSeq);
        }

        JSONObject reply = new JSONObject();
        if (wifiDevice) {
            reply.put("CloudID", req.optString("CloudID", "0"));
            reply.put("DeviceID", id);
        } else {
            reply.put("HUBID", "0");
        }
        reply.put("PhoneID", "0");
        reply.put("Random", random);
        reply.put("CallSEQ", callSeq);
        reply.put("FuncName", funcName);
        reply.put("RetCode", String.valueOf(ret));
        JSONObject data = new JSONObject();
        if (!wifiDevice) {
            data.put("HubId", id);
        }
        reply.put("Data", data);
        reply.put("SignCode", sha1(funcName + callSeq + random + SIGN_KEY));

        if (ret == 0 && cloudLink != null) {
            cloudLink.joined(this);
        }
        return reply.toString();
    }

    private int configure(JSONObject req, String random, String callSeq) throws Exception {
        JSONObject data = req.getJSONObject("Data");
        String encKey = data.getString("Para_CloudKey");
        String para = encKey + data.getString("Para_SSID") + data.getString("Para_Pwd")
                + data.getString("Para_ServerIP") + data.getString("Para_ServerPort")
                + data.getString("Para_CloudID");
        if (!sha1("LS_WifiConfig" + callSeq + random + para + SIGN_KEY).equals(req.getString("SignCode"))) {
            return RET_BAD_REQUEST;
        }
        String envelopeCloud = req.getString("CloudID");
        if (!envelopeCloud.equals(data.getString("Para_CloudID"))) {
            return RET_BAD_REQUEST;
        }
        byte[] key = sessionKey(Long.parseLong(envelopeCloud), Long.parseLong(random));
        // A hub gets the key zero-padded and the password encrypted; a Wi-Fi device gets the key
        // with 01 02 03 ... padding and the password in plain.
        String plainKey = wifiDevice ? unpadCounting(decrypt(encKey, key)) : unpadZeros(decrypt(encKey, key));
        String pwd = wifiDevice ? data.getString("Para_Pwd") : unpadZeros(decrypt(data.getString("Para_Pwd"), key));
        if (plainKey == null || pwd == null) {
            return RET_BAD_REQUEST;
        }
        cloudId = envelopeCloud;
        cloudKey = plainKey;
        ssid = data.getString("Para_SSID");
        wifiPassword = pwd;
        serverIp = data.getString("Para_ServerIP");
        serverPort = data.getString("Para_ServerPort");
        mqttUrl = data.optString("Para_MQTTUrl", null);
        return 0;
    }

    private static byte[] sessionKey(long cloudId, long random) {
        byte[] k = new byte[16];
        long[] parts = {cloudId, random, FIX1, FIX2};
        for (int p = 0; p < 4; p++) {
            for (int b = 0; b < 4; b++) {
                k[p * 4 + b] = (byte) (parts[p] >> (8 * b));
            }
        }
        return k;
    }

    private static byte[] decrypt(String hex, byte[] key) {
        if (hex == null || hex.isEmpty() || hex.length() % 32 != 0) {
            return null;
        }
        try {
            byte[] src = new byte[hex.length() / 2];
            for (int i = 0; i < src.length; i++) {
                src[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return c.doFinal(src);
        } catch (Exception e) {
            return null;
        }
    }

    private static String unpadZeros(byte[] plain) {
        if (plain == null) {
            return null;
        }
        int n = plain.length;
        while (n > 0 && plain[n - 1] == 0) {
            n--;
        }
        return new String(plain, 0, n, StandardCharsets.UTF_8);
    }

    /** Drops a tail 01 02 ... k (the padding of AES.AesBuWei). */
    private static String unpadCounting(byte[] plain) {
        if (plain == null) {
            return null;
        }
        int n = plain.length;
        for (int k = Math.min(15, n); k > 0; k--) {
            boolean pad = true;
            for (int i = 0; i < k && pad; i++) {
                pad = plain[n - k + i] == (byte) (i + 1);
            }
            if (pad) {
                return new String(Arrays.copyOf(plain, n - k), StandardCharsets.UTF_8);
            }
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static String sha1(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(s.replace("\\/", "/").getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
