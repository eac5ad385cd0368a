/*
 * Plain holder of one advertising structure from a BLE scan: the length byte, the type byte and
 * the payload; BLEScanResult keeps a list of them per device.
 */
package com.lanretor.tools.bluetooth.le;

/**
 * 广播数据段：一个 AD 结构 [len][type][data]
 */
public class BLEBroadcast {
    private byte len;
    private byte type;
    private byte[] data;

    public byte getLen() {
        return len;
    }

    public void setLen(byte len) {
        this.len = len;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
