/*
 * Base for code that handles a BLE packet off the receiving thread: subclasses implement
 * HandelMsg, and run passes it the packet and client stored through the setters, so both must be
 * set before run.
 */
package com.lanretor.tools.bluetooth.le;

/**
 * 异步数据处理：BLEClient 收到非请求回复的整包后设置客户端与数据，再交给线程池执行
 */
public abstract class iBLEHandle implements Runnable {
    private byte[] msg;
    private BLEClient bleClient;

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public BLEClient getBleClient() {
        return bleClient;
    }

    public void setBleClient(BLEClient bleClient) {
        this.bleClient = bleClient;
    }

    @Override
    public void run() {
        HandelMsg(msg, bleClient);
    }

    public abstract void HandelMsg(byte[] msg, BLEClient client);
}
