/*
 * Turns a lock's or sensor's BLE status bytes into a BleBaseVo subclass chosen by device type,
 * decoding the same bit flags in three overloads. The BLEScanResult overload reads the
 * manufacturer-specific advertisement and derives a numeric device address from payload bytes 3 to
 * 6. It then binds a BLEClient with the matching service and write delay, and registers the client
 * and the built object in the DevManager session for that address. The String overload rebuilds an
 * object for a known device, reading JSON for Safelert and Garage types and otherwise a hex string
 * laid out like the advertisement payload. The byte-array overload reads a three-byte form whose
 * bytes stand for advertisement bytes 11, 12 and 13. The last two overloads copy address, name,
 * MAC and type from the passed object, so it must already carry them, as an object returned by the
 * first overload does.
 */
package com.eh.devcomm;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.eh.vo.BleDoorLock2Vo;
import com.eh.vo.BleGarageVo;
import com.eh.vo.BleHomeDoorVo;
import com.eh.vo.BleSafeLockVo;
import com.eh.vo.BleSafelertVo;
import com.eh.vo.BleSensorVo;
import com.eh.vo.BleSmartBoltVo;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.bluetooth.le.BLEBroadcast;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.bluetooth.le.BLEConstant;
import com.lanretor.tools.bluetooth.le.BLEManager;
import com.lanretor.tools.bluetooth.le.BLEScanResult;

import java.util.List;

/**
 * Holds only static methods and no fields of its own; any state that lasts between calls lives in
 * DevManager sessions and in BLEManager clients.
 */
public class DevInit{

