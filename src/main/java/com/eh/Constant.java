/*
 * Holds the app's shared settings as public static fields: network ports and hosts, timeouts and
 * send intervals, server error codes, device status bit masks, product type bytes, upgrade service
 * numbers and installation image URLs. None of the fields are final, so any code can reassign them
 * at run time and every reader sees the new value. The fields read from MyApplication, and the
 * URLs built from Business_IP, are evaluated only once, in declaration order, when the class is
 * first initialized. Later changes to their sources are not reflected in them.
 */
package com.eh;

import com.rentetor.dongwu.MyApplication;

public class Constant {

    public static int Business_Port = 3004;
    public static int Cloud_Port = 4504;
    public static int HUB_Port = 2413;
    public static int NBIOT_UDP = 5505;
    public static String HUB_IP = "172.31.254.250";
    public static String Safelert_IP = "192.168.1.1";
    public static int Unlock_Retry_times = 1;

    /**
     * These have no initializer, so they start at 0 and 0.0. Because they are static, one value is
     * shared by every reader in the process until some code assigns it.
     */
    public static int Current_Upgrade_Percent;
    public static double Current_Upgrade_LeftTime;
    public static int LogTimes;

    // 发送数据统一超时时间
    public static int TCP_Connect_TimeOut   = 5;  // 5s
    /**
     * Values in this group are in seconds, except the Upgrade_* entries, which are milliseconds
     * according to the notes beside them.
     */
    public static int TCP_Send_TimeOut      = 10;  // 10s
    public static int TCP_Send_TimeOut_15   = 15;  // 15s
    public static int TCP_Send_TimeOut_20   = 20;  // 20s
    public static int Remote_Unlock_TimeOut = 30;  // 30s for Remote Lock
    public static int BLE_Connect_TimeOut   = 20;  // 20s for BLE connect
    public static int BLE_Send_TimeOut      = 15;  // 15s for BLE send
    public static int Add_Finger_TimeOut    = 60;  // 60s for Add finger
    public static int Test_Unlock_Timeout   = 60;  // 60s for test unlock
    public static int Download_Log_Timeout  = 50;  // 50s for download log
    /**
     * This is a second, longer log-download limit beside Download_Log_Timeout; 120 against 50
     * gives more than twice the time.
     */
    public static int Download_Log_Timeout_17  = 120;  // 120s for download log
    public static int Upgrade_512     = 100;  // 100ms for upgrade
    /**
     * The _New upgrade delays are 1 ms each, against 100 ms and 500 ms for the plain 512 and 4k
     * entries.
     */
    public static int Upgrade_512_New = 1;  // 1ms for upgrade
    public static int Upgrade_4k_New  = 1;  // 1ms for upgrade
    public static int Upgrade_4k      = 500;  // 500ms for upgrade

    // 发送数据时间间隔
    public static int Normal_Time_Period = 7000;  // 7s for normal Lock
    /**
     * Both intervals are in milliseconds, unlike the second-based timeouts above: 7000 is 7 s and
     * 2300 is 2.3 s.
     */
    public static int After_Remote_Unlock_Time_Period = 2300;  // 2.3s for Remote Lock

    // 公共部分
    public static int error_code_10001 = 10001;                //心跳超时
    /**
     * Each value equals the number in its field name. A server return code can therefore be
     * compared directly against these fields.
     */
    public static int error_code_10002 = 10002;                //通迅加密错误
    public static int error_code_10003 = 10003;                //证书下载失败
    public static int error_code_10004 = 10004;                //服务器通讯失败
    public static int error_code_10005 = 10005;                //服务器应用程序逻辑错误 内部错误
    public static int error_code_10006 = 10006;                //身份认证失败
    public static int error_code_10007 = 10007;                //效验码错误
    public static int error_code_10008 = 10008;                //其它错误 说明中为其它未知错误
    public static int error_code_10009 = 10009;                //API长度错误
    public static int error_code_10010 = 10010;                //API循环错误
    public static int error_code_10011 = 10011;                //通讯被篡改
    public static int error_code_10012 = 10012;                //客户端协议不匹配
    public static int error_code_10015 = 10015;                //重复登录

