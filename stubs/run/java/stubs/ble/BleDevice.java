/*
 * Simulates one Bluetooth LE lock or sensor in memory. advertData and scanRecord build what a scan
 * sees from the current state. answer checks a request packet's length and destination address,
 * then dispatches on its command byte to bind, login, the no-login commands, upgrade or the
 * session commands. It builds a reply whose bytes 22-25 hold an APHash checksum, and whose data,
 * when encrypted, is AES/ECB under keys built from the codes and random values exchanged at bind
 * and login. Binding must come before login, and login sets the session id that each session
 * command must carry. Opening, closing and door changes push a status report to the listener, but
 * only once the device is bound.
 */
package stubs.ble;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Bluetooth LE devices the app pairs with and drives: the door locks (0x50, 0x90,
 * 0x92, 0x94, 0x95, 0x96), the smart bolt (0x91), the safe locks (0x52, 0x53), the 9G safe (0x56)
 * and the door sensor (0x81). One class serves every type: it builds the advertisement the app
 * scans for, and answers every device packet (bind, login, unlock, close, the no-login commands,
 * users, fingerprints, logs, parameters, settings, firmware) from the state it keeps. The same
 * {@link #answer(byte[])} serves packets that arrive over Bluetooth ({@link BleAir}) and packets
 * that the cloud relays through the hub (DevCommand).
 */
public class BleDevice {

    public static final int ERR_WRONG_PASSWORD = 7;
    public static final int ERR_NOT_PAIRING = 8;
    public static final int ERR_NOT_BOUND = 9;
    public static final int ERR_NOT_LOGGED_IN = 14;
    public static final int ERR_BAD_COMMAND = 3;
    public static final int ERR_ADMIN_FULL = 29;

    /** The admin code a D8 lock leaves the factory with. */
    public static final long FACTORY_ADMIN_CODE = 123456;

    static final long FIX1 = 37632979L;
    static final long FIX2 = 77198367L;
    static final Charset GBK = Charset.forName("GBK");
    private static final SecureRandom RND = new SecureRandom();

    /** One lock user: id, role, password (as the 4 bytes the app sends), name, status, fingers. */
    public static class User {
        public int id;
        public int role;
        public long pwdRaw;
        public byte[] name = new byte[9];
        public int status = 1;
        public int loginWay;
        public List<Integer> fingers = new ArrayList<Integer>();

        public String getName() {
            return new String(name, GBK).trim();
        }
    }

    /** One log record as the lock keeps it. */
    public static class LogRecord {
        public int logId;
        public Calendar time;
        public int userId;
        public int eventType;
    }

    public static final int EVENT_UNLOCK_APP = 1;
    public static final int EVENT_LOCK = 2;
    public static final int EVENT_ADD_USER = 3;
    public static final int EVENT_DELETE_USER = 4;

    private final int devType;
    private final int subType;
    private final long devAddr;
    private final String mac;
    private final String name;

    private boolean pairing;
    private boolean bound;
    private long bindingCode;
    private long commKeyM;
    private long commKeyL;
    private long hubLoginPwd;
    private long mobAddr;
    /** A D8 lock opens a login with its factory admin code until an admin code is set. */
    private boolean factoryAdminCode;

    private int sid = -1;
    private long sessionKeyA;
    private long sessionKeyB;
    private int loginUser;
    private long nextUnlockRandom;
    private long otcKey1;
    private long otcKey2;
    private long otcRollingCode;

    private final Map<Integer, User> users = new TreeMap<Integer, User>();
    private final List<LogRecord> logs = new ArrayList<LogRecord>();
    private final byte[] params = new byte[12];
    private final Map<Integer, Integer> settings = new LinkedHashMap<Integer, Integer>();
    private int[] otcTime;
    private int[] extension;
    private int correction;
    private String firmwareVersion;
    private ByteArrayOutputStream upgradeImage;
    private int upgradeSize;
    private int logSeq;

    private boolean locked = true;
    private boolean doorOpen;
    private int voltage = 90;
    private int alarm;
    private boolean silent;
    private boolean inRange = true;
    private int rssi = -60;

    private StatusListener statusListener;

    /**
     * Where the device sends its unsolicited status reports (the open Bluetooth link). It is called
     * while a packet is being answered, so the link must deliver the report after that reply.
     */
    public interface StatusListener {
        void onStatusReport(BleDevice device, byte[] packet);
    }

    public BleDevice(int devType, int subType, long devAddr, String mac, String name) {
        this.devType = devType;
        this.subType = subType;
        this.devAddr = devAddr;
        this.mac = mac;
        this.name = name;
        this.bindingCode = random8();
        this.nextUnlockRandom = random8();
        this.firmwareVersion = "V1.0." + (devType & 0xFF);
        // [0-1] auto-lock delay in seconds (LE16), [2] door magnet, [5] keypad on, [6-7] close time
        params[0] = 30;
        params[2] = 1;
        params[5] = 1;
        params[6] = 5;
        if (devType == 0x91) {
            locked = false;
        }
        factoryAdminCode = devType == 0x95;
    }

    // ------------------------------------------------------------------ state the harness reads

    public int getDevType() {
        return devType;
    }

    public int getSubType() {
        return subType;
    }

    public long getDevAddr() {
        return devAddr;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    /** The pairing code the lock shows on its display (the one the user types). */
    public synchronized long getPairingCode() {
        return bindingCode;
    }

    public synchronized void setPairing(boolean pairing) {
        this.pairing = pairing;
        if (pairing) {
            // the older door locks show a 6-digit code on their display; the others advertise 8 digits
            bindingCode = devType == 0x50 || devType == 0x92 ? 100000 + RND.nextInt(900000) : random8();
            nextUnlockRandom = bindingCode;
        }
    }

    public synchronized boolean isPairing() {
        return pairing;
    }

    public synchronized boolean isBound() {
        return bound;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public synchronized boolean isDoorOpen() {
        return doorOpen;
    }

    public synchronized void setDoorOpen(boolean doorOpen) {
        this.doorOpen = doorOpen;
        sendStatusReport();
    }

    /**
     * A one-time code typed on the lock's keypad. It opens the lock while the OTC time the app set
     * (CMD 0x1D) has not passed and the code belongs to one of the next rolling codes (the app
     * counts ahead of the lock), in either key order; the rolling code then moves past it, so each
     * code opens once.
     */
    public synchronized boolean enterOtc(long code) throws Exception {
        if (otcTime == null) {
            return false;
        }
        Calendar end = Calendar.getInstance();
        end.set(2000 + otcTime[6], otcTime[5] - 1, otcTime[4], otcTime[3], otcTime[2], 0);
        if (end.before(Calendar.getInstance())) {
            return false;
        }
        for (long r = otcRollingCode; r < otcRollingCode + OTC_LOOK_AHEAD; r++) {
            if (otc(otcKey1, otcKey2, r) == code || otc(otcKey2, otcKey1, r) == code) {
                otcRollingCode = r + 1;
                locked = false;
                return true;
            }
        }
        return false;
    }

    private static final int OTC_LOOK_AHEAD = 10;

    /** The code for a rolling code: APHash of the AES block of hashes over it, the keys and the address. */
    private long otc(long k1, long k2, long rolling) throws Exception {
        long a = apHash(concat(le4(rolling), le4(devAddr)));
        long b = apHash(concat(le4(otcKey1), le4(a)));
        long c = apHash(concat(le4(otcKey2), le4(devAddr)));
        long otc = apHash(aes(true, key(a, devAddr, b, c), key(k1, k2, FIX1, FIX2)));
        return devType == 0x56 ? otc % 1000000 : otc % 100000000;
    }

    /** A silent device is in range but answers nothing (flat battery, jammed radio). */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
    }

    public synchronized boolean isSilent() {
        return silent;
    }

    /** The battery reading it advertises and reports (the app upgrades only from 140 up). */
    public synchronized void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public synchronized void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public synchronized boolean isInRange() {
        return inRange;
    }

    public int getRssi() {
        return rssi;
    }

    public synchronized List<User> getUsers() {
        return new ArrayList<User>(users.values());
    }

    public synchronized List<LogRecord> getLogs() {
        return new ArrayList<LogRecord>(logs);
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized Map<Integer, Integer> getSettings() {
        return new LinkedHashMap<Integer, Integer>(settings);
    }

    public synchronized byte[] getParams() {
        return params.clone();
    }

    public synchronized int getCorrection() {
        return correction;
    }

    public void setStatusListener(StatusListener l) {
        this.statusListener = l;
    }

    // ------------------------------------------------------------------ advertisement (§3.3)

    /** The manufacturer data of the advertisement (also the cloud's AdvPackage). */
    public synchronized byte[] advertData() {
        byte[] d = new byte[20];
        d[0] = (byte) devType;
        d[1] = (byte) subType;
        d[2] = (byte) (pairing ? 5 : 1);
        put4(d, 3, devAddr);
        d[11] = (byte) (devType == 0x81 ? (doorOpen ? 1 : 0) : voltage);
        d[12] = statusA();
        d[13] = statusB();
        if (devType == 0x81) {
            d[12] = (byte) voltage;
        }
        put4(d, 14, pairing || devType == 0x50 || devType == 0x90 || devType == 0x92 || devType == 0x93
                || devType == 0x94 || devType == 0x96 || devType == 0x81 ? bindingCode : nextUnlockRandom);
        d[18] = (byte) rssi;
        d[19] = 1;
        return d;
    }

    /**
     * The whole scan record as Android hands it over: 62 bytes (advertisement and scan response),
     * a flags AD structure, then the manufacturer data (type 0xFF), then zeros.
     */
    public byte[] scanRecord() {
        byte[] d = advertData();
        byte[] rec = new byte[62];
        rec[0] = 2;
        rec[1] = 0x01;
        rec[2] = 0x06;
        rec[3] = (byte) (d.length + 1);
        rec[4] = (byte) 0xFF;
        System.arraycopy(d, 0, rec, 5, d.length);
        return rec;
    }

    private byte statusA() {
        int a = alarm;
        if (devType != 0x91 && locked) {
            a |= 0x02;
        }
        return (byte) a;
    }

    private byte statusB() {
        int b = 0;
        if (devType == 0x91) {
            // the bolt reports a retracted bolt in bit 1 and an open door in bit 0
            if (!locked) {
                b |= 0x02;
            }
            if (doorOpen) {
                b |= 0x01;
            }
        } else if (!doorOpen) {
            b |= 0x01;
        }
        return (byte) b;
    }

    // ------------------------------------------------------------------ packets (§3.4–3.7)

    /**
     * Answers one whole device packet (as the app builds it) with the device's reply packet, or
     * null when the device stays silent or the packet is not for it.
     */
    public synchronized byte[] answer(byte[] pkt) {
        if (silent || pkt == null || pkt.length < 26) {
            return null;
        }
        int dataLen = (pkt[0] & 0xFF) + (pkt[1] & 0xFF) * 256;
        if (dataLen < 24 || pkt.length < dataLen + 2) {
            return null;
        }
        int reqSid = pkt[2] & 0xFF;
        int cmd = pkt[3] & 0xFF;
        long dst = get4(pkt, 8);
        if (dst != devAddr) {
            return null;
        }
        mobAddr = get4(pkt, 14);
        long reqR = get4(pkt, 18);
        byte[] data = new byte[dataLen - 24];
        System.arraycopy(pkt, 26, data, 0, data.length);
        try {
            switch (cmd) {
                case 0x05:
                    return bind(reqSid, reqR, data);
                case 0x01:
                    return login(reqSid, reqR, data);
                case 0x1B:
                    return noLogin(reqSid, data);
                case 0x1F:
                    return version(reqSid, reqR, data);
                case 0x28:
                    return closeNoLogin(reqSid, reqR, data);
                case 0x16:
                case 0x17:
                case 0x19:
                    return upgrade(reqSid, cmd, data);
                default:
                    if (cmd == 0x22 && reqSid == 0xFE) {
                        return setDeviceId(reqSid, reqR, data);
                    }
                    return session(reqSid, cmd, data);
            }
        } catch (Exception e) {
            return reply(reqSid, cmd, ERR_BAD_COMMAND, new byte[0]);
        }
    }

    private byte[] bind(int sidIn, long reqR, byte[] data) throws Exception {
        if (!pairing) {
            return reply(sidIn, 0x05, ERR_NOT_PAIRING, new byte[0]);
        }
        byte[] plain = aes(false, data, key(bindingCode, reqR, FIX1, FIX2));
        byte[] seed = new byte[8];
        put4(seed, 0, mobAddr);
        put4(seed, 4, bindingCode);
        if (plain.length < 8 || get4(plain, 0) != apHash(seed)) {
            return reply(sidIn, 0x05, ERR_WRONG_PASSWORD, new byte[0]);
        }
        commKeyM = get4(plain, 4);
        commKeyL = random8();
        hubLoginPwd = random8();
        bound = true;
        pairing = false;
        sid = -1;
        // pairing starts the lock afresh: no users, and a D8 back on its factory admin code
        users.clear();
        logs.clear();
        factoryAdminCode = devType == 0x95;
        long r = random8();
        byte[] out = new byte[29];
        put4(out, 0, devAddr);
        put4(out, 4, commKeyL);
        put4(out, 8, hubLoginPwd);
        byte[] ver = firmwareVersion.getBytes(GBK);
        System.arraycopy(ver, 0, out, 12, Math.min(11, ver.length));
        for (int i = 0; i < 6; i++) {
            out[23 + i] = (byte) Integer.parseInt(mac.split(":")[i], 16);
        }
        return reply(sidIn, 0x05, 0, aes(true, pad(out), key(bindingCode, r, FIX1, FIX2)), r);
    }

    private byte[] login(int sidIn, long reqR, byte[] data) throws Exception {
        if (!bound) {
            return reply(sidIn, 0x01, ERR_NOT_BOUND, new byte[0]);
        }
        byte[] plain = aes(false, data, key(commKeyM, commKeyL, reqR, FIX1));
        long raw = get4(plain, 0);
        User u = null;
        for (User x : users.values()) {
            if (x.pwdRaw == raw && x.status != 3) {
                u = x;
            }
        }
        // the factory code logs in as the lock's admin, who is no user yet (id 0)
        boolean factory = u == null && factoryAdminCode && raw == FACTORY_ADMIN_CODE;
        if (u == null && !factory) {
            return reply(sidIn, 0x01, ERR_WRONG_PASSWORD, new byte[0]);
        }
        int userId = factory ? 0 : u.id;
        long loginRandomM = get4(plain, 4);
        int authType = plain[8] & 0xFF;
        long pwd = devType == 0x91 ? raw & 0x0FFFFFFFL : raw;
        long loginRandomL = random8();
        sessionKeyA = apHash(concat(le4(loginRandomM), le4(pwd)));
        sessionKeyB = apHash(concat(le4(loginRandomL), le4(pwd)));
        sid = 1 + RND.nextInt(0x7E);
        loginUser = userId;
        if (otcKey1 == 0) {
            otcKey1 = random8();
            otcKey2 = random8();
            otcRollingCode = 1;
        }
        boolean opened = false;
        if (authType == 2) {
            openLock(userId);
            opened = true;
        }
        nextUnlockRandom = random8();
        byte[] out = new byte[24];
        put4(out, 0, loginRandomL);
        out[4] = (byte) sid;
        out[5] = (byte) (factory || u.role == 1 ? 1 : 2);
        put4(out, 6, otcKey1);
        put4(out, 10, otcKey2);
        put4(out, 14, otcRollingCode);
        out[18] = (byte) userId;
        out[19] = (byte) (opened ? 0 : 1);
        put4(out, 20, nextUnlockRandom);
        long r = random8();
        byte[] reply = reply(sidIn, 0x01, 0, aes(true, pad(out), key(commKeyM, commKeyL, r, FIX1)), r);
        if (opened) {
            sendStatusReport();
        }
        return reply;
    }

    private byte[] fourInOneKey() {
        long k0 = apHash(concat(le4(commKeyM), le4(hubLoginPwd)));
        long k1 = apHash(concat(le4(commKeyL), le4(hubLoginPwd)));
        return key(k0, k1, hubLoginPwd, commKeyM);
    }

    /** CMD 0x1B: the commands that need no login, keyed by the bind keys (add, verify, ...). */
    private byte[] noLogin(int sidIn, byte[] data) throws Exception {
        if (!bound) {
            return reply(sidIn, 0x1B, ERR_NOT_BOUND, new byte[0]);
        }
        byte[] k = fourInOneKey();
        byte[] p = aes(false, data, k);
        int userId = (p[0] & 0xFF) + (p[1] & 0xFF) * 256;
        if (!dateCodeValid(p)) {
            return reply(sidIn, 0x1B, ERR_WRONG_PASSWORD, new byte[0]);
        }
        byte[] out;
        switch (p[6]) {
            case 1: {
                int role = p[9] & 0xFF;
                if (role == 1 && users.containsKey(userId) && users.get(userId).role == 1
                        && users.get(userId).pwdRaw != get4(p, 10)) {
                    return reply(sidIn, 0x1B, ERR_ADMIN_FULL, new byte[0]);
                }
                User u = new User();
                u.id = userId;
                u.role = role;
                u.pwdRaw = get4(p, 10);
                u.loginWay = p[16];
                u.status = p[17];
                System.arraycopy(p, 18, u.name, 0, 9);
                users.put(u.id, u);
                adminSet(u);
                addLog(u.id, EVENT_ADD_USER);
                out = new byte[]{(byte) u.id, (byte) u.id};
                break;
            }
            case 2:
            case 3: {
                User u = users.get(userId);
                if (u == null) {
                    return reply(sidIn, 0x1B, ERR_WRONG_PASSWORD, new byte[0]);
                }
                out = new byte[]{(byte) u.id, (byte) u.role, (byte) u.status};
                break;
            }
            case 4: {
                int pwdUsers = 0;
                for (User u : users.values()) {
                    if (u.pwdRaw != 0) {
                        pwdUsers++;
                    }
                }
                out = new byte[]{(byte) pwdUsers, 0};
                break;
            }
            case 5:
                correction += p[7];
                locked = true;
                out = new byte[0];
                break;
            case 6:
                out = new byte[10];
                out[0] = params[0];
                out[1] = params[1];
                System.arraycopy(params, 2, out, 2, 8);
                break;
            default:
                return reply(sidIn, 0x1B, ERR_BAD_COMMAND, new byte[0]);
        }
        return reply(sidIn, 0x1B, 0, aes(true, pad(out), k));
    }

    /** The no-login commands carry a date code: 03, day, month, year (today or a few days on). */
    private boolean dateCodeValid(byte[] p) {
        if (p[2] != 3) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -2);
        for (int i = 0; i < 7; i++) {
            if (p[3] == c.get(Calendar.DAY_OF_MONTH) && p[4] == c.get(Calendar.MONTH) + 1
                    && p[5] == c.get(Calendar.YEAR) % 2000) {
                return true;
            }
            c.add(Calendar.DATE, 1);
        }
        return false;
    }

    private byte[] version(int sidIn, long reqR, byte[] data) throws Exception {
        aes(false, data, noBindKey(reqR));
        byte[] out = new byte[16];
        byte[] v = firmwareVersion.getBytes(GBK);
        System.arraycopy(v, 0, out, 0, Math.min(13, v.length));
        long r = random8();
        return reply(sidIn, 0x1F, 0, aes(true, out, noBindKey(r)), r);
    }

    private byte[] setDeviceId(int sidIn, long reqR, byte[] data) throws Exception {
        aes(false, data, key(reqR, reqR, FIX1, FIX2));
        byte[] out = new byte[16];
        byte[] v = firmwareVersion.getBytes(GBK);
        System.arraycopy(v, 0, out, 0, Math.min(13, v.length));
        long r = random8();
        return reply(sidIn, 0x22, 0, aes(true, out, noBindKey(r)), r);
    }

    private byte[] closeNoLogin(int sidIn, long reqR, byte[] data) throws Exception {
        aes(false, data, noBindKey(reqR));
        if (!bound) {
            return reply(sidIn, 0x28, ERR_NOT_BOUND, new byte[0]);
        }
        byte[] reply = reply(sidIn, 0x28, 0, new byte[0]);
        closeLock(0);
        return reply;
    }

    private byte[] noBindKey(long r) {
        return key(r, devAddr, FIX1, FIX2);
    }

    private byte[] sessionKey() {
        return key(sessionKeyA, sessionKeyB, commKeyM, commKeyL);
    }

    /** Commands that need the session of a login (SID from the login reply). */
    private byte[] session(int sidIn, int cmd, byte[] data) throws Exception {
        if (!bound || sid < 0 || sidIn != sid) {
            return reply(sidIn, cmd, ERR_NOT_LOGGED_IN, new byte[0]);
        }
        byte[] k = sessionKey();
        if (cmd == 0x03) {
            byte[] check = aes(false, java.util.Arrays.copyOfRange(data, 5, 21), k);
            if (get4(check, 0) != get4(data, 1)) {
                return reply(sidIn, cmd, ERR_WRONG_PASSWORD, new byte[0]);
            }
            byte[] reply = reply(sidIn, cmd, 0, new byte[0]);
            openLock(data[0] & 0xFF);
            return reply;
        }
        byte[] p = aes(false, data, k);
        byte[] out = new byte[0];
        switch (cmd) {
            case 0x0B:
                out = users(p);
                if (out == null) {
                    return reply(sidIn, cmd, ERR_BAD_COMMAND, new byte[0]);
                }
                break;
            case 0x0C: {
                User u = users.get(loginUser);
                if (u == null || p[0] != 'L' || get4(p, 1) != u.pwdRaw) {
                    return reply(sidIn, cmd, ERR_WRONG_PASSWORD, new byte[0]);
                }
                u.pwdRaw = get4(p, 5);
                break;
            }
            case 0x0E: {
                User u = users.get(p[1] & 0xFF);
                if (u == null) {
                    return reply(sidIn, cmd, ERR_BAD_COMMAND, new byte[0]);
                }
                if (p[0] == 'C') {
                    u.fingers.add(u.id * 10 + u.fingers.size() + 1);
                } else if (p[0] == 'D') {
                    u.fingers.clear();
                }
                break;
            }
            case 0x11:
            case 0x1C:
                return reply(sidIn, cmd, 0, logData(cmd == 0x11, p));
            case 0x12:
                logs.clear();
                break;
            case 0x13:
                alarm = 0;
                break;
            case 0x14:
                out = params.clone();
                break;
            case 0x15:
                for (int i = 0; i < params.length && i < p.length; i++) {
                    if (p[i] != (byte) 0xFF) {
                        params[i] = p[i];
                    }
                }
                break;
            case 0x18: {
                out = new byte[17];
                byte[] v = firmwareVersion.getBytes(GBK);
                System.arraycopy(v, 0, out, 0, Math.min(11, v.length));
                out[16] = (byte) (upgradeImage == null ? 0 : upgradeImage.size() / 4096);
                break;
            }
            case 0x1D:
                otcTime = new int[]{p[0], p[1], p[2], p[3], p[4], p[5], p[6]};
                otcRollingCode++;
                break;
            case 0x20:
                settings.put(p[0] & 0xFF, p[1] & 0xFF);
                break;
            case 0x21: {
                List<Integer> gone = new ArrayList<Integer>();
                for (User u : users.values()) {
                    if (u.role == 3) {
                        gone.add(u.id);
                    }
                }
                for (Integer id : gone) {
                    users.remove(id);
                }
                break;
            }
            case 0x22:
                extension = new int[11];
                for (int i = 0; i < 11; i++) {
                    extension[i] = p[i] & 0xFF;
                }
                break;
            default:
                return reply(sidIn, cmd, ERR_BAD_COMMAND, new byte[0]);
        }
        return reply(sidIn, cmd, 0, aes(true, pad(out), k));
    }

    /** CMD 0x0B: list, read, add, update, delete, enable/disable users ('E'/'P', or by user id). */
    private byte[] users(byte[] p) {
        if (p.length == 0) {
            boolean d8 = devType == 0x95;
            int size = d8 ? 12 : 11;
            byte[] out = new byte[1 + users.size() * size];
            out[0] = (byte) users.size();
            int i = 1;
            for (User u : users.values()) {
                out[i] = (byte) u.id;
                out[i + 1] = (byte) u.role;
                System.arraycopy(u.name, 0, out, i + 2, 9);
                if (d8) {
                    out[i + 11] = (byte) u.status;
                }
                i += size;
            }
            return out;
        }
        switch (p[0]) {
            case 'R': {
                User u = users.get(p[1] & 0xFF);
                if (u == null) {
                    return null;
                }
                byte[] out = new byte[20 + 2 * u.fingers.size() + 1];
                out[0] = (byte) u.id;
                out[1] = (byte) u.role;
                put4(out, 2, u.pwdRaw);
                out[8] = (byte) u.loginWay;
                out[9] = (byte) u.status;
                System.arraycopy(u.name, 0, out, 10, 9);
                out[19] = (byte) u.fingers.size();
                for (int f = 0; f < u.fingers.size(); f++) {
                    out[20 + 2 * f] = (byte) (int) u.fingers.get(f);
                    out[21 + 2 * f] = (byte) (u.fingers.get(f) >> 8);
                }
                return out;
            }
            case 'A': {
                User u = new User();
                u.id = 1;
                while (users.containsKey(u.id)) {
                    u.id++;
                }
                u.role = p[3] & 0xFF;
                u.pwdRaw = get4(p, 4);
                u.status = p[11];
                System.arraycopy(p, 12, u.name, 0, 9);
                users.put(u.id, u);
                adminSet(u);
                addLog(u.id, EVENT_ADD_USER);
                return new byte[]{(byte) u.id};
            }
            case 'U': {
                User u = users.get(p[2] & 0xFF);
                if (u == null) {
                    return null;
                }
                u.role = p[3] & 0xFF;
                u.pwdRaw = get4(p, 4);
                u.status = p[11];
                System.arraycopy(p, 12, u.name, 0, 9);
                return new byte[0];
            }
            case 'D': {
                if (users.remove(p[2] & 0xFF) == null) {
                    return null;
                }
                addLog(p[2] & 0xFF, EVENT_DELETE_USER);
                return new byte[0];
            }
            case 'E':
            case 'P': {
                // enable ('E') or disable ('P') the user p[2]: status 1 or 2, as the app stores it
                User u = users.get(p[2] & 0xFF);
                if (u == null) {
                    return null;
                }
                u.status = p[0] == 'E' ? 1 : 2;
                return new byte[0];
            }
            case 'S': {
                User u = users.get(loginUser);
                if (u == null) {
                    return null;
                }
                u.role = 1;
                u.pwdRaw = get4(p, 3);
                adminSet(u);
                return new byte[0];
            }
            default: {
                User u = users.get(p[0] & 0xFF);
                if (u == null) {
                    return null;
                }
                u.status = p[2] & 0xFF;
                return new byte[0];
            }
        }
    }

    /** A user with the admin role holds the lock's admin code now: the factory code is spent. */
    private void adminSet(User u) {
        if (u.role == 1) {
            factoryAdminCode = false;
        }
    }

    /** Log replies (not encrypted): 0x11 carries packet number and count, 0x1C only the count. */
    private byte[] logData(boolean withPacketInfo, byte[] window) {
        List<LogRecord> sel = new ArrayList<LogRecord>();
        for (LogRecord l : logs) {
            if (inWindow(l.time, window)) {
                sel.add(l);
            }
        }
        int head = withPacketInfo ? 6 : 2;
        byte[] out = new byte[head + sel.size() * 10];
        out[0] = (byte) sel.size();
        out[1] = (byte) (sel.size() >> 8);
        if (withPacketInfo) {
            out[2] = 1;
            out[4] = 1;
        }
        int i = head;
        for (LogRecord l : sel) {
            out[i] = (byte) l.logId;
            out[i + 1] = (byte) (l.logId >> 8);
            out[i + 2] = (byte) (l.time.get(Calendar.YEAR) % 100);
            out[i + 3] = (byte) (l.time.get(Calendar.MONTH) + 1);
            out[i + 4] = (byte) l.time.get(Calendar.DAY_OF_MONTH);
            out[i + 5] = (byte) l.time.get(Calendar.HOUR_OF_DAY);
            out[i + 6] = (byte) l.time.get(Calendar.MINUTE);
            out[i + 7] = (byte) l.userId;
            out[i + 8] = (byte) l.eventType;
            i += 10;
        }
        return out;
    }

    private boolean inWindow(Calendar t, byte[] w) {
        if (w.length < 8) {
            return true;
        }
        long v = stamp(t.get(Calendar.YEAR) % 100, t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH),
                t.get(Calendar.HOUR_OF_DAY));
        long from = stamp(w[3], w[2], w[1], w[0]);
        long to = stamp(w[7], w[6], w[5], w[4]);
        return v >= from && v <= to;
    }

    private static long stamp(int yy, int mm, int dd, int hh) {
        return ((yy * 100L + mm) * 100L + dd) * 100L + hh;
    }

    /** Firmware upgrade: 0x16 image packets (64-byte header first), 0x17 resume offset, 0x19 resume. */
    private byte[] upgrade(int sidIn, int cmd, byte[] data) {
        if (cmd == 0x17) {
            byte[] out = le4(upgradeImage == null ? 0 : upgradeImage.size());
            return reply(sidIn, cmd, 0, out);
        }
        if (upgradeImage == null) {
            upgradeImage = new ByteArrayOutputStream();
            upgradeSize = (int) get4(data, 0);
        }
        upgradeImage.write(data, 0, data.length);
        if (upgradeImage.size() >= upgradeSize + 64 && upgradeSize > 0) {
            byte[] img = upgradeImage.toByteArray();
            firmwareVersion = new String(img, 12, 52, GBK).trim();
            upgradeImage = null;
        }
        return reply(sidIn, cmd, 0, new byte[0]);
    }

    // ------------------------------------------------------------------ lock actions, reports

    private void openLock(int userId) {
        locked = false;
        addLog(userId, EVENT_UNLOCK_APP);
        sendStatusReport();
    }

    private void closeLock(int userId) {
        locked = true;
        addLog(userId, EVENT_LOCK);
        sendStatusReport();
    }

    private void addLog(int userId, int event) {
        LogRecord l = new LogRecord();
        l.logId = ++logSeq;
        l.time = Calendar.getInstance();
        l.userId = userId;
        l.eventType = event;
        logs.add(l);
    }

    /** CMD 0x20 status report, not encrypted: voltage, status bits A, status bits B. */
    public synchronized byte[] statusReport() {
        byte[] data = new byte[]{(byte) voltage, statusA(), statusB()};
        byte[] pkt = header(0, 0x20, 0, data.length, random8());
        System.arraycopy(data, 0, pkt, 26, data.length);
        return pkt;
    }

    private void sendStatusReport() {
        if (statusListener != null && bound) {
            statusListener.onStatusReport(this, statusReport());
        }
    }

    // ------------------------------------------------------------------ packet building

    private byte[] reply(int sidIn, int cmd, int code, byte[] data) {
        return reply(sidIn, cmd, code, data, random8());
    }

    private byte[] reply(int sidIn, int cmd, int code, byte[] data, long r) {
        byte[] pkt = header(sidIn, cmd, code, data.length, r);
        System.arraycopy(data, 0, pkt, 26, data.length);
        byte[] sd = new byte[8 + data.length + 4];
        System.arraycopy(pkt, 8, sd, 0, 4);
        System.arraycopy(pkt, 14, sd, 4, 4);
        System.arraycopy(data, 0, sd, 8, data.length);
        System.arraycopy(pkt, 18, sd, 8 + data.length, 4);
        put4(pkt, 22, apHash(concat(sd, concat(le4(FIX1), le4(FIX2)))));
        return pkt;
    }

    private byte[] header(int sidIn, int cmd, int code, int n, long r) {
        byte[] pkt = new byte[26 + n];
        pkt[0] = (byte) (24 + n);
        pkt[1] = (byte) ((24 + n) >> 8);
        pkt[2] = (byte) sidIn;
        pkt[3] = (byte) cmd;
        pkt[4] = (byte) code;
        pkt[5] = (byte) (code >> 8);
        pkt[6] = 1;
        pkt[7] = 2;
        put4(pkt, 8, mobAddr);
        pkt[12] = (byte) devType;
        pkt[13] = (byte) subType;
        put4(pkt, 14, devAddr);
        put4(pkt, 18, r);
        return pkt;
    }

    // ------------------------------------------------------------------ primitives (§0.2)

    static long random8() {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = v * 10 + 1 + RND.nextInt(9);
        }
        return v;
    }

    static long apHash(byte[] b) {
        long h = 0;
        for (int i = 0; i < b.length; i++) {
            int x = b[i] & 0xFF;
            if ((i & 1) == 0) {
                h ^= ((h << 7) ^ x ^ (h >> 3));
            } else {
                h ^= (~((h << 11) ^ x ^ (h >> 5)));
            }
            h &= 0xFFFFFFFFL;
        }
        return h;
    }

    static byte[] le4(long v) {
        byte[] b = new byte[4];
        put4(b, 0, v);
        return b;
    }

    static void put4(byte[] b, int off, long v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    static long get4(byte[] b, int off) {
        return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16
                | (b[off + 3] & 0xFFL) << 24;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static byte[] key(long a, long b, long c, long d) {
        return concat(concat(le4(a), le4(b)), concat(le4(c), le4(d)));
    }

    /** Pads with 1, 2, 3, ... to a multiple of 16 (the app's AesBuWei). */
    static byte[] pad(byte[] b) {
        int n = (16 - b.length % 16) % 16;
        byte[] out = new byte[b.length + n];
        System.arraycopy(b, 0, out, 0, b.length);
        for (int i = 0; i < n; i++) {
            out[b.length + i] = (byte) (i + 1);
        }
        return out;
    }

    static byte[] aes(boolean encrypt, byte[] data, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return c.doFinal(data);
    }
}
