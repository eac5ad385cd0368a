/*
 * Holds the state of one BLE session with a device: the client used to reach it, the device
 * address, the communication and login values, and the session and encryption keys derived from
 * them. GenSigen signs outgoing packages. The key material it uses depends on the package's SID:
 * two fixed ints before binding, the communication key before login, and the communication plus
 * session keys after login. Callers must set values in order: setLoginRandomM/L, setLoginPwd and
 * setCommKeyM/L before setSessionKeyA/B, and those before setEncryptKey or any after-login
 * signature. The OTC methods build an AES key and a 16-byte block from the same inputs plus a
 * rolling code or the current date and hour, then reduce a hash of the ciphertext to a decimal
 * code. Packages go out through the BLE client; SendPackage and SendPackage17Logs block for a
 * reply and rebuild it as a DevCommPackage.
 */
package com.eh.devcomm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.cryption.AES;
import com.lanretor.tools.cryption.Hash;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The constructor sets only devAddr. client and bleBaseVo stay null until their setters run, and
 * the send, connect and OTC methods read them.
 */
public class DevSession {
    private BLEClient client;

    /**
     * Kept for callers. GenSigen reads the SID from the package itself, not from this field.
     */
    private byte SID;

    private long devAddr;
    /**
     * fix1 and fix2 are mixed into the bind signature, both OTC key builds, and the pre-bind and
     * set-device-id keys; getOtcEncryptKey uses fix1 only.
     */
    private int fix1 = 37632979;
    private int fix2 = 77198367;
    /**
     * Each long key value below is written into key material as four bytes, in the reverse of the
     * order LongToHex returns them.
     */
    private long CommKeyM;
    private long CommKeyL;
    private long LoginRandomM;
    private long LoginRandomL;
    private long LoginPwd;
    private long hubLoginPwd;
    private String OTCKey;
    private String OTCRollingCode;
    private int auth = -1;

    /**
     * Filled only by setSessionKeyA/B from the login random halves and LoginPwd.
     */
    private long SessionKeyA;
    private long SessionKeyB;
    /**
     * Null until setEncryptKey runs.
     */
    private byte[] encryptKey;
    private BleBaseVo bleBaseVo;
    private boolean isInRangeWithPhone = false;
    private boolean isInRangeWithHub = false;
    private Date lastScanTime;
    private boolean hasHub;

    private long bindingCode;


    private boolean hasBuyRemoteUnlock = false;
    private boolean hasBuyOtcUnlock = false;
    private boolean hasBuyRemoteAudit = false;//购买远程鉴权
    private long nextUnlockRandom = 0;//下次开锁时的随机数 .


    /**
     * Rebuilt on every getOtcEncryptKey call; the field keeps only the last result.
     */
    private byte[] otcEncryptKey;//OTC动态密码加密数组

    public DevSession(long devAddr) {
        this.devAddr = devAddr;
    }


    /**
     * Stores the signature in the package, so it must run after the package's sign data is final.
     * Any later change to that data leaves a stale signature.
     */
    public void GenSigen(DevCommPackage dcp) {
        if (dcp.getSID() == -2)// 绑定
            dcp.setSignCode(GenSignBeforeBind(dcp));
        else if (dcp.getSID() == -1)// 登录
            dcp.setSignCode(GenSignBeforeLogin(dcp));
        else
            dcp.setSignCode(GenSignAfterLogin(dcp));
    }

    /**
     * Appends 16 bytes to the package's sign data and hashes the whole with APHash. The bytes are
     * CommKeyM, CommKeyL, SessionKeyA and SessionKeyB, each as four reversed bytes. setSessionKeyA
     * and setSessionKeyB must already have run.
     */
    public long GenSignAfterLogin(DevCommPackage dcp) {
        long retval = 0;
        byte[] sd = dcp.GetSignData();
        byte[] data = new byte[16];
        byte[] tempv = SXLTools.LongToHex(CommKeyM, 4);

        for (int i = 0; i < 4; i++) {
            data[i] = tempv[3 - i];
        }
        tempv = SXLTools.LongToHex(CommKeyL, 4);
        for (int i = 0; i < 4; i++) {
            data[i + 4] = tempv[3 - i];
        }

        tempv = SXLTools.LongToHex(SessionKeyA, 4);
        for (int i = 0; i < 4; i++) {
            data[i + 8] = tempv[3 - i];
        }
        tempv = SXLTools.LongToHex(SessionKeyB, 4);
        for (int i = 0; i < 4; i++) {
            data[i + 12] = tempv[3 - i];
        }

        Log.d("KKKKKKKKK", "session keys set");


        // Sign data goes first and key bytes after: with 10 bytes of sign data the hashed buffer
        // is 26 bytes, with the keys at offsets 10 to 25.
        byte[] tmp = new byte[sd.length + 16];
        System.arraycopy(sd, 0, tmp, 0, sd.length);
        System.arraycopy(data, 0, tmp, sd.length, 16);
        retval = Hash.APHash(tmp);
        return retval;
    }

