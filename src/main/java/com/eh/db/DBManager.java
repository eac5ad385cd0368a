/*
 * Keeps a local SQLite cache of paired devices, each device type's status, the users and events
 * stored per device, and cloud account logins, and converts rows to and from entity and view
 * objects. One lazily created instance holds a single writable database handle that every method
 * below uses. Adds run INSERT statements with positional bound arguments, while updates and
 * deletes go through ContentValues or where-clauses with bound values. Reads run a raw query and
 * pass the cursor to a matching convert method, which walks every row, fills one object per row by
 * column name and closes the cursor. Status views join DevInfo with one status table on DevAddr,
 * so a status row only shows up when a device row with the same address exists.
 */
package com.eh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eh.db.entities.CloudUserInfo;
import com.eh.db.entities.DevInfo;
import com.eh.db.entities.EventInfo;
import com.eh.db.entities.StatusDoorLock2;
import com.eh.db.entities.StatusGarage;
import com.eh.db.entities.StatusHomeLock;
import com.eh.db.entities.StatusSafeLock;
import com.eh.db.entities.StatusSafelert;
import com.eh.db.entities.StatusSensor;
import com.eh.db.entities.StatusSmartBolt;
import com.eh.db.entities.UserInfo;
import com.eh.vo.BleBaseVo;
import com.eh.vo.BleDoorLock2Vo;
import com.eh.vo.BleGarageVo;
import com.eh.vo.BleHomeDoorVo;
import com.eh.vo.BleSafeLockVo;
import com.eh.vo.BleSafelertVo;
import com.eh.vo.BleSensorVo;
import com.eh.vo.BleSmartBoltVo;
import com.rentetor.dongwu.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */

public class DBManager {

    /**
     * The shared instance. The first call to either getInstance overload creates it, and every
     * later call returns this same object.
     */
    private static DBManager dbManager;
    /**
     * Helper that opens the database file. In this class it is used only in the constructor, to
     * obtain the handle below.
     */
    private DBHelper helper;
    /**
     * The one writable handle that every read and write below goes through. It stays open for the
     * life of the instance until closeDB is called.
     */
    private SQLiteDatabase db;