    // 用户注册及登录状态
    public static int error_code_30001 = 30001;                //用户已经注册
    public static int error_code_30002 = 30002;                //邮箱格式无法识别
    public static int error_code_30003 = 30003;                //邮箱已被注册
    public static int error_code_30004 = 30004;                //电话格式无法识别
    public static int error_code_30005 = 30005;                //手机号已被注册
    public static int error_code_30006 = 30006;                //验证码请求过多
    public static int error_code_30007 = 30007;                //验证码尝试过多
    /**
     * 30014 and 30015 are declared between 30007 and 30008; the position has no effect, only the
     * value is compared.
     */
    public static int error_code_30014 = 30014;                //验证码过期
    public static int error_code_30015 = 30015;                //验证码不匹配
    public static int error_code_30008 = 30008;                //该用户名尚未注册
    /**
     * 30009, 30010 and 30011 are separate codes for successive wrong-password counts, so a check
     * must test each one rather than a single value.
     */
    public static int error_code_30009 = 30009;                //密码错误3次
    public static int error_code_30010 = 30010;                //密码错误7次
    public static int error_code_30011 = 30011;                //密码错误10次
    public static int error_code_30012 = 30012;                //该用户禁止登录
    public static int error_code_30013 = 30013;                //邮箱未被注册
    public static int error_code_30019 = 30019;                //手机未被注册
    public static int error_code_30016 = 30016;                //服务器繁忙
    public static int error_code_30017 = 30017;                //新密码等同旧密码
    public static int error_code_30018 = 30018;                //重置密码过于频繁 24小时只能重置三次
    public static int error_code_30020 = 30020;                //AppID不匹配
    public static int error_code_30021 = 30021;                //版本类型不存在
    public static int error_code_30022 = 30022;                //已到该版本的最新版本

    // 邀请管理
    public static int error_code_60001 = 60001;                //邀请次数过多 每天最多邀请3次

    /****************************各产品的状态集*****************
     *      1：表示锁门
     *      2：表示开门
     *      3：关闭提醒
     *      4：开启提醒
     *      5：电机工作中
     ********************************************************************/
    //智能门锁 状态 0，使用13字节状态集合
    public static int Status_12_1 = 0x01; // 表示锁门
    /**
     * Each Status_12_* value is a single bit from 0x01 to 0x80, so several can be set in one
     * status byte. For a byte of 0x05, value & Status_12_1 and value & Status_12_4 are non-zero
     * while value & Status_12_2 is zero.
     */
    public static int Status_12_2 = 0x02; // 表示开门
    public static int Status_12_4 = 0x04; // 关闭提醒

    public static int Status_12_8 = 0x08; // 开启提醒
    public static int Status_12_16 = 0x10; // 电机工作中

    /**
     * The upper three bits have masks but no meaning noted here.
     */
    public static int Status_12_32 = 0x20;
    public static int Status_12_64 = 0x40;
    public static int Status_12_128 = 0x80;

    //智能门锁 状态 1，使用13字节状态集合
    public static int Status_13_1 = 0x01; // 自动锁门
    /**
     * Status_13_* repeats the same eight single-bit masks for the second status byte; only 0x01
     * has a meaning noted.
     */
    public static int Status_13_2 = 0x02;
    public static int Status_13_4 = 0x04;
    public static int Status_13_8 = 0x08;
    public static int Status_13_16 = 0x10;
    public static int Status_13_32 = 0x20;
    public static int Status_13_64 = 0x40;
    public static int Status_13_128 = 0x80;

    /*****************************产品类型***********************************
     82:Pro(nodic版本)  83:GLE-Pro(STM版本)
     **********************************************************************/
    //物联网组件
    public static int Door_Lock = 0x50; //智能门锁
    /**
     * Door_Lock_Finger and Door_Lock_Vein use 0x01 and 0x02, the same numbers as Sensor_Door and
     * Sensor_Motion. A bare value therefore cannot tell a lock variant from a sensor kind.
     */
    public static int Door_Lock_Finger = 0x01; //指纹
    public static int Door_Lock_Vein = 0x02;  //静脉

    /**
     * 0x52 and 0x53 are 82 and 83 in decimal, the numbers used in the product-type note above.
     */
    public static int ProLogic =  0x52;//pro
    public static int ScanLogic =  0x53;//GLE-pro

    public static int DoorSensor =  0x81;//门禁
    public static int Sensor_Door = 0x01;//门磁
    public static int Sensor_Motion = 0x02;//人体

    public static int Door_Lock2 = 0x90; //智能门锁
    public static int Smart_Bolt = 0x91;//智能螺栓
    public static int Door_Lock1_Nordic = 0x92;
    public static int Door_Lock2_NBIOT = 0x93;
    public static int Door_Lock3 = 0x94;
    public static int Door_Lock_D8 = 0x95;
    public static int Door_Lock_Z8 = 0x96;