    /**
     * Same layout as the after-login scheme, but only the 8 communication-key bytes are appended,
     * because the session keys are derived from values exchanged at login.
     */
    public long GenSignBeforeLogin(DevCommPackage dcp) {
        long retval = 0;
        byte[] sd = dcp.GetSignData();
        byte[] data = new byte[8];
        byte[] tempv = SXLTools.LongToHex(CommKeyM, 4);
        for (int i = 0; i < 4; i++)
            data[i] = tempv[3 - i];
        tempv = SXLTools.LongToHex(CommKeyL, 4);
        for (int i = 0; i < 4; i++)
            data[i + 4] = tempv[3 - i];
        byte[] tmp = new byte[sd.length + 8];
        System.arraycopy(sd, 0, tmp, 0, sd.length);
        System.arraycopy(data, 0, tmp, sd.length, 8);
        retval = Hash.APHash(tmp);
        return retval;
    }

    /**
     * Appends fix1 and fix2 instead of any device-specific key, so this scheme needs no prior
     * setup of the session.
     */
    public long GenSignBeforeBind(DevCommPackage dcp) {
        long retval = 0;
        byte[] sd = dcp.GetSignData();
        byte[] data = new byte[8];
        byte[] tempv = SXLTools.LongToHex(fix1, 4);
        for (int i = 0; i < 4; i++)
            data[i] = tempv[3 - i];
        tempv = SXLTools.LongToHex(fix2, 4);
        for (int i = 0; i < 4; i++)
            data[i + 4] = tempv[3 - i];
        byte[] tmp = new byte[sd.length + 8];
        System.arraycopy(sd, 0, tmp, 0, sd.length);
        System.arraycopy(data, 0, tmp, sd.length, 8);
        retval = Hash.APHash(tmp);
        return retval;
    }


