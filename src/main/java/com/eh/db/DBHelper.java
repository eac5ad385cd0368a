/*
 * Creates and upgrades the app's local SQLite database through Android's SQLiteOpenHelper. It
 * holds device info, a status table per device kind keyed by DevAddr, event history, local users
 * and cloud login accounts. The framework calls onCreate when the database does not exist yet and
 * onUpgrade when the stored version is lower than DATABASE_VERSION. Every CREATE statement uses
 * "if not exists", so running one again leaves an existing table and its rows untouched.
 */
package com.eh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ehome.db5";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, passing the version
     * stored in the file as oldVersion.
     */
    private static final int DATABASE_VERSION = 4;
    //删除数据表语句
    private static final String DROP_DevInfo = "drop table if exists DevInfo";
    private static final String DROP_StatusHomeLock = "drop table if exists StatusHomeLock";
    private static final String DROP_StatusSensor = "drop table if exists StatusSensor";
    private static final String DROP_StatusSafeLock = "drop table if exists StatusSafeLock";
    private static final String DROP_StatusDoorLock2 = "drop table if exists StatusDoorLock2";
    private static final String DROP_StatusSafelert = "drop table if exists StatusSafelert";
    private static final String DROP_StatusSmartBolt = "drop table if exists StatusSmartBolt";
    private static final String DROP_event = "drop table if exists event";
    private static final String DROP_USER = "drop table if exists user";
    private static final String DROP_clouduser = "drop table if exists clouduser";
    private static final String DROP_StatusGarage = "drop table if exists StatusGarage";


    //设备信息数据
    final String DevInfo_CREATE_TABLE_SQL =
            "create table if not exists DevInfo(DevID integer primary key autoincrement ,DevAddr VARCHAR(20) ,DevTypeNo integer,CloudAccountID VARCHAR(20),HUBID VARCHAR(20)," +
            "SetupTime DATETIME,UpdateTime DATETIME," +
            "DevName VARCHAR(20),MacAddr VARCHAR(20),Rssi INTEGER,Voltage INTEGER,CommKeyM VARCHAR(20),CommKeyL VARCHAR(20),BindingCode VARCHAR(20),HubLoginPwd VARCHAR(20)," +
            "OTCKey VARCHAR(20)," +
            "OTCRollingCode VARCHAR(20),currUpgradeStatus INTEGER,lastUpgradeStatusChangeTime DATETIME," +
            "currUpgradeVersion VARCHAR(20),currVersion VARCHAR(40),resumeStatus INTEGER,status INTEGER," +
            "logFlag INTEGER,inviter VARCHAR(30),DevSubType integer,RoleType VARCHAR(10),ValidDate VARCHAR(20),isRememberPwd INTEGER,unlockPwd VARCHAR(20),NotiStatus VARCHAR(10)," +
            "BleVersion integer)";

    //门锁2状态表
    final String StatusDoorLock2_CREATE_TABLE_SQL_NEW =
            "create table if not exists StatusDoorLock2(DevAddr VARCHAR(20),IsClosed VARCHAR(2),Arming VARCHAR(2),TenantMode VARCHAR(2),AntiLock VARCHAR(2),Vistor VARCHAR(2)," +
            "BoltMain VARCHAR(2),RequestPair VARCHAR(2))";

    //门锁状态信息表
    final String StatusHomeLock_CREATE_TABLE_SQL =
            "create table if not exists StatusHomeLock(DevAddr VARCHAR(20),IsClosed VARCHAR(2),BoltMain VARCHAR(2),BoltSub VARCHAR(2),IsLocked VARCHAR(2),Vistor VARCHAR(2)," +
            "IsNormallyOpen VARCHAR(2))";

    //保险柜状态信息表
    final String StatusSafeLock_CREATE_TABLE_SQL =
            "create table if not exists StatusSafeLock(DevAddr VARCHAR(20),doorStatus VARCHAR(2),lockStatus VARCHAR(2),vibrationStatus VARCHAR(2)," +
            "destructionStatus VARCHAR(2),linkStatus VARCHAR(2))";

    //传感器状态信息表
    final String StatusSensor_CREATE_TABLE_SQL =
            "create table if not exists StatusSensor(DevAddr VARCHAR(20),SensorStatus VARCHAR(2))";

    //车警状态信息表
    final String StatusSafelert_CREATE_TABLE_SQL =
            "create table if not exists StatusSafelert(DevAddr VARCHAR(20),temperature VARCHAR(5),humidity VARCHAR(5),vibration VARCHAR(5))";

    //车库状态表
    final String StatusGarage_CREATE_TABLE_SQL =
            "create table if not exists StatusGarage(DevAddr VARCHAR(20),SensorBind VARCHAR(5),SensorStatus VARCHAR(5),SensorVoltage VARCHAR(5),KeyboardBind VARCHAR(5),KeyboardVoltage VARCHAR(5))";

    //SmartBolt状态表
    final String StatusSmartBolt_CREATE_TABLE_SQL =
            "create table if not exists StatusSmartBolt(DevAddr VARCHAR(20),lockStatus VARCHAR(2),doorStatus VARCHAR(2)," +
            "arming VARCHAR(2),vistor VARCHAR(2),isNormallyOpen VARCHAR(2))";

    //历史数据表
    final String event_CREATE_TABLE_SQL =
            "create table if not exists event(eventId integer primary key autoincrement ,DevAddr VARCHAR(20),devName VARCHAR," +
            "uId INTEGER,userName VARCHAR,eventType INTEGER,eventName VARCHAR,eventTime DATETIME,logID INTEGER,Enable INTEGER)";

    //用户信息数据表
    final String user_CREATE_TABLE_SQL =
            "create table if not exists user(userId integer primary key autoincrement ,uId INTEGER,userName VARCHAR,userRole INTEGER," +
            "loginWay INTEGER,loginPwd VARCHAR(50),DevAddr VARCHAR(20),Enable INTEGER)";

    //云登录用户
    final String cloudUser_CREATE_TABLE_SQL =
            "create table if not exists clouduser(accountId integer primary key autoincrement ,userAccount VARCHAR(50),password VARCHAR(50)," +
            "lastLoginTime VARCHAR(50),rememberMe INTEGER,sessionKey VARCHAR(200),ReturnRandomKey VARCHAR(100)," +
            "UserID VARCHAR(20),CloudAccountID VARCHAR(20),UserName VARCHAR(20))";


    /**
     * Passing null as the cursor factory makes SQLite use its default cursors. The database file
     * is only opened, and onCreate or onUpgrade only run, when a readable or writable database is
     * first requested.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DROP_clouduser);
        db.execSQL(DROP_DevInfo);
        db.execSQL(DROP_event);
        db.execSQL(DROP_StatusDoorLock2);
        db.execSQL(DROP_StatusHomeLock);
        db.execSQL(DROP_StatusSafeLock);
        db.execSQL(DROP_StatusSensor);
        db.execSQL(DROP_StatusSafelert);
        db.execSQL(DROP_StatusSmartBolt);
        db.execSQL(DROP_StatusGarage);
        db.execSQL(DROP_USER);

        db.execSQL(DevInfo_CREATE_TABLE_SQL);
        db.execSQL(StatusHomeLock_CREATE_TABLE_SQL);
        db.execSQL(StatusSafeLock_CREATE_TABLE_SQL);
        db.execSQL(StatusSensor_CREATE_TABLE_SQL);
        db.execSQL(event_CREATE_TABLE_SQL);
        db.execSQL(user_CREATE_TABLE_SQL);
        db.execSQL(cloudUser_CREATE_TABLE_SQL);
        db.execSQL(StatusDoorLock2_CREATE_TABLE_SQL_NEW);
        db.execSQL(StatusSafelert_CREATE_TABLE_SQL);
        db.execSQL(StatusSmartBolt_CREATE_TABLE_SQL);
        db.execSQL(StatusGarage_CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // case 1 has no break, so it falls through into default. Upgrading from version 1
        // therefore runs the ALTER and then the ten CREATE statements, while any other old version
        // runs only the CREATE statements.
        switch (oldVersion){
            case 1:
                db.execSQL("ALTER TABLE DevInfo ADD COLUMN BleVersion integer");
            default:
                // These statements create any table an older database lacks and skip those already
                // present. DevInfo is not in this list, so it is never created here.
                db.execSQL(StatusHomeLock_CREATE_TABLE_SQL);
                db.execSQL(StatusSafeLock_CREATE_TABLE_SQL);
                db.execSQL(StatusSensor_CREATE_TABLE_SQL);
                db.execSQL(event_CREATE_TABLE_SQL);
                db.execSQL(user_CREATE_TABLE_SQL);
                db.execSQL(cloudUser_CREATE_TABLE_SQL);
                db.execSQL(StatusDoorLock2_CREATE_TABLE_SQL_NEW);
                db.execSQL(StatusSafelert_CREATE_TABLE_SQL);
                db.execSQL(StatusSmartBolt_CREATE_TABLE_SQL);
                db.execSQL(StatusGarage_CREATE_TABLE_SQL);
                break;
        }

    }

}
