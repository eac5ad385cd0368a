/*
 * Builds a DevSession for one device record: the session is fetched from DevManager by device
 * address, loaded with the record's credentials and the record itself, and, when the record has a
 * MAC address and a known type, linked to a BLEClient. That client is set up with the type's GATT
 * service and read/write characteristics plus a DevCMDHandler.
 */
package com.eh.utils;

import android.util.Log;

import com.eh.Constant;
import com.eh.devcomm.DevCMDHandler;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.vo.BleBaseVo;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.bluetooth.le.BLEConstant;
import com.lanretor.tools.bluetooth.le.BLEManager;

/**
 * 用于获取BLEClient、DevSession等等对象
 */
public class BLEClientUtil {
    /**
     * Each call re-applies the record, so the hub password, binding code and record replace
     * earlier values, while the two comm keys are written only into a session whose key is still
     * 0. The string fields are parsed with Long.valueOf or Integer.valueOf and throw
     * NumberFormatException if they are not decimal numbers.
     */
    public static DevSession getDevSession(BleBaseVo bleBaseVo) {
        //创建一个对应的session
        DevSession session = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
        session.setHubLoginPwd(Long.valueOf(bleBaseVo.getHubLoginPwd()));
        session.setBindingCode(Integer.valueOf(bleBaseVo.getBindingCode()));
        if (session.getCommKeyL()==0){
            session.setCommKeyL(Long.valueOf(bleBaseVo.getCommKeyL()));
        }
        Log.d("getCommKeyL","getCommKeyL ----" + bleBaseVo.getDevAddr());
        if (session.getCommKeyM()==0){
            session.setCommKeyM(Long.valueOf(bleBaseVo.getCommKeyM()));
        }
        session.setBleBaseVo(bleBaseVo);

        //有蓝牙地址时创建对应的BLEClient
        if (bleBaseVo.getMacAddr() != null) {
            BLEClient pBleClient = null;
            int devNo = bleBaseVo.getDevTypeNo();
            // Door_Lock uses one service/characteristic constant set and the eleven types below
            // share another; any other type leaves pBleClient null, so the session keeps whatever
            // client it already had.
            if (devNo == Constant.Door_Lock) {
                //Lierda 模块的服务和特征值
                pBleClient = BLEManager.getInstacne().findOrCreateBLEClientByMacAddress(bleBaseVo.getMacAddr(),
                        BLEConstant.BT_SERVICE_Lierda, BLEConstant.BT_CHARACTERISTIC_READ_Lierda, BLEConstant.BT_CHARACTERISTIC_WRITE_Lierda);
            }else if (devNo == Constant.ProLogic || devNo == Constant.ScanLogic || devNo == Constant.DoorSensor || devNo == Constant.Door_Lock_D8
                    || devNo == Constant.Door_Lock_Z8 || devNo == Constant.Door_Lock2 || devNo == Constant.Door_Lock3
                    || devNo == Constant.Door_Lock2_NBIOT || devNo == Constant.Door_Lock1_Nordic || devNo == Constant.Smart_Bolt
                    || devNo == Constant.Nine_G) {
                //Nordic 模块的服务和特征值
                pBleClient = BLEManager.getInstacne().findOrCreateBLEClientByMacAddress(bleBaseVo.getMacAddr(),
                        BLEConstant.BT_SERVICE_Nordic, BLEConstant.BT_CHARACTERISTIC_READ_Nordic, BLEConstant.BT_CHARACTERISTIC_WRITE_Nordic);
            }
            if (pBleClient != null) {
                // A handler already attached to the client is kept rather than replaced.
                if (pBleClient.getBleHandle() == null) {
                    pBleClient.setBleHandle(new DevCMDHandler());
                }
                pBleClient.setDevType(bleBaseVo.getDevTypeNo() + "");
                //将Client放入对应的session
                session.setClient(pBleClient);
            }
        }
        return session;
    }
}