    /**
     * 生成动态密码
     */
    public long GetOtcByRollingCode(long m1, long m2, int mode, long rollingcode) throws Exception {

        // The AES key mk is 16 bytes: the two m values first, then fix1 and fix2. Mode 0 puts m1
        // first and mode 1 puts m2 first. i is left at 8 so the fix bytes fill the second half.
        byte[] mk = new byte[16];
        byte[] temp;
        int i = 0;
        if (mode == 0) {
            temp = SXLTools.LongToHex(m1, 4);
            for (i = 0; i < 4; i++) {
                mk[i] = temp[3 - i];
            }
            temp = SXLTools.LongToHex(m2, 4);
            for (int j = 0; j < 4; j++) {
                mk[4 + j] = temp[3 - j];
            }
            i = 8;
        } else if (mode == 1) {
            temp = SXLTools.LongToHex(m2, 4);
            for (i = 0; i < 4; i++) {
                mk[i] = temp[3 - i];
            }
            temp = SXLTools.LongToHex(m1, 4);
            for (int j = 0; j < 4; j++) {
                mk[4 + j] = temp[3 - j];
            }
            i = 8;
        }
        byte[] fix1bytes = SXLTools.LongToHex(fix1, 4);
        mk[i++] = fix1bytes[3];
        mk[i++] = fix1bytes[2];
        mk[i++] = fix1bytes[1];
        mk[i++] = fix1bytes[0];
        byte[] fix2bytes = SXLTools.LongToHex(fix2, 4);
        mk[i++] = fix2bytes[3];
        mk[i++] = fix2bytes[2];
        mk[i++] = fix2bytes[1];
        mk[i++] = fix2bytes[0];

        // The plaintext is four 4-byte words: a = hash(rollingcode, devAddr), then devAddr, then b
        // = hash(m1, a), then c = hash(m2, devAddr). Equal inputs give equal codes, so the rolling
        // code is what makes successive codes differ.
        byte[] plain = new byte[16];
        byte[] temp1 = new byte[8];
        byte[] tempv = SXLTools.LongToHex(rollingcode, 4);
        for (int j = 0; j < 4; j++) {
            temp1[j] = tempv[3 - j];
        }
        tempv = SXLTools.LongToHex(devAddr, 4);
        for (int j = 0; j < 4; j++) {
            temp1[j + 4] = tempv[3 - j];
        }

        long a = Hash.APHash(temp1);
        tempv = SXLTools.LongToHex(a, 4);
        plain[0] = tempv[3];
        plain[1] = tempv[2];
        plain[2] = tempv[1];
        plain[3] = tempv[0];

        tempv = SXLTools.LongToHex(devAddr, 4);
        for (int j = 0; j < 4; j++) {
            plain[j + 4] = tempv[3 - j];
        }

        temp1 = new byte[8];
        tempv = SXLTools.LongToHex(m1, 4);
        for (int j = 0; j < 4; j++) {
            temp1[j] = tempv[3 - j];
        }
        // b hashes m1 together with the bytes of a already placed in plain, so b also depends on
        // the rolling code.
        temp1[4] = plain[0];
        temp1[5] = plain[1];
        temp1[6] = plain[2];
        temp1[7] = plain[3];

        long b = Hash.APHash(temp1);
        tempv = SXLTools.LongToHex(b, 4);
        plain[8] = tempv[3];
        plain[9] = tempv[2];
        plain[10] = tempv[1];
        plain[11] = tempv[0];

        temp1 = new byte[8];
        tempv = SXLTools.LongToHex(m2, 4);
        for (int j = 0; j < 4; j++) {
            temp1[j] = tempv[3 - j];
        }
        tempv = SXLTools.LongToHex(devAddr, 4);
        for (int j = 0; j < 4; j++) {
            temp1[j + 4] = tempv[3 - j];
        }

        long c = Hash.APHash(temp1);
        tempv = SXLTools.LongToHex(c, 4);
        plain[12] = tempv[3];
        plain[13] = tempv[2];
        plain[14] = tempv[1];
        plain[15] = tempv[0];

        // The ciphertext is hashed to one long, which the step below cuts down to a decimal code.
        byte[] ciper = AES.Encrypt(plain, mk);

        long otc = Hash.APHash(ciper);



        // bleBaseVo must be set before this call. Nine_G devices get six digits and others eight:
        // an otc of 1234567890 gives 567890 or 34567890.
        if(bleBaseVo.getDevTypeNo() ==  Constant.Nine_G){
            return otc % 1000000;
        }else{
            return otc % 100000000;
        }
    }

