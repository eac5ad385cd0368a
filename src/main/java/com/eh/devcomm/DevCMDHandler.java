/*
 * Decodes a Bluetooth LE frame handed over by the BLE client and, for status reports (command
 * 0x20), finds the sender's device session. It disconnects the client if the device is a smart
 * bolt, builds the status object with DevInit and broadcasts it as an Android Intent. run forwards
 * the stored message and client to HandelMsg.
 */
package com.eh.devcomm;

import android.content.Intent;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.SXLTools;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.bluetooth.le.iBLEHandle;

/**
 * 协议字处理--状态汇报
 */
public class DevCMDHandler extends iBLEHandle {

    private DevCommPackage pkg;

    public DevCMDHandler() {
    }

    @Override
    public void run() {
        HandelMsg(getMsg(), getBleClient());
    }

    @Override
    public void HandelMsg(byte[] msg, BLEClient client) {
        // 26 bytes is the fixed part that DevCommPackage always reads: 2 length bytes plus a
        // 24-byte header. Anything shorter would index past the array there.
        if (msg.length < 26)//整个包最小长度(含帧长度两个字节)
            return;
        // The length is little-endian and counts the bytes after itself. For example, 0x1E 0x00
        // gives 30, so the buffer must then hold at least 32 bytes; extra trailing bytes are
        // accepted.
        int dataLen = (msg[0] & 0xFF) + (msg[1] & 0xFF) * 256;
        if (msg.length < dataLen + 2)
            return;

        String str = SXLTools.BytesToHexString(msg, 0, msg.length);
        // DevCommPackage only parses from a hex string, so the bytes take a round trip through
        // hex. The pkg field is replaced on every message.
        pkg = new DevCommPackage(str);

        if (pkg.getCMD() == 0x20) {//上报状态
            LogEx.d("DevCMDHandler", "---enter ");
            StatusReportHandler(pkg);
        }
    }

    /**
     * 收到状态上报（状态汇报：0x20）
     *
     * @param dcp
     */
    public void StatusReportHandler(DevCommPackage dcp) {
        byte[] data = dcp.getData();
        // The session must already be registered under the frame's source address, because the
        // session is used below without a null check.
        DevSession ds = DevManager.getInstance().FindDevSessionByDevAddr(dcp.getSDevAddr());
        BLEClient bc = ds.getClient();
        if (bc != null && ds.getBleBaseVo().getDevTypeNo() == Constant.Smart_Bolt) {//如果来自智能螺栓则立即断开蓝牙
            bc.disconnect();

        }
        BleBaseVo bbv = DevInit.devInit(ds.getBleBaseVo(), data);

        Intent in = new Intent("BLE_StatusReport_Handler");
        in.putExtra("Extra_BLE_StatusReport_Handler", bbv);
        MyApplication.getContext().sendBroadcast(in);
    }

}