    /**
     * Walks the advertisement structures of one scan result and decodes the first
     * manufacturer-specific block that passes the length and mode checks. Each decoding branch
     * builds the value object, stores it in the device's DevSession and returns it. It returns
     * null when the first such block is shorter than 20 bytes, or when no block yields a known
     * device type. The session and client are set up before the type branches run, so a call that
     * ends in null can still have created a session.
     */
    public static BleBaseVo devInit(BLEScanResult scanResult) {

        // Each BLEBroadcast is one advertisement structure with its AD type and data bytes; the
        // loop examines them in order.
        List<BLEBroadcast> list = scanResult.getBleBroadcastList();
        // Payload byte 2 acts as a mode byte: only values 1, 3, 4 and 5 are decoded, and several
        // branches use it to choose between unlock-random fields and pairing fields.
        byte b;
        for (int j = 0; j < list.size(); j++) {
            // 0xFF: manufacturer specific data
            if (list.get(j).getType() == -1) {
                // The AD type is compared as a signed byte, so 0xFF arrives as -1. A block shorter
                // than 20 bytes makes the whole method return null at once, without looking at
                // later structures. The 20-byte minimum covers fixed indices up to 19, the highest
                // one read without a further length check.
                if (list.get(j).getData().length <20) return null;
                b = list.get(j).getData()[2];
                // Payload bytes 3..6 are copied in reverse order (6, 5, 4, 3) into a four-byte
                // array. SXLTools.bytesToLong turns that array into the numeric device address
                // that keys the DevSession.
                byte[] bytes = new byte[4];
                bytes[0] = list.get(j).getData()[6];
                bytes[1] = list.get(j).getData()[5];
                bytes[2] = list.get(j).getData()[4];
                bytes[3] = list.get(j).getData()[3];
                int app_id_version = 0;
                // The version byte sits at a different index depending on payload length. A
                // 24-byte or longer payload gives index 23, while a payload of 20 to 23 bytes
                // falls back to index 19. Both reads are masked with 0xff, so the value is 0..255.
                if (list.get(j).getData().length > 23) {
                    app_id_version = list.get(j).getData()[23] & 0xff;
                } else {
                    app_id_version = list.get(j).getData()[19] & 0xff;
                }
                // This numeric address is stored in each value object as its decimal string. The
                // String overload later parses that string back with Long.valueOf to find the same
                // session.
                long temList = SXLTools.bytesToLong(bytes, 0);
                // Any other mode byte skips this structure, and the loop moves on to the next
                // advertisement structure instead of returning.
                if (b == 1 || b == 4||b == 3||b==5) {
                    int voltage;
                    byte[] broadCastByte = list.get(j).getData();
                    BleBaseVo bleBaseVo;
                    // Bytes 0 and 1 are read unsigned (0..255), so they can be compared with the
                    // positive Constant type codes.
                    int devtype = broadCastByte[0] & 0xff;
                    int devSubType = broadCastByte[1] & 0xff;
                    // Payload byte 11 is read unsigned. Most branches store it as the voltage, but
                    // the door sensor branch stores it as sensor status, and the smart bolt branch
                    // maps a zero reading to 200.
                    voltage = broadCastByte[11] & 0xff;
                    // The client stays null when devtype matches none of the three groups below;
                    // that null is still passed to devSession.setClient.
                    BLEClient client = null;
                    // Door_Lock uses its own set of BLEConstant service, read and write
                    // characteristics. findOrCreate returns the same client for a MAC address
                    // already seen, so repeated scans reuse one client.
                    if (devtype == Constant.Door_Lock) {
                        client = BLEManager.getInstacne().findOrCreateBLEClientByMacAddress(scanResult.getMacAddress(), BLEConstant.BT_SERVICE_Lierda, BLEConstant.BT_CHARACTERISTIC_READ_Lierda, BLEConstant.BT_CHARACTERISTIC_WRITE_Lierda);
                        client.setTwentyBytesDelay(30);
                    } else if (devtype == Constant.Door_Lock1_Nordic) {
                        // Door_Lock1_Nordic shares the service and characteristic set used by the
                        // larger group below, with the same 30 delay value as Door_Lock.
                        client = BLEManager.getInstacne().findOrCreateBLEClientByMacAddress(scanResult.getMacAddress(), BLEConstant.BT_SERVICE_Nordic, BLEConstant.BT_CHARACTERISTIC_READ_Nordic, BLEConstant.BT_CHARACTERISTIC_WRITE_Nordic);
                        client.setTwentyBytesDelay(30);
                    } else if (devtype == Constant.ProLogic || devtype == Constant.ScanLogic
                            || devtype ==Constant.DoorSensor
                            || devtype ==Constant.Door_Lock2
                            || devtype ==Constant.Door_Lock_Z8
                            || devtype ==Constant.Door_Lock3
                            || devtype == Constant.Door_Lock_D8
                            || devtype == Constant.Door_Lock2_NBIOT
                            || devtype == Constant.Smart_Bolt
                            ||devtype == Constant.Nine_G) {
                        // Every type in this group talks through the same service and
                        // characteristic set; only the delay passed to setTwentyBytesDelay differs
                        // between them.
                        client = BLEManager.getInstacne().findOrCreateBLEClientByMacAddress(scanResult.getMacAddress(), BLEConstant.BT_SERVICE_Nordic, BLEConstant.BT_CHARACTERISTIC_READ_Nordic, BLEConstant.BT_CHARACTERISTIC_WRITE_Nordic);
                        // ProLogic, ScanLogic, Smart_Bolt and Nine_G get a delay value of 70, and
                        // the other types in this group get 30.
                        if(devtype == Constant.ProLogic || devtype == Constant.ScanLogic
                                || devtype ==Constant.Smart_Bolt
                                ||devtype ==Constant.Nine_G){
                            client.setTwentyBytesDelay(70);
                        }else {
                            client.setTwentyBytesDelay(30);
                        }

                        // Debug log pairing the advertised name with the client's MAC address,
                        // only for devices in this group.
                        LogEx.d("devinit",scanResult.getDeviceName()+" ------   "+client.getMacAddr());
                    }
                    // A command handler is attached only if the client has none yet, so a reused
                    // client keeps the handler it already holds across rescans.
                    if(client !=null) {
                        if (client.getBleHandle() == null) {
                            client.setBleHandle(new DevCMDHandler());
                        }
                    }
                    // The session is looked up by numeric address and created on first sight. Its
                    // client is replaced on every decoded advertisement, possibly with null when
                    // devtype is unrecognised.
                    DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(temList);
                    devSession.setClient(client);
                    // Byte 12 holds eight one-bit flags, each reduced to 0 or 1 by testing its
                    // Status_12_* mask; the variable names need not match how each branch uses
                    // them.
                    int alert = ((broadCastByte[12] & Constant.Status_12_1) == Constant.Status_12_1) ? 1 : 0;

                    int Request_Lock = ((broadCastByte[12] & Constant.Status_12_2) == Constant.Status_12_2) ? 1 : 0;
                    int Request_Unlock = ((broadCastByte[12] & Constant.Status_12_4) == Constant.Status_12_4) ? 1 : 0;
                    int Request_KeepLock = ((broadCastByte[12] & Constant.Status_12_8) == Constant.Status_12_8) ? 1 : 0;

                    int Expired_Lock = ((broadCastByte[12] & Constant.Status_12_16) == Constant.Status_12_16) ? 1 : 0;
                    int Lockout_core = ((broadCastByte[12] & Constant.Status_12_32) == Constant.Status_12_32) ? 1 : 0;
                    int door_lock_immoblize = ((broadCastByte[12] & Constant.Status_12_64) == Constant.Status_12_64) ? 1 : 0;
                    int Door_ubnormal_alarm_sent = ((broadCastByte[12] & Constant.Status_12_128)== Constant.Status_12_128) ? 1 : 0;

                    // Byte 13 holds a second set of eight flags, tested the same way with the
                    // Status_13_* masks.
                    int Arm = ((broadCastByte[13] & Constant.Status_13_1) == Constant.Status_13_1) ? 1 : 0;
                    int Batter_alarm = ((broadCastByte[13] & Constant.Status_13_2) == Constant.Status_13_2) ? 1 : 0;
                    int Per_Batter_alarm = (broadCastByte[13] & Constant.Status_13_4) & (Constant.Status_13_4);
                    int Door_Too_Long_to_Open = ((broadCastByte[13] & Constant.Status_13_8) == Constant.Status_13_8) ? 1 : 0;
                    int Open_Failure_Alarm = ((broadCastByte[13] & Constant.Status_13_16) == Constant.Status_13_16) ? 1 : 0;
                    int open_Anomaly_Alarm = ((broadCastByte[13] & Constant.Status_13_32) == Constant.Status_13_32) ? 1 : 0;
                    int protection_alert_link = ((broadCastByte[13] & Constant.Status_13_64) == Constant.Status_13_64) ? 1 : 0;
                    int misoperation_alert = ((broadCastByte[13] & Constant.Status_13_128) == Constant.Status_13_128) ? 1 : 0;
                    // The lock flag is also taken as set when the Status_12_32 bit is on, so
                    // either of two bits reports it. For example, byte 12 = 0x20 gives
                    // Request_Lock = 1 even though Status_12_2 is clear.
                    if (Request_Lock != 1) {
                        Request_Lock = ((broadCastByte[12] & Constant.Status_12_32) == Constant.Status_12_32) ? 1 : 0;
                    }
                    // Door_Lock and Door_Lock1_Nordic become a BleHomeDoorVo. Its status strings
                    // use "1" and "2", and some mappings are inverted: a set lock flag yields
                    // isLocked "2", while a set Arm bit yields isClosed "1".
                    if (devtype == Constant.Door_Lock || devtype == Constant.Door_Lock1_Nordic) {
                        bleBaseVo = new BleHomeDoorVo();
                        // The address is kept as a decimal string, for example bytes 6..3 = 00 00
                        // 01 00 give a value stored as "256" if bytesToLong reads the array
                        // big-endian.
                        bleBaseVo.setDevAddr(String.valueOf(temList));
                        bleBaseVo.setRssi(scanResult.getRssi());
                        bleBaseVo.setDevName(scanResult.getDeviceName());
                        bleBaseVo.setMacAddr(scanResult.getMacAddress());
                        bleBaseVo.setDevTypeNo(devtype);
                        bleBaseVo.setDevSubType(devSubType);
                        bleBaseVo.setVoltage(voltage);
                        bleBaseVo.setBleVersion(app_id_version);
                        ((BleHomeDoorVo) bleBaseVo).setIsClosed(Arm == 1 ? "1" : "2");
                        ((BleHomeDoorVo) bleBaseVo).setBoltMain(Batter_alarm == 1 ? "1" : "2");
                        ((BleHomeDoorVo) bleBaseVo).setIsLocked(Request_Lock == 1 ? "2" : "1");
                        ((BleHomeDoorVo) bleBaseVo).setVistor(alert == 1 ? "2" : "1");
                        ((BleHomeDoorVo) bleBaseVo).setIsNormallyOpen(door_lock_immoblize == 1 ? "2" : "1");
                        // Storing the object in the session lets later code read this device's
                        // last decoded state through DevManager.
                        devSession.setBleBaseVo(bleBaseVo);
                        return bleBaseVo;
                    } else if (devtype == Constant.DoorSensor) {
                        // The door sensor uses the status bytes in other roles: byte 12 becomes
                        // the voltage and byte 11 becomes the sensor status, and the mode byte is
                        // reported as the pairing request.
                        bleBaseVo = new BleSensorVo();
                        bleBaseVo.setDevAddr(String.valueOf(temList));
                        bleBaseVo.setRssi(scanResult.getRssi());
                        bleBaseVo.setDevName(scanResult.getDeviceName());
                        bleBaseVo.setMacAddr(scanResult.getMacAddress());
                        bleBaseVo.setDevTypeNo(devtype);
                        bleBaseVo.setDevSubType(devSubType);
                        // Byte 12 here is read as an unsigned number, not as flags, so a value of
                        // 0xE6 is stored as voltage 230.
                        bleBaseVo.setVoltage(broadCastByte[12] & 0xff);
                        ((BleSensorVo) bleBaseVo).setSensorStatus(String.valueOf(voltage));
                        ((BleSensorVo) bleBaseVo).setRequestPair(String.valueOf(b));
                        // The binding code set next is built from bytes 14..17 in reverse order,
                        // the same way the device address is built from bytes 3..6, and is stored
                        // as a decimal string.
                        bleBaseVo.setBleVersion(app_id_version);
                        ((BleSensorVo) bleBaseVo).setBindingCode(String.valueOf(SXLTools.bytesToLong(new byte[]{broadCastByte[17], broadCastByte[16], broadCastByte[15], broadCastByte[14]}, 0)));
                        devSession.setBleBaseVo(bleBaseVo);
                        return bleBaseVo;
                    } else if (devtype == Constant.ProLogic || devtype == Constant.ScanLogic ) {
                        // ProLogic and ScanLogic both become a BleSafeLockVo whose statuses come
                        // from byte 13 flags.
                        bleBaseVo = new BleSafeLockVo();
                        bleBaseVo.setDevAddr(String.valueOf(temList));
                        bleBaseVo.setRssi(scanResult.getRssi());
                        bleBaseVo.setDevName(scanResult.getDeviceName());
                        bleBaseVo.setMacAddr(scanResult.getMacAddress());
                        bleBaseVo.setDevTypeNo(devtype);
                        bleBaseVo.setDevSubType(devSubType);
                        bleBaseVo.setVoltage(voltage);
                        bleBaseVo.setBleVersion(app_id_version);
                        // The four-byte value at payload bytes 14..17 serves as the unlock random
                        // when b is 1 and as the binding code otherwise.
                        long Random = SXLTools.bytesToLong(new byte[]{broadCastByte[17], broadCastByte[16], broadCastByte[15], broadCastByte[14]}, 0);
                        // The session gets this value on every advertisement, whatever the mode
                        // byte; the second assignment inside the b == 1 case stores the same
                        // number again.
                        devSession.setNextUnlockRandom(Random);
                        // Mode 1 exposes the value as the unlock random. Modes 3, 4 and 5 expose
                        // the mode as a pairing request and the value as the binding code.
                        if (b == 1) {
                            devSession.setNextUnlockRandom(Random);
                            ((BleSafeLockVo) bleBaseVo).setRandomForUnlock(Random);
                        } else {
                            ((BleSafeLockVo) bleBaseVo).setRequestPair(String.valueOf(b));
                            ((BleSafeLockVo) bleBaseVo).setBindingCode(String.valueOf(Random));
                        }

                        ((BleSafeLockVo) bleBaseVo).setDoorOpenOverTime(Door_Too_Long_to_Open == 1 ? "1" : "0");
                        // One flag drives both door and lock status: when the Status_13_16 bit is
                        // set, both read "2", otherwise both read "1".
                        if (Open_Failure_Alarm == 1) {
                            ((BleSafeLockVo) bleBaseVo).setDoorStatus("2");
                            ((BleSafeLockVo) bleBaseVo).setLockStatus("2");
                        } else {
                            ((BleSafeLockVo) bleBaseVo).setDoorStatus("1");
                            ((BleSafeLockVo) bleBaseVo).setLockStatus("1");
                        }
                        ((BleSafeLockVo) bleBaseVo).setLinkStatus(open_Anomaly_Alarm == 1 ? "2" : "1");
                        ((BleSafeLockVo) bleBaseVo).setVibrationStatus(protection_alert_link == 1 ? "1" : "2");
                        ((BleSafeLockVo) bleBaseVo).setDestructionStatus(misoperation_alert == 1 ? "1" : "2");
                        devSession.setBleBaseVo(bleBaseVo);
                        return bleBaseVo;
                    }else if (devtype == Constant.Nine_G) {
                        // Nine_G is decoded like ProLogic and ScanLogic into a BleSafeLockVo,
                        // except that the door-open-overtime field is left unset.
                        bleBaseVo = new BleSafeLockVo();
                        bleBaseVo.setDevAddr(String.valueOf(temList));
                        bleBaseVo.setRssi(scanResult.getRssi());
                        bleBaseVo.setDevName(scanResult.getDeviceName());
                        bleBaseVo.setMacAddr(scanResult.getMacAddress());
                        bleBaseVo.setDevTypeNo(devtype);
                        bleBaseVo.setDevSubType(devSubType);
                        bleBaseVo.setVoltage(voltage);
                        bleBaseVo.setBleVersion(app_id_version);
                        // Same four-byte value from bytes 14..17, written to the session before
                        // the mode test.
                        long Random = SXLTools.bytesToLong(new byte[]{broadCastByte[17], broadCastByte[16], broadCastByte[15], broadCastByte[14]}, 0);
                        devSession.setNextUnlockRandom(Random);
                        // Mode 1 gives the unlock random; any other accepted mode gives pairing
                        // request and binding code.
                        if (b == 1) {
                            devSession.setNextUnlockRandom(Random);
                            ((BleSafeLockVo) bleBaseVo).setRandomForUnlock(Random);
                        } else {
                            ((BleSafeLockVo) bleBaseVo).setRequestPair(String.valueOf(b));
                            ((BleSafeLockVo) bleBaseVo).setBindingCode(String.valueOf(Random));
                        }


                        // As in the branch above, a single byte 13 flag sets door and lock status
                        // together.
                        if (Open_Failure_Alarm == 1) {
                            ((BleSafeLockVo) bleBaseVo).setDoorStatus("2");
                            ((BleSafeLockVo) bleBaseVo).setLockStatus("2");
                        } else {
                            ((BleSafeLockVo) bleBaseVo).setDoorStatus("1");
                            ((BleSafeLockVo) bleBaseVo).setLockStatus("1");
                        }
                        ((BleSafeLockVo) bleBaseVo).setLinkStatus(open_Anomaly_Alarm == 1 ? "2" : "1");
                        ((BleSafeLockVo) bleBaseVo).setVibrationStatus(protection_alert_link == 1 ? "1" : "2");
                        ((BleSafeLockVo) bleBaseVo).setDestructionStatus(misoperation_alert == 1 ? "1" : "2");
                        devSession.setBleBaseVo(bleBaseVo);
                        return bleBaseVo;
                    }
                    else if (devtype == Constant.Door_Lock_D8) {
                        // Door_Lock_D8 builds a BleDoorLock2Vo but, unlike the other lock
                        // branches, treats mode 5 as the pairing case and every other accepted
                        // mode as the unlock case.
                        bleBaseVo = new BleDoorLock2Vo();
                        bleBaseVo.setDevAddr(String.valueOf(temList));
                        bleBaseVo.setRssi(scanResult.getRssi());
                        bleBaseVo.setDevName(scanResult.getDeviceName());
                        bleBaseVo.setMacAddr(scanResult.getMacAddress());
                        bleBaseVo.setDevTypeNo(devtype);
                        bleBaseVo.setDevSubType(devSubType);
                        bleBaseVo.setVoltage(voltage);
                        // The four-byte value from bytes 14..17 goes into the session before the
                        // mode test.
                        long Random = SXLTools.bytesToLong(new byte[]{broadCastByte[17], broadCastByte[16], broadCastByte[15], broadCastByte[14]}, 0);
                        devSession.setNextUnlockRandom(Random);
                        // Mode 5 puts the mode and the value into the pairing fields; modes 1, 3
                        // and 4 fall to the unlock-random case.
                        if (b == 5) {
                            ((BleDoorLock2Vo) bleBaseVo).setRequestPair(String.valueOf(b));
                            ((BleDoorLock2Vo) bleBaseVo).setBindingCode(String.valueOf(Random));
                            // Debug log of the binding code, written only in pairing mode.
                            Log.d("bind---","-----  "+Random);
                        } else {
                            // The unlock-random case repeats the session assignment made just
                            // above and also puts the value on the object.
                            devSession.setNextUnlockRandom(Random);
                            ((BleDoorLock2Vo) bleBaseVo).setRandomForUnlock(Random);
                        }
                        //门的开/关状态
                        ((BleDoorLock2Vo) bleBaseVo).setIsClosed(Arm == 1 ? "1" : "2");
                        //访客状态
                        ((BleDoorLock2Vo) bleBaseVo).setVistor(alert == 1 ? "2" : "1");
                        //三键安防模式：1、撤防 2、布防
                        ((BleDoorLock2Vo) bleBaseVo).setArming(door_lock_immoblize == 1 ? "2" : "1");
                        //租户模式
                        ((BleDoorLock2Vo) bleBaseVo).setTenantMode(Door_ubnormal_alarm_sent == 1 ? "2" : "1");

                       //锁体状态
                        ((BleDoorLock2Vo) bleBaseVo).setBoltMain(Batter_alarm == 1 ? "1" : "2");
                        // The D8 result is stored in the session like every other branch of this
                        // method.
                        devSession.setBleBaseVo(bleBaseVo);
                        return bleBaseVo;
                    }else if (devtype == Constant.Door_Lock2 || devtype == Constant.Door_Lock3 || devtype == Constant.Door_Lock_Z8 || devtype == Constant.Door_Lock2_NBIOT) {
                        // Door_Lock2, Door_Lock3, Door_Lock_Z8 and Door_Lock2_NBIOT always get
                        // pairing request and binding code fields and never an unlock random; this
                        // branch does not write the session's next-unlock value.
                        bleBaseVo = new BleDoorLock2Vo();
                        bleBaseVo.setDevAddr(String.valueOf(temList));
                        bleBaseVo.setRssi(scanResult.getRssi());
                        bleBaseVo.setDevName(scanResult.getDeviceName());
                        bleBaseVo.setMacAddr(scanResult.getMacAddress());
                        bleBaseVo.setDevTypeNo(devtype);
                        bleBaseVo.setDevSubType(devSubType);
                        bleBaseVo.setVoltage(voltage);
                        ((BleDoorLock2Vo) bleBaseVo).setRequestPair(String.valueOf(b));
                        // The version byte is set between the pairing fields; the binding code
                        // that follows again comes from bytes 14..17 reversed.
                        bleBaseVo.setBleVersion(app_id_version);
                        ((BleDoorLock2Vo) bleBaseVo).setBindingCode(String.valueOf(SXLTools.bytesToLong(new byte[]{broadCastByte[17], broadCastByte[16], broadCastByte[15], broadCastByte[14]}, 0)));
                        //setVistor
                        ((BleDoorLock2Vo) bleBaseVo).setVistor(alert == 1 ? "2" : "1");
                        ((BleDoorLock2Vo) bleBaseVo).setArming(door_lock_immoblize == 1 ? "2" : "1");
                        ((BleDoorLock2Vo) bleBaseVo).setTenantMode(Door_ubnormal_alarm_sent == 1 ? "2" : "1");

                        ((BleDoorLock2Vo) bleBaseVo).setAntiLock(Batter_alarm == 1 ? "1" : "2");
                        // Stored in the session so later code sees the latest state of this lock.
                        devSession.setBleBaseVo(bleBaseVo);
                        return bleBaseVo;
                    } else if (devtype == Constant.Smart_Bolt) {
                        // Smart_Bolt builds a BleSmartBoltVo. Several of its fields are set more
                        // than once below, and only the last assignment in source order counts.
                        bleBaseVo = new BleSmartBoltVo();
                        bleBaseVo.setDevAddr(String.valueOf(temList));
                        bleBaseVo.setRssi(scanResult.getRssi());
                        bleBaseVo.setDevName(scanResult.getDeviceName());
                        bleBaseVo.setMacAddr(scanResult.getMacAddress());
                        bleBaseVo.setDevTypeNo(devtype);
                        bleBaseVo.setDevSubType(devSubType);
                        bleBaseVo.setBleVersion(app_id_version);
                        // A provisional voltage of 200 for a zero reading and 100 otherwise. It is
                        // replaced near the end of the branch by 200 for a zero reading or the raw
                        // byte 11 value otherwise, so a reading of 85 ends as 85.
                        if(voltage==0) {
                            bleBaseVo.setVoltage(200);
                        }else {
                            bleBaseVo.setVoltage(100);
                        }
                        // The unlock random is set on the session and the object before the mode
                        // test, so even pairing modes leave it filled in.
                        long Random = SXLTools.bytesToLong(new byte[]{broadCastByte[17], broadCastByte[16], broadCastByte[15], broadCastByte[14]}, 0);
                        devSession.setNextUnlockRandom(Random);
                        ((BleSmartBoltVo) bleBaseVo).setRandomForUnlock(Random);

                        // Mode 1 repeats the unlock-random assignments, and other accepted modes
                        // also add the pairing request and binding code.
                        if (b == 1) {
                            devSession.setNextUnlockRandom(Random);
                            ((BleSmartBoltVo) bleBaseVo).setRandomForUnlock(Random);
                        } else {
                            ((BleSmartBoltVo) bleBaseVo).setRequestPair(String.valueOf(b));
                            ((BleSmartBoltVo) bleBaseVo).setBindingCode(String.valueOf(Random));
                        }
                        //门锁状态
                        ((BleSmartBoltVo) bleBaseVo).setLockStatus(alert == 1 ? "2" : "1");
                        //门磁状态
                        ((BleSmartBoltVo) bleBaseVo).setDoorStatus(Request_Lock == 1 ? "2" : "1");
                        ((BleSmartBoltVo) bleBaseVo).setArming(Request_Unlock == 1 ? "2" : "1");
                        //访客状态
                        ((BleSmartBoltVo) bleBaseVo).setVistor(Expired_Lock == 1 ? "1" : "2");
                        //持久开门
                        ((BleSmartBoltVo) bleBaseVo).setIsNormallyOpen(Lockout_core == 1 ? "1" : "2");
                        ((BleSmartBoltVo) bleBaseVo).setIsNormallyOpen(door_lock_immoblize == 1 ? "1" : "2");
                        ((BleSmartBoltVo) bleBaseVo).setVistor(Lockout_core == 1 && alert == 1 ? "1" : "2");
                        ((BleSmartBoltVo) bleBaseVo).setBack_vistor(alert == 1 ? "1" : "2");
                        ((BleSmartBoltVo) bleBaseVo).setVistor(Request_KeepLock == 1 ? "1" : "2");

                        // The final lock and door statuses come from SXLTools.byteToBit of byte
                        // 13, replacing the flag-based values set above. In the same way the
                        // visitor field ends as the Request_KeepLock mapping, and the
                        // normally-open field ends as the door_lock_immoblize mapping.
                        String status = SXLTools.byteToBit(broadCastByte[13]);
                        // A '1' at character 6 of the bit string gives lock status "1", anything
                        // else gives "2".
                        if(status.charAt(6)=='1'){
                            ((BleSmartBoltVo) bleBaseVo).setLockStatus("1");
                        }else{
                            ((BleSmartBoltVo) bleBaseVo).setLockStatus("2");
                        }
                        // A '0' at character 7 gives door status "1", anything else gives "2".
                        if(status.charAt(7)=='0'){
                            ((BleSmartBoltVo) bleBaseVo).setDoorStatus("1");
                        }else{
                            ((BleSmartBoltVo) bleBaseVo).setDoorStatus("2");
                        }
                        // Character 7 of byte 12's bit string replaces the back-visitor value set
                        // above with "0" or "1", unlike the "1"/"2" form used earlier.
                        if(SXLTools.byteToBit(broadCastByte[12]).charAt(7)=='0'){
                            ((BleSmartBoltVo) bleBaseVo).setBack_vistor("0");
                        }else{
                            ((BleSmartBoltVo) bleBaseVo).setBack_vistor("1");
                        }
                        //電量
                        if(voltage==0) {
                            ((BleSmartBoltVo) bleBaseVo).setVoltage(200);
                        }else{
                            ((BleSmartBoltVo) bleBaseVo).setVoltage(voltage);
                        }
                        byte pl = broadCastByte[13];
                        // The final smart bolt object, with the voltage already reset, is stored
                        // in the session and returned.
                        devSession.setBleBaseVo(bleBaseVo);
                        return bleBaseVo;
                    }
                }
            }
        }
        // Reached when there is no manufacturer-specific block, when the mode byte is not 1, 3, 4
        // or 5, or when devtype matches no branch; a session and client may already have been set
        // up by then.
        return null;
    }