    /**
     * 遗留问题开关锁的动态密码
     */
    public long GetOtc(long m1, long m2, int mode, int rollingcode) throws Exception {

        // Builds the key the same way as GetOtcByRollingCode. The plaintext and final hash differ:
        // they depend on the current date and hour instead of a hashed rolling code.
        byte[] mk = new byte[16];
        byte[] temp;
        int i = 0;
        if (mode == 0) {
            temp = SXLTools.LongToHex(m1, 4);
            for (i = 0; i < 4; i++) {
                mk[i] = temp[3 - i];
            }
            temp = SXLTools.LongToHex(m2, 4);
            for (int j = 0; j < 4; j++) {
                mk[4 + j] = temp[3 - j];
            }
            i = 8;
        } else if (mode == 1) {
            temp = SXLTools.LongToHex(m2, 4);
            for (i = 0; i < 4; i++) {
                mk[i] = temp[3 - i];
            }
            temp = SXLTools.LongToHex(m1, 4);
            for (int j = 0; j < 4; j++) {
                mk[4 + j] = temp[3 - j];
            }
            i = 8;
        }
        byte[] fix1bytes = SXLTools.LongToHex(fix1, 4);
        mk[i++] = fix1bytes[3];
        mk[i++] = fix1bytes[2];
        mk[i++] = fix1bytes[1];
        mk[i++] = fix1bytes[0];
        byte[] fix2bytes = SXLTools.LongToHex(fix2, 4);
        mk[i++] = fix2bytes[3];
        mk[i++] = fix2bytes[2];
        mk[i++] = fix2bytes[1];
        mk[i++] = fix2bytes[0];

        byte[] plain = new byte[16];
        byte[] temp1;
        // Reads the phone's local clock in the default time zone, so the code depends on this
        // phone's day, month and year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.get(Calendar.HOUR_OF_DAY);
        i = 0;
        int a3 = calendar.get(Calendar.DAY_OF_MONTH);
        int a2 = calendar.get(Calendar.MONTH) + 1;
        int a4 = calendar.get(Calendar.YEAR);
        // The first word is the date as four single bytes: day, month, the year's last two digits,
        // then the century. The +1 is needed because Calendar months start at 0.
        plain[i++] = (byte) a3;
        plain[i++] = (byte) a2;
        plain[i++] = (byte) (a4 % 100);
        plain[i++] = (byte) (a4 / 100);
        byte[] tempv = SXLTools.LongToHex(devAddr, 4);
        for (int j = 0; j < 4; j++) {
            plain[j + 4] = tempv[3 - j];
        }
        i = 8;
        temp1 = new byte[8];
        tempv = SXLTools.LongToHex(m1, 4);
        for (int j = 0; j < 4; j++) {
            temp1[j] = tempv[3 - j];
        }
        temp1[4] = plain[0];
        temp1[5] = plain[1];
        temp1[6] = plain[2];
        temp1[7] = plain[3];

        // Unlike the rolling-code variant, b hashes m1 with the date bytes, and no hash of a
        // rolling code enters the block.
        long b = Hash.APHash(temp1);
        tempv = SXLTools.LongToHex(b, 4);
        plain[i++] = tempv[3];
        plain[i++] = tempv[2];
        plain[i++] = tempv[1];
        plain[i++] = tempv[0];

        i = 12;
        temp1 = new byte[8];
        tempv = SXLTools.LongToHex(m2, 4);
        for (int j = 0; j < 4; j++) {
            temp1[j] = tempv[3 - j];
        }
        tempv = SXLTools.LongToHex(devAddr, 4);
        for (int j = 0; j < 4; j++) {
            temp1[j + 4] = tempv[3 - j];
        }

        long c = Hash.APHash(temp1);
        tempv = SXLTools.LongToHex(c, 4);
        plain[i++] = tempv[3];
        plain[i++] = tempv[2];
        plain[i++] = tempv[1];
        plain[i++] = tempv[0];
        byte[] ciper = AES.Encrypt(plain, mk);

        // Two bytes follow the 16-byte ciphertext before hashing. The first is the hour, 0 to 23,
        // from the HH pattern, so the code changes every hour. The second is the rolling code cast
        // to a byte, so only its low 8 bits count: 257 and 1 give the same byte.
        byte[] temp2 = new byte[ciper.length + 2];
        System.arraycopy(ciper, 0, temp2, 0, ciper.length);
        SimpleDateFormat sdf     = new SimpleDateFormat("HH");
        String          date    = sdf.format(new Date());  // 当期日期
        int hour = Integer.parseInt(date);//动态密码HH为当前小时数，ss为递增值;
        temp2[16] = (byte) hour;
        temp2[17] = (byte) rollingcode;
        long otc = Hash.APHash(temp2);
        // Eight digits for every device type here, unlike GetOtcByRollingCode.
        return otc %100000000;
    }

    /**
     * 发送数据包
     *
     * @param idp
     */
    public void PostPackage(IDevPackage idp) {
        // Sends the package bytes without waiting for a reply. The cast requires a DevCommPackage,
        // and client must already be set.
        DevCommPackage dcp = (DevCommPackage) idp;
        client.postBytes(dcp.ToByteArray());
    }

    /**
     * 发送数据包并获取返回值
     *
     * @param idp
     * @throws InterruptedException
     */
    public DevCommPackage SendPackage(DevCommPackage idp, int timeout)
            throws InterruptedException {
        Log.d("BleClient", " s type = " + idp.getSDevType() + "   " + idp.getSDevType());
        // Blocks up to timeout for a reply and sends the device type number and BLE version from
        // bleBaseVo with the request, so bleBaseVo must be set. A null reply means no response and
        // makes the method return null.
        byte[] redata = client.sendBytes(false,idp.ToByteArray(), timeout, bleBaseVo.getDevTypeNo(),bleBaseVo.getBleVersion());
        if (redata == null)
            return null;
        else {
            // The reply bytes are converted to a hex string because this DevCommPackage
            // constructor takes hex text.
            return new DevCommPackage(SXLTools.BytesToHexString(redata, 0,
                    redata.length));
        }

    }