    public static int Safelert = 0xA2;
    public static int Garage = 0xA3;//车库门
    public static int Nine_G = 0x56;

    /***************************升级类型WIFI*********************
     *      1001:HUB
     *      1002:Door_Lock
     *      1003:Alarm
     *      1004:Button
     ********************************************************************/
    public static int Service_NO_1001= 1001;
    public static int Service_NO_1002= 1002;
    public static int Service_NO_1003= 1003;
    public static int Service_NO_1004 = 1004;

    //HUB的key
    public static String CommKeyHUB = "";
    public static String Para_MQTTUrl = "";
    public static String Para_MQTTPort = "";
    public static String Para_MqttAcount = "";
    public static String Para_MqttPwd = "";
    /**
     * devAddr is held here as a String, while CtrlManager looks up lock controllers by a long
     * device address.
     */
    public static String devAddr = "";

    /**
     * The four request codes are distinct, so a handler can tell which request a result answers.
     */
    public static int REQUEST_CODE_BLE = 20001;
    public static int REQUEST_CODE_PERMISSION= 20002;
    public static int REQUEST_CODE_APP_INFO = 20003;
    public static int REQUEST_CODE_GPS = 20004;

    /**
     * This is read from MyApplication once, during class initialization. A later change in
     * MyApplication is not seen here unless this field is reassigned.
     */
    public static String CommKeyMob = MyApplication.getCommKeyComb();

    /**
     * Business_IP must stay declared above the image URLs. Static fields initialize in textual
     * order, and using it by simple name before its declaration is an illegal forward reference.
     */
    public static String Business_IP    = MyApplication.getBussinessIp();
    public static String Cloud_IP       = MyApplication.getCloudIp();
    /**
     * Unlike the int port fields above, Cloud_Port_Hub is a String.
     */
    public static String Cloud_Port_Hub = MyApplication.getHubPort();

    /********************* 图片路径 *********************/
    public static String close_latch = "http://" + Business_IP + ":8030/img/gif/close_latch.gif";
    /**
     * Each URL is built from the Business_IP host, port 8030, the path /img/gif/ and the file
     * name. It is built once, so reassigning Business_IP later leaves these strings on the old
     * host.
     */
    public static String insert_latch = "http://" + Business_IP + ":8030/img/gif/insert_latch.gif";
    public static String prep_latch = "http://" + Business_IP + ":8030/img/gif/prep_latch.gif";
    public static String spindle = "http://" + Business_IP + ":8030/img/gif/spindle.gif";
    public static String attach_sensor = "http://" + Business_IP + ":8030/img/gif/attach_sensor.gif";
    public static String insert_batteries_and_calibrate = "http://" + Business_IP + ":8030/img/gif/insert_batteries_and_calibrate.gif";
    public static String mount_plate = "http://" + Business_IP + ":8030/img/gif/mount_plate.gif";
    public static String test_deadbolt = "http://" + Business_IP + ":8030/img/gif/test_deadbolt.gif";
    public static String mount_touchpad = "http://" + Business_IP + ":8030/img/gif/mount_touchpad.gif";
    public static String batteries = "http://" + Business_IP + ":8030/img/gif/batteries.gif";
    public static String mount_door_lock = "http://" + Business_IP + ":8030/img/gif/mount_door_lock.gif";
    public static String lock_3x = "http://" + Business_IP + ":8030/img/gif/lock_3x.gif";
    public static String touch_gen = "http://" + Business_IP + ":8030/img/gif/touch_gen.gif";
    public static String attach_tape = "http://" + Business_IP + ":8030/img/gif/attach_tape.gif";
    public static String attach_sensor_new = "http://" + Business_IP + ":8030/img/gif/attach_sensor_new.gif";
    public static String mount_door_lock_new = "http://" + Business_IP + ":8030/img/gif/mount_door_lock_new.gif";
    public static String battery_latch = "http://" + Business_IP + ":8030/img/gif/battery_latch.gif";
    public static String battery_latch_new = "http://" + Business_IP + ":8030/img/gif/battery_latch_new.gif";
    public static String batteries_new = "http://" + Business_IP + ":8030/img/gif/batteries_new.gif";
    public static String extend_wing_connect = "http://" + Business_IP + ":8030/img/gif/extend_wing_connect.gif";
}