    /**
     * Builds a fresh value object for a known device from a status string. Safelert and Garage
     * types read the string as JSON. Every other type reads it as hex bytes laid out like the
     * advertisement payload, with the type taken from the passed object. Identity fields are
     * copied from bleBaseVo, so its type, address, name and MAC must already be set.
     */
    public static BleBaseVo devInit(BleBaseVo bleBaseVo,String scanData){
        // Safelert data arrives as JSON key/value strings rather than raw bytes, so none of the
        // byte decoding below applies to it.
        if(bleBaseVo.getDevTypeNo() == Constant.Safelert){

            // Identity fields come from the passed object; only the sensor readings come from
            // scanData.
            BleSafelertVo safelertVo = new BleSafelertVo();
            safelertVo.setDevAddr(bleBaseVo.getDevAddr());
            safelertVo.setRssi(bleBaseVo.getRssi());
            safelertVo.setDevName(bleBaseVo.getDevName());
            safelertVo.setMacAddr(bleBaseVo.getMacAddr());
            safelertVo.setDevTypeNo(bleBaseVo.getDevTypeNo());
            safelertVo.setDevSubType(bleBaseVo.getDevSubType());
            safelertVo.setBleVersion(bleBaseVo.getBleVersion());

            // parseObject is a static fastjson method reached through an instance here; the empty
            // jsonObj itself plays no part in the result.
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonObj0 = jsonObj.parseObject(scanData);

            // Temperature and humidity are kept as the strings received, and Voltage and Rssi are
            // converted to numbers at the end of this branch.
            String temperStr = jsonObj0.getString("Temperature");
            String humi = jsonObj0.getString("Humidity");
            String vol = jsonObj0.getString("Voltage");
            String rssi = jsonObj0.getString("Rssi");
            String lowTemp =  jsonObj0.getString("LowTemp");
            // Each alarm flag is true only when its value is exactly the string "1"; "0", "true"
            // or any other text gives false.
            if(lowTemp.equals("1")){
                safelertVo.setLowTemp(true);
            }else{
                safelertVo.setLowTemp(false);
            }
            String lowHumidity =  jsonObj0.getString("LowHumidity");
            if(lowHumidity.equals("1")){
                safelertVo.setLowHumidity(true);
            }else{
                safelertVo.setLowHumidity(false);
            }
            String HightTemp =  jsonObj0.getString("HighTemp");
            if(HightTemp.equals("1")){
                safelertVo.setHighTemp(true);
            }else{
                safelertVo.setHighTemp(false);
            }
            String hightHumidity =  jsonObj0.getString("HighHumidity");
            if(hightHumidity.equals("1")){
                safelertVo.setHighHumidity(true);
            }else{
                safelertVo.setHighHumidity(false);
            }

            String lowPower =  jsonObj0.getString("LowPower");
            if(lowPower.equals("1")){
                safelertVo.setLowPower(true);
            }else{
                safelertVo.setLowPower(false);
            }
            String Vibration =  jsonObj0.getString("Vibration");
            if(Vibration.equals("1")){
                safelertVo.setVvibration(true);
            }else{
                safelertVo.setVvibration(false);
            }
            // The HumenMotion value is stored through setLight.
            String humenMotion =  jsonObj0.getString("HumenMotion");
            if(humenMotion.equals("1")){
                safelertVo.setLight(true);
            }else{
                safelertVo.setLight(false);
            }
            // The readings are applied last, and the JSON Rssi replaces the value copied from
            // bleBaseVo a few lines earlier.
            safelertVo.setTemperature(temperStr);
            safelertVo.setHumidity(humi);
            // Integer.valueOf throws NumberFormatException if Rssi is not a whole decimal number.
            safelertVo.setRssi(Integer.valueOf(rssi));
            // The voltage is the float reading times 40, truncated to int. For example "3.0" gives
            // 120 and "2.5" gives 100.
            safelertVo.setVoltage((int)(Float.valueOf(vol)*40));
            return safelertVo;
        }

        // Garage data is also JSON, and its five values are copied through as strings.
        if(bleBaseVo.getDevTypeNo() == Constant.Garage){

            BleGarageVo garageVo = new BleGarageVo();
            garageVo.setDevAddr(bleBaseVo.getDevAddr());
            garageVo.setRssi(bleBaseVo.getRssi());
            garageVo.setDevName(bleBaseVo.getDevName());
            garageVo.setMacAddr(bleBaseVo.getMacAddr());
            garageVo.setDevTypeNo(bleBaseVo.getDevTypeNo());
            garageVo.setDevSubType(bleBaseVo.getDevSubType());
            garageVo.setBleVersion(bleBaseVo.getBleVersion());

            JSONObject jsonObj = new JSONObject();
            // Same static fastjson parse as the Safelert branch.
            JSONObject jsonObj0 = jsonObj.parseObject(scanData);

            // Sensor binding, status and voltage and keyboard binding and voltage are read as
            // plain strings.
            String sensorBind = jsonObj0.getString("SensorBind");
            String sensorStatus = jsonObj0.getString("SensorStatus");
            String sensorVoltage = jsonObj0.getString("SensorVoltage");
            String keyboardBind = jsonObj0.getString("KeyboardBind");
            String keyboardVoltage = jsonObj0.getString("KeyboardVoltage");
            garageVo.setKeyboardVoltage(keyboardVoltage);
            garageVo.setKeyboardBind(keyboardBind);
            garageVo.setSensorVoltage(sensorVoltage);
            garageVo.setSensorStatus(sensorStatus);
            garageVo.setSensorBind(sensorBind);
            // The object's voltage is the sensor voltage times 3, for example "33" gives 99.
            // Integer.valueOf throws NumberFormatException on a non-integer string such as "3.3".
            garageVo.setVoltage(Integer.valueOf(sensorVoltage)*3);
            return garageVo;
        }
        // Every other type expects hex text in the advertisement payload layout; a null result
        // from the conversion leads to the early return below.
        byte[] scanDataB = SXLTools.hexStringToBytes(scanData);
        // At least 18 bytes are required because bytes 14..17 are read for the random value.
        if (scanDataB == null || scanDataB.length < 18) {
            return null;
        }

            byte b;
            // Mode byte at index 2, as in the advertisement overload; only the safe lock, Nine_G,
            // D8 and smart bolt branches read it.
            b = scanDataB[2];

            int voltage;
            // Byte 11 is read unsigned as the voltage, or as the sensor status for the door
            // sensor.
            voltage = scanDataB[11] & 0xff;
            // The device type comes from bleBaseVo and byte 0 is ignored, while the subtype is
            // re-read from byte 1 and the version is carried over unchanged.
            int type = bleBaseVo.getDevTypeNo();
            int app_id_version = bleBaseVo.getBleVersion();
            int devSubType = scanDataB[1] & 0xff;

            // The same byte 12 flags as the advertisement overload, read from the hex payload.
            int alert = ((scanDataB[12] & Constant.Status_12_1) == Constant.Status_12_1) ? 1 : 0;

            int Request_Lock = ((scanDataB[12] & Constant.Status_12_2) == Constant.Status_12_2) ? 1 : 0;
            int Request_Unlock = ((scanDataB[12] & Constant.Status_12_4) == Constant.Status_12_4) ? 1 : 0;
            int Request_KeepLock = ((scanDataB[12] & Constant.Status_12_8) == Constant.Status_12_8) ? 1 : 0;

            int Expired_Lock = ((scanDataB[12] & Constant.Status_12_16) == Constant.Status_12_16) ? 1 : 0;
            int Lockout_core = ((scanDataB[12] & Constant.Status_12_32) == Constant.Status_12_32) ? 1 : 0;
            int door_lock_immoblize = ((scanDataB[12] & Constant.Status_12_64) == Constant.Status_12_64) ? 1 : 0;
            int Door_ubnormal_alarm_sent = ((scanDataB[12] & Constant.Status_12_128)== Constant.Status_12_128) ? 1 : 0;

            // The same byte 13 flags as the advertisement overload.
            int Arm = ((scanDataB[13] & Constant.Status_13_1) == Constant.Status_13_1) ? 1 : 0;
            int Batter_alarm = ((scanDataB[13] & Constant.Status_13_2) == Constant.Status_13_2) ? 1 : 0;
            int Per_Batter_alarm = (scanDataB[13] & Constant.Status_13_4) & (Constant.Status_13_4);
            int Door_Too_Long_to_Open = ((scanDataB[13] & Constant.Status_13_8) == Constant.Status_13_8) ? 1 : 0;
            int Open_Failure_Alarm = ((scanDataB[13] & Constant.Status_13_16) == Constant.Status_13_16) ? 1 : 0;
            int open_Anomaly_Alarm = ((scanDataB[13] & Constant.Status_13_32) == Constant.Status_13_32) ? 1 : 0;
            int protection_alert_link = ((scanDataB[13] & Constant.Status_13_64) == Constant.Status_13_64) ? 1 : 0;
            int misoperation_alert = ((scanDataB[13] & Constant.Status_13_128) == Constant.Status_13_128) ? 1 : 0;

            // As before, the Status_12_32 bit also counts as the lock flag.
            if (Request_Lock != 1) {
                Request_Lock = ((scanDataB[12] & Constant.Status_12_32) == Constant.Status_12_32) ? 1 : 0;
            }
            // Home door mapping matches the advertisement overload; this branch does not touch
            // DevManager.
            if (type == Constant.Door_Lock || type == Constant.Door_Lock1_Nordic) {
                BleHomeDoorVo homeDoorVo = new BleHomeDoorVo();
                homeDoorVo.setDevAddr(bleBaseVo.getDevAddr());
                homeDoorVo.setRssi(bleBaseVo.getRssi());
                homeDoorVo.setDevName(bleBaseVo.getDevName());
                homeDoorVo.setMacAddr(bleBaseVo.getMacAddr());
                homeDoorVo.setDevTypeNo(type);
                homeDoorVo.setDevSubType(devSubType);
                homeDoorVo.setVoltage(voltage);
                homeDoorVo.setBleVersion(app_id_version);
                homeDoorVo.setIsClosed(Arm == 1 ? "1" : "2");
                homeDoorVo.setBoltMain(Batter_alarm == 1 ? "1" : "2");
                homeDoorVo.setIsLocked(Request_Lock == 1 ? "2" : "1");
                homeDoorVo.setVistor(alert == 1 ? "2" : "1");
                homeDoorVo.setIsNormallyOpen(door_lock_immoblize == 1 ? "2" : "1");

                return homeDoorVo;
            } else if (type == Constant.DoorSensor) {

                // The door sensor again swaps roles: byte 12 is the voltage and byte 11 the sensor
                // status. This path sets no pairing request or binding code.
                BleSensorVo bleSensorVo = new BleSensorVo();
                bleSensorVo.setDevAddr(bleBaseVo.getDevAddr());
                bleSensorVo.setRssi(bleBaseVo.getRssi());
                bleSensorVo.setDevName(bleBaseVo.getDevName());
                bleSensorVo.setMacAddr(bleBaseVo.getMacAddr());
                bleSensorVo.setDevTypeNo(type);
                bleSensorVo.setDevSubType(devSubType);
                // Unsigned read, so 0x9C becomes 156.
                bleSensorVo.setVoltage(scanDataB[12] & 0xff);
                bleSensorVo.setSensorStatus(String.valueOf(voltage));
                bleSensorVo.setBleVersion(app_id_version);

                return bleSensorVo;

            } else if (type == Constant.ProLogic || type == Constant.ScanLogic) {

                // The safe lock mapping matches the advertisement overload, except that pairing
                // fields are never set on this path.
                BleSafeLockVo bleSafeLockVo = new BleSafeLockVo();
                bleSafeLockVo.setDevAddr(bleBaseVo.getDevAddr());
                bleSafeLockVo.setRssi(bleBaseVo.getRssi());
                bleSafeLockVo.setDevName(bleBaseVo.getDevName());
                bleSafeLockVo.setMacAddr(bleBaseVo.getMacAddr());
                bleSafeLockVo.setDevTypeNo(type);
                bleSafeLockVo.setDevSubType(devSubType);
                bleSafeLockVo.setVoltage(voltage);
                bleSafeLockVo.setBleVersion(app_id_version);

                // The four-byte value at bytes 14..17, built in reverse order as elsewhere.
                long Random = SXLTools.bytesToLong(new byte[]{scanDataB[17], scanDataB[16], scanDataB[15], scanDataB[14]}, 0);
               // The session is found by parsing the stored decimal address back to a long,
               // matching the key the advertisement overload used. A non-numeric devAddr makes
               // Long.valueOf throw NumberFormatException.
               DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
                devSession.setNextUnlockRandom(Random);
                // Only mode 1 adds the unlock random to the object; the session value was already
                // written above regardless of mode.
                if (b == 1) {
                    devSession.setNextUnlockRandom(Random);
                    bleSafeLockVo.setRandomForUnlock(Random);
                }
                // The door-open-overtime flag uses "1" and "0" rather than the "1"/"2" form of the
                // other statuses.
                bleSafeLockVo.setDoorOpenOverTime(Door_Too_Long_to_Open == 1 ? "1" : "0");
                if (Open_Failure_Alarm == 1) {
                    bleSafeLockVo.setDoorStatus("2");
                    bleSafeLockVo.setLockStatus("2");
                } else {
                    bleSafeLockVo.setDoorStatus("1");
                    bleSafeLockVo.setLockStatus("1");
                }
                bleSafeLockVo.setLinkStatus(open_Anomaly_Alarm == 1 ? "2" : "1");
                bleSafeLockVo.setVibrationStatus(protection_alert_link == 1 ? "1" : "2");
                bleSafeLockVo.setDestructionStatus(misoperation_alert == 1 ? "1" : "2");
                return bleSafeLockVo;
            }else if (type == Constant.Nine_G) {

                // Nine_G here matches the safe lock branch without the door-open-overtime field,
                // as in the advertisement overload.
                BleSafeLockVo bleSafeLockVo = new BleSafeLockVo();
                bleSafeLockVo.setDevAddr(bleBaseVo.getDevAddr());
                bleSafeLockVo.setRssi(bleBaseVo.getRssi());
                bleSafeLockVo.setDevName(bleBaseVo.getDevName());
                bleSafeLockVo.setMacAddr(bleBaseVo.getMacAddr());
                bleSafeLockVo.setDevTypeNo(type);
                bleSafeLockVo.setDevSubType(devSubType);
                bleSafeLockVo.setVoltage(voltage);
                bleSafeLockVo.setBleVersion(app_id_version);

                long Random = SXLTools.bytesToLong(new byte[]{scanDataB[17], scanDataB[16], scanDataB[15], scanDataB[14]}, 0);
                // Same session lookup by parsed decimal address.
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
                devSession.setNextUnlockRandom(Random);
                if (b == 1) {
                    devSession.setNextUnlockRandom(Random);
                    bleSafeLockVo.setRandomForUnlock(Random);
                }

                if (Open_Failure_Alarm == 1) {
                    bleSafeLockVo.setDoorStatus("2");
                    bleSafeLockVo.setLockStatus("2");
                } else {
                    bleSafeLockVo.setDoorStatus("1");
                    bleSafeLockVo.setLockStatus("1");
                }
                bleSafeLockVo.setLinkStatus(open_Anomaly_Alarm == 1 ? "2" : "1");
                bleSafeLockVo.setVibrationStatus(protection_alert_link == 1 ? "1" : "2");
                bleSafeLockVo.setDestructionStatus(misoperation_alert == 1 ? "1" : "2");
                return bleSafeLockVo;
            } else if (type == Constant.Door_Lock_D8) {
                // On this path D8 tests mode 1 for the unlock random, whereas the advertisement
                // overload treats mode 5 as pairing. It sets no pairing fields or version.
                BleDoorLock2Vo doorLock2Vo = new BleDoorLock2Vo();
                doorLock2Vo.setDevAddr(bleBaseVo.getDevAddr());
                doorLock2Vo.setRssi(bleBaseVo.getRssi());
                doorLock2Vo.setDevName(bleBaseVo.getDevName());
                doorLock2Vo.setMacAddr(bleBaseVo.getMacAddr());
                doorLock2Vo.setDevTypeNo(type);
                doorLock2Vo.setDevSubType(devSubType);
                doorLock2Vo.setVoltage(voltage);

                long Random = SXLTools.bytesToLong(new byte[]{scanDataB[17], scanDataB[16], scanDataB[15], scanDataB[14]}, 0);
                // Session lookup by parsed address; the D8 object itself is not stored in the
                // session.
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
                devSession.setNextUnlockRandom(Random);
                if (b == 1) {
                    devSession.setNextUnlockRandom(Random);
                    doorLock2Vo.setRandomForUnlock(Random);
                }
                //门的开/关状态
                doorLock2Vo.setIsClosed(Arm == 1 ? "1" : "2");
                //访客状态
                doorLock2Vo.setVistor(alert == 1 ? "2" : "1");
                //三键安防模式：1、撤防 2、布防
                doorLock2Vo.setArming(door_lock_immoblize == 1 ? "2" : "1");
                //租户模式
                doorLock2Vo.setTenantMode(Door_ubnormal_alarm_sent == 1 ? "2" : "1");
                //锁体状态
                doorLock2Vo.setBoltMain(Batter_alarm == 1 ? "1" : "2");
                return doorLock2Vo;
            } else if (type == Constant.Door_Lock2 || type == Constant.Door_Lock3 || type == Constant.Door_Lock_Z8 || type ==Constant.Door_Lock2_NBIOT) {
                // The Door_Lock2 group here sets only status flags: no binding code, pairing
                // request or session update.
                BleDoorLock2Vo doorLock2Vo = new BleDoorLock2Vo();
                doorLock2Vo.setDevAddr(bleBaseVo.getDevAddr());
                doorLock2Vo.setRssi(bleBaseVo.getRssi());
                doorLock2Vo.setDevName(bleBaseVo.getDevName());
                doorLock2Vo.setMacAddr(bleBaseVo.getMacAddr());
                doorLock2Vo.setDevTypeNo(type);
                doorLock2Vo.setDevSubType(devSubType);
                doorLock2Vo.setVoltage(voltage);
                doorLock2Vo.setBleVersion(app_id_version);
                // For Door_Lock2_NBIOT a 19th byte, when present, replaces the copied RSSI with
                // its unsigned value, for example 0xB4 gives 180. The length check is needed
                // because only 18 bytes are guaranteed.
                if(type == Constant.Door_Lock2_NBIOT && scanDataB.length > 18){
                    doorLock2Vo.setRssi(scanDataB[18] & 0xff);
                }
                //setVistor
                 doorLock2Vo.setVistor(alert == 1 ? "2" : "1");
                //三键安防模式：1、撤防 2、布防
                 doorLock2Vo.setArming(door_lock_immoblize == 1 ? "2" : "1");
                //租户模式
                 doorLock2Vo.setTenantMode(Door_ubnormal_alarm_sent == 1 ? "2" : "1");

                //防反锁
                doorLock2Vo.setAntiLock(Batter_alarm == 1 ? "1" : "2");
                return doorLock2Vo;
            } else if (type == Constant.Smart_Bolt) {
                // Smart bolt decoding mirrors the advertisement overload. It is the only branch of
                // this overload that stores its object in the DevSession.
                BleSmartBoltVo doorLock2Vo = new BleSmartBoltVo();
                doorLock2Vo.setDevAddr(bleBaseVo.getDevAddr());
                doorLock2Vo.setRssi(bleBaseVo.getRssi());
                doorLock2Vo.setDevName(bleBaseVo.getDevName());
                doorLock2Vo.setMacAddr(bleBaseVo.getMacAddr());
                doorLock2Vo.setDevTypeNo(type);
                doorLock2Vo.setDevSubType(devSubType);
                doorLock2Vo.setBleVersion(app_id_version);
                // Provisional voltage, replaced below by 200 for a zero reading or the raw byte
                // otherwise.
                if(voltage==0) {
                    doorLock2Vo.setVoltage(200);
                }else{
                    doorLock2Vo.setVoltage(100);
                }

                // The random value goes to the session and the object before the mode test, so it
                // is present in every mode.
                long Random = SXLTools.bytesToLong(new byte[]{scanDataB[17], scanDataB[16], scanDataB[15], scanDataB[14]}, 0);
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
                devSession.setNextUnlockRandom(Random);
                doorLock2Vo.setRandomForUnlock(Random);

                // Modes other than 1 also expose the pairing request and binding code.
                if (b == 1) {
                    devSession.setNextUnlockRandom(Random);
                    doorLock2Vo.setRandomForUnlock(Random);
                } else {
                    doorLock2Vo.setRequestPair(String.valueOf(b));
                    doorLock2Vo.setBindingCode(String.valueOf(Random));
                }
                //門鎖狀態
                doorLock2Vo.setLockStatus(alert == 1 ? "2" : "1");
                //門磁狀態
                doorLock2Vo.setDoorStatus(Request_Lock == 1 ? "2" : "1");
                // The lock status, door status, visitor and normally-open values set around here
                // are temporary. The bit-string checks and the last setVistor and
                // setIsNormallyOpen calls decide the final values.
                doorLock2Vo.setArming(Request_Unlock == 1 ? "2" : "1");
                //访客状态
                doorLock2Vo.setVistor(Expired_Lock == 1 ? "1" : "2");
                //持久开门
                doorLock2Vo.setIsNormallyOpen(Lockout_core == 1 ? "1" : "2");
                doorLock2Vo.setIsNormallyOpen(door_lock_immoblize == 1 ? "1" : "2");
                doorLock2Vo.setVistor(Lockout_core ==1&&alert == 1 ? "1" : "2");
                doorLock2Vo.setBack_vistor(alert == 1 ? "1" : "2");
                doorLock2Vo.setVistor(Request_KeepLock == 1 ? "1" : "2");

                // Debug log of byte 13 as a bit string, the same text inspected just below.
                LogEx.d("DevInit", "--- " + SXLTools.byteToBit(scanDataB[13]));
                //門鎖狀態
                String status = SXLTools.byteToBit(scanDataB[13]);
                // A '1' at character 6 of the bit string gives lock status "1", anything else
                // gives "2".
                if(status.charAt(6)=='1'){
                    doorLock2Vo.setLockStatus("1");
                }else{
                    doorLock2Vo.setLockStatus("2");
                }
                // A '0' at character 7 gives door status "1", anything else gives "2". This path
                // does not re-derive the back-visitor value from byte 12.
                if(status.charAt(7)=='0'){
                    doorLock2Vo.setDoorStatus("1");
                }else{
                    doorLock2Vo.setDoorStatus("2");
                }
                //電量
                doorLock2Vo.setVoltage(voltage==0 ? 200 : voltage);


                // Debug log of byte 12 as bits, tagged with the device name.
                LogEx.d("devinit", bleBaseVo.getDevName() + " ------   " +  SXLTools.byteToBit(scanDataB[12]));
                // Stored so the session holds the same state the caller receives.
                devSession.setBleBaseVo(doorLock2Vo);
              return doorLock2Vo;
            }
            // Types with no branch here yield null.
            return null;
        }