    /**
     * 获取2000条的日志返回值
     *
     * @param idp
     * @throws InterruptedException
     */
    public DevCommPackage SendPackage17Logs(DevCommPackage idp, int timeout) throws InterruptedException {
        Log.d("BleClient", " s type = " + idp.getSDevType() + "   " + idp.getSDevType());
        // Expects five '&'-separated hex packages. An empty part or "000000" marks a package that
        // did not arrive, and it is skipped.
        String redata = client.sendBytesLogs(true, idp.ToByteArray(), timeout, bleBaseVo.getDevTypeNo(), bleBaseVo.getBleVersion());
        //格式为：第一包数据&第二包数据&第三包数据&第四包数据&第五包数据
        Log.d("logccc","收到5包结束返回的总和==="+redata);
        String first = redata.split("&")[0];
        String second = redata.split("&")[1];
        String third = redata.split("&")[2];
        String four = redata.split("&")[3];
        String five = redata.split("&")[4];
        String sumTotal ="";//先总和数据包转成16进制

        DevCommPackage devCommPackage = null;

        // The first package provides the returned package object and a two-byte little-endian
        // record count at the start of its data: bytes D0 07 give 208 + 7 * 256 = 2000. Those two
        // bytes stay in front of the merged payload, while the first 6 data bytes of every package
        // are dropped.
        if(!TextUtils.isEmpty(first) && !"000000".equals(first)){
            Log.d("logccc","返回的第1包数据==="+first);
            devCommPackage = new DevCommPackage(first);
            byte[] data = devCommPackage.getData(); //获取到data数据
            byte[] bytes = new byte[2];
            System.arraycopy(data, 0, bytes, 0, 2);
            Log.d("2000logs","2000条日志解析前总数据==="+((bytes[0]&0xff) + (bytes[1]&0xff) * 256));

            // Each package's data must hold at least its 6 header bytes, or this array size would
            // be negative.
            byte[] newData = new byte[data.length-6];

            System.arraycopy(data, 6, newData, 0, newData.length); //去掉包序列号和总包数
            sumTotal=SXLTools.BytesToHexString(bytes, 0, bytes.length)+SXLTools.BytesToHexString(newData, 0, newData.length);
            devCommPackage.setData(newData); //把Data数据设置回去
        }
        if(!TextUtils.isEmpty(second) && !"000000".equals(second)){
            // Constant.LogTimes ends as the index, 1 to 4, of the last non-empty package after the
            // first. It is left unchanged when only the first package arrives.
            Constant.LogTimes = 1;
            Log.d("logccc","返回的第2包数据==="+second);
            byte[] data2 = new DevCommPackage(second).getData(); //获取到data数据
            byte[] newData2 = new byte[data2.length-6];
            System.arraycopy(data2, 6, newData2, 0, newData2.length); //去掉包序列号和总包数
            sumTotal+=SXLTools.BytesToHexString(newData2, 0, newData2.length);
        }

        if(!TextUtils.isEmpty(third) && !"000000".equals(third)){
            Constant.LogTimes = 2;
            Log.d("logccc","返回的第3包数据==="+third);
            byte[] data3 = new DevCommPackage(third).getData(); //获取到data数据
            byte[] newData3 = new byte[data3.length-6];
            System.arraycopy(data3, 6, newData3, 0, newData3.length); //去掉包序列号和总包数
            sumTotal+=SXLTools.BytesToHexString(newData3, 0, newData3.length);
        }
        if(!TextUtils.isEmpty(four) && !"000000".equals(four)){
            Constant.LogTimes = 3;
            Log.d("logccc","返回的第4包数据==="+four);
            byte[] data4 = new DevCommPackage(four).getData(); //获取到data数据
            byte[] newData4 = new byte[data4.length-6];
            System.arraycopy(data4, 6, newData4, 0, newData4.length); //去掉包序列号和总包数
            sumTotal+=SXLTools.BytesToHexString(newData4, 0, newData4.length);
        }
        if(!TextUtils.isEmpty(five) && !"000000".equals(five)){
            Constant.LogTimes = 4;
            Log.d("logccc","返回的第5包数据==="+five);
            byte[] data5 = new DevCommPackage(five).getData(); //获取到data数据
            byte[] newData5 = new byte[data5.length-6];
            System.arraycopy(data5, 6, newData5, 0, newData5.length); //去掉包序列号和总包数
            sumTotal+=SXLTools.BytesToHexString(newData5, 0, newData5.length);
        }

        // Without a first package the method returns null even if later packages arrived, because
        // the result reuses the first package's object.
        if (devCommPackage == null)
            return null;
        // The merged data is the count bytes followed by every payload in package order, and it
        // replaces the first package's data.
        byte[] bytes = SXLTools.hexStringToBytes(sumTotal);

        Log.d("logcccll","收到5包结束返回的总和长度"+bytes.length);
        devCommPackage.setData(bytes);
        return devCommPackage;

    }


