/*
 * Builds, signs and exchanges command packages with a lock device over BLE, and turns the replies
 * into value objects. The commands cover users, fingerprints, event logs, parameters, unlocking
 * and firmware upgrade. The usual method fills a DevCommPackage header (SID, CMD, destination and
 * source type and address, a fresh random). It then passes a short byte frame through AES.AesBuWei
 * and AES.Encrypt, sets the data length to 24 plus the encrypted length, and calls GenSigen on the
 * DevSession before either sending with SendPackage or returning the package unsent. Most commands
 * use the session's SID and encrypt key; the NoLogin methods use SID 0xFF with a key built from
 * CommKeyM, CommKeyL and HubLoginPwd, and SID 0xFE methods derive keys from the package random.
 * The Online and Pkg builders pair with the Reply parsers and convertUser, so one exchange is
 * split between two calls.
 */
package com.eh.ctrl;

import android.util.Log;

import com.eh.Constant;
import com.eh.devcomm.DevCommPackage;
import com.eh.devcomm.DevCtrlBase;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevReturn;
import com.eh.devcomm.DevSession;
import com.eh.vo.BleBaseVo;
import com.eh.vo.DevUserVo;
import com.eh.vo.EventVo;
import com.eh.vo.UserVo;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.bluetooth.le.BLEUtil;
import com.lanretor.tools.cryption.AES;
import com.lanretor.tools.cryption.Hash;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LockCtrl extends DevCtrlBase {
    /**
     * Byte offset reported by the device in reply to the 0x17 progress query in sendUpgradeByte22
     * and sendUpgradeByte22New. Those methods divide it by 512 to choose which chunk to resend. It
     * is kept on the instance, so it holds its last value between upgrade calls.
     */
    private int sendTo;
    /**
     * Start time in milliseconds of the upgrade chunk being sent. Each upgrade sender resets it at
     * the top of the loop, and the elapsed time since then feeds the
     * Constant.Current_Upgrade_LeftTime estimate.
     */
    private long sendMs;

    /**
     * Both addresses go to DevCtrlBase; every builder below reads them back through getDevAddr and
     * getMobAddr for the destination and source address fields, and most methods also take their
     * DevSession from the base class.
     */
    public LockCtrl(long devAddr, long mobAddr) {
        super(devAddr, mobAddr);
    }

    /**
     * Adds a user through the SID 0xFF path, which encrypts with a key derived locally from
     * session values instead of the session encrypt key. On success RetObject holds byte 1 of the
     * decrypted reply as an int and RetCode is 0. Without a reply both are -1; otherwise RetObject
     * is -1 and RetCode is the device code. It throws on a non-numeric pwd, on a devPwd with fewer
     * than seven decimal digits, or on a userName longer than nine GBK bytes.
     */
    public DevReturn NoLoginAlgorithmAddUser(int userId, int devPwd, byte role, String pwd, String userName, BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        // The session is looked up by device address rather than taken from getM_ds. The Nine_G
        // test below reads the device type from this session's BleBaseVo, while the packet header
        // and the Smart_Bolt test read it from the bleBaseVo parameter.
        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(super.getDevAddr());
        String newPwd = pwd;
        // For Nine_G devices each password digit is folded onto 1 to 4: 1 and 2 become 1; 3, 4 and
        // 5 become 2; 6, 7 and 8 become 3; 9 and 0 become 4. For example "5809" becomes "2344".
        // Other device types send pwd unchanged.
        if (ds.getBleBaseVo().getDevTypeNo() == Constant.Nine_G) {
            char[] pwdChar = pwd.toCharArray();
            for (int i = 0; i < pwdChar.length; i++) {
                // Each character is parsed on its own with Integer.valueOf, so a non-digit
                // character throws NumberFormatException. Every digit 0 to 9 has a case, so the
                // default branch leaves nothing in place for valid input.
                int temp = Integer.valueOf(String.valueOf(pwdChar[i]));
                switch (temp) {
                    case 1:
                    case 2:
                        pwdChar[i] = '1';
                        break;

                    case 3:
                    case 4:
                    case 5:
                        pwdChar[i] = '2';
                        break;

                    case 6:
                    case 7:
                    case 8:
                        pwdChar[i] = '3';
                        break;

                    case 9:
                    case 0:
                        pwdChar[i] = '4';
                        break;

                    default:
                        break;
                }
            }
            newPwd = String.valueOf(pwdChar);
        }
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        // SID 0xFF marks this as a command that is not tied to the bound session SID. The matching
        // reply is decrypted with the same derived key rather than getEncryptKey.
        dcp.setSID((byte) 0xFF);//指令类型 --无需绑定的用户操作类指令
        dcp.setCMD((byte) 0x1B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        // A fresh random is generated for every package. It is carried in the header and is not
        // mixed into the derived key used here.
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The 27-byte frame holds userId in bytes 0 and 1, devPwd in bytes 2 to 5, fixed bytes 6
        // to 8, role in byte 9, the password in bytes 10 to 13, a zero pattern in bytes 14 and 15,
        // login way in byte 16, status in byte 17, and the name in bytes 18 to 26.
        byte[] frame = new byte[27];
        // The two bytes IntToHex returns are written in the opposite order, so the frame takes
        // userbs[1] first and userbs[0] second.
        byte[] userbs = SXLTools.IntToHex(userId, 2);
        frame[0] = userbs[1];
        frame[1] = userbs[0];
        // devPwd is split as decimal text into two-digit groups, stored last group first. For
        // 12345678, bytes 2 to 5 are 78, 56, 34 and 12 as plain values, not hex digits. The first
        // group takes every character from index 6 on, so it is exactly two digits only for
        // eight-digit values; fewer than seven digits makes substring throw.
        frame[2] = Integer.valueOf(String.valueOf(devPwd).substring(6, String.valueOf(devPwd).length())).byteValue();
        frame[3] = Integer.valueOf(String.valueOf(devPwd).substring(4, 6)).byteValue();
        frame[4] = Integer.valueOf(String.valueOf(devPwd).substring(2, 4)).byteValue();
        frame[5] = Integer.valueOf(String.valueOf(devPwd).substring(0, 2)).byteValue();
        frame[6] = (byte) 0x01;
        frame[7] = 0x01;
        frame[8] = (byte) 0x0;
        // role is stored as given; the caller's byte value reaches the device unchanged.
        frame[9] = role;
        // newPwd must parse as a Long. Parsing drops leading zeros, so "0012" and "12" give the
        // same four bytes; only the Smart_Bolt step below keeps the digit count.
        byte pwdBytes[] = SXLTools.LongToHex(Long.valueOf(newPwd), 4);
        // For Smart_Bolt the four password bytes go to hex text, and the first hex character is
        // replaced by the decimal length of the password. They are then turned back into bytes, so
        // the device sees the digit count that the numeric value alone loses.
        if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            char[] pwdChar = newPwd.toCharArray();
            String old = SXLTools.BytesToHexString(pwdBytes, 0, pwdBytes.length);
            StringBuilder sb = new StringBuilder();
            sb.append(old);
            // For example, with a hex string of 0001E240 and a six-digit password, the text
            // becomes 6001E240 before hexStringToBytes. The replacement is the length written as
            // decimal text.
            sb.replace(0, 1, "" + pwdChar.length);
            pwdBytes = SXLTools.hexStringToBytes(sb.toString());
        }
        // The four password bytes are written in the reverse of the order LongToHex or the
        // Smart_Bolt rewrite produced them, as is done for every multi-byte value in this class.
        frame[10] = pwdBytes[3];//密码
        frame[11] = pwdBytes[2];//密码
        frame[12] = pwdBytes[1];//密码
        frame[13] = pwdBytes[0];//密码
        byte[] zero = SXLTools.IntToHex(0, 2);
        frame[14] = zero[1];//密码图案
        frame[15] = zero[0];//密码图案
        frame[16] = 0x00;//登录方式
        frame[17] = 0x01;//状态
        byte name[] = new byte[9];
        // The name is encoded as GBK into a fresh zero-filled nine-byte array. Shorter names are
        // padded with zero bytes, and names over nine GBK bytes make the arraycopy throw.
        byte[] userNameBytes = userName.getBytes("GBK");
        System.arraycopy(userNameBytes, 0, name, 0, userNameBytes.length);
        // Nine name bytes starting at index 18 end exactly at the last index of the 27-byte frame.
        System.arraycopy(name, 0, frame, 18, 9);

        // The frame goes through AES.AesBuWei before encryption, and every encrypting method in
        // this class keeps that order.
        byte[] bs = AES.AesBuWei(frame);

        //组装密匙采用四合一匙算法
        byte[] key = new byte[16];
        //计算key第1段
        if (true) {
            // The if (true) blocks only open a new scope. The second block can then redeclare
            // fhSourceBytes and temp, and the temp declared after both blocks does not clash with
            // either.
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            // Key bytes 0 to 3 are the APHash of eight bytes: CommKeyM followed by HubLoginPwd,
            // each reversed from LongToHex order. The hash result is reversed again into the key.
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[0] = temp[3];
            key[1] = temp[2];
            key[2] = temp[1];
            key[3] = temp[0];
        }
        //计算key第2段
        if (true) {
            // Key bytes 4 to 7 repeat the first step with CommKeyL in place of CommKeyM.
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyL(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[4] = temp[3];
            key[5] = temp[2];
            key[6] = temp[1];
            key[7] = temp[0];
        }
        // Key bytes 8 to 11 are HubLoginPwd and bytes 12 to 15 are CommKeyM, both copied raw in
        // reversed order, so half of the 16-byte key is session values without hashing.
        byte[] temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
        key[8] = temp[3];
        key[9] = temp[2];
        key[10] = temp[1];
        key[11] = temp[0];
        temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
        key[12] = temp[3];
        key[13] = temp[2];
        key[14] = temp[1];
        key[15] = temp[0];

        // The payload is encrypted with the derived key, not ds.getEncryptKey(). The same array is
        // used again later to decrypt the reply.
        bs = AES.Encrypt(bs, key);//AES加密data
        // The length field counts 24 plus the encrypted payload, so it must be set from the final
        // array after encryption.
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        // Signing happens after every header field and the data are set. The same order holds for
        // each builder in this class.
        ds.GenSigen(dcp);//生成包签名

        // SendPackage blocks up to BLE_Send_TimeOut; a null result means no reply arrived.
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        // No reply: both RetObject and RetCode become -1, which callers tell apart from a device
        // error code by RetCode alone.
        if (dcpReply == null) {
            devReturn.setRetObject(-1);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {

            LogEx.d("cystest", "----111   " + dcpReply.getCMDRetCode());
            // Only code 0 leads to decrypting and reading the reply data; any other code is
            // returned without touching the data.
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), key));
                // The reply is decrypted in place on dcpReply with the derived key, so
                // dcpReply.getData() afterwards returns plaintext.
                byte[] returnData = dcpReply.getData();
                int addUserId = returnData[0];
                // Byte 1 of the plaintext is read as a signed byte, so a device value of 200 comes
                // back as -56.
                long userpwd = dcpReply.getData()[1];
                devReturn.setRetObject((int) userpwd);
                devReturn.setRetCode(0);
                return devReturn;
            } else {
                // Device rejection: RetObject is -1 and RetCode carries the device's own code.
                devReturn.setRetObject(-1);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Starts fingerprint enrollment for fingerId and returns a DevReturn. RetObject is true only
     * for reply code 0; RetCode is -1 without a reply, otherwise the device code. It sends the
     * same package as addFinger and only reports the result differently.
     */
    public DevReturn addFingerD8(int fingerId, BleBaseVo bleBaseVo) throws Exception {
        // Unlike the NoLogin methods, this and most later commands use the DevSession held by
        // DevCtrlBase, with its SID and encrypt key.
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        // The session's SID is used here instead of 0xFF or 0xFE, so the command is accepted only
        // within a bound session.
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0E);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[8];
        // Command 0x0E serves start, cancel and delete of a fingerprint; the first frame byte 'C',
        // 'S' or 'D' selects which.
        frame[0] = 'C';//开始指纹录入
        // fingerId is cast to byte, so only its low eight bits are sent; 257 is sent as 1.
        frame[1] = (byte) fingerId; //指纹ID
        // The eight-byte frame is padded and then encrypted with the session key.
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        // Enrollment waits up to Add_Finger_TimeOut rather than BLE_Send_TimeOut.
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.Add_Finger_TimeOut);//发送数据
        DevReturn devReturn = new DevReturn();
        if (dcpReply == null) {
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            // Only the reply code is read here; the reply data is neither decrypted nor inspected.
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetObject(true);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Same enrollment package as addFingerD8, but it returns only true for code 0 and false for no
     * reply or any other code. On success it decrypts the reply data in place on the local reply
     * object.
     */
    public boolean addFinger(int fingerId, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0E);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[8];
        frame[0] = 'C';//开始指纹录入
        frame[1] = (byte) fingerId; //指纹ID
        // The frame is built, padded and encrypted the same way as in addFingerD8.
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.Add_Finger_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                // The decrypted data is not returned, so callers only learn whether the device
                // accepted.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Cancels an enrollment in progress for fingerId using command 0x0E with 'S'. It returns true
     * only for reply code 0.
     */
    public boolean cancelFinger(int fingerId, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0E);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[8];
        // 'S' selects cancel under the shared 0x0E command.
        frame[0] = 'S';//取消指纹录入
        frame[1] = (byte) fingerId; //指纹ID
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        // Cancel uses the normal BLE_Send_TimeOut, while start and delete use Add_Finger_TimeOut.
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Deletes the stored fingerprint fingerId with command 0x0E and 'D'. It returns true only for
     * reply code 0; the id is truncated to a byte as in the other fingerprint calls.
     */
    public boolean deleteFinger(int fingerId, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0E);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[8];
        frame[0] = 'D';//删除指纹
        frame[1] = (byte) fingerId; //指纹ID
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        // Delete waits up to Add_Finger_TimeOut like enrollment.
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.Add_Finger_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends the SID 0xFF verify frame for userId and devPwd using the derived key. A non-null
     * result means reply code 0, and null means no reply or a device error. The returned DevUserVo
     * is newly created and carries no fields from the reply.
     */
    public DevUserVo NoLoginAlgorithmVerifyUser(int userId, int devPwd, BleBaseVo bleBaseVo) throws Exception {
        // The session is found by device address; its CommKeyM, CommKeyL and HubLoginPwd feed the
        // key below.
        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID((byte) 0xFF);//指令类型 --无需绑定的用户操作类指令
        dcp.setCMD((byte) 0x1B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The frame uses the same leading layout as NoLoginAlgorithmAddUser: userId in bytes 0 and
        // 1 and the devPwd groups in bytes 2 to 5. Bytes 7 to 26 stay zero.
        byte[] frame = new byte[27];
        byte[] userbs = SXLTools.IntToHex(userId, 2);
        frame[0] = userbs[1];
        frame[1] = userbs[0];
        // Same decimal-pair split of devPwd as in NoLoginAlgorithmAddUser, with the same need for
        // at least seven digits.
        frame[2] = Integer.valueOf(String.valueOf(devPwd).substring(6, String.valueOf(devPwd).length())).byteValue();
        frame[3] = Integer.valueOf(String.valueOf(devPwd).substring(4, 6)).byteValue();
        frame[4] = Integer.valueOf(String.valueOf(devPwd).substring(2, 4)).byteValue();
        frame[5] = Integer.valueOf(String.valueOf(devPwd).substring(0, 2)).byteValue();
        // Byte 6 is 0x02 here, where the add-user frame sends 0x01 and the learn-status frame
        // 0x03; the rest of the 0x1B exchange is the same.
        frame[6] = (byte) 0x02;

        byte[] bs = AES.AesBuWei(frame);

        //组装密匙采用四合一匙算法
        byte[] key = new byte[16];
        //计算key第1段
        if (true) {
            // The four key segments are derived exactly as in NoLoginAlgorithmAddUser; a change to
            // one copy must be made in every 0xFF method, or their keys will differ.
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[0] = temp[3];
            key[1] = temp[2];
            key[2] = temp[1];
            key[3] = temp[0];
        }
        //计算key第2段
        if (true) {
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyL(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[4] = temp[3];
            key[5] = temp[2];
            key[6] = temp[1];
            key[7] = temp[0];
        }
        byte[] temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
        key[8] = temp[3];
        key[9] = temp[2];
        key[10] = temp[1];
        key[11] = temp[0];
        temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
        key[12] = temp[3];
        key[13] = temp[2];
        key[14] = temp[1];
        key[15] = temp[0];

        bs = AES.Encrypt(bs, key);//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        // Verification waits up to Test_Unlock_Timeout instead of BLE_Send_TimeOut.
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.Test_Unlock_Timeout);//发送数据

        if (dcpReply == null) {
            return null;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), key));
                // The plaintext must hold at least one byte, or the userData array gets a negative
                // length and throws.
                byte[] returnData = dcpReply.getData();
                int addUserId = returnData[0];
                byte[] userData = new byte[returnData.length - 1];
                System.arraycopy(dcpReply.getData(), 1, userData, 0, userData.length);
                // The copied userData is not stored in the result; only the null or non-null
                // outcome reaches the caller.
                return new DevUserVo();
            } else {
                return null;
            }
        }
    }

    /**
     * Same 0x1B exchange as NoLoginAlgorithmVerifyUser, with byte 6 set to 0x03. It returns a
     * fresh empty DevUserVo on code 0 and null otherwise.
     */
    public DevUserVo NoLoginAlgorithmLearnStatus(int userId, int devPwd, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID((byte) 0xFF);//指令类型 --无需绑定的用户操作类指令
        dcp.setCMD((byte) 0x1B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // Same leading layout as the other 0xFF user frames, with userId and devPwd in bytes 0 to
        // 5.
        byte[] frame = new byte[27];
        byte[] userbs = SXLTools.IntToHex(userId, 2);
        frame[0] = userbs[1];
        frame[1] = userbs[0];
        frame[2] = Integer.valueOf(String.valueOf(devPwd).substring(6, String.valueOf(devPwd).length())).byteValue();
        frame[3] = Integer.valueOf(String.valueOf(devPwd).substring(4, 6)).byteValue();
        frame[4] = Integer.valueOf(String.valueOf(devPwd).substring(2, 4)).byteValue();
        frame[5] = Integer.valueOf(String.valueOf(devPwd).substring(0, 2)).byteValue();
        // Byte 6 is the only difference from the verify frame.
        frame[6] = (byte) 0x03;

        byte[] bs = AES.AesBuWei(frame);

        //组装密匙采用四合一匙算法
        byte[] key = new byte[16];
        //计算key第1段
        if (true) {
            // Key derivation identical to the other 0xFF methods, from CommKeyM, CommKeyL and
            // HubLoginPwd.
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[0] = temp[3];
            key[1] = temp[2];
            key[2] = temp[1];
            key[3] = temp[0];
        }
        //计算key第2段
        if (true) {
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyL(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[4] = temp[3];
            key[5] = temp[2];
            key[6] = temp[1];
            key[7] = temp[0];
        }
        byte[] temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
        key[8] = temp[3];
        key[9] = temp[2];
        key[10] = temp[1];
        key[11] = temp[0];
        temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
        key[12] = temp[3];
        key[13] = temp[2];
        key[14] = temp[1];
        key[15] = temp[0];

        bs = AES.Encrypt(bs, key);//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        // Uses Test_Unlock_Timeout like the verify call.
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.Test_Unlock_Timeout);//发送数据

        if (dcpReply == null) {
            return null;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), key));
                byte[] returnData = dcpReply.getData();
                int addUserId = returnData[0];
                byte[] userData = new byte[returnData.length - 1];
                System.arraycopy(dcpReply.getData(), 1, userData, 0, userData.length);
                // As in the verify call, only whether the result is null carries information.
                return new DevUserVo();
            } else {
                return null;
            }
        }
    }

    /**
     * Parses one user-detail record: id, role, password, login way, status, a nine-byte GBK name,
     * fingerprint ids and phone ids. The array must hold at least 20 bytes or the fixed reads
     * throw. The finger and phone counts are capped by the bytes actually present, so a short
     * record yields shorter lists rather than an exception.
     */
    public DevUserVo userDetailDataToDevUserVo(byte[] data) throws UnsupportedEncodingException {
        DevUserVo devUserVo = new DevUserVo();
        byte[] temp = new byte[9];
        // Byte 0 is the user id and byte 1 the role, both passed as signed bytes.
        devUserVo.setUserId(data[0]);//用户ID
        devUserVo.setUserRole(data[1]);//用户角色

        // Bytes 2 to 5 are reversed into temp before bytesToLong, so byte 5 comes first in the
        // converted value.
        temp = new byte[4];
        temp[0] = data[5];
        temp[1] = data[4];
        temp[2] = data[3];
        temp[3] = data[2];
        devUserVo.setLongPwd(SXLTools.bytesToLong(temp, 0));//用户密码


        // Bytes 7 and 6 are placed in the low half of a four-byte array, but the short password is
        // set to 0 regardless of their value.
        temp = new byte[4];
        temp[0] = 0;
        temp[1] = 0;
        temp[2] = data[7];
        temp[3] = data[6];
        SXLTools.byteToInt(temp);
        devUserVo.setShortPwd(0);//快捷键

        // Byte 8 is the login way and byte 9 the status.
        devUserVo.setLoginWay(data[8]);//登录方式
        devUserVo.setStatus(data[9]);//用户状态

        temp = new byte[9];
        // Bytes 10 to 18 are decoded as GBK; trim removes the zero padding and surrounding
        // whitespace.
        System.arraycopy(data, 10, temp, 0, 9);
        devUserVo.setUserName(new String(temp, "GBK").trim());//用户名称

        // setTotalFinger keeps the declared count from byte 19 even when fewer ids fit in the
        // array; use getFingerId().size() for the number actually parsed.
        devUserVo.setTotalFinger(data[19]);

        // The count byte is read unsigned, then capped at the number of two-byte ids after index
        // 20. For a 27-byte array declaring 5 fingers, (27 - 20) / 2 = 3 ids are read.
        int totalFingerInt = 0xFF & data[19];
        totalFingerInt = Math.min(totalFingerInt, (data.length - 20) / 2);

        for (int i = 0; i < totalFingerInt; i++) {
            temp = new byte[4];
            temp[0] = 0;
            temp[1] = 0;
            // Each id's two bytes are swapped into the low half of temp before byteToInt, so the
            // later byte of the pair is placed first.
            temp[2] = data[20 + i * 2 + 1];
            temp[3] = data[20 + i * 2 + 0];
            int fingerId = SXLTools.byteToInt(temp);
            devUserVo.getFingerId().add(fingerId);
        }

        // Phone data starts right after the parsed finger ids. If nothing is left, the user is
        // returned with an empty phone list.
        int phoneIdStartIndex = totalFingerInt * 2 + 20;
        if (phoneIdStartIndex >= data.length) {
            return devUserVo;
        }
        // setTotalPhone keeps the raw signed count. A declared count at or above 128 reads as
        // negative, so the capped loop below adds no phones.
        devUserVo.setTotalPhone(data[phoneIdStartIndex]);
        // The count is capped at the bytes left after the count byte. In the 27-byte example,
        // phone data starts at index 26 and 27 - 26 - 1 = 0 ids are read.
        int totalPhone = Math.min(data[phoneIdStartIndex], data.length - phoneIdStartIndex - 1);
        for (int i = 0; i < totalPhone; i++) {
            // Each phone id is a single byte read unsigned, so values run from 0 to 255.
            int phoneId = 0xFF & data[phoneIdStartIndex + 1 + i];
            devUserVo.getPhoneId().add(phoneId);
        }

        return devUserVo;
    }

    /**
     * 下载全部用户
     */
    public DevReturn downloadUser(BleBaseVo bleBaseVo) throws Exception {
        // Downloads the user list with command 0x0B and an empty request body. RetObject is always
        // a List of UserVo, empty on failure. RetCode is -1 without a reply and the device code
        // otherwise.
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // An empty array still goes through AesBuWei and encryption, so a non-empty encrypted
        // block is sent.
        byte[] bs = AES.AesBuWei(new byte[]{});
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        List<UserVo> userVos = new ArrayList<UserVo>();
        // The literal 15 is passed as the timeout instead of a Constant, giving this call a fixed
        // wait.
        DevCommPackage dcpReply = ds.SendPackage(dcp, 15);//发送数据
        if (dcpReply == null) {
            devReturn.setRetObject(userVos);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                byte[] returnData = dcpReply.getData();
                // Door_Lock_D8 replies use 12-byte user records and the other types 11-byte
                // records, so the parser is chosen by device type.
                if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8)
                    userVos = userDataToUserVoD8(returnData);
                else
                    userVos = userDataToUserVo(returnData);
                // The list is returned together with the device code, which is 0 on this path.
                devReturn.setRetObject(userVos);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(userVos);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * 下载全部用户
     */
    public DevCommPackage downloadUserOnLine(BleBaseVo bleBaseVo) throws Exception {
        // Builds and signs the same download-all-users package as downloadUser and returns it
        // without sending. The caller sends it and passes the reply to downloadUserOnLineReply or
        // downloadUserOnLineReplyD8.
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The body matches downloadUser, so either path gets the same reply format from the
        // device.
        byte[] bs = AES.AesBuWei(new byte[]{});
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        // The package's random and signature are fixed now, so the returned package is meant to be
        // sent as it is.
        return dcp;
    }

    /**
     * Parses a reply to downloadUserOnLine with the 11-byte record parser. It decrypts the reply
     * data in place with the session key, so calling it twice on one package would decrypt already
     * plain data.
     */
    public DevReturn downloadUserOnLineReply(DevCommPackage dcp) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        List<UserVo> userVos = new ArrayList<UserVo>();
        if (dcp == null) {
            devReturn.setRetObject(userVos);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcp.getCMDRetCode() == 0) {
                //解密数据
                dcp.setData(AES.Decrypt(dcp.getData(), ds.getEncryptKey()));
                byte[] returnData = dcp.getData();
                // This variant always uses userDataToUserVo; callers with a Door_Lock_D8 device
                // must call downloadUserOnLineReplyD8 instead.
                userVos = userDataToUserVo(returnData);
                devReturn.setRetObject(userVos);
                devReturn.setRetCode(dcp.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(userVos);
                devReturn.setRetCode(dcp.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * D8 counterpart of downloadUserOnLineReply, using 12-byte records. It also decrypts in place
     * and must be called once per reply package.
     */
    public DevReturn downloadUserOnLineReplyD8(DevCommPackage dcp) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        List<UserVo> userVos = new ArrayList<UserVo>();
        if (dcp == null) {
            devReturn.setRetObject(userVos);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcp.getCMDRetCode() == 0) {
                //解密数据
                dcp.setData(AES.Decrypt(dcp.getData(), ds.getEncryptKey()));
                byte[] returnData = dcp.getData();
                // The session key here must be the one the request was encrypted with, so the
                // session must not be rebound between building and parsing.
                userVos = userDataToUserVoD8(returnData);
                devReturn.setRetObject(userVos);
                devReturn.setRetCode(dcp.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(userVos);
                devReturn.setRetCode(dcp.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Splits a Door_Lock_D8 user list into UserVo objects. Byte 0 is the count and each 12-byte
     * record holds two leading bytes, a nine-byte GBK name and one trailing byte. An empty array
     * throws on data[0].
     */
    public List<UserVo> userDataToUserVoD8(byte[] data) throws UnsupportedEncodingException {
        List<UserVo> userVos = new ArrayList<UserVo>();
        int userCount = 0xFF & data[0];
        // The unsigned count is capped by the records that fit. For a 36-byte array declaring 3
        // users, (36 - 1) / 12 = 2 users are read.
        userCount = Math.min(userCount, (data.length - 1) / 12);
        // temp is everything after the count byte, so record i starts at i * 12 within it.
        byte[] temp = new byte[data.length - 1];
        System.arraycopy(data, 1, temp, 0, temp.length);
        for (int i = 0; i < userCount; i++) {
            byte[] eachUser = new byte[12];
            System.arraycopy(temp, i * 12, eachUser, 0, eachUser.length);

            byte[] userNameByte = new byte[9];
            // The name is taken from bytes 2 to 10 of each record and trimmed of padding.
            System.arraycopy(eachUser, 2, userNameByte, 0, userNameByte.length);
            String userName = new String(userNameByte, "GBK").trim();

            // Record bytes 0, 1 and 11 are passed to UserVo as signed bytes, unlike the counts,
            // which are masked.
            userVos.add(new UserVo(eachUser[0], eachUser[1], userName, eachUser[11]));
        }
        return userVos;
    }

    /**
     * 用户数据转换成用户列表对象
     */
    public List<UserVo> userDataToUserVo(byte[] data) throws UnsupportedEncodingException {
        // Same as userDataToUserVoD8 but with 11-byte records and no trailing byte, so UserVo gets
        // only the two leading bytes and the name. An empty array throws on data[0].
        List<UserVo> userVos = new ArrayList<UserVo>();
        int userCount = 0xFF & data[0];
        // For the same 36-byte array declaring 3 users, (36 - 1) / 11 = 3 records fit, so record
        // size decides how many users a buffer yields.
        userCount = Math.min(userCount, (data.length - 1) / 11);
        byte[] temp = new byte[data.length - 1];
        System.arraycopy(data, 1, temp, 0, temp.length);
        for (int i = 0; i < userCount; i++) {
            byte[] eachUser = new byte[11];
            System.arraycopy(temp, i * 11, eachUser, 0, eachUser.length);

            byte[] userNameByte = new byte[9];
            System.arraycopy(eachUser, 2, userNameByte, 0, userNameByte.length);
            String userName = new String(userNameByte, "GBK").trim();

            // The three-argument UserVo constructor is used because these records carry no twelfth
            // byte.
            userVos.add(new UserVo(eachUser[0], eachUser[1], userName));
        }
        return userVos;
    }

    /**
     * 下载一个用户
     */
    public DevUserVo downloadOneUser(int userId, BleBaseVo bleBaseVo) throws Exception {
        // Fetches one user's details with command 0x0B and body {'R', userId}. It returns the
        // parsed DevUserVo on code 0, and null with no reply or any device error. userId is
        // truncated to a byte.
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // 'R' as the first plain byte selects a read of one user under the shared 0x0B command;
        // 'U', 'A', 'D' and 'S' select the other user operations below.
        byte[] bs = AES.AesBuWei(new byte[]{'R', (byte) userId});
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据

        if (dcpReply == null) {
            return null;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                byte[] returnData = dcpReply.getData();
                // The decrypted data must hold at least 20 bytes, or userDetailDataToDevUserVo
                // throws out of this method.
                DevUserVo devUserVo = userDetailDataToDevUserVo(returnData);
                return devUserVo;
            } else {
                return null;
            }
        }

    }

    /**
     * Parses a reply to downloadOneUserOneLine. It returns null for a missing package or a nonzero
     * code, otherwise decrypts in place with the session key and parses the user detail record.
     */
    public DevUserVo convertUser(DevCommPackage dcp) throws Exception {
        LogEx.d("", "---");
        DevSession ds = super.getM_ds();
        if (dcp == null) {
            LogEx.d("", "---");
            return null;
        } else {
            if (dcp.getCMDRetCode() == 0) {
                LogEx.d("", "---");
                //解密数据
                dcp.setData(AES.Decrypt(dcp.getData(), ds.getEncryptKey()));
                // The decryption above has replaced the package data, so a second call on the same
                // package would parse the wrong bytes.
                byte[] returnData = dcp.getData();
                DevUserVo devUserVo = userDetailDataToDevUserVo(returnData);
                return devUserVo;
            } else {
                LogEx.d("", "---");
                return null;
            }
        }

    }

    /**
     * 下载一个用户
     */
    public DevCommPackage downloadOneUserOneLine(int userId, BleBaseVo bleBaseVo) throws Exception {
        // Builds and signs the single-user read package ('R', userId) without sending it; the
        // matching reply goes to convertUser.
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // Same body as downloadOneUser, so convertUser reads the same record format.
        byte[] bs = AES.AesBuWei(new byte[]{'R', (byte) userId});
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名

        // The package is returned signed and ready to send by another path.
        return dcp;
    }

    /**
     * 下载日志
     */
    public DevReturn downloadLog17(Date startTime, Date endTime, BleBaseVo bleBaseVo) throws Exception {
        // Requests event logs between two times with command 0x11 and sends through
        // SendPackage17Logs. On success RetObject is the parsed List of EventVo; otherwise it is
        // null, with RetCode -1 without a reply or the device code.
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x11);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The 16-byte frame holds start hour, day, month and year, then the same for the end time,
        // then eight fixed bytes.
        byte[] frame = new byte[16];
        // Calendar.getInstance uses the default time zone, so the hours sent follow the device's
        // local clock setting.
        Calendar c = Calendar.getInstance();
        c.setTime(startTime);
        // setFirstDayOfWeek does not change HOUR_OF_DAY, DAY_OF_MONTH, MONTH or YEAR, the only
        // fields read here.
        c.setFirstDayOfWeek(Calendar.MONDAY);

        frame[0] = (byte) c.get(Calendar.HOUR_OF_DAY);
        frame[1] = (byte) c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to send months 1 to 12.
        frame[2] = (byte) (c.get(Calendar.MONTH) + 1);
        // Only the year modulo 2000 is sent, and the parsers add 2000 back; years before 2000 or
        // after 2255 cannot round-trip.
        frame[3] = (byte) (c.get(Calendar.YEAR) % 2000);

        // The same Calendar is reused for the end time; the start bytes have already been copied
        // out.
        c.setTime(endTime);

        frame[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
        frame[5] = (byte) c.get(Calendar.DAY_OF_MONTH);
        frame[6] = (byte) (c.get(Calendar.MONTH) + 1);
        frame[7] = (byte) (c.get(Calendar.YEAR) % 2000);

        // Bytes 8 to 15 are fixed constants written on every call.
        frame[8] = 0x0;
        frame[9] = 0x01;
        frame[10] = 0x02;
        frame[11] = 0x03;

        frame[12] = 0x01;
        frame[13] = 0x02;
        frame[14] = 0x03;
        frame[15] = 0x04;

        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        // This call uses SendPackage17Logs and Download_Log_Timeout_17 instead of SendPackage,
        // unlike downloadLog28.
        DevCommPackage dcpReply = ds.SendPackage17Logs(dcp, Constant.Download_Log_Timeout_17);//发送数据
        List<EventVo> eventVos = new ArrayList<EventVo>();
        if (dcpReply == null) {
            devReturn.setRetObject(null);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                // The reply data is parsed as received, with no AES.Decrypt step, unlike the user
                // and parameter replies.
                byte[] returnData = dcpReply.getData();
                eventVos = eventDataToEventVo17(returnData);
                devReturn.setRetObject(eventVos);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(null);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Parses 10-byte event records that follow a two-byte count into EventVo objects. It pads time
     * fields to two digits and builds a "year-month-day hour:minute" string. The array needs at
     * least two bytes for the count.
     */
    public List<EventVo> eventDataToEventVo17(byte[] data) {
        List<EventVo> eventVos = new ArrayList<EventVo>();
        // The count is little-endian, data[0] plus data[1] * 256. Constant.LogTimes is added
        // before the count is capped.
        int count = (0xFF & data[0]) + (0xFF & data[1]) * 256 + Constant.LogTimes;
        // The count is held between 0 and the number of whole records after the two count bytes,
        // so a larger declared count cannot read past the array.
        count = Math.max(0, Math.min(count, (data.length - 2) / 10));
        Log.d("", count + "");
        //每条日志10字节
        byte[] temp = new byte[10 * count];
        // The records are copied out once so that record i starts at i * 10 in temp.
        System.arraycopy(data, 2, temp, 0, temp.length);
        for (int i = 0; i < count; i++) {
            byte[] event = new byte[10];
            System.arraycopy(temp, i * 10, event, 0, event.length);
            // The log id is the first two record bytes, little-endian.
            int logID = (0xFF & event[0]) + (0xFF & event[1]) * 256;
            // The year byte is an offset from 2000, matching how the request frames send year
            // modulo 2000.
            int yearInt = (0xFF & event[2]) + 2000;
            int monthInt = 0xFF & event[3];
            int dayInt = 0xFF & event[4];
            int hourInt = 0xFF & event[5];
            int minuteInt = 0xFF & event[6];
            // Record byte 7 is stored as the EventVo user id and byte 8 as the event type; byte 9
            // is not read.
            int cardNO = 0xFF & event[7];
            int eventType = 0xFF & event[8];


            String month = String.valueOf(monthInt);
            // Month and day are zero-padded only from 1 to 9, so a zero byte prints as "0". Hour
            // and minute below also pad 0 and print "00".
            if (monthInt < 10 && monthInt > 0) {
                month = "0" + month;
            }
            String day = String.valueOf(dayInt);
            if (dayInt < 10 && dayInt > 0) {
                day = "0" + day;
            }

            String hour = String.valueOf(hourInt);
            if (hourInt < 10 && hourInt >= 0) {
                hour = "0" + hour;
            }

            String minute = String.valueOf(minuteInt);
            if (minuteInt < 10 && minuteInt >= 0) {
                minute = "0" + minute;
            }
            // For month byte 3, day 7, hour 9 and minute 0 this gives "-03-07 09:00" after the
            // year.
            String time = yearInt + "-" + month + "-" + day + " " + hour + ":" + minute;
            EventVo eventVo = new EventVo();
            eventVo.setEventType(eventType);
            eventVo.setTime(time);
            eventVo.setUserId(cardNO);
            eventVo.setLogID(logID);
            eventVos.add(eventVo);
        }
        return eventVos;
    }

    /**
     * 下载日志
     */
    public DevReturn downloadLog28(Date startTime, Date endTime, BleBaseVo bleBaseVo) throws Exception {
        // Requests event logs with command 0x1C and an eight-byte time range, then parses with
        // eventDataToEventVo. Results and codes follow the same pattern as downloadLog17.
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        // Command 0x1C is used here where downloadLog17 uses 0x11, with a shorter frame.
        dcp.setCMD((byte) 0x1C);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The eight-byte frame holds start hour, day, month and year, then end hour, day, month
        // and year, with none of the fixed trailing bytes of the 0x11 frame.
        byte[] frame = new byte[8];
        Calendar c = Calendar.getInstance();
        c.setTime(startTime);
        c.setFirstDayOfWeek(Calendar.MONDAY);

        frame[0] = (byte) c.get(Calendar.HOUR_OF_DAY);
        frame[1] = (byte) c.get(Calendar.DAY_OF_MONTH);
        frame[2] = (byte) (c.get(Calendar.MONTH) + 1);
        frame[3] = (byte) (c.get(Calendar.YEAR) % 2000);

        c.setTime(endTime);

        frame[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
        frame[5] = (byte) c.get(Calendar.DAY_OF_MONTH);
        frame[6] = (byte) (c.get(Calendar.MONTH) + 1);
        frame[7] = (byte) (c.get(Calendar.YEAR) % 2000);

        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        // The normal SendPackage is used, with Download_Log_Timeout.
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.Download_Log_Timeout);//发送数据
        List<EventVo> eventVos = new ArrayList<EventVo>();
        if (dcpReply == null) {
            devReturn.setRetObject(null);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                // As in downloadLog17, the reply data is parsed as received.
                byte[] returnData = dcpReply.getData();
                eventVos = eventDataToEventVo(returnData);
                devReturn.setRetObject(eventVos);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(null);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Same record parsing as eventDataToEventVo17, except the count comes straight from the two
     * count bytes with no offset added.
     */
    public List<EventVo> eventDataToEventVo(byte[] data) {
        List<EventVo> eventVos = new ArrayList<EventVo>();
        // The two count bytes are little-endian: data[0] is the low byte.
        int count = (0xFF & data[0]) + (0xFF & data[1]) * 256;
        // The count is capped at whole records. A 47-byte array declaring 9 events yields (47 - 2)
        // / 10 = 4 events.
        count = Math.min(count, (data.length - 2) / 10);
        // If the cap leaves 0, temp is empty and an empty list is returned.
        byte[] temp = new byte[10 * count];
        System.arraycopy(data, 2, temp, 0, temp.length);
        for (int i = 0; i < count; i++) {
            if (i == 184) {
                System.out.print("");
            }
            byte[] event = new byte[10];
            System.arraycopy(temp, i * 10, event, 0, event.length);
            // Fields are read as in eventDataToEventVo17: little-endian log id, year offset from
            // 2000, then month, day, hour and minute bytes.
            int logID = (0xFF & event[0]) + (0xFF & event[1]) * 256;
            int yearInt = (0xFF & event[2]) + 2000;
            int monthInt = 0xFF & event[3];
            int dayInt = 0xFF & event[4];
            int hourInt = 0xFF & event[5];
            int minuteInt = 0xFF & event[6];
            int cardNO = 0xFF & event[7];
            int eventType = 0xFF & event[8];


            String month = String.valueOf(monthInt);
            if (monthInt < 10 && monthInt > 0) {
                month = "0" + month;
            }
            String day = String.valueOf(dayInt);
            if (dayInt < 10 && dayInt > 0) {
                day = "0" + day;
            }

            String hour = String.valueOf(hourInt);
            if (hourInt < 10 && hourInt >= 0) {
                hour = "0" + hour;
            }

            String minute = String.valueOf(minuteInt);
            if (minuteInt < 10 && minuteInt >= 0) {
                minute = "0" + minute;
            }
            String time = yearInt + "-" + month + "-" + day + " " + hour + ":" + minute;
            EventVo eventVo = new EventVo();
            eventVo.setEventType(eventType);
            eventVo.setTime(time);
            // The card number byte becomes the EventVo user id.
            eventVo.setUserId(cardNO);
            eventVo.setLogID(logID);
            eventVos.add(eventVo);
        }
        return eventVos;
    }

    /**
     * Reads the firmware file at path and sends it in chunks. When model is 0, negative or 29, the
     * file is prefixed with a 64-byte header and sent from the start. Otherwise the first model *
     * 4096 bytes are skipped, and sending resumes from there. Version 17 BLE devices use the New
     * senders. It returns true only if every chunk is accepted.
     */
    public boolean upgrade(String path, int version, int model, String HWV, BleBaseVo bleBaseVo) throws Exception {
        File file = new File(path);
        // The whole file is read into memory, so its size is limited by available heap.
        byte[] bytes = SXLTools.getBytesFromFile(file);
        int totalLen = bytes.length;

        // doubleLen is the file length without the header. The senders divide progress by it, so
        // the percentage reaches 100 when the last file byte is sent.
        double doubleLen = totalLen;
        if (model <= 0 || model == 29) {
            // The 64-byte header holds the file size, version, fixed bytes, the file hash and the
            // HWV text. The bytes after the HWV text stay zero.
            byte[] fileHead = new byte[64];
            // The file length is written in bytes 0 to 3, reversed from LongToHex order.
            byte[] size = SXLTools.LongToHex(totalLen, 4);
            fileHead[0] = size[3];
            fileHead[1] = size[2];
            fileHead[2] = size[1];
            fileHead[3] = size[0];
            // Only the low eight bits of version fit in byte 4.
            fileHead[4] = (byte) version;
            fileHead[5] = 0x0;
            fileHead[6] = 0x1;
            fileHead[7] = 0x0;

            // Bytes 8 to 11 hold the APHash of the file content alone, without the header.
            long APHash = Hash.APHash(bytes);
            byte[] APHashbytes = SXLTools.LongToHex(APHash, 4);
            fileHead[8] = APHashbytes[3];
            fileHead[9] = APHashbytes[2];
            fileHead[10] = APHashbytes[1];
            fileHead[11] = APHashbytes[0];

            // HWV uses the platform default charset; more than 52 bytes would run past the 64-byte
            // header and throw.
            byte[] HWVbytes = HWV.getBytes();
            for (int i = 0; i < HWVbytes.length; i += 1) {
                fileHead[12 + i] = HWVbytes[i];
            }
            // newBytes is the header followed by the file, totalLen + 64 bytes long.
            byte[] newBytes = new byte[totalLen + 64];
            System.arraycopy(fileHead, 0, newBytes, 0, fileHead.length);
            System.arraycopy(bytes, 0, newBytes, fileHead.length, bytes.length);
            if (bleBaseVo.getBleVersion() == 17) {
                // sendLen starts at -64 so the header does not count toward progress. After all
                // chunks sendLen equals totalLen exactly, for 100 percent.
                return sendUpgradeByte22New(newBytes, doubleLen, -64, bleBaseVo);
            } else {
                return sendUpgradeByte22(newBytes, doubleLen, -64, bleBaseVo);
            }
        } else {
            // For a resume, model counts 4096-byte blocks already on the device; model 3 skips
            // 12288 bytes, and progress starts at 12288 / totalLen.
            double sendLen = model * 4 * 1024;
            // model * 4096 must not exceed the file length, or the array size goes negative and
            // allocation throws.
            byte[] newBytes = new byte[(int) (totalLen - sendLen)];
            System.arraycopy(bytes, (int) sendLen, newBytes, 0, newBytes.length);
            if (bleBaseVo.getBleVersion() == 17) {
                return sendUpgradeByte25New(newBytes, doubleLen, sendLen, bleBaseVo);
            } else {
                return sendUpgradeByte25(newBytes, doubleLen, sendLen, bleBaseVo);
            }
        }
    }

    /**
     * Sends the chunks of a resumed upgrade with command 0x19. The first missing reply or nonzero
     * code stops the upgrade with false; there is no retry. Progress and remaining time are
     * published through static Constant fields as it goes.
     */
    public boolean sendUpgradeByte25(byte[] newBytes, double doubleLen, double sendLen, BleBaseVo bleBaseVo) throws InterruptedException {
        // BLEUtil.subPackForUpgrade decides chunk boundaries; the progress counters below add each
        // chunk's real length.
        List<byte[]> bsList = BLEUtil.subPackForUpgrade(newBytes);
        DevSession ds = super.getM_ds();
        for (int i = 0; i < bsList.size(); i++) {
            // Timing restarts for every chunk, so the time estimate reflects only the latest
            // chunk.
            sendMs = System.currentTimeMillis();
            byte[] bs = bsList.get(i);
            DevCommPackage dcp = new DevCommPackage();//有了秘钥和版本，就可以生成包了
            // The length is set before the data here. It is computed from the same chunk, so the
            // order does not matter as long as both precede GenSigen.
            dcp.setDataLen(24 + bs.length);
            dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
            dcp.setCMD((byte) 0x19);//指令
            dcp.setCMDRetCode(-1);//暂时为-1
            dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
            dcp.setDDevSubType((byte) 0);//目的设备子类型
            dcp.setDDevAddr(super.getDevAddr());//目的设备地址
            dcp.setSDevType((byte) 1);//源设备类型
            dcp.setSDevSubType((byte) 1);//源设备子类型
            dcp.setSDevAddr(super.getMobAddr());//源设备地址
            long random = SXLTools.getRandomLong(8);
            dcp.setRandom(random);

            // Upgrade chunks are sent as raw file bytes, with no AesBuWei or AES.Encrypt step.
            dcp.setData(bs);
            ds.GenSigen(dcp);//生成包签名

            DevCommPackage dcpReply;
            // Only when sendLen equals 118272 exactly is the timeout set to the literal 10; every
            // other chunk uses BLE_Send_TimeOut.
            if (sendLen == 118272) {
                dcpReply = ds.SendPackage(dcp, 10);
            } else {
                dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
            }
            if (dcpReply == null) {
                return false;
            } else {
                if (dcpReply.getCMDRetCode() == 0) {
                    // sendLen counts bytes accepted so far, including the skipped resume offset,
                    // so it is compared against the full file length.
                    sendLen = sendLen + bs.length;
                    // The fraction is truncated to an int; 6000 of 10240 bytes gives 58.
                    Constant.Current_Upgrade_Percent = (int) (sendLen / doubleLen * 100);
                    // The elapsed milliseconds are divided by 512 as a long before conversion, so
                    // 1300 ms gives 2 and anything under 512 ms gives 0. LeftTime is that figure
                    // times the bytes left.
                    double allTime = ((System.currentTimeMillis() - sendMs) / 512);
                    Constant.Current_Upgrade_LeftTime = allTime * (doubleLen - sendLen);

                    // After each 4096-byte boundary of sendLen there is an extra Upgrade_4k pause
                    // before the normal per-chunk pause.
                    if ((sendLen % 4096) == 0) {
                        Thread.sleep(Constant.Upgrade_4k);
                    }
                    // Every accepted chunk is followed by an Upgrade_512 pause before the next is
                    // built.
                    Thread.sleep(Constant.Upgrade_512);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same chunk loop as sendUpgradeByte25, for BLE version 17 devices. The only difference is a
     * single Upgrade_512_New pause per chunk, with no extra pause at 4096-byte boundaries.
     */
    public boolean sendUpgradeByte25New(byte[] newBytes, double doubleLen, double sendLen, BleBaseVo bleBaseVo) throws InterruptedException {
        List<byte[]> bsList = BLEUtil.subPackForUpgrade(newBytes);
        DevSession ds = super.getM_ds();
        // Failure behaviour is unchanged: any missing reply or nonzero code returns false at once.
        for (int i = 0; i < bsList.size(); i++) {
            sendMs = System.currentTimeMillis();
            byte[] bs = bsList.get(i);
            DevCommPackage dcp = new DevCommPackage();//有了秘钥和版本，就可以生成包了
            dcp.setDataLen(24 + bs.length);
            dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
            dcp.setCMD((byte) 0x19);//指令
            dcp.setCMDRetCode(-1);//暂时为-1
            dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
            dcp.setDDevSubType((byte) 0);//目的设备子类型
            dcp.setDDevAddr(super.getDevAddr());//目的设备地址
            dcp.setSDevType((byte) 1);//源设备类型
            dcp.setSDevSubType((byte) 1);//源设备子类型
            dcp.setSDevAddr(super.getMobAddr());//源设备地址
            long random = SXLTools.getRandomLong(8);
            dcp.setRandom(random);

            dcp.setData(bs);
            ds.GenSigen(dcp);//生成包签名

            DevCommPackage dcpReply;
            if (sendLen == 118272) {
                dcpReply = ds.SendPackage(dcp, 10);
            } else {
                dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
            }
            if (dcpReply == null) {
                return false;
            } else {
                if (dcpReply.getCMDRetCode() == 0) {
                    sendLen = sendLen + bs.length;
                    Constant.Current_Upgrade_Percent = (int) (sendLen / doubleLen * 100);
                    double allTime = ((System.currentTimeMillis() - sendMs) / 512);
                    Constant.Current_Upgrade_LeftTime = allTime * (doubleLen - sendLen);

                    // This pause replaces both the 4096-boundary pause and the Upgrade_512 pause
                    // of the other resumed sender.
                    Thread.sleep(Constant.Upgrade_512_New);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    //分包升级 丢包时查询设备进度并重发
    public boolean sendUpgradeByte22(byte[] newBytes, double doubleLen, double sendLen, BleBaseVo bleBaseVo) throws InterruptedException {
        // Sends a full upgrade (header plus file) with command 0x16 and recovers from one lost
        // reply per chunk. On a missing reply it asks the device for its offset with command 0x17
        // and resends the chunk at that offset. On a nonzero code it resends the same package
        // once. Any second failure returns false.
        List<byte[]> bsList = BLEUtil.subPackForUpgrade(newBytes);
        DevSession ds = super.getM_ds();
        for (int i = 0; i < bsList.size(); i++) {
            sendMs = System.currentTimeMillis();
            byte[] bs = bsList.get(i);
            DevCommPackage dcp = new DevCommPackage();//有了秘钥和版本，就可以生成包了
            dcp.setDataLen(24 + bs.length);
            dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
            // Command 0x16 is used for full uploads, while resumed uploads in the 25 senders use
            // 0x19.
            dcp.setCMD((byte) 0x16);//指令
            dcp.setCMDRetCode(-1);//暂时为-1
            dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
            dcp.setDDevSubType((byte) 0);//目的设备子类型
            dcp.setDDevAddr(super.getDevAddr());//目的设备地址
            dcp.setSDevType((byte) 1);//源设备类型
            dcp.setSDevSubType((byte) 1);//源设备子类型
            dcp.setSDevAddr(super.getMobAddr());//源设备地址
            long random = SXLTools.getRandomLong(8);
            dcp.setRandom(random);
            dcp.setData(bs);
            ds.GenSigen(dcp);//生成包签名

            DevCommPackage dcpReply;
            // Here the short literal timeout of 10 applies when sendLen equals 118720, a different
            // value from the 118272 checked in the 25 senders.
            if (sendLen == 118720) {
                dcpReply = ds.SendPackage(dcp, 10);
            } else {
                dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
            }
            // A null reply starts the recovery path instead of failing at once.
            if (dcpReply == null) {//丢包
                DevCommPackage dcp2 = new DevCommPackage();//有了秘钥和版本，就可以生成包了
                // The query's length field counts 24 plus its single data byte.
                dcp2.setDataLen(24 + 1);
                dcp2.setSID(ds.getSID());//指令类型 --用户操作类指令
                // Command 0x17 asks for the device's progress; its one data byte is a plain zero
                // with no padding or encryption.
                dcp2.setCMD((byte) 0x17);//指令
                dcp2.setCMDRetCode(-1);//暂时为-1
                dcp2.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
                dcp2.setDDevSubType((byte) 0);//目的设备子类型
                dcp2.setDDevAddr(super.getDevAddr());//目的设备地址
                dcp2.setSDevType((byte) 1);//源设备类型
                dcp2.setSDevSubType((byte) 1);//源设备子类型
                dcp2.setSDevAddr(super.getMobAddr());//源设备地址
                long random2 = SXLTools.getRandomLong(8);
                dcp2.setRandom(random2);
                byte[] aesData = new byte[1];
                dcp2.setData(aesData);
                ds.GenSigen(dcp2);//生成包签名
                DevCommPackage dcpReply2 = ds.SendPackage(dcp2, Constant.BLE_Send_TimeOut);
                if (dcpReply2 == null) {
                    return false;
                } else {
                    if (dcpReply2.getCMDRetCode() == 0) {
                        // The query reply must carry at least four data bytes, or recovery gives
                        // up with false.
                        byte[] dataIndex = dcpReply2.getData();
                        if (dataIndex == null || dataIndex.length < 4) {
                            return false;
                        }
                        // The four bytes are reversed before byteToInt, so data[3] is placed
                        // first.
                        sendTo = SXLTools.byteToInt(new byte[]{dataIndex[3], dataIndex[2], dataIndex[1], dataIndex[0]});
                        // A negative offset, or one that points past the last chunk, ends the
                        // upgrade with false instead of indexing out of range.
                        if (sendTo < 0 || sendTo / 512 >= bsList.size()) {
                            return false;
                        }
                        // The chunk index is the offset divided by 512; a reported 1536 resends
                        // chunk 3.
                        byte[] resendBs = bsList.get(sendTo / 512);
                        DevCommPackage dcp4 = new DevCommPackage();//有了秘钥和版本，就可以生成包了
                        dcp4.setDataLen(24 + resendBs.length);
                        dcp4.setSID(ds.getSID());//指令类型 --用户操作类指令
                        dcp4.setCMD((byte) 0x16);//指令
                        dcp4.setCMDRetCode(-1);//暂时为-1
                        dcp4.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
                        dcp4.setDDevSubType((byte) 0);//目的设备子类型
                        dcp4.setDDevAddr(super.getDevAddr());//目的设备地址
                        dcp4.setSDevType((byte) 1);//源设备类型
                        dcp4.setSDevSubType((byte) 1);//源设备子类型
                        dcp4.setSDevAddr(super.getMobAddr());//源设备地址
                        long random4 = SXLTools.getRandomLong(8);
                        dcp4.setRandom(random4);

                        dcp4.setData(resendBs);
                        ds.GenSigen(dcp4);//生成包签名

                        DevCommPackage dcpReply4;
                        if (sendLen == 118720) {
                            dcpReply4 = ds.SendPackage(dcp4, 10);
                        } else {
                            dcpReply4 = ds.SendPackage(dcp4, Constant.BLE_Send_TimeOut);//发送数据
                        }
                        if (dcpReply4 == null) {
                            return false;
                        } else {
                            if (dcpReply4.getCMDRetCode() == 0) {
                                // After a successful resend, progress advances by the current
                                // chunk's length and the loop moves on to the next chunk.
                                sendLen = sendLen + bs.length;
                                Constant.Current_Upgrade_Percent = (int) (sendLen / doubleLen * 100);
                                double allTime = ((System.currentTimeMillis() - sendMs) / 512);
                                Constant.Current_Upgrade_LeftTime = allTime * (doubleLen - sendLen);

                                // The 4k pause applies when sendLen reaches 4544 and at each
                                // further 4096 bytes past it, instead of at plain multiples of
                                // 4096.
                                if (sendLen == 4544) {
                                    Thread.sleep(Constant.Upgrade_4k);
                                } else if (sendLen > 4544 && ((sendLen - 4544) % 4096) == 0) {
                                    Thread.sleep(Constant.Upgrade_4k);
                                }
                            } else {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                // A reply with a nonzero code gets one retry of the same signed package, with the
                // same random and signature.
                if (dcpReply.getCMDRetCode() != 0) {//返回失败时重发一次
                    DevCommPackage dcp3;
                    if (sendLen == 118720) {
                        // The timeout choice repeats the 118720 test for the retry.
                        dcp3 = ds.SendPackage(dcp, 10);
                    } else {
                        dcp3 = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
                    }
                    if (dcp3 == null) {
                        return false;
                    } else {
                        if (dcp3.getCMDRetCode() == 0) {
                            sendLen = sendLen + bs.length;
                            Constant.Current_Upgrade_Percent = (int) (sendLen / doubleLen * 100);
                            double allTime = ((System.currentTimeMillis() - sendMs) / 512);
                            Constant.Current_Upgrade_LeftTime = allTime * (doubleLen - sendLen);
                            if (sendLen == 4544) {
                                Thread.sleep(Constant.Upgrade_4k);
                            } else if (sendLen > 4544 && ((sendLen - 4544) % 4096) == 0) {
                                Thread.sleep(Constant.Upgrade_4k);
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    // Normal path: progress, time estimate and the 4544-based pause are handled as
                    // in the recovery branches.
                    sendLen = sendLen + bs.length;
                    Constant.Current_Upgrade_Percent = (int) (sendLen / doubleLen * 100);
                    double allTime = ((System.currentTimeMillis() - sendMs) / 512);
                    Constant.Current_Upgrade_LeftTime = allTime * (doubleLen - sendLen);
                    if (sendLen == 4544) {
                        Thread.sleep(Constant.Upgrade_4k);
                    } else if (sendLen > 4544 && ((sendLen - 4544) % 4096) == 0) {
                        Thread.sleep(Constant.Upgrade_4k);
                    }
                }
            }
            // Upgrade_512 is paused after every chunk on each path that did not return.
            Thread.sleep(Constant.Upgrade_512);
        }
        return true;
    }

    /**
     * Same recovery logic as sendUpgradeByte22, for BLE version 17 devices. It uses Upgrade_4k_New
     * and Upgrade_512_New for the pauses; the commands, the 0x17 query and the retry rules are
     * unchanged.
     */
    public boolean sendUpgradeByte22New(byte[] newBytes, double doubleLen, double sendLen, BleBaseVo bleBaseVo) throws InterruptedException {
        List<byte[]> bsList = BLEUtil.subPackForUpgrade(newBytes);
        DevSession ds = super.getM_ds();
        for (int i = 0; i < bsList.size(); i++) {
            sendMs = System.currentTimeMillis();
            byte[] bs = bsList.get(i);
            DevCommPackage dcp = new DevCommPackage();//有了秘钥和版本，就可以生成包了
            dcp.setDataLen(24 + bs.length);
            dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
            dcp.setCMD((byte) 0x16);//指令
            dcp.setCMDRetCode(-1);//暂时为-1
            dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
            dcp.setDDevSubType((byte) 0);//目的设备子类型
            dcp.setDDevAddr(super.getDevAddr());//目的设备地址
            dcp.setSDevType((byte) 1);//源设备类型
            dcp.setSDevSubType((byte) 1);//源设备子类型
            dcp.setSDevAddr(super.getMobAddr());//源设备地址
            long random = SXLTools.getRandomLong(8);
            dcp.setRandom(random);
            dcp.setData(bs);
            ds.GenSigen(dcp);//生成包签名

            // The 118720 test for the short timeout is repeated here as in sendUpgradeByte22.
            DevCommPackage dcpReply;
            if (sendLen == 118720) {
                dcpReply = ds.SendPackage(dcp, 10);
            } else {
                dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
            }
            if (dcpReply == null) {//丢包
                DevCommPackage dcp2 = new DevCommPackage();//有了秘钥和版本，就可以生成包了
                dcp2.setDataLen(24 + 1);
                dcp2.setSID(ds.getSID());//指令类型 --用户操作类指令
                dcp2.setCMD((byte) 0x17);//指令
                dcp2.setCMDRetCode(-1);//暂时为-1
                dcp2.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
                dcp2.setDDevSubType((byte) 0);//目的设备子类型
                dcp2.setDDevAddr(super.getDevAddr());//目的设备地址
                dcp2.setSDevType((byte) 1);//源设备类型
                dcp2.setSDevSubType((byte) 1);//源设备子类型
                dcp2.setSDevAddr(super.getMobAddr());//源设备地址
                long random2 = SXLTools.getRandomLong(8);
                dcp2.setRandom(random2);

                byte[] aesData = new byte[1];
                dcp2.setData(aesData);
                ds.GenSigen(dcp2);//生成包签名

                DevCommPackage dcpReply2 = ds.SendPackage(dcp2, Constant.BLE_Send_TimeOut);
                if (dcpReply2 == null) {
                    return false;
                } else {
                    if (dcpReply2.getCMDRetCode() == 0) {
                        byte[] dataIndex = dcpReply2.getData();
                        if (dataIndex == null || dataIndex.length < 4) {
                            return false;
                        }
                        // The offset bytes are reversed and bounds-checked as in sendUpgradeByte22
                        // before choosing the chunk.
                        sendTo = SXLTools.byteToInt(new byte[]{dataIndex[3], dataIndex[2], dataIndex[1], dataIndex[0]});
                        if (sendTo < 0 || sendTo / 512 >= bsList.size()) {
                            return false;
                        }
                        byte[] resendBs = bsList.get(sendTo / 512);
                        DevCommPackage dcp4 = new DevCommPackage();//有了秘钥和版本，就可以生成包了
                        dcp4.setDataLen(24 + resendBs.length);
                        dcp4.setSID(ds.getSID());//指令类型 --用户操作类指令
                        dcp4.setCMD((byte) 0x16);//指令
                        dcp4.setCMDRetCode(-1);//暂时为-1
                        dcp4.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
                        dcp4.setDDevSubType((byte) 0);//目的设备子类型
                        dcp4.setDDevAddr(super.getDevAddr());//目的设备地址
                        dcp4.setSDevType((byte) 1);//源设备类型
                        dcp4.setSDevSubType((byte) 1);//源设备子类型
                        dcp4.setSDevAddr(super.getMobAddr());//源设备地址
                        long random4 = SXLTools.getRandomLong(8);
                        dcp4.setRandom(random4);
                        dcp4.setData(resendBs);
                        ds.GenSigen(dcp4);//生成包签名

                        DevCommPackage dcpReply4;
                        if (sendLen == 118720) {
                            dcpReply4 = ds.SendPackage(dcp4, 10);
                        } else {
                            dcpReply4 = ds.SendPackage(dcp4, Constant.BLE_Send_TimeOut);//发送数据
                        }
                        if (dcpReply4 == null) {
                            return false;
                        } else {
                            if (dcpReply4.getCMDRetCode() == 0) {
                                sendLen = sendLen + bs.length;
                                Constant.Current_Upgrade_Percent = (int) (sendLen / doubleLen * 100);
                                double allTime = ((System.currentTimeMillis() - sendMs) / 512);
                                Constant.Current_Upgrade_LeftTime = allTime * (doubleLen - sendLen);

                                if (sendLen == 4544) {
                                    Thread.sleep(Constant.Upgrade_4k_New);
                                } else if (sendLen > 4544 && ((sendLen - 4544) % 4096) == 0) {
                                    Thread.sleep(Constant.Upgrade_4k_New);
                                }
                            } else {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                if (dcpReply.getCMDRetCode() != 0) {//返回失败时重发一次
                    DevCommPackage dcp3;
                    if (sendLen == 118720) {
                        dcp3 = ds.SendPackage(dcp, 10);
                    } else {
                        dcp3 = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
                    }
                    if (dcp3 == null) {
                        return false;
                    } else {
                        if (dcp3.getCMDRetCode() == 0) {
                            sendLen = sendLen + bs.length;
                            Constant.Current_Upgrade_Percent = (int) (sendLen / doubleLen * 100);
                            double allTime = ((System.currentTimeMillis() - sendMs) / 512);
                            Constant.Current_Upgrade_LeftTime = allTime * (doubleLen - sendLen);
                            if (sendLen == 4544) {
                                Thread.sleep(Constant.Upgrade_4k_New);
                            } else if (sendLen > 4544 && ((sendLen - 4544) % 4096) == 0) {
                                Thread.sleep(Constant.Upgrade_4k_New);
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    sendLen = sendLen + bs.length;
                    Constant.Current_Upgrade_Percent = (int) (sendLen / doubleLen * 100);
                    double allTime = ((System.currentTimeMillis() - sendMs) / 512);
                    Constant.Current_Upgrade_LeftTime = allTime * (doubleLen - sendLen);
                    if (sendLen == 4544) {
                        Thread.sleep(Constant.Upgrade_4k_New);
                    } else if (sendLen > 4544 && ((sendLen - 4544) % 4096) == 0) {
                        Thread.sleep(Constant.Upgrade_4k_New);
                    }
                }
            }
            // This pause runs after every chunk on each path that did not return.
            Thread.sleep(Constant.Upgrade_512_New);
        }
        return true;
    }

    /**
     * Sends command 0x18 with a one-byte zero body. On code 0 it returns the first 11 decrypted
     * bytes as text, followed by a comma and byte 16 as a signed number. It returns null for no
     * reply, a nonzero code, or a reply too short to read.
     */
    public String updateAddr(BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x18);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // A single zero byte is padded and encrypted as the request body.
        byte[] bs = AES.AesBuWei(new byte[1]);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return null;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                // The reply is decrypted in place with the session key before being read.
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                String result = null;
                try {
                    // Decoding uses the platform default charset. A reply with data byte 16 of 200
                    // ends in ",-56" because the byte is read signed.
                    result = new String(dcpReply.getData(), 0, 11) + "," + (int) dcpReply.getData()[16];
                } catch (Exception e) {
                    // A short reply throws inside the try; the exception is printed and result
                    // stays null.
                    e.printStackTrace();
                }
                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Sends a 0x0B 'S' frame that sets user id 1 to role 0x03 with devPwd as its password.
     * RetObject is true only for code 0; RetCode is -1 without a reply or the device code. oldPwd
     * is not placed in the frame.
     */
    public DevReturn updateToAdminD8(String oldPwd, long devPwd, BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The 16-byte frame is an opcode, role, user id, four password bytes, five zero bytes and
        // four fixed bytes.
        byte[] aesData = new byte[16];
        //用户操作 修改用户信息
        aesData[0] = 'S';//用户信息改编
        aesData[1] = 0x03;//管理员
        aesData[2] = 0x01;//用户ID
        // Only the four bytes LongToHex returns for devPwd are sent, reversed as elsewhere.
        byte[] devPwds = SXLTools.LongToHex(devPwd, 4);
        aesData[3] = devPwds[3];//用户密码
        aesData[4] = devPwds[2];//用户密码
        aesData[5] = devPwds[1];//用户密码
        aesData[6] = devPwds[0];//用户密码
        aesData[7] = 0x00;
        aesData[8] = 0x00;
        aesData[9] = 0x00;
        aesData[10] = 0x00;
        aesData[11] = 0x00;
        aesData[12] = 0x1;
        aesData[13] = 0x2;
        aesData[14] = 0x3;
        aesData[15] = 0x4;

        // This frame goes through AES.AesBuWei0, not AesBuWei, before encryption; the two are not
        // interchangeable for this command.
        byte[] bs = AES.AesBuWei0(aesData);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名

        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            // The reply data is not decrypted; only the code decides the result.
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetObject(true);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * 修改用户
     */
    public DevReturn updateOneUser(int userId, byte role, long devPwd, String userName, byte status, BleBaseVo bleBaseVo) throws Exception {
        // Updates one user with a 0x0B 'U' frame: id, role, password, status and name. RetObject
        // is true only for code 0; RetCode is -1 without a reply or the device code. userId is
        // truncated to a byte and the name must fit in nine GBK bytes.
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The 12-byte head holds 'U', 0x01, user id, role, four password bytes, two zero bytes,
        // the login way and the status. The nine name bytes follow it.
        byte[] aesData1 = new byte[12];
        //用户操作 修改用户信息
        aesData1[0] = 'U';//用户信息改编
        aesData1[1] = (byte) 0x01;
        // The cast keeps only the low eight bits of userId.
        aesData1[2] = (byte) userId;//用户ID
        aesData1[3] = role;//用户角色
        // devPwd goes through LongToHex and is reversed into bytes 4 to 7.
        byte[] devPwds = SXLTools.LongToHex(devPwd, 4);
        aesData1[4] = devPwds[3];//用户密码
        aesData1[5] = devPwds[2];//用户密码
        aesData1[6] = devPwds[1];//用户密码
        aesData1[7] = devPwds[0];//用户密码
        byte[] zero = SXLTools.IntToHex(0, 2);
        aesData1[8] = zero[1];//0x0 无用
        aesData1[9] = zero[0];//0x0 无用
        aesData1[10] = (byte) 0x0;//登录方式
        aesData1[11] = status;//用户状态 01开启  03禁用

        // The name is GBK-encoded into a zero-filled nine-byte array; a longer name makes the
        // arraycopy throw.
        byte[] name = new byte[9];
        byte[] userNameBytes = userName.getBytes("GBK");
        System.arraycopy(userNameBytes, 0, name, 0, userNameBytes.length);

        // The full body is 21 bytes: the 12-byte head followed by the nine name bytes.
        byte[] userData = new byte[12 + name.length];
        System.arraycopy(aesData1, 0, userData, 0, aesData1.length);
        System.arraycopy(name, 0, userData, aesData1.length, name.length);

        // The combined body is padded and encrypted once with the session key.
        byte[] bs = AES.AesBuWei(userData);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名

        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetObject(true);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * 修改用户
     */
    public DevCommPackage updateOneUserOnLine(int userId, byte role, long devPwd, String userName, byte status, BleBaseVo bleBaseVo) throws Exception {
        // Builds and signs the same 0x0B 'U' update package as updateOneUser without sending it.
        // The reply is meant for updateOneUserOnLineReply.
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[12];
        //用户操作 修改用户信息
        aesData1[0] = 'U';//用户信息改编
        aesData1[1] = (byte) 0x01;
        aesData1[2] = (byte) userId;//用户ID
        aesData1[3] = role;//用户角色
        // The password and name encoding match updateOneUser, so both paths send identical bodies
        // for the same input.
        byte[] devPwds = SXLTools.LongToHex(devPwd, 4);
        aesData1[4] = devPwds[3];//用户密码
        aesData1[5] = devPwds[2];//用户密码
        aesData1[6] = devPwds[1];//用户密码
        aesData1[7] = devPwds[0];//用户密码
        byte[] zero = SXLTools.IntToHex(0, 2);
        aesData1[8] = zero[1];//0x0 无用
        aesData1[9] = zero[0];//0x0 无用
        aesData1[10] = (byte) 0x0;//登录方式
        aesData1[11] = status;//用户状态 01开启  03禁用

        byte[] name = new byte[9];
        byte[] userNameBytes = userName.getBytes("GBK");
        System.arraycopy(userNameBytes, 0, name, 0, userNameBytes.length);

        byte[] userData = new byte[12 + name.length];
        System.arraycopy(aesData1, 0, userData, 0, aesData1.length);
        System.arraycopy(name, 0, userData, aesData1.length, name.length);

        byte[] bs = AES.AesBuWei(userData);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名

        // The package is returned unsent, with its random and signature already fixed.
        return dcp;

    }

    /**
     * Adds a user with a 0x0B 'A' frame. The device picks the new id: on code 0 RetObject is that
     * id as an Integer. On any failure RetObject is Boolean false, so callers must check RetCode
     * before casting.
     */
    public DevReturn addOneUser(byte role, String userName, long devPwd, BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[12];
        //用户操作 添加用户
        aesData1[0] = 'A';//添加用户
        aesData1[1] = (byte) 0x01;
        // User id 0xFF is sent in the id slot; the actual new id comes back in the reply.
        aesData1[2] = (byte) 0xFF;//用户ID
        aesData1[3] = role;//用户角色  1普通用户 2访客 3管理员
        byte[] devPwds = SXLTools.LongToHex(devPwd, 4);
        aesData1[4] = devPwds[3];//用户密码
        aesData1[5] = devPwds[2];//用户密码
        aesData1[6] = devPwds[1];//用户密码
        aesData1[7] = devPwds[0];//用户密码
        byte[] zero = SXLTools.IntToHex(0, 2);
        aesData1[8] = zero[1];//0x0 无用
        aesData1[9] = zero[0];//0x0 无用
        aesData1[10] = (byte) 0x0;//登录方式
        // New users are always created with status 0x01.
        aesData1[11] = (byte) 0x01;//用户状态 01开启  03禁用

        byte[] name = new byte[9];
        // The name must fit in nine GBK bytes, as in updateOneUser.
        byte[] userNameBytes = userName.getBytes("GBK");
        System.arraycopy(userNameBytes, 0, name, 0, userNameBytes.length);

        byte[] userData = new byte[12 + name.length];
        System.arraycopy(aesData1, 0, userData, 0, aesData1.length);
        System.arraycopy(name, 0, userData, aesData1.length, name.length);

        byte[] bs = AES.AesBuWei(userData);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                // The reply is decrypted in place with the session key before its first byte is
                // read.
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));

                // The id is read as a signed byte, so an id of 128 or more comes back negative.
                int newUserId = dcpReply.getData()[0];

                devReturn.setRetObject(newUserId);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                // This branch stores Boolean false where success stores an Integer, so the type of
                // RetObject depends on the outcome.
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }


    /**
     * Interprets a reply to updateOneUserOnLine. RetObject is true only for code 0. A null package
     * gives RetCode -1, and any other code is passed through. The reply data is not decrypted.
     */
    public DevReturn updateOneUserOnLineReply(DevCommPackage dcp) throws Exception {
        DevReturn devReturn = new DevReturn();
        if (dcp == null) {
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            // Only the code is checked, so this parser also fits any other command whose reply is
            // a bare status.
            if (dcp.getCMDRetCode() == 0) {
                devReturn.setRetObject(true);
                devReturn.setRetCode(dcp.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcp.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Interprets a reply to disableOrEnableUserOnLine the same way as updateOneUserOnLineReply:
     * true only for code 0, -1 for a null package, and the device code otherwise.
     */
    public DevReturn disableOrEnableUserOnLineReply(DevCommPackage dcp) throws Exception {
        DevReturn devReturn = new DevReturn();
        if (dcp == null) {
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcp.getCMDRetCode() == 0) {
                devReturn.setRetObject(true);
                devReturn.setRetCode(dcp.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcp.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Builds and signs a 0x0B package that changes one user's state without sending it. The body
     * is the user id, 0x01 and the state value; disableOrEnableUserOnLineReply reads the reply.
     */
    public DevCommPackage disableOrEnableUserOnLine(int userId, int enableOrDisableOrDelete, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The body has no opcode letter, unlike the other 0x0B frames; its first byte is the user
        // id.
        byte[] aesData = new byte[3];
        aesData[0] = (byte) userId;//用户ID
        aesData[1] = 0x01;  //0x01，修改用户状态
        // enableOrDisableOrDelete is cast to a byte and sent as the third byte without any check.
        aesData[2] = (byte) enableOrDisableOrDelete;  //当前状态
        byte[] bs = AES.AesBuWei(aesData);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        // The package is returned with its signature and random fixed.
        return dcp;
    }

    /**
     * Sends the same state-change body as disableOrEnableUserOnLine and returns true only for
     * reply code 0. A missing reply or any other code gives false.
     */
    public boolean disableOrEnableUser(int userId, int enableOrDisableOrDelete, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData = new byte[3];
        aesData[0] = (byte) userId;//用户ID
        aesData[1] = 0x01;  //0x01，修改用户状态
        aesData[2] = (byte) enableOrDisableOrDelete;  //当前状态
        byte[] bs = AES.AesBuWei(aesData);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            // The success branch is empty; control falls through to the return true after the if.
            if (dcpReply.getCMDRetCode() == 0) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除用户
     */
    public boolean deleteOneUserD8AddUser(int userId, BleBaseVo bleBaseVo) throws Exception {
        // Deletes one user with a 0x0B 'D' frame and returns true only for reply code 0. userId is
        // truncated to a byte.
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The three-byte body is 'D', 0x01 and the user id.
        byte[] aesData1 = new byte[]{'D', (byte) 0x01, //删除用户
                (byte) userId};//用户ID
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除用户
     */
    public DevReturn deleteOneUser(int userId, BleBaseVo bleBaseVo) throws Exception {
        // Sends the same 'D' delete frame as deleteOneUserD8AddUser but returns a DevReturn.
        // RetObject is true only for code 0, and RetCode is -1 without a reply or the device code.
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[]{'D', (byte) 0x01, //删除用户
                (byte) userId};//用户ID
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        // The DevReturn is created after sending, but it is filled on every path below.
        DevReturn devReturn = new DevReturn();
        if (dcpReply == null) {
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetObject(true);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Builds and signs the 'D' delete package without sending it. It differs from deleteOneUser in
     * using source subtype 0x02.
     */
    public DevCommPackage deleteOneUserPkg(int userId, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x0B);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        // Source subtype 0x02 is also used by remoteUnlock and getParamVistor; the other builders
        // send 1.
        dcp.setSDevSubType((byte) 0x02);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[]{'D', (byte) 0x01, //删除用户
                (byte) userId};//用户ID
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        return dcp;
    }

    /**
     * Sends command 0x12 with a one-byte zero body and returns true only for reply code 0. On
     * success the reply data is decrypted in place but not read.
     */
    public boolean deleteLog(BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        // Command 0x12 carries no parameters; the single zero byte fills the body.
        dcp.setCMD((byte) 0x12);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[1];

        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends command 0x13 with alarmType as a single byte and returns true only for reply code 0.
     */
    public boolean cancelAlarm(int alarmType, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x13);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] bent = new byte[1];
        // Only the low eight bits of alarmType are sent.
        bent[0] = (byte) alarmType;
        byte[] bs = AES.AesBuWei(bent);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends command 0x1D with startTime, endTime and the minute, hour, day, month and year of
     * time. It returns true only for reply code 0.
     */
    public boolean setOTCTimeLocal(int startTime, int endTime, Date time, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        // Command 0x1D is shared with setOTCTime, which builds the same body but returns bytes
        // instead of sending.
        dcp.setCMD((byte) 0x1D);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The seven-byte body is start, end, then minute, hour, day, month and year modulo 2000.
        byte[] aesData1 = new byte[7];
        // startTime and endTime are sent as single bytes, so each must fit in 0 to 255.
        aesData1[0] = (byte) startTime;
        aesData1[1] = (byte) endTime;
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        c.setFirstDayOfWeek(Calendar.MONDAY);

        // The minute comes first here, unlike the log frames, which begin with the hour and omit
        // minutes.
        aesData1[2] = (byte) c.get(Calendar.MINUTE);
        aesData1[3] = (byte) c.get(Calendar.HOUR_OF_DAY);
        aesData1[4] = (byte) c.get(Calendar.DAY_OF_MONTH);
        aesData1[5] = (byte) (c.get(Calendar.MONTH) + 1);
        aesData1[6] = (byte) (c.get(Calendar.YEAR) % 2000);

        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置临时开门
     */
    public byte[] setOTCTime(int startTime, int endTime, Date time, BleBaseVo bleBaseVo) throws Exception {
        // Builds and signs the same 0x1D body as setOTCTimeLocal and returns the serialized bytes
        // without sending them.
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x1D);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        // The destination type comes from the session's BleBaseVo rather than the bleBaseVo
        // parameter.
        dcp.setDDevType((byte) ds.getBleBaseVo().getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0x0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[7];
        aesData1[0] = (byte) startTime;
        aesData1[1] = (byte) endTime;
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        c.setFirstDayOfWeek(Calendar.MONDAY);

        aesData1[2] = (byte) c.get(Calendar.MINUTE);
        aesData1[3] = (byte) c.get(Calendar.HOUR_OF_DAY);
        aesData1[4] = (byte) c.get(Calendar.DAY_OF_MONTH);
        aesData1[5] = (byte) (c.get(Calendar.MONTH) + 1);
        aesData1[6] = (byte) (c.get(Calendar.YEAR) % 2000);

        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        // ToByteArray serializes the signed package, so the caller gets the exact bytes to
        // forward.
        return dcp.ToByteArray();
    }

    /**
     * Unlocks for userId with command 0x03 and a 20 literal timeout. RetObject is true only for
     * code 0. RetCode is -1 without a reply and the device code otherwise.
     */
    public DevReturn unlock(int userId, BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        // Debug log marking entry into the unlock send.
        LogEx.d("BLECLIENT", "---1");
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x03);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        // The destination type is 0 here instead of the device type used by the other commands.
        dcp.setDDevType((byte) 0x0);//目的设备类型
        dcp.setDDevSubType((byte) 0x0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The 21-byte frame is the user id, four random bytes, and an encrypted copy of those
        // bytes starting at index 5.
        byte[] frame = new byte[21];
        frame[0] = (byte) userId;
        // A second random, separate from the header random, is generated for this check value.
        byte[] randomBytes = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);//做验证
        frame[1] = randomBytes[3];
        frame[2] = randomBytes[2];
        frame[3] = randomBytes[1];
        frame[4] = randomBytes[0];
        // The same four bytes are padded and encrypted with the session key. The device can
        // compare the plain copy in bytes 1 to 4 with the encrypted copy.
        byte[] encryBody = new byte[4];
        encryBody[0] = randomBytes[3];
        encryBody[1] = randomBytes[2];
        encryBody[2] = randomBytes[1];
        encryBody[3] = randomBytes[0];
        encryBody = AES.AesBuWei(encryBody);
        byte[] encryKey = ds.getEncryptKey();
        encryBody = AES.Encrypt(encryBody, encryKey);
        // The encrypted block must fit in the 16 bytes from index 5 to the end of the frame, or
        // the arraycopy throws.
        System.arraycopy(encryBody, 0, frame, 5, encryBody.length);
        // The frame as a whole is only padded, not encrypted; only the embedded block was
        // encrypted.
        byte[] bs = AES.AesBuWei(frame);
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        // The literal 20 is used as the timeout instead of BLE_Send_TimeOut.
        DevCommPackage dcpReply = ds.SendPackage(dcp, 20);//发送数据

        if (dcpReply == null) {
            System.out.println("");
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                System.out.println("");
                devReturn.setRetObject(true);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            } else {
                // Device errors are printed with the returned code before being passed back in
                // RetCode.
                System.out.println("开锁错误码：" + dcpReply.getCMDRetCode());
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Builds and signs the same unlock frame as unlock, with source subtype 2 and the destination
     * type taken from the session. It returns the serialized bytes without sending.
     */
    public byte[] remoteUnlock(int userId, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x03);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        // The destination type comes from the session's BleBaseVo, while unlock sends 0.
        dcp.setDDevType((byte) ds.getBleBaseVo().getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0x0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        // Source subtype 2 distinguishes this package from the directly sent unlock, which uses
        // subtype 1.
        dcp.setSDevSubType((byte) 2);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[21];
        frame[0] = (byte) userId;
        byte[] randomBytes = SXLTools.LongToHex(SXLTools.getRandomLong(8), 4);//做验证
        frame[1] = randomBytes[3];
        frame[2] = randomBytes[2];
        frame[3] = randomBytes[1];
        frame[4] = randomBytes[0];

        byte[] encryBody = new byte[4];
        encryBody[0] = randomBytes[3];
        encryBody[1] = randomBytes[2];
        encryBody[2] = randomBytes[1];
        encryBody[3] = randomBytes[0];
        encryBody = AES.AesBuWei(encryBody);

        byte[] encryKey = ds.getEncryptKey();
        encryBody = AES.Encrypt(encryBody, encryKey);
        System.arraycopy(encryBody, 0, frame, 5, encryBody.length);

        byte[] bs = AES.AesBuWei(frame);

        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        // ToByteArray is called twice for the log and once more for the return, producing the same
        // bytes each time.
        LogEx.d("cystest", SXLTools.BytesToHexString(dcp.ToByteArray(), 0, dcp.ToByteArray().length));
        return dcp.ToByteArray();
    }

    /**
     * Sets a device option through command 0x20. The first body byte 0x01 selects the language and
     * the second carries its value. It returns true only for reply code 0.
     */
    public boolean setLanguage(int language, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        // setVoice, setArming, setTenantMode and setVistorMode share this command and differ only
        // in the first body byte.
        dcp.setCMD((byte) 0x20);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[2];
        // Selector 0x01 is followed by the language value, truncated to a byte.
        aesData1[0] = 0x01;
        aesData1[1] = (byte) language;
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Command 0x20 with selector 0x02 and the voice value; it returns true only for reply code 0.
     */
    public boolean setVoice(int voice, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x20);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[2];
        // Selector 0x02 distinguishes this from the other 0x20 setters.
        aesData1[0] = 0x02;
        aesData1[1] = (byte) voice;
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Command 0x20 with selector 0x03 and the arming value; it returns true only for reply code 0.
     */
    public boolean setArming(int arming, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x20);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[2];
        // Selector 0x03 is followed by arming as a single byte.
        aesData1[0] = 0x03;
        aesData1[1] = (byte) arming;
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Command 0x20 with selector 0x04 and mode; it returns true only for reply code 0.
     */
    public boolean setTenantMode(int mode, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x20);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[2];
        // Selector 0x04 is followed by mode as a single byte.
        aesData1[0] = 0x04;
        aesData1[1] = (byte) mode;
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Command 0x20 with selector 0x05 and mode; it returns true only for reply code 0.
     */
    public boolean setVistorMode(int mode, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x20);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[2];
        // Selector 0x05 is followed by mode as a single byte.
        aesData1[0] = 0x05;
        aesData1[1] = (byte) mode;
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends command 0x21 with userId as the only body byte and returns true only for reply code 0.
     */
    public boolean deleteAllTenant(int userId, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x21);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData1 = new byte[1];
        // Only the low eight bits of userId are sent.
        aesData1[0] = (byte) userId;
        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends command 0x22 with userId and two times, each as minute, hour, day, month and year
     * modulo 2000. It returns true only for reply code 0.
     */
    public boolean setExtension(int userId, Date startTime, Date endTime, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        // Command 0x22 under the session SID here; setDeviceId uses the same command number under
        // SID 0xFE.
        dcp.setCMD((byte) 0x22);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The 11-byte body is the user id, then five bytes for the start time, then five for the
        // end time.
        byte[] aesData1 = new byte[11];
        aesData1[0] = (byte) userId;
        Calendar c = Calendar.getInstance();
        c.setTime(startTime);
        c.setFirstDayOfWeek(Calendar.MONDAY);

        aesData1[1] = (byte) c.get(Calendar.MINUTE);
        aesData1[2] = (byte) c.get(Calendar.HOUR_OF_DAY);
        aesData1[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        aesData1[4] = (byte) (c.get(Calendar.MONTH) + 1);
        aesData1[5] = (byte) (c.get(Calendar.YEAR) % 2000);

        // The Calendar is reused for the end time after the start bytes are copied; the second
        // setFirstDayOfWeek does not affect the fields read.
        c.setTime(endTime);
        c.setFirstDayOfWeek(Calendar.MONDAY);

        aesData1[6] = (byte) c.get(Calendar.MINUTE);
        aesData1[7] = (byte) c.get(Calendar.HOUR_OF_DAY);
        aesData1[8] = (byte) c.get(Calendar.DAY_OF_MONTH);
        aesData1[9] = (byte) (c.get(Calendar.MONTH) + 1);
        aesData1[10] = (byte) (c.get(Calendar.YEAR) % 2000);

        byte[] bs = AES.AesBuWei(aesData1);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            return false;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                return true;
            } else {
                return false;
            }
        }

    }


    //改密
    public DevReturn changePwd(String oldPwd, String newPwd, BleBaseVo bleBaseVo) throws Exception {
        // Changes the password with command 0x0C and an 'L' frame holding the old and new
        // passwords. RetObject is true only for code 0, and RetCode is -1 without a reply or the
        // device code. Both strings must be all digits.
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        // These arrays keep the original characters unless the Nine_G branch replaces them. Either
        // way their length is the digit count used by the Smart_Bolt rewrite.
        char[] oldPwdChar = oldPwd.toCharArray();
        char[] newPwdChar = newPwd.toCharArray();
        String newOldPwd = oldPwd;
        String newNewPwd = newPwd;
        // The Nine_G test reads the session's BleBaseVo, while the header and the Smart_Bolt tests
        // below read the bleBaseVo parameter.
        if (ds.getBleBaseVo().getDevTypeNo() == Constant.Nine_G) {

            // Both passwords are folded digit by digit with the same 1-4 mapping as
            // NoLoginAlgorithmAddUser; "5809" becomes "2344".
            oldPwdChar = String.valueOf(oldPwd).toCharArray();
            for (int i = 0; i < oldPwdChar.length; i++) {
                // A non-digit character throws NumberFormatException and aborts the call before
                // any package is built.
                int temp = Integer.valueOf(String.valueOf(oldPwdChar[i]));
                switch (temp) {
                    case 1:
                    case 2:
                        oldPwdChar[i] = '1';
                        break;

                    case 3:
                    case 4:
                    case 5:
                        oldPwdChar[i] = '2';
                        break;

                    case 6:
                    case 7:
                    case 8:
                        oldPwdChar[i] = '3';
                        break;

                    case 9:
                    case 0:
                        oldPwdChar[i] = '4';
                        break;

                    default:
                        break;
                }
            }
            // newOldPwd holds the folded old password; the original oldPwd is not sent for Nine_G
            // devices.
            newOldPwd = String.valueOf(oldPwdChar);


            // The new password is folded in the same loop shape, independently of the old one.
            newPwdChar = String.valueOf(newPwd).toCharArray();
            for (int i = 0; i < newPwdChar.length; i++) {
                int temp = Integer.valueOf(String.valueOf(newPwdChar[i]));
                switch (temp) {
                    case 1:
                    case 2:
                        newPwdChar[i] = '1';
                        break;

                    case 3:
                    case 4:
                    case 5:
                        newPwdChar[i] = '2';
                        break;

                    case 6:
                    case 7:
                    case 8:
                        newPwdChar[i] = '3';
                        break;

                    case 9:
                    case 0:
                        newPwdChar[i] = '4';
                        break;

                    default:
                        break;
                }
            }

            newNewPwd = String.valueOf(newPwdChar);
        }

        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        // Command 0x0C carries both the current and the new password in one frame.
        dcp.setCMD((byte) 0x0C);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The 11-byte frame is 'L', four old-password bytes, four new-password bytes and two fixed
        // bytes.
        byte[] aesData1 = new byte[11];
        aesData1[0] = 'L';
        // Long.valueOf drops leading zeros, so for Smart_Bolt only the length nibble written below
        // keeps the digit count.
        byte[] oldPwdByte = SXLTools.LongToHex(Long.valueOf(newOldPwd), 4);
        if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            String old = SXLTools.BytesToHexString(oldPwdByte, 0, oldPwdByte.length);
            StringBuilder sb = new StringBuilder();
            sb.append(old);
            // The first hex character becomes the old password's digit count, as in
            // NoLoginAlgorithmAddUser; hex 00003039 for a five-digit password becomes 50003039.
            sb.replace(0, 1, oldPwdChar.length + "");
            oldPwdByte = SXLTools.hexStringToBytes(sb.toString());
        }
        // The old-password bytes are reversed into bytes 1 to 4.
        aesData1[1] = oldPwdByte[3];
        aesData1[2] = oldPwdByte[2];
        aesData1[3] = oldPwdByte[1];
        aesData1[4] = oldPwdByte[0];
        LogEx.d("", oldPwdChar.length + "" + SXLTools.BytesToHexString(oldPwdByte, 0, 4));
        // The new password is converted and, for Smart_Bolt, given its own length nibble from
        // newPwdChar.
        byte[] newPwdByte = SXLTools.LongToHex(Long.valueOf(newNewPwd), 4);
        if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            String old = SXLTools.BytesToHexString(newPwdByte, 0, newPwdByte.length);
            StringBuilder sb = new StringBuilder();
            sb.append(old);
            sb.replace(0, 1, newPwdChar.length + "");
            newPwdByte = SXLTools.hexStringToBytes(sb.toString());
        }

        // Logs the old password's length beside the new password bytes.
        LogEx.d("", oldPwdChar.length + "" + SXLTools.BytesToHexString(newPwdByte, 0, 4));
        aesData1[5] = newPwdByte[3];
        aesData1[6] = newPwdByte[2];
        aesData1[7] = newPwdByte[1];
        aesData1[8] = newPwdByte[0];
        // Bytes 9 and 10 are fixed constants in every change-password frame.
        aesData1[9] = 0x5;
        aesData1[10] = 0x6;

        byte[] data = AES.AesBuWei(aesData1);
        data = AES.Encrypt(data, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + data.length);
        dcp.setData(data);
        ds.GenSigen(dcp);//生成包签名

        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            devReturn.setRetObject(false);
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                // The reply data has been decrypted in place but is not read; only the code
                // decides success.
                devReturn.setRetObject(true);
                devReturn.setRetCode(0);
                return devReturn;
            } else {
                devReturn.setRetObject(false);
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Reads the device version string through SID 0xFE and command 0x1F. On code 0 RetObject is
     * the decoded text and RetCode 0. Without a reply RetCode is -1, otherwise it is the device
     * code. RetObject is left unset on failure.
     */
    public DevReturn NoBindGetVersion(BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        // FindOrCreate is used so this works before any session exists for the address.
        DevSession ds = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        // SID 0xFE marks a command that needs no bound session.
        dcp.setSID((byte) 0xFE);//指令类型 --无需绑定的用户操作类指令
        dcp.setCMD((byte) 0x1F);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData = new byte[1];
        byte[] bs = AES.AesBuWei(aesData);
        // The request key is derived from this package's random through getEncryptKeyWithoutBind.
        bs = AES.Encrypt(bs, ds.getEncryptKeyWithoutBind(random));//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据

        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKeyWithoutBind(dcpReply.getRandom())));
                // The reply was decrypted with a key from the reply's own random, not the request
                // random.
                LogEx.d("bleclient", "data = " + SXLTools.BytesToHexString(dcpReply.getData(), 0, dcpReply.getData().length));
                try {
                    String blever = "";
                    // Replies under 20 bytes are read as 13 GBK bytes and longer ones as 24. A
                    // reply under 13 bytes throws inside the try.
                    if (dcpReply.getData().length < 20) {
                        blever = new String(dcpReply.getData(), 0, 13, "GBK").trim();
                    } else {
                        blever = new String(dcpReply.getData(), 0, 24, "GBK").trim();
                    }
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(blever);
                } catch (Exception e) {
                    // Any decoding failure is printed and reported as RetCode -1 without
                    // RetObject.
                    e.printStackTrace();
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Sends a random four-byte code through SID 0xFE and command 0x22, waiting up to the literal
     * 100. On code 0 RetObject is the first 13 reply bytes as trimmed text. Without a reply
     * RetCode is -1, otherwise the device code.
     */
    public DevReturn setDeviceId(BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        // A session is created if none exists, so this can run before binding.
        DevSession session = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID((byte) 0xFE);//指令类型 --无需绑定的用户操作类指令
        // Command 0x22 under SID 0xFE is handled apart from setExtension's 0x22 under the session
        // SID.
        dcp.setCMD((byte) 0x22);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);
        // The code is a fresh random for every call and is not returned to the caller.
        long deviceBluecode = SXLTools.getRandomLong(8);
        byte[] bscode = new byte[4];
        // The code bytes are reversed from LongToHex order before padding and encryption.
        byte[] code = SXLTools.LongToHex(deviceBluecode, 4);
        bscode[0] = code[3];
        bscode[1] = code[2];
        bscode[2] = code[1];
        bscode[3] = code[0];
        bscode = AES.AesBuWei(bscode);
        // The request uses getEncryptKeyForSetDeviceId with the package random, while the reply
        // below uses getEncryptKeyWithoutBind with the reply random.
        bscode = AES.Encrypt(bscode, session.getEncryptKeyForSetDeviceId(random));//AES加密data

        dcp.setDataLen(24 + bscode.length);
        dcp.setData(bscode);

        session.GenSigen(dcp); //生成包签名
        // The literal 100 timeout is far longer than the other commands use.
        DevCommPackage dcpReply = session.SendPackage(dcp, 100);//发送数据

        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), session.getEncryptKeyWithoutBind(dcpReply.getRandom())));
                try {
                    String setid = "";
                    // The text is decoded with the platform default charset, unlike the GBK
                    // decoding in NoBindGetVersion.
                    setid = new String(dcpReply.getData(), 0, 13).trim();
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(setid);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply shorter than 13 bytes ends here with RetCode -1.
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Sends an empty byte array through the session's client without any package header or
     * subpacking. Nothing is returned and no reply is awaited.
     */
    public void turnOnDfu() {
        DevSession session = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(super.getDevAddr());
        // sendBytesWithoutSubPack skips the packaging the other methods go through, so no
        // signature or encryption is applied.
        session.getClient().sendBytesWithoutSubPack(new byte[]{});
    }

    /**
     * Reads device parameters with command 0x14 and a 12-byte zero body. On code 0 RetObject is a
     * comma-separated string built from reply bytes 1, 3, 0 and 2. Without a reply RetCode is -1,
     * otherwise the device code.
     */
    public DevReturn ReadParam(BleBaseVo bleVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        // Command 0x14 with a zero body is also sent by ReadParamSmartBolt, getParamOnLine,
        // getParamdoor and getParamNew; only the reply parsing differs.
        dcp.setCMD((byte) 0x14);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The body is 12 zero bytes, padded and encrypted with the session key.
        byte[] frame = new byte[12];
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data

        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名

        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                // The reply is decrypted in place before the fields are read.
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                try {
                    // userNum only reorders bytes: index 0 takes reply byte 1, index 1 byte 3, and
                    // index 3 byte 0.
                    byte[] userNum = new byte[3 + 1];
                    userNum[3] = dcpReply.getData()[0];
                    userNum[1] = dcpReply.getData()[3];
                    userNum[0] = dcpReply.getData()[1];
                    int userNum2 = dcpReply.getData()[2] & 0xFF;
                    // The first three values print signed and the last unsigned. Reply bytes {5,
                    // 200, 7, 9} give "-56,9,5,7".
                    String lockdata = String.valueOf(userNum[0]) + "," + String.valueOf(userNum[1])
                            + "," + String.valueOf(userNum[3]) + "," + String.valueOf(userNum2);
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(lockdata);
                } catch (Exception e) {
                    e.printStackTrace();
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Reads Smart_Bolt parameters with the same 0x14 request. On code 0 RetObject is an '&'-joined
     * string of nine fields from reply bytes 0 to 9. Without a reply RetCode is -1, and a short
     * reply gives -1 through the catch.
     */
    public DevReturn ReadParamSmartBolt(BleBaseVo bleVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x14);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data

        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        // The length and data are set a second time with the same values, leaving the package
        // unchanged.
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据

        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            // The first log shows the reply bytes before decryption and the second after.
            LogEx.d("lOCKCTRL", "RES = " + SXLTools.BytesToHexString(dcpReply.getData(), 0, dcpReply.getData().length));
            if (dcpReply.getCMDRetCode() == 0) {
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                LogEx.d("lOCKCTRL", "RES = " + SXLTools.BytesToHexString(dcpReply.getData(), 0, dcpReply.getData().length));
                try {
                    // Reply bytes 1 and 0 go into the low half of the array, so byteToInt gives
                    // the 16-bit value with byte 0 as the low byte.
                    byte[] buyNum = new byte[2 * 2];
                    buyNum[0] = 0;
                    buyNum[1] = 0;
                    buyNum[2] = dcpReply.getData()[1];
                    buyNum[3] = dcpReply.getData()[0];
                    int buy = Integer.valueOf(SXLTools.byteToInt(buyNum));
                    // The single-byte counts from reply bytes 2 to 9 are all read unsigned.
                    int user = Integer.valueOf(dcpReply.getData()[2] & 0xFF);
                    int card = Integer.valueOf(dcpReply.getData()[3] & 0xFF);
                    int finger = Integer.valueOf(dcpReply.getData()[4] & 0xFF);
                    int remote = Integer.valueOf(dcpReply.getData()[5] & 0xFF);
                    int face = Integer.valueOf(dcpReply.getData()[6] & 0xFF);
                    int palm = Integer.valueOf(dcpReply.getData()[7] & 0xFF);
                    int keyNum = Integer.valueOf(dcpReply.getData()[8] & 0xFF);
                    int eye = Integer.valueOf(dcpReply.getData()[9] & 0xFF);
                    // The output order is face, buy, remote, card, finger, user, palm, keyNum,
                    // eye, not the order read. Callers split on '&' and rely on these positions.
                    String lockdata = String.valueOf(face) + "&" +
                            String.valueOf(buy) + "&" +
                            String.valueOf(remote) + "&" +
                            String.valueOf(card) + "&" +
                            String.valueOf(finger) + "&" +
                            String.valueOf(user) + "&" +
                            String.valueOf(palm) + "&" +
                            String.valueOf(keyNum) + "&" +
                            eye;
                    LogEx.e("", lockdata);
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(lockdata);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogEx.e("", e.toString());
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Writes four parameters with command 0x15 into bytes 0 to 3 of a 12-byte body: isFingerOpen,
     * card, isFingerWithCard, deviceNum. RetCode is 0 on success, -1 without a reply, or the
     * device code.
     */
    public DevReturn SetParam(int card, int deviceNum, int isFingerOpen, int isFingerWithCard, BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        // Command 0x15 is also used by SetParamSmartBolt, setParamZ8, setParamNew and
        // setParamVistor, each with its own body layout.
        dcp.setCMD((byte) 0x15);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The unused tail of the 12-byte body stays zero.
        byte[] frame = new byte[12];
        // Each argument is truncated to a single byte.
        frame[0] = (byte) isFingerOpen;
        frame[1] = (byte) card;
        frame[2] = (byte) isFingerWithCard;
        frame[3] = (byte) deviceNum;

        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据

        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            // The reply data is not decrypted; only the code is returned.
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetCode(0);
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Writes Smart_Bolt parameters with command 0x15. It sends a two-byte buy value and six
     * single-byte settings in a 12-byte body, and returns the reply code or -1 without a reply.
     * isCard is not placed in the body.
     */
    public DevReturn SetParamSmartBolt(int isBuy, int isCard, int isUser, int isFinger, int isRemote, int isPalm, int isFace, int isKeyNum, BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x15);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        // An isBuy of -1 is replaced by 0xFFFF before its two bytes are taken.
        if (isBuy == -1) {
            byte[] temp = SXLTools.LongToHex(0xFFFF, 4);
            frame[0] = temp[3];
            frame[1] = temp[2];
        } else {
            // Only the last two bytes LongToHex returns are used, in reverse, so values above 16
            // bits lose their high part.
            byte[] temp = SXLTools.LongToHex(isBuy, 4);
            frame[0] = temp[3];
            frame[1] = temp[2];
        }

        // Bytes 2 to 7 are user, finger, remote, palm, face and keyNum, each truncated to a byte.
        frame[2] = (byte) isUser;
        frame[3] = (byte) isFinger;
        frame[4] = (byte) isRemote;
        frame[5] = (byte) isPalm;
        frame[6] = (byte) isFace;
        frame[7] = (byte) isKeyNum;

        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据

        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetCode(0);
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * @param devPwd 设备登录密码
     */
    public DevReturn setParamZ8(int devPwd, BleBaseVo bleBaseVo) throws Exception {
        // Writes devPwd through command 0x15 with the first six body bytes set to 0xFF. RetCode is
        // 0 on success, -1 without a reply, or the device code.
        DevReturn devReturn = new DevReturn();
        // FindOrCreate is used, so a session is made if none exists, yet the body is still
        // encrypted with that session's SID and key.
        DevSession ds = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x15);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        // The first six bytes are filled with 0xFF; each 0x15 setter of this family does the same
        // in the positions it does not target.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFF;
        frame[2] = (byte) 0xFF;
        frame[3] = (byte) 0xFF;
        frame[4] = (byte) 0xFF;
        frame[5] = (byte) 0xFF;
        // Only the last two bytes LongToHex returns for devPwd are sent, reversed, in bytes 6 and
        // 7.
        byte[] temp = SXLTools.LongToHex(devPwd, 4);
        frame[6] = temp[3];
        frame[7] = temp[2];

        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据

        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetCode(0);
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * @param devPwd 设备登录密码
     */
    public DevCommPackage setParamZ8Online(int devPwd, BleBaseVo bleBaseVo) throws Exception {
        // Builds and signs the same 0x15 body as setParamZ8 without sending it.
        DevSession ds = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x15);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFF;
        frame[2] = (byte) 0xFF;
        frame[3] = (byte) 0xFF;
        frame[4] = (byte) 0xFF;
        frame[5] = (byte) 0xFF;
        byte[] temp = SXLTools.LongToHex(devPwd, 4);
        frame[6] = temp[3];
        frame[7] = temp[2];

        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名

        // The caller can check the reply with setParamNewOnlineReply, which reads only the code.
        return dcp;
    }

    /**
     * Builds and signs the 0x14 parameter read with a zero body without sending it.
     * getParamOnLineOnLineReply parses the reply.
     */
    public DevCommPackage getParamOnLine(BleBaseVo bleBaseVo) throws Exception {
        DevCommPackage dcp = new DevCommPackage();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x14);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The body matches the other 0x14 reads, so the device answers in the same format.
        byte[] frame = new byte[12];
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data

        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        // The package is returned with its random and signature fixed.
        return dcp;
    }

    /**
     * Parses a 0x14 reply into "value&cardNum". Door_Lock and Door_Lock1_Nordic take the value
     * from reply byte 0 and other types from byte 5. It decrypts in place, so one reply must not
     * be parsed twice.
     */
    public DevReturn getParamOnLineOnLineReply(DevCommPackage dcpReply, BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevSession ds = super.getM_ds();
        if (dcpReply == null) {
            LogEx.d("", "----");
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                // The session key must still be the one the request was encrypted with.
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                try {
                    // Byte 0 and byte 5 are both read unsigned; the device type below picks which
                    // one is reported.
                    int temp1 = Integer.valueOf(dcpReply.getData()[0] & 0xFF);
                    byte[] userNum = new byte[3];
                    userNum[0] = dcpReply.getData()[3];
                    userNum[1] = dcpReply.getData()[1];
                    userNum[2] = dcpReply.getData()[2];
                    int temp5 = Integer.valueOf(dcpReply.getData()[5] & 0xFF);
                    // Reply bytes 7 and 6 go into the low half of the array, so the card count is
                    // 16 bits with byte 6 as the low byte.
                    byte[] card = new byte[4];
                    card[0] = 0;
                    card[1] = 0;
                    card[2] = dcpReply.getData()[7];
                    card[3] = dcpReply.getData()[6];
                    int cardNum = SXLTools.byteToInt(card);

                    String lockdata = "";
                    // Only the two named lock types report byte 0; every other type reports byte
                    // 5.
                    if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock || bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
                        lockdata = temp1 + "&" + cardNum;
                    } else {
                        lockdata = temp5 + "&" + cardNum;
                    }
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(lockdata);
                } catch (Exception e) {
                    // A reply shorter than eight bytes ends here with RetCode -1.
                    LogEx.d("", "----");
                    e.printStackTrace();
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                LogEx.d("", "---- " + dcpReply.getCMDRetCode());
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Sends the 0x14 parameter read and parses the reply the same way as
     * getParamOnLineOnLineReply, in one call.
     */
    public DevReturn getParamdoor(BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevCommPackage dcp = new DevCommPackage();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x14);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data

        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名

        // Sent with BLE_Send_TimeOut; no reply gives RetCode -1.
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            LogEx.d("", "----");
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                // Decrypted in place with the session key before the same field reads as the
                // online parser.
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                try {
                    int temp1 = Integer.valueOf(dcpReply.getData()[0] & 0xFF);
                    byte[] userNum = new byte[3];
                    userNum[0] = dcpReply.getData()[3];
                    userNum[1] = dcpReply.getData()[1];
                    userNum[2] = dcpReply.getData()[2];
                    int temp5 = Integer.valueOf(dcpReply.getData()[5] & 0xFF);
                    byte[] card = new byte[4];
                    card[0] = 0;
                    card[1] = 0;
                    card[2] = dcpReply.getData()[7];
                    card[3] = dcpReply.getData()[6];
                    int cardNum = SXLTools.byteToInt(card);

                    String lockdata = "";
                    if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock || bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
                        lockdata = temp1 + "&" + cardNum;
                    } else {
                        lockdata = temp5 + "&" + cardNum;
                    }
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(lockdata);
                } catch (Exception e) {
                    LogEx.d("", "----");
                    e.printStackTrace();
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                LogEx.d("", "---- " + dcpReply.getCMDRetCode());
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Sends command 0x15 with byte 5 set to 0x02 for true or 0x01 for false and bytes 0 to 4 set
     * to 0xFF. RetCode is 0 on success, -1 without a reply, or the device code.
     */
    public DevReturn setParamNew(boolean onAndOff, BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        // A session is found or created by address rather than taken from getM_ds.
        DevSession ds = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x15);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        // The 0xFF bytes fill the positions this setter does not target; bytes 6 to 11 stay zero.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFF;
        frame[2] = (byte) 0xFF;
        frame[3] = (byte) 0xFF;
        frame[4] = (byte) 0xFF;
        // Byte 5 is the only field set from the argument.
        if (onAndOff) {
            frame[5] = (byte) 0x02;
        } else {
            frame[5] = (byte) 0x01;
        }


        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据

        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetCode(0);
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Builds and signs the same 0x15 body as setParamNew without sending it;
     * setParamNewOnlineReply reads the reply.
     */
    public DevCommPackage setParamNewOnline(boolean onAndOff, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x15);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFF;
        frame[2] = (byte) 0xFF;
        frame[3] = (byte) 0xFF;
        frame[4] = (byte) 0xFF;
        if (onAndOff) {
            frame[5] = (byte) 0x02;
        } else {
            frame[5] = (byte) 0x01;
        }

        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名

        // The package is returned signed and ready to send.
        return dcp;

    }

    /**
     * Reads only the code of a 0x15 reply. It gives RetCode -1 for a null package and passes any
     * other code through, with no RetObject and no decryption.
     */
    public DevReturn setParamNewOnlineReply(DevCommPackage dcpReply) throws Exception {
        DevReturn devReturn = new DevReturn();
        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                devReturn.setRetCode(0);
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }
    }

    /**
     * Sends the 0x14 read and reports one value as text: reply byte 0 for Door_Lock and
     * Door_Lock1_Nordic, byte 5 otherwise. Failures give RetCode -1 or the device code.
     */
    public DevReturn getParamNew(BleBaseVo bleBaseVo) throws Exception {
        DevReturn devReturn = new DevReturn();
        DevCommPackage dcp = new DevCommPackage();
        DevSession ds = super.getM_ds();
        //有了秘钥和版本，就可以生成包了
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x14);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data

        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据

        if (dcpReply == null) {
            LogEx.d("", "----");
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                // Decrypted in place with the session key before reading.
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), ds.getEncryptKey()));
                try {
                    int temp1 = Integer.valueOf(dcpReply.getData()[0] & 0xFF);
                    byte[] userNum = new byte[3];
                    userNum[0] = dcpReply.getData()[3];
                    userNum[1] = dcpReply.getData()[1];
                    userNum[2] = dcpReply.getData()[2];
                    int temp5 = Integer.valueOf(dcpReply.getData()[5] & 0xFF);
                    String lockdata = "";
                    // The device-type choice matches getParamdoor, but no card count is appended.
                    if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock || bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
                        lockdata = String.valueOf(temp1);
                    } else {
                        lockdata = String.valueOf(temp5);
                    }
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(lockdata);
                } catch (Exception e) {
                    // A reply shorter than six bytes ends here with RetCode -1.
                    LogEx.d("", "----");
                    e.printStackTrace();
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                LogEx.d("", "---- " + dcpReply.getCMDRetCode());
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }


    /**
     * Builds and signs a 0x15 package with byte 4 set to 0x02 for true or 0x01 for false. The
     * other leading bytes are 0xFF, and the package is returned without sending.
     */
    public DevCommPackage setParamVistor(boolean onAndOff, BleBaseVo bleBaseVo) throws Exception {
        DevSession ds = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x15);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleBaseVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFF;
        frame[2] = (byte) 0xFF;
        frame[3] = (byte) 0xFF;
        // This setter targets byte 4, where setParamNew targets byte 5; byte 5 is set to 0xFF
        // afterwards.
        if (onAndOff) {
            frame[4] = (byte) 0x02;
        } else {
            frame[4] = (byte) 0x01;
        }
        frame[5] = (byte) 0xFF;


        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data
        // These two hex conversions have their results discarded and do not change the package.
        SXLTools.BytesToHexString(bs, 0, bs.length);
        SXLTools.BytesToHexString(ds.getEncryptKey(), 0, bs.length);
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名

        return dcp;

    }

    /**
     * Builds and signs the 0x14 zero-body read with source subtype 2 and returns it unsent.
     */
    public DevCommPackage getParamVistor(BleBaseVo bleVo) throws Exception {
        // This builder uses FindDevSessionByDevAddr, not FindOrCreate, so it relies on a session
        // already registered for the address.
        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID(ds.getSID());//指令类型 --用户操作类指令
        dcp.setCMD((byte) 0x14);//指令
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        // Source subtype 2 matches remoteUnlock and deleteOneUserPkg.
        dcp.setSDevSubType((byte) 2);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] frame = new byte[12];

        byte[] bs = AES.AesBuWei(frame);
        bs = AES.Encrypt(bs, ds.getEncryptKey());//AES加密data

        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名

        return dcp;

    }

    /**
     * 无需登录 关锁
     */
    public boolean NoLoginCloseLock(BleBaseVo bleVo) throws Exception {
        // Sends SID 0xFE command 0x28 with a one-byte zero body, encrypted with a key from the
        // package random. It returns true only for reply code 0; the reply data is not read.
        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        // SID 0xFE lets this run without a bound session SID.
        dcp.setSID((byte) 0xFE);//指令类型 --无需绑定的用户操作类指令
        dcp.setCMD((byte) 0x28);//指令 28关锁
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        byte[] aesData = new byte[1];
        byte[] bs = AES.AesBuWei(aesData);
        // The key comes from getEncryptKeyWithoutBind with this package's random, as in
        // NoBindGetVersion.
        bs = AES.Encrypt(bs, ds.getEncryptKeyWithoutBind(random));//AES加密data

        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);
        if (dcpReply == null) {
            return false;
        } else {
            // Only the code decides the result; no decryption is done.
            if (dcpReply.getCMDRetCode() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends a 0x1B frame under SID 0xFF carrying today's date and addOrReduce, encrypted with the
     * derived key. It returns true only for reply code 0.
     */
    public boolean NoLoginCorrectLock(BleBaseVo bleVo, int addOrReduce) throws Exception {
        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(super.getDevAddr());
        LogEx.e("NoLoginCorrectLock", "----");
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        // Same SID and command as the other NoLogin frames; the frame's leading bytes select the
        // operation.
        dcp.setSID((byte) 0xFF);//指令类型 --无需绑定的用户操作类指令
        dcp.setCMD((byte) 0x1B);//指令 校准锁
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The 27-byte frame starts with 0x03, 0x00, 0x03, then day, month and year modulo 2000,
        // then 0x05 and addOrReduce.
        byte[] aesData = new byte[27];
        aesData[0] = 0x03;
        aesData[1] = 0x00;
        aesData[2] = 0x03;
        // The date comes from the default time zone at call time, not from a parameter.
        Calendar c = Calendar.getInstance();
        aesData[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        aesData[4] = (byte) (c.get(Calendar.MONTH) + 1);
        aesData[5] = (byte) (c.get(Calendar.YEAR) % 2000);
        aesData[6] = 0x05;
        // addOrReduce is truncated to a single byte in position 7.
        aesData[7] = (byte) addOrReduce;

        byte[] bs = AES.AesBuWei(aesData);
        // The key is derived from CommKeyM, CommKeyL and HubLoginPwd exactly as in
        // NoLoginAlgorithmAddUser.
        byte[] key = new byte[16];
        //计算key第1段
        if (true) {
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[0] = temp[3];
            key[1] = temp[2];
            key[2] = temp[1];
            key[3] = temp[0];
        }
        //计算key第2段
        if (true) {
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyL(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[4] = temp[3];
            key[5] = temp[2];
            key[6] = temp[1];
            key[7] = temp[0];
        }
        byte[] temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
        key[8] = temp[3];
        key[9] = temp[2];
        key[10] = temp[1];
        key[11] = temp[0];
        temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
        key[12] = temp[3];
        key[13] = temp[2];
        key[14] = temp[1];
        key[15] = temp[0];

        // The padded frame is encrypted with the derived key rather than the session encrypt key.
        bs = AES.Encrypt(bs, key);//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);
        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);
        if (dcpReply == null) {
            LogEx.e("moreFragment", "----");
            return false;
        } else {
            LogEx.e("moreFragment", "----" + dcpReply.getCMDRetCode());
            // Only the reply code is checked; the data is not decrypted.
            if (dcpReply.getCMDRetCode() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends a 0x1B frame under SID 0xFF with today's date to read device attributes. On code 0 it
     * returns nine values from the decrypted reply joined by '&'. Failures give RetCode -1 or the
     * device code.
     */
    public DevReturn NoLoginGetParams(BleBaseVo bleVo) throws Exception {
        DevReturn devReturn = new DevReturn();

        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID((byte) 0xFF);//指令类型 --无需绑定的用户操作类指令
        dcp.setCMD((byte) 0x1B);//指令 获得设备属性
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The frame starts with 0x04, 0x00, 0x03 and the date, with 0x06 in byte 6.
        byte[] aesData = new byte[27];
        aesData[0] = 0x04;
        aesData[1] = 0x00;
        aesData[2] = 0x03;
        Calendar c = Calendar.getInstance();
        aesData[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        aesData[4] = (byte) (c.get(Calendar.MONTH) + 1);
        aesData[5] = (byte) (c.get(Calendar.YEAR) % 2000);
        // Byte 6 here is 0x06, where NoLoginCorrectLock sends 0x05 and NoLoginGetUser 0x04.
        aesData[6] = 0x06;

        byte[] bs = AES.AesBuWei(aesData);
        // The key is derived as in the other SID 0xFF methods, and the same array decrypts the
        // reply.
        byte[] key = new byte[16];
        //计算key第1段
        if (true) {
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[0] = temp[3];
            key[1] = temp[2];
            key[2] = temp[1];
            key[3] = temp[0];
        }
        //计算key第2段
        if (true) {
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyL(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[4] = temp[3];
            key[5] = temp[2];
            key[6] = temp[1];
            key[7] = temp[0];
        }
        byte[] temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
        key[8] = temp[3];
        key[9] = temp[2];
        key[10] = temp[1];
        key[11] = temp[0];
        temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
        key[12] = temp[3];
        key[13] = temp[2];
        key[14] = temp[1];
        key[15] = temp[0];

        bs = AES.Encrypt(bs, key);//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), key));
                // Reply bytes 0 to 9 are read inside the try, so a short reply gives RetCode -1
                // instead of throwing out.
                try {
                    // Bytes 1 and 0 are placed as the low half before byteToInt, so byte 0 is the
                    // low byte of the 16-bit count.
                    int buyNum = Integer.valueOf(SXLTools.byteToInt(new byte[]{0, 0, dcpReply.getData()[1], dcpReply.getData()[0]}));
                    int card = Integer.valueOf(dcpReply.getData()[2] & 0xFF);
                    int cardPwd = Integer.valueOf(dcpReply.getData()[3] & 0xFF);
                    int finger = Integer.valueOf(dcpReply.getData()[4] & 0xFF);
                    int remote = Integer.valueOf(dcpReply.getData()[5] & 0xFF);
                    int face = Integer.valueOf(dcpReply.getData()[6] & 0xFF);
                    int palm = Integer.valueOf(dcpReply.getData()[7] & 0xFF);
                    int keyNum = Integer.valueOf(dcpReply.getData()[8] & 0xFF);
                    int eye = Integer.valueOf(dcpReply.getData()[9] & 0xFF);
                    // The output order is face, buyNum, remote, cardPwd, finger, card, palm,
                    // keyNum, eye. Callers rely on these positions when splitting on '&'.
                    String lockdata = String.valueOf(face) + "&" +
                            String.valueOf(buyNum) + "&" +
                            String.valueOf(remote) + "&" +
                            String.valueOf(cardPwd) + "&" +
                            String.valueOf(finger) + "&" +
                            String.valueOf(card) + "&" +
                            String.valueOf(palm) + "&" +
                            String.valueOf(keyNum) + "&" +
                            eye;
                    LogEx.e("", lockdata);
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(lockdata);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogEx.e("", e.toString());
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

    /**
     * Sends a 0x1B frame under SID 0xFF with today's date. On code 0 it returns "password&card"
     * built from the first two decrypted reply bytes. Failures give RetCode -1 or the device code.
     */
    public DevReturn NoLoginGetUser(BleBaseVo bleVo) throws Exception {
        DevReturn devReturn = new DevReturn();

        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(super.getDevAddr());
        //有了秘钥和版本，就可以生成包了
        DevCommPackage dcp = new DevCommPackage();
        dcp.setSID((byte) 0xFF);//指令类型 --无需绑定的用户操作类指令
        dcp.setCMD((byte) 0x1B);//指令 获得用户数
        dcp.setCMDRetCode(-1);//暂时为-1
        dcp.setDDevType((byte) bleVo.getDevTypeNo());//目的设备类型
        dcp.setDDevSubType((byte) 0);//目的设备子类型
        dcp.setDDevAddr(super.getDevAddr());//目的设备地址
        dcp.setSDevType((byte) 1);//源设备类型
        dcp.setSDevSubType((byte) 1);//源设备子类型
        dcp.setSDevAddr(super.getMobAddr());//源设备地址
        long random = SXLTools.getRandomLong(8);
        dcp.setRandom(random);

        // The frame starts with 0x05, 0x00, 0x03 and the date, with 0x04 in byte 6.
        byte[] aesData = new byte[27];
        aesData[0] = 0x05;
        aesData[1] = 0x00;
        aesData[2] = 0x03;
        Calendar c = Calendar.getInstance();
        aesData[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        aesData[4] = (byte) (c.get(Calendar.MONTH) + 1);
        aesData[5] = (byte) (c.get(Calendar.YEAR) % 2000);
        // Byte 6 is 0x04 for this request.
        aesData[6] = 0x04;

        byte[] bs = AES.AesBuWei(aesData);
        // The key is built from the same session values as every other SID 0xFF method.
        byte[] key = new byte[16];
        //计算key第1段
        if (true) {
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[0] = temp[3];
            key[1] = temp[2];
            key[2] = temp[1];
            key[3] = temp[0];
        }
        //计算key第2段
        if (true) {
            byte[] fhSourceBytes = new byte[4 + 4];
            byte[] temp = SXLTools.LongToHex(ds.getCommKeyL(), 4);
            fhSourceBytes[0] = temp[3];
            fhSourceBytes[1] = temp[2];
            fhSourceBytes[2] = temp[1];
            fhSourceBytes[3] = temp[0];
            temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
            fhSourceBytes[4] = temp[3];
            fhSourceBytes[5] = temp[2];
            fhSourceBytes[6] = temp[1];
            fhSourceBytes[7] = temp[0];
            long fh = Hash.APHash(fhSourceBytes);
            temp = SXLTools.LongToHex(fh, 4);
            key[4] = temp[3];
            key[5] = temp[2];
            key[6] = temp[1];
            key[7] = temp[0];
        }
        byte[] temp = SXLTools.LongToHex(ds.getHubLoginPwd(), 4);
        key[8] = temp[3];
        key[9] = temp[2];
        key[10] = temp[1];
        key[11] = temp[0];
        temp = SXLTools.LongToHex(ds.getCommKeyM(), 4);
        key[12] = temp[3];
        key[13] = temp[2];
        key[14] = temp[1];
        key[15] = temp[0];

        bs = AES.Encrypt(bs, key);//AES加密data
        dcp.setDataLen(24 + bs.length);
        dcp.setData(bs);

        ds.GenSigen(dcp);//生成包签名
        DevCommPackage dcpReply = ds.SendPackage(dcp, Constant.BLE_Send_TimeOut);//发送数据
        if (dcpReply == null) {
            devReturn.setRetCode(-1);
            return devReturn;
        } else {
            if (dcpReply.getCMDRetCode() == 0) {
                //解密数据
                dcpReply.setData(AES.Decrypt(dcpReply.getData(), key));
                try {
                    // Both counts are single bytes read unsigned, so each runs from 0 to 255.
                    int password = Integer.valueOf(dcpReply.getData()[0] & 0xFF);
                    int card = Integer.valueOf(dcpReply.getData()[1] & 0xFF);
                    // For reply bytes {3, 12} the result is "3&12".
                    String lockdata = String.valueOf(password) + "&" +
                            String.valueOf(card);
                    LogEx.e("", lockdata);
                    devReturn.setRetCode(0);
                    devReturn.setRetObject(lockdata);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogEx.e("", e.toString());
                    devReturn.setRetCode(-1);
                }
                return devReturn;
            } else {
                devReturn.setRetCode(dcpReply.getCMDRetCode());
                return devReturn;
            }
        }

    }

}