    /**
     * Returns the shared instance, creating it with the given context on the first call. Once it
     * exists, the context passed on later calls is ignored, so whichever caller arrives first
     * decides which Context backs the helper. The null check and the assignment are not
     * synchronized.
     */
    public static DBManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new DBManager(context);
        }
        return dbManager;
    }
    /**
     * Same lazy creation as the overload above, but with the application context from
     * MyApplication, so it can be called where no Context is at hand. If the other overload ran
     * first, its instance is returned unchanged.
     */
    public static DBManager getInstance() {
        if (dbManager == null) {
            dbManager = new DBManager(MyApplication.getContext());
        }
        return dbManager;
    }

    /**
     * 私有构造方法
     */
    private DBManager(Context context) {
        // The database is opened eagerly here instead of on first query. The first getInstance
        // call therefore does the file open, and any failure to open surfaces from getInstance
        // rather than from a later read or write.
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 添加数据
     *
     * @param info 实体类
     */
    public void addDevInfo(DevInfo info) {
        // Inserts one device row, writing 31 named columns positionally from bindArgs. DevID is
        // not listed, so its value comes from the table's own definition. A caller that needs the
        // new DevID, for example to call updateDevInfo later, has to read the row back with one of
        // the query methods.
        String sql = "INSERT INTO DevInfo(DevAddr,DevTypeNo,CloudAccountID,HUBID,SetupTime,UpdateTime,DevName,MacAddr,Rssi,Voltage,CommKeyM,CommKeyL,BindingCode,HubLoginPwd,OTCKey,OTCRollingCode,currUpgradeStatus,lastUpgradeStatusChangeTime,currUpgradeVersion,currVersion,resumeStatus,status,logFlag,inviter,DevSubType,RoleType,ValidDate,isRememberPwd,unlockPwd,NotiStatus,BleVersion) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
        // The order of this array must match the column list above one for one: the n-th getter
        // lands in the n-th column. Adding or moving a column therefore means editing both in
        // step. A null returned by a getter is bound as SQL NULL.
        Object[] bindArgs = {info.getDevAddr(), info.getDevTypeNo(), info.getCloudAccountID(), info.getHUBID(), info.getSetupTime(), info.getUpdateTime(), info.getDevName(),
                info.getMacAddr(), info.getRssi(), info.getVoltage(), info.getCommKeyM(), info.getCommKeyL(), info.getBindingCode(), info.getHubLoginPwd(), info.getOTCKey(),
                info.getOTCRollingCode(), info.getCurrUpgradeStatus(), info.getLastUpgradeStatusChangeTime(), info.getCurrUpgradeVersion(), info.getCurrVersion(), info.getResumeStatus()
                , info.getStatus(), info.getLogFlag(), info.getInviter(), info.getDevSubType(), info.getRoleType(), info.getValidDate(), info.getIsRememberPwd(), info.getUnlockPwd(),
                info.getNotiStatus(), info.getBleVersion()};
        // execSQL returns nothing, so the number of inserted rows is not reported. A failed
        // insert, such as a constraint violation from the table definition, shows up only as an
        // exception thrown from this call.
        db.execSQL(sql, bindArgs);
    }

    /**
     * 更新数据
     *
     * @param info
     */
    public void updateDevInfo(DevInfo info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        // Every column is rewritten from info, DevAddr included. Any field the caller left unset
        // therefore overwrites the stored value instead of keeping it; there is no partial update.
        cv.put("DevAddr", info.getDevAddr());
        cv.put("DevTypeNo",info.getDevTypeNo());
        cv.put("CloudAccountID",info.getCloudAccountID());
        cv.put("HUBID",info.getHUBID());
        cv.put("SetupTime",info.getSetupTime());
        cv.put("UpdateTime",info.getUpdateTime());
        cv.put("DevName",info.getDevName());
        cv.put("MacAddr",info.getMacAddr());
        cv.put("Rssi",info.getRssi());
        cv.put("Voltage",info.getVoltage());
        // The key is spelled commkeyM here, while the insert and the cursor mappings use CommKeyM.
        // SQLite matches column names without regard to case, so both spellings name the same
        // column.
        cv.put("commkeyM",info.getCommKeyM());
        cv.put("CommKeyL",info.getCommKeyL());
        cv.put("BindingCode",info.getBindingCode());
        cv.put("HubLoginPwd", info.getHubLoginPwd());
        cv.put("OTCKey",info.getOTCKey());
        cv.put("OTCRollingCode", info.getOTCRollingCode());
        cv.put("currUpgradeStatus",info.getCurrUpgradeStatus());
        cv.put("lastUpgradeStatusChangeTime",info.getLastUpgradeStatusChangeTime());
        cv.put("currUpgradeVersion",info.getCurrUpgradeVersion());
        cv.put("currVersion",info.getCurrVersion());
        cv.put("resumeStatus",info.getResumeStatus());
        cv.put("status",info.getStatus());
        cv.put("logFlag",info.getLogFlag());
        cv.put("Inviter", info.getInviter());
        cv.put("DevSubType",info.getDevSubType());
        cv.put("RoleType",info.getRoleType());
        cv.put("ValidDate",info.getValidDate());
        cv.put("isRememberPwd",info.getIsRememberPwd());
        cv.put("unlockPwd",info.getUnlockPwd());
        cv.put("NotiStatus",info.getNotiStatus());
        cv.put("BleVersion",info.getBleVersion());
        //which row to update, based on the ID
        String where = " DevID=?";
        // The row is matched on DevID, not on DevAddr. The object should therefore come from
        // convertCursorToDevInfoList, which fills DevID; one whose DevID was never read from the
        // table may match no row. The count returned by update is dropped, so a miss is silent and
        // nothing is inserted.
        String[] whereValue = {String.valueOf(info.getDevID())};
        db.update("DevInfo",cv, where, whereValue);
    }

    /**
     * Removes every DevInfo row whose address equals the entity's, however many there are. Only
     * DevInfo is touched. The status, user and event rows for that address stay until their own
     * delete methods run, and those status rows then drop out of the join queries.
     */
    public void deleteDevInfo(DevInfo info) {
        String where = "DevAddr=? ";
        String[] whereValue = {info.getDevAddr()};
        db.delete("DevInfo", where, whereValue);
    }

    /**
     * Same removal as deleteDevInfo, but matched on the MacAddr column instead of DevAddr. Rows of
     * the other tables are not touched.
     */
    public void deleteDevInfoByMac(String MacAddr) {
        String where = "MacAddr=? ";
        String[] whereValue = {MacAddr};
        db.delete("DevInfo", where, whereValue);
    }

    /**
     * Same effect as deleteDevInfo, taking the address directly instead of an entity.
     */
    public void deleteDevInfoByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("DevInfo", where, whereValue);
    }

    /**
     * 删除设备信息表的数据
     */
    public void deleteAllDevInfo() {
        // A null where-clause with null arguments makes delete remove every row of DevInfo. Status
        // tables keep their rows, but the join queries then return nothing for them because no
        // device row matches.
        db.delete("DevInfo",null,null);
    }

    /**
     * 查询数据
     */
    public List<DevInfo> queryAllDevInfo() {
        // There is no ORDER BY, so rows come back in whatever order SQLite yields. An empty table
        // gives an empty list, never null.
        String sql = "SELECT * FROM DevInfo";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToDevInfoList(cursor);
    }


    /**
     * 查询设备的缓存
     *
     * @param DevAddr
     * @return
     */
    public List<DevInfo> queryDevInfoByDevAddr(String DevAddr) {
        // The address is passed as a bound argument rather than concatenated into the SQL text. A
        // list is returned because nothing in this query limits the result to one row.
        String sql = "SELECT * FROM DevInfo d where d.DevAddr = ?";
        String[] s = new String[]{DevAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToDevInfoList(cursor);
    }

    /**
     * 查询设备的缓存
     *
     * @param DevTypeNo
     * @return
     */
    public List<DevInfo> queryDevInfoByDevType(int DevTypeNo) {
        String sql = "SELECT * FROM DevInfo d where d.DevTypeNo = ?";
        // rawQuery accepts only String arguments, so the type number is turned into text before it
        // is bound.
        String[] s = new String[]{String.valueOf(DevTypeNo)};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToDevInfoList(cursor);
    }

    /**
     * Same filter as queryDevInfoByDevType, but each row is mapped to a BleBaseVo by
     * convertCursorToBleBaseVoList instead of to a DevInfo.
     */
    public List<BleBaseVo> queryBleBaseVoByDevType(int DevTypeNo) {
        String sql = "SELECT * FROM DevInfo d where d.DevTypeNo = ?";
        String[] s = new String[]{String.valueOf(DevTypeNo)};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToBleBaseVoList(cursor);
    }

    /**
     * Builds one BleBaseVo per row by column name. It reads fewer columns than the DevInfo
     * mapping: currUpgradeStatus, lastUpgradeStatusChangeTime, currUpgradeVersion, resumeStatus,
     * isRememberPwd and unlockPwd are not read, so those fields are left as the new object holds
     * them. The cursor is closed at the end, so the caller must not use it afterwards.
     */
    public List<BleBaseVo> convertCursorToBleBaseVoList(Cursor cursor) {
        List<BleBaseVo> list = new ArrayList<BleBaseVo>();
        // The cursor starts before the first row. The first moveToNext therefore lands on row 0,
        // and the loop ends after the last row. An empty result skips the body entirely and
        // returns an empty list.
        while (cursor.moveToNext()) {
            BleBaseVo dto = new BleBaseVo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            // getColumnIndex returns -1 for a name that is not in the result set. Every name read
            // in this loop must therefore be a column the query actually selected.
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            dto.setNotiStatus(cursor.getString(cursor.getColumnIndex("NotiStatus")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        // Closing here releases the cursor's resources. The returned list holds plain objects that
        // no longer depend on the database.
        cursor.close();
        return list;
    }




    /**
     * Full mapping for DevInfo rows. It reads the DevID key plus every column addDevInfo writes,
     * and DevID is the value updateDevInfo later matches on. Columns are looked up by name, so
     * their order in the table does not matter. The cursor is closed before returning.
     */
    public List<DevInfo> convertCursorToDevInfoList(Cursor cursor) {
        List<DevInfo> list = new ArrayList<DevInfo>();
        while (cursor.moveToNext()) {
            DevInfo dto = new DevInfo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            // Among the mappings in this class, only this one carries the upgrade fields and
            // resumeStatus. The BleBaseVo mapping and all the status-view mappings skip them.
            dto.setCurrUpgradeStatus(cursor.getInt(cursor.getColumnIndex("currUpgradeStatus")));
            dto.setLastUpgradeStatusChangeTime(cursor.getString(cursor.getColumnIndex("lastUpgradeStatusChangeTime")));
            dto.setCurrUpgradeVersion(cursor.getString(cursor.getColumnIndex("currUpgradeVersion")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setResumeStatus(cursor.getInt(cursor.getColumnIndex("resumeStatus")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            // isRememberPwd and unlockPwd are read only in this mapping. The other device mappings
            // leave these fields unset.
            dto.setIsRememberPwd(cursor.getInt(cursor.getColumnIndex("isRememberPwd")));
            dto.setUnlockPwd(cursor.getString(cursor.getColumnIndex("unlockPwd")));
            dto.setNotiStatus(cursor.getString(cursor.getColumnIndex("NotiStatus")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts one door-lock status row for an address. Nothing here checks that a DevInfo row with
     * that address exists, but only status rows with a matching device row appear in
     * queryAllBleDoorLock2 and queryBleDoorLock2ByDevAddr.
     */
    public void addStatusDoorLock2(StatusDoorLock2 info) {
        String sql = "INSERT INTO StatusDoorLock2(DevAddr,IsClosed,Arming,TenantMode,AntiLock,Vistor,BoltMain,RequestPair) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
        Object[] bindArgs = {info.getDevAddr(), info.getIsClosed(), info.getArming(), info.getTenantMode(), info.getAntiLock(), info.getVistor(), info.getBoltMain(), info.getRequestPair()};
        db.execSQL(sql, bindArgs);
    }

    /**
     * Overwrites every status column of the rows whose DevAddr equals info's. DevAddr is also
     * rewritten, but with the same value it is matched on, so the key does not move.
     */
    public void updatestatusDoorLock2(StatusDoorLock2 info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        cv.put("DevAddr", info.getDevAddr());
        cv.put("IsClosed", info.getIsClosed());
        cv.put("Arming", info.getArming());
        cv.put("TenantMode",info.getTenantMode());
        cv.put("AntiLock",info.getAntiLock());
        cv.put("Vistor",info.getVistor());
        cv.put("BoltMain",info.getBoltMain());
        cv.put("RequestPair",info.getRequestPair());
        //which row to update, based on the DevAddr
        String where = "DevAddr=? ";
        // String.valueOf given a null String yields the text "null". A status object with no
        // address therefore matches only a row whose address is that literal text.
        String[] whereValue = {String.valueOf(info.getDevAddr())};
        // Matching no row is not an error and inserts nothing. A device that has no status row yet
        // needs addStatusDoorLock2 before updates have any effect.
        db.update("StatusDoorLock2",cv, where, whereValue);
    }

    /**
     * Deletes the door-lock status rows for the entity's address. The DevInfo, user and event rows
     * of that device remain.
     */
    public void deleteStatusDoorLock2(StatusDoorLock2 info) {
        String where = "DevAddr=? ";
        String[] whereValue = {info.getDevAddr()};
        db.delete("StatusDoorLock2", where, whereValue);
    }

    /**
     * 删除StatusDoorLock2表的数据
     */
    public void deleteAllStatusDoorLock2() {
        // Empties StatusDoorLock2 entirely. The DevInfo rows stay, but they no longer appear in
        // the door-lock join queries.
        db.delete("StatusDoorLock2", null, null);
    }

    /**
     * Same as deleteStatusDoorLock2, taking the address directly instead of an entity.
     */
    public void deleteStatusDoorLock2ByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("StatusDoorLock2", where, whereValue);
    }


    /**
     * 查询数据
     */
    public List<BleDoorLock2Vo> queryAllBleDoorLock2() {
        // Inner join on DevAddr. A device appears once per matching status row, and devices
        // without a status row, or status rows without a device, are left out. SELECT * returns a
        // DevAddr column from each table; the join condition makes the two equal, so whichever one
        // getColumnIndex picks yields the same value.
        String sql = "SELECT * FROM DevInfo d,StatusDoorLock2 s where d.DevAddr = s.DevAddr";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToBleDoorLock2VoList(cursor);
    }

    /**
     * 查询指定数据
     */
    public List<BleDoorLock2Vo> queryBleDoorLock2ByDevAddr(String devAddr) {
        // Same join narrowed to one address. The bound value is compared with d.DevAddr, and the
        // join condition ties s.DevAddr to it.
        String sql = "SELECT * FROM DevInfo d,StatusDoorLock2 s where d.DevAddr = s.DevAddr and d.DevAddr = ?";
        String[] s = new String[]{devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToBleDoorLock2VoList(cursor);
    }

    /**
     * Maps each joined row into a BleDoorLock2Vo: the seven status columns first, then the device
     * fields. NotiStatus, the upgrade fields, isRememberPwd and unlockPwd are not read here. The
     * cursor is closed before returning.
     */
    public List<BleDoorLock2Vo> convertCursorToBleDoorLock2VoList(Cursor cursor) {
        List<BleDoorLock2Vo> list = new ArrayList<BleDoorLock2Vo>();
        while (cursor.moveToNext()) {
            BleDoorLock2Vo dto = new BleDoorLock2Vo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setIsClosed(cursor.getString(cursor.getColumnIndex("IsClosed")));
            // Status columns are read with getString, which returns a text form of whatever value
            // the status table stores.
            dto.setArming(cursor.getString(cursor.getColumnIndex("Arming")));
            dto.setAntiLock(cursor.getString(cursor.getColumnIndex("AntiLock")));
            dto.setTenantMode(cursor.getString(cursor.getColumnIndex("TenantMode")));
            dto.setRequestPair(cursor.getString(cursor.getColumnIndex("RequestPair")));
            dto.setVistor(cursor.getString(cursor.getColumnIndex("Vistor")));
            dto.setBoltMain(cursor.getString(cursor.getColumnIndex("BoltMain")));
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts one home-lock status row keyed by address. Calling it twice for one address stores
     * two rows unless the table definition forbids that, and the join queries would then list the
     * device twice.
     */
    public void addStatusHomeLock(StatusHomeLock info) {
        String sql = "INSERT INTO StatusHomeLock(DevAddr,IsClosed,BoltMain,BoltSub,IsLocked,Vistor,IsNormallyOpen) VALUES(?, ?, ?, ?, ?, ?, ?)";
        Object[] bindArgs = {info.getDevAddr(), info.getIsClosed(), info.getBoltMain(), info.getBoltSub(), info.getIsLocked(), info.getVistor(), info.getIsNormallyOpen()};
        db.execSQL(sql, bindArgs);
    }

    /**
     * Rewrites all six status columns of the rows with info's address, keeping the same whole-row
     * rule as the door-lock update.
     */
    public void updateStatusHomeLock(StatusHomeLock info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        cv.put("DevAddr", info.getDevAddr());
        cv.put("IsClosed", info.getIsClosed());
        cv.put("BoltMain", info.getBoltMain());
        cv.put("BoltSub",info.getBoltSub());
        cv.put("IsLocked",info.getIsLocked());
        cv.put("Vistor",info.getVistor());
        cv.put("IsNormallyOpen",info.getIsNormallyOpen());

        //which row to update, based on the DevAddr
        String where = "DevAddr=? ";
        // As with the other status updates, a null address is matched as the text "null".
        String[] whereValue = {String.valueOf(info.getDevAddr())};
        // A miss updates nothing and is not reported, because the affected-row count is dropped.
        db.update("StatusHomeLock",cv, where, whereValue);
    }

    /**
     * Removes the home-lock status rows of the entity's address only.
     */
    public void deleteStatusHomeLock(StatusHomeLock info) {
        String where = "DevAddr=? ";
        String[] whereValue = {info.getDevAddr()};
        db.delete("StatusHomeLock", where, whereValue);
    }

    /**
     * 删除StatusHomeLock表的数据
     */
    public void deleteAllStatusHomeLock() {
        // Empties StatusHomeLock. Devices stay in DevInfo but disappear from the home-lock views.
        db.delete("StatusHomeLock", null, null);
    }

    /**
     * Same as deleteStatusHomeLock, taking the address directly instead of an entity.
     */
    public void deleteStatusHomeLockByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("StatusHomeLock", where, whereValue);
    }

    /**
     * 查询数据
     */
    public List<BleHomeDoorVo> queryAllBleHomeDoor() {
        // Inner join of DevInfo with StatusHomeLock. Only devices that have both rows are
        // returned, once per status row.
        String sql = "SELECT * FROM DevInfo d,StatusHomeLock s where d.DevAddr = s.DevAddr";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToBleHomeDoorVoList(cursor);
    }

    /**
     * 查询指定数据
     */
    public List<BleHomeDoorVo> queryBleHomeDoorByDevAddr(String devAddr) {
        // The join restricted to one device address. An empty list means the device or its status
        // row is absent.
        String sql = "SELECT * FROM DevInfo d,StatusHomeLock s where d.DevAddr = s.DevAddr and d.DevAddr = ?";
        String[] s = new String[]{devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToBleHomeDoorVoList(cursor);
    }


    /**
     * Maps joined rows to BleHomeDoorVo: six status columns, then the device fields. NotiStatus
     * and the upgrade, password and resume fields are not read. The cursor is closed before
     * returning.
     */
    public List<BleHomeDoorVo> convertCursorToBleHomeDoorVoList(Cursor cursor) {
        List<BleHomeDoorVo> list = new ArrayList<BleHomeDoorVo>();
        while (cursor.moveToNext()) {
            BleHomeDoorVo dto = new BleHomeDoorVo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setIsClosed(cursor.getString(cursor.getColumnIndex("IsClosed")));
            dto.setBoltMain(cursor.getString(cursor.getColumnIndex("BoltMain")));
            dto.setBoltSub(cursor.getString(cursor.getColumnIndex("BoltSub")));
            dto.setIsLocked(cursor.getString(cursor.getColumnIndex("IsLocked")));
            dto.setVistor(cursor.getString(cursor.getColumnIndex("Vistor")));
            dto.setIsNormallyOpen(cursor.getString(cursor.getColumnIndex("IsNormallyOpen")));
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts the safe-lock status row. Its five status columns are bound in the same order as the
     * column list.
     */
    public void addStatusSafeLock(StatusSafeLock info) {
        String sql = "INSERT INTO StatusSafeLock(DevAddr,doorStatus,lockStatus,vibrationStatus,destructionStatus,linkStatus) VALUES(?, ?, ?, ?, ?, ?)";
        Object[] bindArgs = {info.getDevAddr(), info.getDoorStatus(), info.getLockStatus(), info.getVibrationStatus(), info.getDestructionStatus(), info.getLinkStatus()};
        db.execSQL(sql, bindArgs);
    }

    /**
     * Whole-row rewrite of the safe-lock status, matched on DevAddr. The returned count is
     * dropped, so zero matches goes unreported.
     */
    public void updateStatusSafeLock(StatusSafeLock info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        cv.put("DevAddr", info.getDevAddr());
        cv.put("doorStatus", info.getDoorStatus());
        cv.put("lockStatus", info.getLockStatus());
        cv.put("vibrationStatus",info.getVibrationStatus());
        cv.put("destructionStatus",info.getDestructionStatus());
        cv.put("linkStatus",info.getLinkStatus());

        //which row to update, based on the DevAddr
        String where = "DevAddr=? ";
        String[] whereValue = {String.valueOf(info.getDevAddr())};
        db.update("StatusSafeLock",cv, where, whereValue);
    }

    /**
     * Deletes the safe-lock status rows of the entity's address.
     */
    public void deleteStatusSafeLock(StatusSafeLock info) {
        String where = "DevAddr=? ";
        String[] whereValue = {info.getDevAddr()};
        db.delete("StatusSafeLock", where, whereValue);
    }

    /**
     * 删除StatusSafeLock表的数据
     */
    public void deleteAllStatusSafeLock() {
        // Empties StatusSafeLock.
        db.delete("StatusSafeLock", null, null);
    }

    /**
     * Same as deleteStatusSafeLock, taking the address directly instead of an entity.
     */
    public void deleteStatusSafeLockByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("StatusSafeLock", where, whereValue);
    }

    /**
     * 查询数据
     */
    public List<BleSafeLockVo> queryAllBleSafeLockVo() {
        // Inner join of DevInfo with StatusSafeLock, giving one result per device and status row
        // pair.
        String sql = "SELECT * FROM DevInfo d,StatusSafeLock s where d.DevAddr = s.DevAddr";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToBleSafeLockVoList(cursor);
    }

    /**
     * 查询指定数据
     */
    public List<BleSafeLockVo> queryBleSafeLockVoByDevAddr(String devAddr) {
        // The join narrowed to one address.
        String sql = "SELECT * FROM DevInfo d,StatusSafeLock s where d.DevAddr = s.DevAddr and d.DevAddr = ?";
        String[] s = new String[]{devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToBleSafeLockVoList(cursor);
    }


    /**
     * Maps joined rows to BleSafeLockVo. Unlike the door-lock and home-lock mappings, this one
     * also reads NotiStatus. The cursor is closed before returning.
     */
    public List<BleSafeLockVo> convertCursorToBleSafeLockVoList(Cursor cursor) {
        List<BleSafeLockVo> list = new ArrayList<BleSafeLockVo>();
        while (cursor.moveToNext()) {
            BleSafeLockVo dto = new BleSafeLockVo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setDestructionStatus(cursor.getString(cursor.getColumnIndex("destructionStatus")));
            dto.setDoorStatus(cursor.getString(cursor.getColumnIndex("doorStatus")));
            dto.setLinkStatus(cursor.getString(cursor.getColumnIndex("linkStatus")));
            dto.setLockStatus(cursor.getString(cursor.getColumnIndex("lockStatus")));
            dto.setVibrationStatus(cursor.getString(cursor.getColumnIndex("vibrationStatus")));
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            dto.setNotiStatus(cursor.getString(cursor.getColumnIndex("NotiStatus")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }


    /**
     * Inserts a sensor status row, which holds just the address and a single status value.
     */
    public void addStatusSensor(StatusSensor info) {
        String sql = "INSERT INTO StatusSensor(DevAddr,SensorStatus) VALUES(?, ?)";
        Object[] bindArgs = {info.getDevAddr(), info.getSensorStatus()};
        db.execSQL(sql, bindArgs);
    }

    /**
     * Rewrites the single SensorStatus column, and DevAddr with its own value, for the rows with
     * info's address.
     */
    public void updateStatusSensor(StatusSensor info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        cv.put("DevAddr", info.getDevAddr());
        cv.put("SensorStatus", info.getSensorStatus());

        //which row to update, based on the DevAddr
        String where = "DevAddr=? ";
        String[] whereValue = {String.valueOf(info.getDevAddr())};
        db.update("StatusSensor",cv, where, whereValue);
    }

    /**
     * Deletes the sensor status rows of the entity's address.
     */
    public void deleteStatusSensor(StatusSensor info) {
        String where = "DevAddr=? ";
        String[] whereValue = {info.getDevAddr()};
        db.delete("StatusSensor", where, whereValue);
    }

    /**
     * 删除StatusSensor表的数据
     */
    public void deleteAllStatusSensor() {
        // Empties StatusSensor.
        db.delete("StatusSensor", null, null);
    }

    /**
     * Same as deleteStatusSensor, taking the address directly instead of an entity.
     */
    public void deleteStatusSensorByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("StatusSensor", where, whereValue);
    }

    /**
     * 查询数据
     */
    public List<BleSensorVo> queryAllBleSensorVo() {
        // Inner join of DevInfo with StatusSensor. Devices lacking a sensor status row are not
        // returned.
        String sql = "SELECT * FROM DevInfo d,StatusSensor s where d.DevAddr = s.DevAddr";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToBleSensorVoList(cursor);
    }

    /**
     * 查询指定数据
     */
    public List<BleSensorVo> queryBleSensorVoByDevAddr(String devAddr) {
        // The join narrowed to one address.
        String sql = "SELECT * FROM DevInfo d,StatusSensor s where d.DevAddr = s.DevAddr and d.DevAddr = ?";
        String[] s = new String[]{devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToBleSensorVoList(cursor);
    }


    /**
     * Maps joined rows to BleSensorVo: the sensor status followed by the device fields, without
     * NotiStatus. The cursor is closed before returning.
     */
    public List<BleSensorVo> convertCursorToBleSensorVoList(Cursor cursor) {
        List<BleSensorVo> list = new ArrayList<BleSensorVo>();
        while (cursor.moveToNext()) {
            BleSensorVo dto = new BleSensorVo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setSensorStatus(cursor.getString(cursor.getColumnIndex("SensorStatus")));
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts the temperature, humidity and vibration readings for one address, bound as whatever
     * types the entity's getters return.
     */
    public void addStatusSafelert(StatusSafelert info) {
        String sql = "INSERT INTO StatusSafelert(DevAddr,temperature,humidity,vibration) VALUES(?, ?, ?, ?)";
        Object[] bindArgs = {info.getDevAddr(), info.getTemperature(), info.getHumidity(), info.getVibration()};
        db.execSQL(sql, bindArgs);
    }

    /**
     * Replaces all three readings for the rows with info's address. Nothing here keeps a history:
     * the old values are overwritten in place.
     */
    public void updateStatusSafelert(StatusSafelert info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        cv.put("DevAddr", info.getDevAddr());
        cv.put("temperature", info.getTemperature());
        cv.put("humidity", info.getHumidity());
        cv.put("vibration",info.getVibration());

        //which row to update, based on the DevAddr
        String where = "DevAddr=? ";
        String[] whereValue = {String.valueOf(info.getDevAddr())};
        db.update("StatusSafelert",cv, where, whereValue);
    }

    /**
     * Deletes the reading rows of the entity's address.
     */
    public void deleteStatusSafelert(StatusSafelert info) {
        String where = "DevAddr=? ";
        String[] whereValue = {info.getDevAddr()};
        db.delete("StatusSafelert", where, whereValue);
    }

    /**
     * 删除StatusSafelert表的数据
     */
    public void deleteAllStatusSafelert() {
        // Empties StatusSafelert.
        db.delete("StatusSafelert", null, null);
    }

    /**
     * Same as deleteStatusSafelert, taking the address directly instead of an entity.
     */
    public void deleteStatusSafelertByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("StatusSafelert", where, whereValue);
    }

    /**
     * 查询数据
     */
    public List<BleSafelertVo> queryAllBleSafelert() {
        // Inner join of DevInfo with StatusSafelert on the address.
        String sql = "SELECT * FROM DevInfo d,StatusSafelert s where d.DevAddr = s.DevAddr";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToBleStatusSafelertVoList(cursor);
    }

    /**
     * 查询指定数据
     */
    public List<BleSafelertVo> queryBleSafelertByDevAddr(String devAddr) {
        // The join narrowed to one address.
        String sql = "SELECT * FROM DevInfo d,StatusSafelert s where d.DevAddr = s.DevAddr and d.DevAddr = ?";
        String[] s = new String[]{devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToBleStatusSafelertVoList(cursor);
    }


    /**
     * Maps joined rows to BleSafelertVo. The three readings are taken with getString, so numbers
     * stored in those columns arrive as their text form. The cursor is closed before returning.
     */
    public List<BleSafelertVo> convertCursorToBleStatusSafelertVoList(Cursor cursor) {
        List<BleSafelertVo> list = new ArrayList<BleSafelertVo>();
        while (cursor.moveToNext()) {
            BleSafelertVo dto = new BleSafelertVo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
            dto.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
            dto.setVibration(cursor.getString(cursor.getColumnIndex("vibration")));
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts a garage status row with five columns describing the attached sensor and keyboard.
     */
    public void addStatusGarage(StatusGarage info) {
        String sql = "INSERT INTO StatusGarage(DevAddr,SensorBind,SensorStatus,SensorVoltage,KeyboardBind,KeyboardVoltage) VALUES(?, ?, ?, ?, ?, ?)";
        Object[] bindArgs = {info.getDevAddr(), info.getSensorBind(), info.getSensorStatus(), info.getSensorVoltage(), info.getKeyboardBind(), info.getKeyboardVoltage()};
        db.execSQL(sql, bindArgs);
    }

    /**
     * Rewrites all five garage status columns for the rows with info's address. The returned count
     * is dropped, so zero matches goes unreported.
     */
    public void updateStatusGarage(StatusGarage info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        cv.put("DevAddr", info.getDevAddr());
        cv.put("SensorBind", info.getSensorBind());
        cv.put("SensorStatus", info.getSensorStatus());
        cv.put("SensorVoltage", info.getSensorVoltage());
        cv.put("KeyboardBind",info.getKeyboardBind());
        cv.put("KeyboardVoltage",info.getKeyboardVoltage());
        //which row to update, based on the DevAddr
        String where = "DevAddr=? ";
        String[] whereValue = {String.valueOf(info.getDevAddr())};
        db.update("StatusGarage",cv, where, whereValue);
    }

    /**
     * Deletes the garage status rows of the entity's address.
     */
    public void deleteStatusGarage(StatusGarage info) {
        String where = "DevAddr=? ";
        String[] whereValue = {info.getDevAddr()};
        db.delete("StatusGarage", where, whereValue);
    }

    /**
     * 删除StatusGarage表的数据
     */
    public void deleteAllStatusGarage() {
        // Empties StatusGarage.
        db.delete("StatusGarage", null, null);
    }

    /**
     * Same as deleteStatusGarage, taking the address directly instead of an entity.
     */
    public void deleteStatusGarageByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("StatusGarage", where, whereValue);
    }

    /**
     * 查询数据
     */
    public List<BleGarageVo> queryAllBleGarage() {
        // Inner join of DevInfo with StatusGarage.
        String sql = "SELECT * FROM DevInfo d,StatusGarage s where d.DevAddr = s.DevAddr";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToBleGarageVoList(cursor);
    }

    /**
     * 查询指定数据
     */
    public List<BleGarageVo> queryBleGarageVoByDevAddr(String devAddr) {
        // The join narrowed to one address.
        String sql = "SELECT * FROM DevInfo d,StatusGarage s where d.DevAddr = s.DevAddr and d.DevAddr = ?";
        String[] s = new String[]{devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToBleGarageVoList(cursor);
    }


    /**
     * Maps joined rows to BleGarageVo: the five garage columns as strings, then the device fields,
     * without NotiStatus. The cursor is closed before returning.
     */
    public List<BleGarageVo> convertCursorToBleGarageVoList(Cursor cursor) {
        List<BleGarageVo> list = new ArrayList<BleGarageVo>();
        while (cursor.moveToNext()) {
            BleGarageVo dto = new BleGarageVo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setSensorBind(cursor.getString(cursor.getColumnIndex("SensorBind")));
            dto.setSensorStatus(cursor.getString(cursor.getColumnIndex("SensorStatus")));
            dto.setSensorVoltage(cursor.getString(cursor.getColumnIndex("SensorVoltage")));
            dto.setKeyboardBind(cursor.getString(cursor.getColumnIndex("KeyboardBind")));
            dto.setKeyboardVoltage(cursor.getString(cursor.getColumnIndex("KeyboardVoltage")));
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts a smart-bolt status row. Its column names are lower camel case, and the mapping
     * below reads them with the same spelling.
     */
    public void addStatusSmartBolt(StatusSmartBolt info) {
        String sql = "INSERT INTO StatusSmartBolt(DevAddr,lockStatus,doorStatus,arming,vistor,isNormallyOpen) VALUES(?, ?, ?, ?, ?, ?)";
        Object[] bindArgs = {info.getDevAddr(), info.getLockStatus(), info.getDoorStatus(), info.getArming(), info.getVistor(), info.getIsNormallyOpen()};
        db.execSQL(sql, bindArgs);
    }

    /**
     * Rewrites all five smart-bolt columns for the rows with info's address.
     */
    public void updateStatusSmartBolt(StatusSmartBolt info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        cv.put("DevAddr", info.getDevAddr());
        cv.put("lockStatus", info.getLockStatus());
        cv.put("doorStatus", info.getDoorStatus());
        cv.put("arming", info.getArming());
        cv.put("vistor",info.getVistor());
        cv.put("isNormallyOpen",info.getIsNormallyOpen());

        //which row to update, based on the DevAddr
        String where = "DevAddr=? ";
        String[] whereValue = {String.valueOf(info.getDevAddr())};
        // The table is named statusSmartBolt here but StatusSmartBolt everywhere else. SQLite also
        // matches table names without regard to case, so this updates the same table.
        db.update("statusSmartBolt",cv, where, whereValue);
    }

    /**
     * Deletes the smart-bolt status rows of the entity's address.
     */
    public void deleteStatusSmartBolt(StatusSmartBolt info) {
        String where = "DevAddr=? ";
        String[] whereValue = {info.getDevAddr()};
        db.delete("StatusSmartBolt", where, whereValue);
    }

    /**
     * 删除StatusSmartBolt表的数据
     */
    public void deleteAllStatusSmartBolt() {
        // Empties StatusSmartBolt.
        db.delete("StatusSmartBolt", null, null);
    }

    /**
     * Same as deleteStatusSmartBolt, taking the address directly instead of an entity.
     */
    public void deleteStatusSmartBoltByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("StatusSmartBolt", where, whereValue);
    }


    /**
     * 查询数据
     */
    public List<BleSmartBoltVo> queryAllBleSmartBolt() {
        // Inner join of DevInfo with StatusSmartBolt.
        String sql = "SELECT * FROM DevInfo d,StatusSmartBolt s where d.DevAddr = s.DevAddr";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToBleSmartBoltVoList(cursor);
    }

    /**
     * 查询指定数据
     */
    public List<BleSmartBoltVo> queryBleSmartBoltByDevAddr(String devAddr) {
        // The join narrowed to one address.
        String sql = "SELECT * FROM DevInfo d,StatusSmartBolt s where d.DevAddr = s.DevAddr and d.DevAddr = ?";
        String[] s = new String[]{devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToBleSmartBoltVoList(cursor);
    }


    /**
     * Maps joined rows to BleSmartBoltVo: the five bolt columns, then the device fields.
     * BleVersion is set twice with the same value. The cursor is closed before returning.
     */
    public List<BleSmartBoltVo> convertCursorToBleSmartBoltVoList(Cursor cursor) {
        List<BleSmartBoltVo> list = new ArrayList<BleSmartBoltVo>();
        while (cursor.moveToNext()) {
            BleSmartBoltVo dto = new BleSmartBoltVo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setLockStatus(cursor.getString(cursor.getColumnIndex("lockStatus")));
            dto.setDoorStatus(cursor.getString(cursor.getColumnIndex("doorStatus")));
            dto.setArming(cursor.getString(cursor.getColumnIndex("arming")));
            dto.setVistor(cursor.getString(cursor.getColumnIndex("vistor")));
            dto.setIsNormallyOpen(cursor.getString(cursor.getColumnIndex("isNormallyOpen")));
            dto.setDevID(cursor.getInt(cursor.getColumnIndex("DevID")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevTypeNo(cursor.getInt(cursor.getColumnIndex("DevTypeNo")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setHUBID(cursor.getString(cursor.getColumnIndex("HUBID")));
            dto.setSetupTime(cursor.getString(cursor.getColumnIndex("SetupTime")));
            dto.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            dto.setMacAddr(cursor.getString(cursor.getColumnIndex("MacAddr")));
            dto.setRssi(cursor.getInt(cursor.getColumnIndex("Rssi")));
            dto.setVoltage(cursor.getInt(cursor.getColumnIndex("Voltage")));
            dto.setCommKeyM(cursor.getString(cursor.getColumnIndex("CommKeyM")));
            dto.setCommKeyL(cursor.getString(cursor.getColumnIndex("CommKeyL")));
            dto.setBindingCode(cursor.getString(cursor.getColumnIndex("BindingCode")));
            dto.setHubLoginPwd(cursor.getString(cursor.getColumnIndex("HubLoginPwd")));
            dto.setOTCKey(cursor.getString(cursor.getColumnIndex("OTCKey")));
            dto.setOTCRollingCode(cursor.getString(cursor.getColumnIndex("OTCRollingCode")));
            dto.setCurrVersion(cursor.getString(cursor.getColumnIndex("currVersion")));
            dto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            dto.setLogFlag(cursor.getInt(cursor.getColumnIndex("logFlag")));
            dto.setInviter(cursor.getString(cursor.getColumnIndex("inviter")));
            dto.setDevSubType(cursor.getInt(cursor.getColumnIndex("DevSubType")));
            dto.setRoleType(cursor.getString(cursor.getColumnIndex("RoleType")));
            dto.setValidDate(cursor.getString(cursor.getColumnIndex("ValidDate")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            dto.setBleVersion(cursor.getInt(cursor.getColumnIndex("BleVersion")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }



    /**
     * Adds one user row tied to a device address. uId is written from info, while userId is not
     * listed, so its value comes from the table definition; userId is the key that updateUser
     * matches on.
     */
    public void addUser(UserInfo info) {
        String sql = "INSERT INTO user(uId,userName,userRole,loginWay,loginPwd,DevAddr,Enable) VALUES(?,?,?,?,?,?,?)";
        Object[] bind = {info.getuId(), info.getUserName(),
                info.getUserRole(), info.getLoginWay(), info.getLoginPwd(), info.getDevAddr(),info.getEnable()};
        db.execSQL(sql, bind);
    }

    /**
     * Removes every user of one device in a single delete.
     */
    public void deleteUserByDevAddr(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("user", where, whereValue);
    }
    /**
     * 删除用户信息表的数据
     */
    public void deleteAllUser() {
        // Empties the user table for all devices at once.
        db.delete("user", null, null);
    }

    /**
     * Removes one user of one device. Both the address and uId must match, so the same uId on
     * another device is left alone.
     */
    public void deleteUserByDevAddrAndUId(String DevAddr, String uId) {
        String where = "DevAddr=? and uId=?";
        String[] whereValue = {DevAddr,uId};
        db.delete("user", where, whereValue);

    }

    /**
     * Rewrites every column of the row whose userId matches, uId and DevAddr included. Giving info
     * a different DevAddr therefore moves the user to another device. info should come from
     * convertCursorToUserList so that userId is filled.
     */
    public void updateUser(UserInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("uId", info.getuId());
        cv.put("userName", info.getUserName());
        cv.put("userRole", info.getUserRole());
        cv.put("loginWay",info.getLoginWay());
        cv.put("loginPwd", info.getLoginPwd());
        cv.put("DevAddr", info.getDevAddr());
        cv.put("Enable", info.getEnable());
        //which row to update, based on the ID
        String where = "userId=?";
        // userId is turned into text because update takes only String arguments for the
        // where-clause.
        String[] whereValue = {String.valueOf(info.getUserId())};
        db.update("user",cv, where, whereValue);
    }

    /**
     * 查询用户信息表的所有数据
     *
     * @return
     */
    public List<UserInfo> queryAllUsers() {
        // Reads every user of every device, in no specified order.
        String sql = "select * from user";
        Cursor cursor = db.rawQuery(sql, null);
        return convertCursorToUserList(cursor);
    }

    /**
     * Exact match on both the stored loginPwd and the address. The password must be passed in
     * exactly the form it was stored, and an empty list means no user matched.
     */
    public List<UserInfo> queryUserByLoginPwdAndDevAddr(String loginPwd,String devAddr) {
        String sql = "select * from user where loginPwd = ? and DevAddr = ?";
        String[] s = new String[]{loginPwd,devAddr};
        Cursor cursor = db.rawQuery(sql,s);
        return convertCursorToUserList(cursor);
    }
    /**
     * uId is bound as text. The query matches one user number on one device.
     */
    public List<UserInfo> queryUserByUIdAndDevAddr(int uId,String devAddr) {
        String sql = "select * from user where uId = ? and DevAddr = ?";
        String[] s = new String[]{String.valueOf(uId),devAddr};
        Cursor cursor = db.rawQuery(sql,s);
        return convertCursorToUserList(cursor);
    }

    /**
     * The users of one device, sorted by uId from lowest to highest.
     */
    public List<UserInfo> queryUserByDevAddr(String DevAddr) {
        String sql = "select * from user where DevAddr = ? order by uId";
        String[] s = new String[]{DevAddr};
        Cursor cursor = db.rawQuery(sql,s);
        return convertCursorToUserList(cursor);
    }

    /**
     * Exact match on userName within one device. More than one row can come back if names repeat.
     */
    public List<UserInfo> queryUserByUserNameAndDevAddr(String userName,String devAddr) {
        String sql = "select * from user where userName = ? and DevAddr = ?";
        String[] s = new String[]{userName,devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToUserList(cursor);
    }

    /**
     * All users of one device that have the given role number, which is bound as text.
     */
    public List<UserInfo> queryUserByUserRoleAndDevAddr(int userRole,String devAddr) {
        String sql = "select * from user where userRole = ? and DevAddr = ?";
        String[] s = new String[]{String.valueOf(userRole),devAddr};
        Cursor cursor = db.rawQuery(sql, s);
        return convertCursorToUserList(cursor);
    }

    /**
     * Maps user rows into UserInfo, including the userId key that updateUser needs. The cursor is
     * closed before returning.
     */
    public List<UserInfo> convertCursorToUserList(Cursor cursor) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        while (cursor.moveToNext()) {
            UserInfo dto = new UserInfo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            dto.setuId(cursor.getInt(cursor.getColumnIndex("uId")));
            dto.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            dto.setUserRole(cursor.getInt(cursor.getColumnIndex("userRole")));
            dto.setLoginWay(cursor.getInt(cursor.getColumnIndex("loginWay")));
            dto.setLoginPwd(cursor.getString(cursor.getColumnIndex("loginPwd")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setEnable(cursor.getInt(cursor.getColumnIndex("Enable")));

            list.add(dto);
        }
        cursor.close();
        return list;
    }




    /**
     * Inserts one event row. eventId is not listed, so its value comes from the table definition;
     * the eventId DESC ordering in queryEventLimit and the where-clause in updateEvent both rely
     * on it.
     */
    public void addEvent(EventInfo info) {
        String sql = "INSERT INTO event(DevAddr,devName,uId,userName,eventType,eventName,eventTime,logID,Enable) VALUES(?, ?, ?, ?, ?, ?, ?, ?,?)";
        Object[] bind = {info.getDevAddr(), info.getDevName(), info.getuId(), info.getUserName(), info.getEventType(),
                info.getEventName(), info.getEventTime(), info.getLogID(),info.getEnable()};
        db.execSQL(sql, bind);
    }

    /**
     * Removes every event of one device address.
     */
    public void deleteEvent(String DevAddr) {
        String where = "DevAddr=? ";
        String[] whereValue = {DevAddr};
        db.delete("event", where, whereValue);
    }

    /**
     * 删除事件表的数据
     */
    public void deleteAllEvent() {
        // Empties the event table for all devices at once.
        db.delete("event", null, null);
    }

    /**
     * 查询事件表所有事件
     */
    public List<EventInfo> queryAllEvent() {
        // Newest first by eventTime, using SQLite's ordering of the stored values. Text times sort
        // correctly this way only if they are written in a fixed, zero-padded layout.
        String sql = "SELECT * FROM event order by eventTime DESC";
        Cursor cursor = db.rawQuery(sql, null);
        List<EventInfo> list = convertCursorToEventItemList(cursor);
        return list;
    }

    /**
     * An aggregate without GROUP BY always yields exactly one row, so the loop runs once. When the
     * address has no events the maximum is NULL and getString returns null, so null here means
     * there is nothing logged for that device.
     */
    public String queryMaxEventTimeByDevAddr(String devAddr) {
        String string = null;
        // The alias makes the aggregate column readable under the name eventTime, which is the
        // name getColumnIndex looks up below.
        String sql = "select max(eventTime) as eventTime from event where DevAddr=?";
        Cursor cursor = db.rawQuery(sql, new String[]{devAddr});
        while (cursor.moveToNext()) {
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            string = cursor.getString(cursor.getColumnIndex("eventTime"));
        }
        cursor.close();
        return string;
    }

    /**
     * 按分页查询事件表所有事件
     */
    public List<EventInfo> queryEventLimit(int page, int limit) {
        // In SQLite's "LIMIT a, b" form, a is the number of rows to skip and b is the number to
        // return. page is therefore used directly as a row offset: page 20 with limit 10 skips the
        // 20 highest eventIds and returns the next 10, the 21st through 30th.
        String sql = "SELECT * FROM event order by eventId DESC limit ?,?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(page), String.valueOf(limit)});
        List<EventInfo> list = convertCursorToEventItemList(cursor);
        return list;
    }

    /**
     * 单个事件查询
     */
    public List<EventInfo> queryEvent(String devAddr, int uId, int eventType, String eventTime, int logID) {
        // All five fields must match exactly, so this finds events that share device, user, type,
        // time and log id. An empty list means no such event is stored.
        String sql = "SELECT * FROM event where DevAddr = ? and uId = ? and eventType = ? and eventTime = ? and logID = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{devAddr, String.valueOf(uId), String.valueOf(eventType), eventTime, String.valueOf(logID)});
        List<EventInfo> list = convertCursorToEventItemList(cursor);
        return list;
    }

    /**
     * 根据时间查询事件记录
     */
    public List<EventInfo> queryEventByEventTime(String startTime, String endTime, String DevAddr) {
        // BETWEEN includes both endpoints, so events at exactly startTime or endTime are returned.
        // The bounds are compared with the stored eventTime values and must use the same layout.
        // Ties on time are ordered by logID and then eventId, both descending. The column is
        // written devAddr here, which SQLite treats as the same column as DevAddr.
        String sql = "SELECT * FROM event where eventTime between ? and ? and devAddr = ? order by eventTime DESC,logID DESC,eventId DESC ";
        Cursor cursor = db.rawQuery(sql, new String[]{startTime, endTime, DevAddr});
        List<EventInfo> list = convertCursorToEventItemList(cursor);
        return list;
    }

    /**
     * 根据设备地址查询事件记录
     */
    public List<EventInfo> queryEventByDevAddr(String DevAddr) {
        // All events of one device address, in no specified order.
        String sql = "SELECT * FROM event where devAddr = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{DevAddr});
        List<EventInfo> list = convertCursorToEventItemList(cursor);
        return list;
    }

    /**
     * 数据更新
     *
     * @param info
     */
    public void updateEvent(EventInfo info) {
        // Rewrites every column of the event whose eventId matches. eventId itself is written back
        // with the value it is matched on, so it does not change.
        ContentValues cv = new ContentValues();
        cv.put("eventId", info.getEventId());
        cv.put("DevAddr", info.getDevAddr());
        cv.put("devName", info.getDevName());
        cv.put("uId", info.getuId());
        cv.put("userName", info.getUserName());
        cv.put("eventType", info.getEventType());
        cv.put("eventName", info.getEventName());
        cv.put("eventTime", info.getEventTime());
        cv.put("logID", info.getLogID());
        cv.put("Enable", info.getEnable());
        //which row to update, based on the ID
        String where = "eventId=?";
        String[] whereValue = {String.valueOf(info.getEventId())};
        db.update("event", cv, where, whereValue);
    }

    /**
     * 数据更新
     *
     * @param uId
     */
    public void updateEventByUID(int uId, String userName, String DevAddr) {
        // Sets the new userName on every event of that user number on one device. Past log entries
        // therefore show the current name, and one call can change many rows.
        ContentValues cv = new ContentValues();
        cv.put("userName", userName);
        //which rows to update, based on the uId and DevAddr
        String where = "uId=? and DevAddr=?";
        String[] whereValue = {String.valueOf(uId), DevAddr};
        db.update("event", cv, where, whereValue);
    }

    /**
     * 数据更新
     *
     * @param uId
     */
    public void updateD8EventByUID(int uId, String userName, String DevAddr, int enable) {
        // Same renaming as updateEventByUID, limited to the events whose Enable column equals the
        // given value. Events with another Enable value keep the old name.
        ContentValues cv = new ContentValues();
        cv.put("userName", userName);
        //which rows to update, based on the uId, DevAddr and Enable
        String where = "uId=? and DevAddr=? and Enable=?";
        String[] whereValue = {String.valueOf(uId), DevAddr, String.valueOf(enable)};
        db.update("event", cv, where, whereValue);
    }

    /**
     * 将Cursor转换为需要的list数据
     *
     * @param cursor
     * @return
     */
    public List<EventInfo> convertCursorToEventItemList(Cursor cursor) {
        // Maps event rows into EventInfo, including eventId so the object can later be passed to
        // updateEvent. The cursor is closed before returning.
        List<EventInfo> list = new ArrayList<EventInfo>();
        while (cursor.moveToNext()) {
            EventInfo dto = new EventInfo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
            dto.setDevAddr(cursor.getString(cursor.getColumnIndex("DevAddr")));
            dto.setDevName(cursor.getString(cursor.getColumnIndex("devName")));
            dto.setuId(cursor.getInt(cursor.getColumnIndex("uId")));
            dto.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            dto.setEventType(cursor.getInt(cursor.getColumnIndex("eventType")));
            dto.setEventName(cursor.getString(cursor.getColumnIndex("eventName")));
            dto.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
            dto.setLogID(cursor.getInt(cursor.getColumnIndex("logID")));
            dto.setEnable(cursor.getInt(cursor.getColumnIndex("Enable")));
            list.add(dto);
        }
        cursor.close();
        return list;
    }

    /**
     * 增加记录
     *
     * @param info
     */
    public void addCloudUser(CloudUserInfo info) {
        // Inserts one cloud login record. accountId is not listed, so its value comes from the
        // table definition; updateCloudUser later matches on it.
        String sql = "INSERT INTO clouduser(userAccount,password,lastLoginTime,rememberMe,sessionKey,ReturnRandomKey,UserID,CloudAccountID,UserName) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        Object[] bind = {info.getUserAccount(), info.getPassword(), info.getLastLoginTime(), info.getRememberMe(), info.getSessionKey(),
                info.getReturnRandomKey(), info.getUserID(), info.getCloudAccountID(), info.getUserName()};
        db.execSQL(sql, bind);
    }

    /**
     * 查询云用户信息表的所有数据
     *
     * @return
     */
    public List<CloudUserInfo> queryAllCloudUserInfo() {
        // All saved cloud logins, with the largest lastLoginTime first, using SQLite's ordering of
        // the stored values.
        String sql = "SELECT * FROM clouduser order by lastLoginTime DESC";
        Cursor cursor = db.rawQuery(sql, null);
        List<CloudUserInfo> list = convertCursorToCloudUserList(cursor);
        return list;
    }

    /**
     * 按账号查询云用户信息
     *
     * @return
     */
    public List<CloudUserInfo> queryCloudUserInfoByUserAccount(String useraccount) {
        // Exact match on the account string. An empty list means no login was saved for that
        // account.
        String sql = "SELECT * FROM clouduser where userAccount = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{useraccount});
        List<CloudUserInfo> list = convertCursorToCloudUserList(cursor);
        return list;
    }

    /**
     * 数据更新
     *
     * @param info
     */
    public void updateCloudUser(CloudUserInfo info) {
        //ContentValues
        ContentValues cv = new ContentValues();
        // accountId is written back with the value the where-clause matches on, so the key stays
        // the same while every other column is replaced from info.
        cv.put("accountId", info.getAccountId());
        cv.put("userAccount", info.getUserAccount());
        cv.put("password", info.getPassword());
        cv.put("lastLoginTime", info.getLastLoginTime());
        cv.put("rememberMe", info.getRememberMe());
        cv.put("sessionKey", info.getSessionKey());
        cv.put("ReturnRandomKey", info.getReturnRandomKey());
        cv.put("UserID", info.getUserID());
        cv.put("CloudAccountID", info.getCloudAccountID());
        cv.put("UserName", info.getUserName());
        //which row to update, based on the accountId
        String where = "accountId=?";
        // info must come from convertCursorToCloudUserList so that accountId is filled; otherwise
        // the update may match no row, and the miss is not reported.
        String[] whereValue = {String.valueOf(info.getAccountId())};
        db.update("clouduser", cv, where, whereValue);
    }

    /**
     * 将Cursor转换为需要的list数据
     *
     * @param cursor
     * @return
     */
    public List<CloudUserInfo> convertCursorToCloudUserList(Cursor cursor) {
        // Maps cloud login rows into CloudUserInfo, including the accountId key. The cursor is
        // closed before returning.
        List<CloudUserInfo> list = new ArrayList<CloudUserInfo>();
        while (cursor.moveToNext()) {
            CloudUserInfo dto = new CloudUserInfo();
            //因为表中的每一列都是对应的,所以能通过getColumnIndex("COL_NAME")获取指定列的索引
            dto.setAccountId(cursor.getInt(cursor.getColumnIndex("accountId")));
            dto.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
            dto.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            dto.setLastLoginTime(cursor.getString(cursor.getColumnIndex("lastLoginTime")));
            dto.setRememberMe(cursor.getInt(cursor.getColumnIndex("rememberMe")));
            dto.setSessionKey(cursor.getString(cursor.getColumnIndex("sessionKey")));
            dto.setReturnRandomKey(cursor.getString(cursor.getColumnIndex("ReturnRandomKey")));
            dto.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
            dto.setCloudAccountID(cursor.getString(cursor.getColumnIndex("CloudAccountID")));
            dto.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));

            list.add(dto);
        }
        cursor.close();
        return list;
    }
    /**
     * 删除云用户信息表的数据
     */
    public void deleteAllCloudUserInfo() {
        // Deletes every saved cloud login.
        db.delete("clouduser", null, null);
    }


    /**
     * 关闭数据库
     */
    public void closeDB() {
        // Closes the shared handle. The singleton keeps this closed handle, and getInstance
        // returns the same instance without reopening it, so every other method here depends on
        // the database still being open.
        db.close();
    }

}