    /**
     * Returns false without trying when no client is set. A successful connect marks the device in
     * range of the phone and sets the scan time to now; a failed connect leaves both unchanged.
     */
    public boolean synchronousConnect(Context context,int timeout)throws InterruptedException
    {
        if(client==null)
            return false;
        boolean result=client.synchronousConnect(context,timeout);
        if(result==true)
        {
            setInRangeWithPhone(true);
            setLastScanTime(new Date());
        }
        return result;
    }


    //根据IMEI号生成加密KEY
    public byte[] getOtcEncryptKey() {
        // Builds four words: a hash of part of the IMEI, a hash of the rest of it, devAddr and
        // fix1. The IMEI must have at least 9 characters for the substrings below.
        otcEncryptKey = new byte[16];
        byte[] temp;
        String imei = MyApplication.getImei();

        // The first word hashes IMEI characters 0 to 7.
        temp = SXLTools.LongToHex(Hash.APHash(imei.substring(0,8).getBytes()), 4);
        otcEncryptKey[0] = temp[3];
        otcEncryptKey[1] = temp[2];
        otcEncryptKey[2] = temp[1];
        otcEncryptKey[3] = temp[0];

        // The second word hashes characters from index 8 up to, but not including, the last one: a
        // 15-character IMEI gives indexes 8 to 13.
        temp = SXLTools.LongToHex(Hash.APHash(imei.substring(8,imei.length()-1).getBytes()), 4);
        otcEncryptKey[4] = temp[3];
        otcEncryptKey[5] = temp[2];
        otcEncryptKey[6] = temp[1];
        otcEncryptKey[7] = temp[0];

        temp = SXLTools.LongToHex(devAddr, 4);
        otcEncryptKey[8] = temp[3];
        otcEncryptKey[9] = temp[2];
        otcEncryptKey[10] = temp[1];
        otcEncryptKey[11] = temp[0];

        temp = SXLTools.LongToHex(fix1, 4);
        otcEncryptKey[12] = temp[3];
        otcEncryptKey[13] = temp[2];
        otcEncryptKey[14] = temp[1];
        otcEncryptKey[15] = temp[0];

        return otcEncryptKey;
    }


    /**
     * 未绑定用来加密通信数据的key
     */
    public byte[] getEncryptKeyWithoutBind(long hSign) {
        // The key is hSign, devAddr, fix1 and fix2 as four reversed 4-byte words. Sessions with
        // the same hSign and address therefore get the same key.
        byte[] key = new byte[16];
        byte[] tempv = SXLTools.LongToHex(hSign, 4);
        key[0] = tempv[3];
        key[1] = tempv[2];
        key[2] = tempv[1];
        key[3] = tempv[0];

        tempv = SXLTools.LongToHex(devAddr, 4);
        key[4] = tempv[3];
        key[5] = tempv[2];
        key[6] = tempv[1];
        key[7] = tempv[0];

        tempv = SXLTools.LongToHex(fix1, 4);
        key[8] = tempv[3];
        key[9] = tempv[2];
        key[10] = tempv[1];
        key[11] = tempv[0];

        tempv = SXLTools.LongToHex(fix2, 4);
        key[12] = tempv[3];
        key[13] = tempv[2];
        key[14] = tempv[1];
        key[15] = tempv[0];
        return key;
    }

    /**
     * 设置设备端id号生成的加密key
     *
     * @param startUp
     */
    public byte[] getEncryptKeyForSetDeviceId(long startUp) {
        // startUp fills both of the first two words, then fix1 and fix2 follow; devAddr is not
        // used.
        byte[] key = new byte[16];
        byte[] tempv = SXLTools.LongToHex(startUp, 4);
        key[0] = tempv[3];
        key[1] = tempv[2];
        key[2] = tempv[1];
        key[3] = tempv[0];
        tempv = SXLTools.LongToHex(startUp, 4);
        key[4] = tempv[3];
        key[5] = tempv[2];
        key[6] = tempv[1];
        key[7] = tempv[0];
        tempv = SXLTools.LongToHex(fix1, 4);
        key[8] = tempv[3];
        key[9] = tempv[2];
        key[10] = tempv[1];
        key[11] = tempv[0];
        tempv = SXLTools.LongToHex(fix2, 4);
        key[12] = tempv[3];
        key[13] = tempv[2];
        key[14] = tempv[1];
        key[15] = tempv[0];
        return key;
    }