    /**
     * Decodes a compact three-byte status: byte 0 plays the role of advertisement byte 11, byte 1
     * of byte 12, and byte 2 of byte 13. Type, subtype, version and identity all come from
     * bleBaseVo, and no DevManager session or random value is touched.
     */
    public static BleBaseVo devInit(BleBaseVo bleBaseVo,byte[] scanDataB) {

        // At least three bytes are required since index 2 is the highest one read; any extra bytes
        // are only logged.
        if (scanDataB == null || scanDataB.length < 3) {
            return null;
        }
        int voltage = 0;
        // The unary plus widens the byte to int and the mask keeps it unsigned, so 0xC8 gives 200
        // rather than -56.
        voltage = + scanDataB[0] & 0xff;
        // Unlike the String overload, the subtype is taken from bleBaseVo rather than from the
        // data.
        int type = bleBaseVo.getDevTypeNo();
        int devSubType =  bleBaseVo.getDevSubType();
        int app_id_version = bleBaseVo.getBleVersion();
        // Debug log of the whole payload as hex.
        LogEx.d("devInit", " ------   " + SXLTools.BytesToHexString(scanDataB, 0, scanDataB.length));


        // Byte 1 is tested with the byte 12 masks. Some flags here are booleans rather than 0/1
        // ints, but they carry the same meaning.
        int alert = ((scanDataB[1] & Constant.Status_12_1) == Constant.Status_12_1) ? 1 : 0;

        boolean Request_Lock = (scanDataB[1] & Constant.Status_12_2) == Constant.Status_12_2;
        int Request_Unlock = ((scanDataB[1] & Constant.Status_12_4) == Constant.Status_12_4) ? 1 : 0;
        int Request_KeepLock = ((scanDataB[1] & Constant.Status_12_8) == Constant.Status_12_8) ? 1 : 0;

        int Expired_Lock = scanDataB[1] & Constant.Status_12_16;
        boolean Lockout_core = (scanDataB[1] & Constant.Status_12_32) == Constant.Status_12_32;
        int door_lock_immoblize = ((scanDataB[1] & Constant.Status_12_64) == Constant.Status_12_64) ? 1 : 0;
        int Door_ubnormal_alarm_sent = ((scanDataB[1] & Constant.Status_12_128) == Constant.Status_12_128) ? 1 : 0;

        // Byte 2 is tested with the byte 13 masks.
        int Arm = ((scanDataB[2] & Constant.Status_13_1) == Constant.Status_13_1) ? 1 : 0;
        int Batter_alarm = ((scanDataB[2] & Constant.Status_13_2) == Constant.Status_13_2) ? 1 : 0;
        int Per_Batter_alarm = (scanDataB[2] & Constant.Status_13_4) & (Constant.Status_13_4);
        int Door_Too_Long_to_Open = ((scanDataB[2] & Constant.Status_13_8) == Constant.Status_13_8) ? 1 : 0;
        int Open_Failure_Alarm = ((scanDataB[2] & Constant.Status_13_16) == Constant.Status_13_16) ? 1 : 0;
        int open_Anomaly_Alarm = ((scanDataB[2] & Constant.Status_13_32) == Constant.Status_13_32) ? 1 : 0;
        int protection_alert_link = ((scanDataB[2] & Constant.Status_13_64) == Constant.Status_13_64) ? 1 : 0;
        int misoperation_alert = ((scanDataB[2] & Constant.Status_13_128) == Constant.Status_13_128) ? 1 : 0;

        // As in the other overloads, the Status_12_32 bit also counts as the lock flag.
        if (!Request_Lock) {
            Request_Lock =  (scanDataB[1] & Constant.Status_12_32) == Constant.Status_12_32;
        }
        // Home door mapping matches the other overloads, using the boolean lock flag.
        if (type == Constant.Door_Lock ||type == Constant.Door_Lock1_Nordic)
        {
            BleHomeDoorVo homeDoorVo = new BleHomeDoorVo();
            homeDoorVo.setDevAddr(bleBaseVo.getDevAddr());
            homeDoorVo.setRssi(bleBaseVo.getRssi());
            homeDoorVo.setDevName(bleBaseVo.getDevName());
            homeDoorVo.setMacAddr(bleBaseVo.getMacAddr());
            homeDoorVo.setDevTypeNo(type);
            homeDoorVo.setDevSubType(devSubType);
            homeDoorVo.setVoltage(voltage);
            homeDoorVo.setBleVersion(app_id_version);
            homeDoorVo.setIsClosed(Arm == 1 ? "1" : "2");
            homeDoorVo.setBoltMain(Batter_alarm == 1 ? "1" : "2");
            homeDoorVo.setIsLocked(Request_Lock  ? "2" : "1");
            homeDoorVo.setVistor(alert == 1 ? "2" : "1");
            homeDoorVo.setIsNormallyOpen(door_lock_immoblize == 1 ? "2" : "1");

            return homeDoorVo;
        }else if (type ==Constant.DoorSensor) {

            // The sensor takes its voltage from byte 1 and its status from byte 0, matching the
            // byte 12 and byte 11 roles of the longer layout.
            BleSensorVo bleSensorVo = new BleSensorVo();
            bleSensorVo.setDevAddr(bleBaseVo.getDevAddr());
            bleSensorVo.setRssi(bleBaseVo.getRssi());
            bleSensorVo.setDevName(bleBaseVo.getDevName());
            bleSensorVo.setMacAddr(bleBaseVo.getMacAddr());
            bleSensorVo.setDevTypeNo(type);
            bleSensorVo.setDevSubType(devSubType);
            // Unsigned read, so 0x64 gives 100.
            bleSensorVo.setVoltage(scanDataB[1] & 0xff);
            bleSensorVo.setSensorStatus(String.valueOf(voltage));
            bleSensorVo.setBleVersion(app_id_version);
            return bleSensorVo;

        }
        else if (type ==Constant.ProLogic || type ==Constant.ScanLogic || type == Constant.Nine_G) {

            // ProLogic, ScanLogic and Nine_G share one branch here, so Nine_G also gets the
            // door-open-overtime field on this path.
            BleSafeLockVo bleSafeLockVo = new BleSafeLockVo();
            bleSafeLockVo.setDevAddr(bleBaseVo.getDevAddr());
            bleSafeLockVo.setRssi(bleBaseVo.getRssi());
            bleSafeLockVo.setDevName(bleBaseVo.getDevName());
            bleSafeLockVo.setMacAddr(bleBaseVo.getMacAddr());
            bleSafeLockVo.setDevTypeNo(type);
            bleSafeLockVo.setDevSubType(devSubType);
            bleSafeLockVo.setVoltage(voltage);
            bleSafeLockVo.setBleVersion(app_id_version);

            // "1" when the Status_13_8 bit of byte 2 is set, else "0".
            bleSafeLockVo.setDoorOpenOverTime(Door_Too_Long_to_Open == 1 ? "1" : "0");
            if (Open_Failure_Alarm == 1) {
                bleSafeLockVo.setDoorStatus("2");
                bleSafeLockVo.setLockStatus("2");
            } else {
                bleSafeLockVo.setDoorStatus("1");
                bleSafeLockVo.setLockStatus("1");
            }
            bleSafeLockVo.setLinkStatus(open_Anomaly_Alarm == 1 ? "2" : "1");
            bleSafeLockVo.setVibrationStatus(protection_alert_link == 1 ? "1" : "2");
            bleSafeLockVo.setDestructionStatus(misoperation_alert == 1 ? "1" : "2");
            return bleSafeLockVo;
        }
        else if (type == Constant.Door_Lock2 || type == Constant.Door_Lock3 || type == Constant.Door_Lock_Z8 || type == Constant.Door_Lock2_NBIOT) {
            // The Door_Lock2 group sets visitor, arming, tenant mode and anti-lock from the two
            // flag bytes.
            BleDoorLock2Vo doorLock2Vo = new BleDoorLock2Vo();
            doorLock2Vo.setDevAddr(bleBaseVo.getDevAddr());
            doorLock2Vo.setRssi(bleBaseVo.getRssi());
            doorLock2Vo.setDevName(bleBaseVo.getDevName());
            doorLock2Vo.setMacAddr(bleBaseVo.getMacAddr());
            doorLock2Vo.setDevTypeNo(type);
            doorLock2Vo.setDevSubType(devSubType);
            doorLock2Vo.setVoltage(voltage);
            doorLock2Vo.setBleVersion(app_id_version);
            //setVistor
            doorLock2Vo.setVistor(alert == 1 ? "2" : "1");
            //三键安防模式：1、撤防 2、布防
            doorLock2Vo.setArming(door_lock_immoblize == 1 ? "2" : "1");
            //租户模式
            doorLock2Vo.setTenantMode(Door_ubnormal_alarm_sent == 1 ? "2" : "1");

            //防反锁
            doorLock2Vo.setAntiLock(Batter_alarm == 1 ? "1" : "2");
            return doorLock2Vo;
        } else if (type == Constant.Door_Lock_D8) {
            // D8 mapping matches the other overloads but without a version, random or pairing
            // fields.
            BleDoorLock2Vo doorLock2Vo = new BleDoorLock2Vo();
            doorLock2Vo.setDevAddr(bleBaseVo.getDevAddr());
            doorLock2Vo.setRssi(bleBaseVo.getRssi());
            doorLock2Vo.setDevName(bleBaseVo.getDevName());
            doorLock2Vo.setMacAddr(bleBaseVo.getMacAddr());
            doorLock2Vo.setDevTypeNo(type);
            doorLock2Vo.setDevSubType(devSubType);
            doorLock2Vo.setVoltage(voltage);
            //门的开/关状态
            doorLock2Vo.setIsClosed(Arm == 1 ? "1" : "2");
            //访客状态
            doorLock2Vo.setVistor(alert == 1 ? "2" : "1");
            //三键安防模式：1、撤防 2、布防
            doorLock2Vo.setArming(door_lock_immoblize == 1 ? "2" : "1");
            //租户模式
            doorLock2Vo.setTenantMode(Door_ubnormal_alarm_sent == 1 ? "2" : "1");
            //锁体状态
            doorLock2Vo.setBoltMain(Batter_alarm == 1 ? "1" : "2");
            return doorLock2Vo;
        } else if (type == Constant.Smart_Bolt) {
            // The smart bolt here has no random or pairing data, and several fields are assigned
            // more than once, with the last assignment winning.
            BleSmartBoltVo doorLock2Vo = new BleSmartBoltVo();
            doorLock2Vo.setDevAddr(bleBaseVo.getDevAddr());
            doorLock2Vo.setRssi(bleBaseVo.getRssi());
            doorLock2Vo.setDevName(bleBaseVo.getDevName());
            doorLock2Vo.setMacAddr(bleBaseVo.getMacAddr());
            doorLock2Vo.setDevTypeNo(type);
            doorLock2Vo.setDevSubType(devSubType);
            doorLock2Vo.setBleVersion(app_id_version);
            // Debug log of the lock flag with byte 1 as an unsigned number.
            LogEx.d("devinit", Request_Lock + " ------   " + (scanDataB[1] & 0xff));
            //門鎖狀態
            doorLock2Vo.setLockStatus(alert == 1 ? "1" : "0");
            // Arming is "2" when the Status_12_4 bit is set, else "1".
            doorLock2Vo.setArming(Request_Unlock == 1 ? "2" : "1");
            // The voltage of 100 or 20 chosen from the Status_12_8 bit is temporary: it is
            // replaced further down by 200 for a zero byte 0 or by byte 0 itself.
            if(Request_KeepLock == 1) {
                doorLock2Vo.setVoltage(100);
            }else{
                doorLock2Vo.setVoltage(20);
            }
            //访客状态
            doorLock2Vo.setVistor(Lockout_core ? "1" : "2");
            //持久开门
            doorLock2Vo.setIsNormallyOpen(door_lock_immoblize == 1 ? "1" : "2");
            // The repeated normally-open assignment leaves the same door_lock_immoblize mapping in
            // place.
            doorLock2Vo.setIsNormallyOpen(door_lock_immoblize == 1 ? "1" : "2");
            doorLock2Vo.setVistor(Lockout_core && alert == 1 ? "1" : "2");
            doorLock2Vo.setBack_vistor(alert == 1 ? "1" : "2");
            doorLock2Vo.setVistor(Request_KeepLock == 1 ? "1" : "2");

            //門鎖狀態
            String status = SXLTools.byteToBit(scanDataB[2]);
            // The final lock status comes from character 6 of byte 2's bit string, replacing the
            // "1"/"0" value set from the alert flag. A '1' gives "1" and anything else gives "2";
            // door status is not set on this path.
            if(status.charAt(6)=='1'){
                doorLock2Vo.setLockStatus("1");
            }else{
                doorLock2Vo.setLockStatus("2");
            }
            // Debug log of byte 2 as bits, tagged with the device name.
            LogEx.d("devinit", doorLock2Vo.getDevName() + " ------   " +  SXLTools.byteToBit(scanDataB[2]));
            //電量
            doorLock2Vo.setVoltage(voltage==0 ? 200 : voltage);
            // Returned without storing in a session, unlike the other two overloads' smart bolt
            // branches.
            return doorLock2Vo;
        }
        // Types with no branch here, including Safelert and Garage, yield null.
        return null;
    }

}