    public byte getSID() {
        return SID;
    }

    public void setSID(byte sID) {
        SID = sID;
    }

    public BLEClient getClient() {
        return client;
    }

    /**
     * Must be set before PostPackage, SendPackage or SendPackage17Logs; synchronousConnect is the
     * only method here that checks it for null.
     */
    public void setClient(BLEClient client) {
        this.client = client;
    }

    public long getDevAddr() {
        return devAddr;
    }

    public void setDevAddr(long devAddr) {
        this.devAddr = devAddr;
    }

    public int getFix1() {
        return fix1;
    }

    /**
     * A new fix value affects only signatures and keys computed afterwards; an otcEncryptKey
     * already built is not recomputed.
     */
    public void setFix1(int fix1) {
        this.fix1 = fix1;
    }

    public int getFix2() {
        return fix2;
    }

    public void setFix2(int fix2) {
        this.fix2 = fix2;
    }

    /**
     * 通信密钥M部
     */
    public long getCommKeyM() {
        return CommKeyM;
    }

    /**
     * Setting a comm key half does not refresh encryptKey, so setEncryptKey has to run again
     * afterwards.
     */
    public void setCommKeyM(long commKeyM) {
        CommKeyM = commKeyM;
    }

    /**
     * 通信密钥L部
     */
    public long getCommKeyL() {
        return CommKeyL;
    }

    public void setCommKeyL(long commKeyL) {
        CommKeyL = commKeyL;
    }

    /**
     * 登陆随机数M
     */
    public long getLoginRandomM() {
        return LoginRandomM;
    }

    /**
     * Setting a login random value does not refresh the session keys, so setSessionKeyA/B have to
     * run again.
     */
    public void setLoginRandomM(long loginRandomM) {
        LoginRandomM = loginRandomM;
    }

    public long getBindingCode() {
        return bindingCode;
    }

    public void setBindingCode(long bindingCode) {
        this.bindingCode = bindingCode;
    }

    /**
     * 登陆随机数L
     */
    public long getLoginRandomL() {
        return LoginRandomL;
    }

    public void setLoginRandomL(long loginRandomL) {
        this.LoginRandomL = loginRandomL;
    }

    /**
     * 登陆密码
     */
    public long getLoginPwd() {
        return LoginPwd;
    }

    public void setLoginPwd(long loginPwd) {
        LoginPwd = loginPwd;
    }

    public long getHubLoginPwd() {
        return hubLoginPwd;
    }

    public void setHubLoginPwd(long hubLoginPwd) {
        this.hubLoginPwd = hubLoginPwd;
    }

    public String getOTCKey() {
        return OTCKey;
    }

    public void setOTCKey(String oTCKey) {
        OTCKey = oTCKey;
    }

    public String getOTCRollingCode() {
        return OTCRollingCode;
    }

    public void setOTCRollingCode(String oTCRollingCode) {
        OTCRollingCode = oTCRollingCode;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * 加密数据的密钥的一部分
     */
    public long getSessionKeyA() {
        return SessionKeyA;
    }

    /**
     * Hashes LoginRandomM and LoginPwd as two reversed 4-byte words, so both must be set first. An
     * encryptKey built earlier keeps the old value until setEncryptKey runs again.
     */
    public void setSessionKeyA() {
        byte[] t_c = new byte[8];
        {
            byte[] temp = SXLTools.LongToHex(LoginRandomM, 4);
            t_c[0] = temp[3];
            t_c[1] = temp[2];
            t_c[2] = temp[1];
            t_c[3] = temp[0];
            temp = SXLTools.LongToHex(LoginPwd, 4);
            t_c[4] = temp[3];
            t_c[5] = temp[2];
            t_c[6] = temp[1];
            t_c[7] = temp[0];
        }
        long SessionKeyA = Hash.APHash(t_c);
        this.SessionKeyA = SessionKeyA;
        Log.e("jisuan_SessionKeyA:","SessionKeyA computed");
    }

    /**
     * 加密数据的密钥的一部分
     */
    public long getSessionKeyB() {
        return SessionKeyB;
    }

    /**
     * Works like setSessionKeyA but with LoginRandomL, so the two keys share LoginPwd and differ
     * only in the random half.
     */
    public void setSessionKeyB() {
        byte[] t_c = new byte[8];
        {
            byte[] temp = SXLTools.LongToHex(LoginRandomL, 4);
            t_c[0] = temp[3];
            t_c[1] = temp[2];
            t_c[2] = temp[1];
            t_c[3] = temp[0];
            temp = SXLTools.LongToHex(LoginPwd, 4);
            t_c[4] = temp[3];
            t_c[5] = temp[2];
            t_c[6] = temp[1];
            t_c[7] = temp[0];
        }
        long SessionKeyB = Hash.APHash(t_c);
        this.SessionKeyB = SessionKeyB;
        Log.e("jisuan_SessionKeyB:","SessionKeyB computed");
    }

    /**
     * 加密数据的密钥
     */
    public byte[] getEncryptKey() {
        return encryptKey;
    }

    /**
     * The key is SessionKeyA, SessionKeyB, CommKeyM and CommKeyL, in that order. That is the
     * reverse pairing of the after-login signature, which puts the comm keys first. Run it only
     * after both session keys are set.
     */
    public void setEncryptKey() {
        byte[] data = new byte[16];
        byte[] tempv = SXLTools.LongToHex(SessionKeyA, 4);
        for (int i = 0; i < 4; i++) {
            data[i] = tempv[3 - i];
        }
        tempv = SXLTools.LongToHex(SessionKeyB, 4);
        for (int i = 0; i < 4; i++) {
            data[i + 4] = tempv[3 - i];
        }
        tempv = SXLTools.LongToHex(CommKeyM, 4);
        for (int i = 0; i < 4; i++) {
            data[i + 8] = tempv[3 - i];
        }
        tempv = SXLTools.LongToHex(CommKeyL, 4);
        for (int i = 0; i < 4; i++) {
            data[i + 12] = tempv[3 - i];
        }
        encryptKey = data;
    }

    public BleBaseVo getBleBaseVo() {
        return bleBaseVo;
    }

    /**
     * Read by SendPackage, SendPackage17Logs and GetOtcByRollingCode for the device type number
     * and BLE version.
     */
    public void setBleBaseVo(BleBaseVo bleBaseVo) {
        this.bleBaseVo = bleBaseVo;
    }

    public boolean isInRangeWithPhone() {
        return isInRangeWithPhone;
    }

    /**
     * synchronousConnect sets this to true on success; no method in this class sets it back to
     * false.
     */
    public void setInRangeWithPhone(boolean inRangeWithPhone) {
        isInRangeWithPhone = inRangeWithPhone;
    }

    public Date getLastScanTime() {
        return lastScanTime;
    }

    public void setLastScanTime(Date lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    public boolean isInRangeWithHub() {
        return isInRangeWithHub;
    }

    public void setInRangeWithHub(boolean inRangeWithHub) {
        isInRangeWithHub = inRangeWithHub;
    }

    public boolean isHasHub() {
        return hasHub;
    }

    public void setHasHub(boolean hasHub) {
        this.hasHub = hasHub;
    }

    public boolean isHasBuyRemoteUnlock() {
        return hasBuyRemoteUnlock;
    }

    public void setHasBuyRemoteUnlock(boolean hasBuyRemoteUnlock) {
        this.hasBuyRemoteUnlock = hasBuyRemoteUnlock;
    }

    public boolean isHasBuyOtcUnlock() {
        return hasBuyOtcUnlock;
    }

    public void setHasBuyOtcUnlock(boolean hasBuyOtcUnlock) {
        this.hasBuyOtcUnlock = hasBuyOtcUnlock;
    }

    public boolean isHasBuyRemoteAudit() {
        return hasBuyRemoteAudit;
    }

    public void setHasBuyRemoteAudit(boolean hasBuyRemoteAudit) {
        this.hasBuyRemoteAudit = hasBuyRemoteAudit;
    }

    public long getNextUnlockRandom() {
        return nextUnlockRandom;
    }

    public void setNextUnlockRandom(long nextUnlockRandom) {
        this.nextUnlockRandom = nextUnlockRandom;
    }
}
