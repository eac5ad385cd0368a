/*
 * Keeps one Bluetooth LE GATT link to the device at macAddr and runs a request and reply exchange
 * over it. A connect runs a chain of callback steps: link up, then service discovery, then the
 * read and write characteristics are looked up, then notifications are enabled on the read
 * characteristic. Only that last step sets m_Connected and releases countDownLatchForConnect,
 * which the synchronous connect loops wait on between retries. Outgoing commands are split into
 * chunks and written to the write characteristic. Notified chunks are joined in dataStr until the
 * two-byte length prefix is met. Each whole frame either answers the sender blocked on
 * countDownLatch or is handed to bleHandle on the thread pool. The connect, cancel and reassembly
 * flags are plain fields shared between callers and the GATT callback thread.
 */
package com.lanretor.tools.bluetooth.le;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanretor.tools.SXLTools;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves one address. Each connect attempt replaces mBluetoothGatt, and all send
 * methods write through whatever connection it holds at the time.
 */
public class BLEClient {

    /**
     * Receives every complete frame that does not answer a pending request. setBleClient and
     * setMsg are called on this single instance before it is run on threadPool, so it must be a
     * Runnable that reads its message when it runs.
     */
    private iBLEHandle bleHandle;

    public static String TAG = "BLEClient";
    //是否开启读取全日志
    private boolean isAllLogs = false;

    /**
     * Command that a reply is being awaited for. A complete frame counts as its answer only when
     * byte index 3 of both arrays is equal. postBytes clears it, so frames that follow go to
     * bleHandle.
     */
    private byte[] m_LastCallBytes;

    /**
     * Reply slots for sendBytesLogs, filled by remaining latch count: count 5 fills one, 4 fills
     * two, and so on down to 1 filling five. With a one-count latch from sendBytes, only five is
     * filled.
     */
    private byte[] m_ReplyBytes_one;
    private byte[] m_ReplyBytes_two;
    private byte[] m_ReplyBytes_three;
    private byte[] m_ReplyBytes_four;
    private byte[] m_ReplyBytes_five;

    /**
     * Single reply stored when isAllLogs is false; sendBytes returns it in that mode.
     */
    private byte[] m_LastReplyBytes;
    /**
     * Set when a command longer than 512 bytes finishes sending, so onCharacteristicChanged can
     * log the time from then to the arrival of the reply.
     */
    private long tmplong = 0;
    //分包发送延时，仅通过getter/setter读写
    private int TwentyBytesDelay = 70;

    /**
     * Written by sendBytesLogs only; the send methods take their own opType argument instead.
     */
    private int opType;

    /**
     * Payload length in bytes from the frame's little-endian two-byte prefix. 0 means it has not
     * been read yet for the current frame.
     */
    private int dataLen = 0;

    /**
     * Hex text of the chunks received so far for the current frame, two characters per byte,
     * including the two prefix bytes.
     */
    private String dataStr = "";

    /**
     * Becomes true only once notifications are set up in setCharacteristicNotification, not when
     * the link itself comes up.
     */
    private boolean m_Connected = false;

    /**
     * True while a synchronous connect is running. Other synchronous connect calls wait on it
     * instead of starting their own attempts.
     */
    private boolean isConnecting = false;

    /**
     * Set by disconnect(). Connection and discovery callbacks that see it tear the link down
     * instead of continuing the setup chain. Each synchronous connect resets it.
     */
    private boolean isCancelConnecting = false;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Assigned inside a runnable posted to the main looper, so right after the post it may still
     * hold the previous attempt's object.
     */
    private BluetoothGatt mBluetoothGatt;

    private String macAddr;

    private ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Needed by setCharacteristicNotification for the success broadcast and by the BLEManager scan
     * calls. It is set by each connect method.
     */
    private Context mContext;
    /**
     * Each BLEClient instance has its own pending-request latch.
     */
    private CountDownLatch countDownLatch;
    /**
     * One-count latch for the current connect attempt, created fresh each time. Success and
     * failure callbacks and disconnect() all release it. When it is null, as after Connect(),
     * success is reported by broadcast instead.
     */
    private CountDownLatch countDownLatchForConnect;
    /**
     * The three UUID strings are kept as text and parsed with UUID.fromString each time they are
     * used. A malformed value fails only at that point, and in onCharacteristicChanged the catch
     * swallows the failure.
     */
    private String BT_SERVICE ;
    private String BT_CHARACTERISTIC_READ ;
    private String BT_CHARACTERISTIC_WRITE;


    /**
     * Created with the no-argument Handler constructor, so it is bound to the constructing
     * thread's Looper. The constructor must run on such a thread, and delayed discovery and
     * notification steps run there.
     */
    private Handler mHandler;

    /**
     * The value "145" adds a one-second wait before the first connect attempt.
     */
    private String devType = "";

    public boolean isM_Connected() {
        return m_Connected;
    }

    public void setM_Connected(boolean m_Connected) {
        this.m_Connected = m_Connected;
    }

    /**
     * The UUID strings are stored unchecked; see the UUID fields for when a bad value is caught.
     */
    public BLEClient(String macAddr, String BT_SERVICE, String BT_CHARACTERISTIC_READ, String BT_CHARACTERISTIC_WRITE) {
        this.macAddr = macAddr;
        this.BT_CHARACTERISTIC_READ = BT_CHARACTERISTIC_READ;
        this.BT_CHARACTERISTIC_WRITE = BT_CHARACTERISTIC_WRITE;
        this.BT_SERVICE = BT_SERVICE;
        mHandler = new Handler();
    }

    public iBLEHandle getBleHandle() {
        return bleHandle;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevType() {
        return this.devType;
    }

    public void setBleHandle(iBLEHandle bleHandle) {
        this.bleHandle = bleHandle;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    /**
     * 读取设备信号强度，-55dbm 这类形式
     */
    public void readRssiVal() {
        // Does nothing before a GATT connection exists. Exceptions from the request are printed,
        // not rethrown.
        if (mBluetoothGatt == null) return;
        try {
            mBluetoothGatt.readRemoteRssi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动断开连接
     */
    public void disconnect() {
        // User-requested teardown. Unlike disconnectIn, it also stops a synchronous connect that
        // is in progress.
        isConnecting = false;
        if (mBluetoothAdapter != null && mBluetoothGatt != null) {
            try {
                Log.i("BLEClient", "调用连接断开 mac" + macAddr);

                // Pushes the attempt counter to the limit so a running synchronous connect loop
                // exits at its next check instead of starting another attempt.
                currRetry = BLEConstant.connectRetry;
                // Makes later connection or discovery callbacks for this attempt tear down instead
                // of continuing setup.
                isCancelConnecting = true;

                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                m_Connected = false;

                // Wakes a connect loop blocked in await at once, so it sees m_Connected false and
                // the counter at its limit, and stops.
                if (countDownLatchForConnect != null && countDownLatchForConnect.getCount() == 1) {
                    countDownLatchForConnect.countDown();
                }

                Log.i("BLEClient", "调用连接断开 mac");
            } catch (Exception e) {
                Log.i("BLEClient", "调用连接断开 mac" + e.toString());
                e.printStackTrace();
            }
        } else {
            m_Connected = false;
        }
    }

    /**
     * Internal teardown used by callbacks, timeouts and failures. It leaves isCancelConnecting and
     * currRetry untouched, so a running connect loop goes on to its next attempt. The 20 ms sleep
     * runs before disconnecting.
     */
    public void disconnectIn() {
        isConnecting = false;
        if (mBluetoothAdapter != null && mBluetoothGatt != null) {
            try {
                Thread.sleep(20);
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                m_Connected = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            m_Connected = false;
        }
    }

    /**
     * Attempt counter shared by both synchronous connect loops and disconnect().
     */
    private int currRetry = 0;

    /**
     * 同步连接
     */
    @SuppressLint("NewApi")
    public boolean synchronousConnect(final Context context, int timeout) throws InterruptedException {
        // Blocks the caller while it waits for each attempt. connectGatt is posted to the main
        // looper, so calling this on the main thread would keep that post from running and every
        // attempt would time out.
        Log.i("BLEClient", "调用同步连接：" + macAddr + " 取消连接状态：" + isCancelConnecting);
        this.mContext = context;
        try {
            // Another synchronous connect owns the attempt. Poll every 100 ms and return true as
            // soon as that attempt connects. If it fails, fall through and start again here.
            while (isConnecting) {
                Thread.sleep(100);
                if (m_Connected) {
                    isConnecting = false;
                    // Scanning is paused during attempts, so each exit path restarts it.
                    BLEManager.getInstacne().autoScanStart(mContext);
                    Thread.sleep(200);
                    return m_Connected;
                }
            }
            if (m_Connected) {
                isConnecting = false;
                BLEManager.getInstacne().autoScanStart(mContext);
                Thread.sleep(200);
                return m_Connected;
            }
            // Scanning is stopped for the whole retry sequence; it restarts on every return and in
            // the catch.
            BLEManager.getInstacne().autoScanStop();
            isConnecting = true;
            isCancelConnecting = false;
            currRetry = 0;
            if (devType.equalsIgnoreCase("145")) {
                Thread.sleep(1000);
            }
            Log.e(TAG, "------   connect  start  " + devType);
            // One pass per attempt, up to BLEConstant.connectRetry passes. For example, with a
            // limit of 3 and a timeout of 10, the worst case is 3 waits of 10 s plus 2 s before
            // each of attempts 2 and 3, about 34 s in all.
            while (true) {
                if (currRetry < BLEConstant.connectRetry) {
                } else {
                    break;
                }
                currRetry++;
                // A released latch stays at zero, so each attempt needs a new one to block on.
                countDownLatchForConnect = new CountDownLatch(1);
                // Every attempt after the first waits 2 s before connecting.
                if (currRetry > 1) {
                    Thread.sleep(2000);
                } else {
                    if (currRetry > 3) {
                        Thread.sleep(3000);
                    }
                }
                m_Connected = false;
                Log.e(TAG, "------   connect  start");
                // The manager and adapter are fetched once and reused on later attempts and calls.
                if (mBluetoothManager == null) {
                    mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                }
                if (mBluetoothAdapter == null) {
                    mBluetoothAdapter = mBluetoothManager.getAdapter();
                }
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                // A null address still uses up an attempt, with no wait, so the loop soon runs out
                // and returns false.
                if (macAddr == null) {
                    continue;
                }
                // connectGatt with autoConnect false asks for a direct connection. On API 23 and
                // above, TRANSPORT_LE forces the LE transport for dual-mode devices.
                new android.os.Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(macAddr);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mBluetoothGatt = mBluetoothDevice.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
                        } else {
                            mBluetoothGatt = mBluetoothDevice.connectGatt(context, false, mGattCallback);
                        }
                    }
                });
                Log.i("BLEClient", "调用同步连接：" + macAddr + " 取消连接状态：" + isCancelConnecting + " 当前重试次数:" + currRetry);
                // A true result only means some callback or disconnect() released the latch,
                // whether on success or on failure. m_Connected tells the two apart below.
                boolean isDone = countDownLatchForConnect.await(timeout, TimeUnit.SECONDS);
                if (!isDone) {
                    // The attempt timed out. Drop the pending GATT before the next attempt so the
                    // two do not overlap.
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                    }
                    continue;
                }
                if (!m_Connected) {
                    continue;
                }
                Log.i(TAG, "同步连接成功 mac:" + macAddr);
                // Gives the link 200 ms to settle. If a disconnect clears m_Connected in that
                // time, the loop retries instead of reporting success.
                Thread.sleep(200);
                if (m_Connected) {
                    break;
                }
            }
            // Reaches here after success or after all attempts failed. The result is whatever
            // m_Connected holds.
            isConnecting = false;
            BLEManager.getInstacne().autoScanStart(mContext);
            return m_Connected;
        } catch (Exception e) {
            e.printStackTrace();
            BLEManager.getInstacne().autoScanStart(mContext);
            disconnectIn();
            return m_Connected;
        }
    }


    /**
     * 同步连接，重试之间不等待
     */
    @SuppressLint("NewApi")
    public boolean synchronousConnectNew(final Context context, int timeout) throws InterruptedException {
        // Same flow as synchronousConnect without its pauses. The wait for another connect does
        // not sleep between checks, retries start at once, and the settle delay after success is
        // 100 ms.
        Log.i("BLEClient", "调用同步连接：" + macAddr + " 取消连接状态：" + isCancelConnecting);
        this.mContext = context;
        try {
            while (isConnecting) {
                if (m_Connected) {
                    isConnecting = false;
                    BLEManager.getInstacne().autoScanStart(mContext);
                    return m_Connected;
                }
            }
            if (m_Connected) {
                isConnecting = false;
                BLEManager.getInstacne().autoScanStart(mContext);
                return m_Connected;
            }
            BLEManager.getInstacne().autoScanStop();
            isConnecting = true;
            isCancelConnecting = false;
            currRetry = 0;
            if (devType.equalsIgnoreCase("145")) {
                Thread.sleep(1000);
            }
            Log.e(TAG, "------   connect  start  " + devType);
            while (true) {
                if (currRetry < BLEConstant.connectRetry) {
                } else {
                    break;
                }
                currRetry++;
                // New one-count latch for this attempt, as in synchronousConnect.
                countDownLatchForConnect = new CountDownLatch(1);

                m_Connected = false;
                Log.e(TAG, "------   connect  start");
                if (mBluetoothManager == null) {
                    mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                }
                if (mBluetoothAdapter == null) {
                    mBluetoothAdapter = mBluetoothManager.getAdapter();
                }
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                if (macAddr == null) {
                    continue;
                }
                // Same main-looper connectGatt post as in synchronousConnect, so this method must
                // also run off the main thread.
                new android.os.Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(macAddr);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mBluetoothGatt = mBluetoothDevice.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
                        } else {
                            mBluetoothGatt = mBluetoothDevice.connectGatt(context, false, mGattCallback);
                        }
                    }
                });
                Log.i("BLEClient", "调用同步连接：" + macAddr + " 取消连接状态：" + isCancelConnecting + " 当前重试次数:" + currRetry);
                // As in synchronousConnect, a release does not by itself mean success. m_Connected
                // decides.
                boolean isDone = countDownLatchForConnect.await(timeout, TimeUnit.SECONDS);
                if (!isDone) {
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                    }
                    continue;
                }
                if (!m_Connected) {
                    continue;
                }
                Log.d(TAG, "同步连接成功 mac:" + macAddr);
                Thread.sleep(100);
                if (m_Connected) {
                    break;
                }
            }
            isConnecting = false;
            BLEManager.getInstacne().autoScanStart(mContext);
            return m_Connected;
        } catch (Exception e) {
            e.printStackTrace();
            BLEManager.getInstacne().autoScanStart(mContext);
            disconnectIn();
            return m_Connected;
        }
    }

    /**
     * Fire-and-forget connect. A null connect latch makes setCharacteristicNotification broadcast
     * "BLEClient_Connect_Success" with the address as an extra. It does not touch isConnecting or
     * isCancelConnecting and does not request the LE transport.
     */
    public void Connect(Context context) {
        countDownLatchForConnect = null;
        mContext = context;
        m_Connected = false;

        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (macAddr == null) {
            return;
        }

        BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(macAddr);

        mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * 刷新，清除缓存
     */
    public boolean refreshDeviceCache() {
        if (mBluetoothGatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = mBluetoothGatt;
                // Looks up a method named refresh by reflection and returns its boolean result. A
                // missing method throws, and the catch below turns that into false.
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
                if (localMethod != null) {
                    boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                    System.out.print("");
                    return bool;
                }
            } catch (Exception localException) {
                Log.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }

    /**
     * Returns null before any connection or, as BluetoothGatt.getService does, when the service is
     * not among those discovered.
     */
    public BluetoothGattService getGattServiceByUUID(UUID serviceUUID) {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getService(serviceUUID);
    }

    /**
     * Must run after service discovery. If the service is absent, bluetoothGattService becomes
     * null while the two characteristic fields keep their earlier values.
     */
    public void initialServiceAndCharacteristic() {
        BluetoothGattService localGattService = getGattServiceByUUID(UUID.fromString(BT_SERVICE));
        bluetoothGattService = localGattService;
        if (localGattService != null) {
            bluetoothGattCharacteristicWrite = localGattService.getCharacteristic(UUID.fromString(BT_CHARACTERISTIC_WRITE));
            bluetoothGattCharacteristicRead = bluetoothGattService.getCharacteristic(UUID.fromString(BT_CHARACTERISTIC_READ));
        }
    }

    private BluetoothGattCharacteristic bluetoothGattCharacteristicRead;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicWrite;
    private BluetoothGattService bluetoothGattService;

    /**
     * Last step of the connect chain, run 100 ms after discovery. Returning early here releases no
     * latch, so a waiting connect attempt runs until it times out.
     */
    public void setCharacteristicNotification() {
        BluetoothGattCharacteristic characteristic = bluetoothGattCharacteristicRead;
        if (mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null || characteristic.getUuid() == null) {
            return;
        } else {
            // Turns notifications on locally, then writes the enable value to the client
            // configuration descriptor so the device starts sending.
            mBluetoothGatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(BLEConstant.CLIENT_CHARACTERISTIC_CONFIG));
            if (clientConfig != null) {
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(clientConfig);
            }
            // Marks the client ready and wakes the connect loop without waiting for the descriptor
            // write's result.
            m_Connected = true;
            if (countDownLatchForConnect != null) {
                if (countDownLatchForConnect.getCount() == 1) {
                    countDownLatchForConnect.countDown();
                }
            } else {
                // Connect() nulls the latch, so its success is reported by broadcast.
                Intent intent = new Intent("BLEClient_Connect_Success");
                intent.putExtra("BLEClient_Connect_Success_MacAddr", macAddr);
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Callbacks arrive on a Bluetooth binder thread. Work that needs a Looper is posted to
     * mHandler or the main looper, and the connect latch is released from here.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // With a non-success status, the link is torn down and the latch released, so the waiting
        // attempt ends at once with m_Connected false and moves on to its next retry.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                //连接出错
                Log.i(TAG, "连接失败 Status：" + String.valueOf(status) + " NewState：" + String.valueOf(newState) + " 取消连接状态:" + isCancelConnecting + " mac:" + macAddr);
                disconnectIn();
                gatt.close();
                if (countDownLatchForConnect != null && countDownLatchForConnect.getCount() == 1) {
                    countDownLatchForConnect.countDown();
                }
            } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                Log.i(TAG, "连接成功 Status：" + String.valueOf(status) + " NewState：" + String.valueOf(newState) + " 取消连接状态:" + isCancelConnecting + " mac:" + macAddr);
                //连接成功
                if (mBluetoothGatt != null) {
                    // A cancel arrived while connecting. Tear down on the main thread instead of
                    // going on to discovery.
                    if (isCancelConnecting) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                disconnectIn();
                            }
                        });
                    } else {
                        // Service discovery starts 10 ms later on mHandler's thread, not on the
                        // callback thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mBluetoothGatt != null) {
                                    Log.d(TAG, "------   discoverservices  start");
                                    mBluetoothGatt.discoverServices();
                                }
                            }
                        }, 10);
                    }
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {//连接断开
                // The link dropped. Teardown is posted to the main looper, and the latch is
                // released so a pending attempt stops waiting.
                Log.i(TAG, "连接断开 Status：" + String.valueOf(status) + " NewState：" + String.valueOf(newState) + " 取消连接状态:" + isCancelConnecting + " mac:" + macAddr);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        disconnectIn();
                    }
                });

                if (countDownLatchForConnect != null && countDownLatchForConnect.getCount() == 1) {
                    countDownLatchForConnect.countDown();
                }
            } else {
                // Any other state reported with a success status is handled as a failure. The
                // latch is released from a new thread.
                gatt.disconnect();
                gatt.close();
                //连接出错
                Log.i(TAG, "连接异常 Status：" + String.valueOf(status) + " NewState：" + String.valueOf(newState) + " 取消连接状态:" + isCancelConnecting + " mac:" + macAddr);
                disconnectIn();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownLatchForConnect != null && countDownLatchForConnect.getCount() == 1) {
                            countDownLatchForConnect.countDown();
                        } else {
                            if (countDownLatch != null) {
                                countDownLatch.getCount();
                            }
                        }
                    }
                }).start();
            }

        }

        // A failed discovery tears down and releases the latch. After a success, the latch is
        // released only by setCharacteristicNotification 100 ms later, so the connect wait also
        // covers the notification setup.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "发现服务接口：" + String.valueOf(status) + " 取消连接状态:" + isCancelConnecting + " mac:" + macAddr);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.v(TAG, "发现服务错误:" + status);
                disconnectIn();
                gatt.close();
                if (countDownLatchForConnect != null && countDownLatchForConnect.getCount() == 1) {
                    countDownLatchForConnect.countDown();
                }
                return;
            }

            if (isCancelConnecting) {
                disconnectIn();
            } else {
                Log.e(TAG, "------   int chara  start");
                //2发现服务
                initialServiceAndCharacteristic();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCharacteristicNotification();//3设置通知接收
                    }
                }, 100);
                Log.i(TAG, "发现服务成功");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }


        // Writes use WRITE_TYPE_NO_RESPONSE, and the send methods pace chunks with their own
        // sleeps and retries, not with this callback.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        // Rebuilds frames from notified chunks. The first two bytes give the payload length,
        // little-endian, and a frame is complete once the hex text holds at least that many bytes
        // beyond those two. Example: prefix 0x20 0x01 gives 32 + 1 * 256 = 288 bytes, so
        // completion needs 4 + 576 = 580 characters. With 20-byte chunks, 14 chunks make only 560
        // and the 15th reaches 600.
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            try {
                // Only chunks from the read characteristic take part; notifications from any other
                // characteristic are ignored.
                if (UUID.fromString(BT_CHARACTERISTIC_READ).equals(characteristic.getUuid())) {
                    long l = System.currentTimeMillis();
                    Log.i(TAG, "20个字节时间差:" + (l - tmplong));
                    byte[] tempByte = characteristic.getValue();
                    String str = SXLTools.BytesToHexString(tempByte, 0, tempByte.length);
                    Log.d(TAG, "收到原始数据:----------   " + str);
                    //开关锁经常收到这些数据 FFFFFF0102030405060708090A0B0C0D0E0F，判断为异常数据
                    if (str.equalsIgnoreCase("FFFFFF0102030405060708090A0B0C0D0E0F")) {
                        Log.d(TAG, "收到原始数据:----------   " + dataStr);
                        dataStr = "";
                        Log.e(TAG, "开关锁经常收到这些数据 FFFFFF0102030405060708090A0B0C0D0E0F  异常数据  阿明判断 :----------   " + dataStr);
                        return;
                    }
                    // Empty chunks are skipped and change nothing.
                    if (tempByte.length > 0) {
                        dataStr += SXLTools.BytesToHexString(tempByte, 0, tempByte.length);
                        // The length is read from the chunk that first brings the text to four
                        // characters, which is normally the frame's first chunk.
                        if (dataLen == 0 && dataStr.length() >= 4) {
                            dataLen = (tempByte[0] & 0xFF) + ((tempByte[1] & 0xff) * 256);
                        }
                        Log.d(TAG, "收到原始数据:----------   " + dataStr);
                        Log.d(TAG, "len " + dataStr.length() + "    datalen = " + dataLen);
                        // Worked check: dataLen 18 and one 20-byte chunk give 40 characters, and
                        // 18 * 2 = 36 <= 40 - 4, so the frame is complete.
                        if ((dataLen * 2) <= dataStr.length() - 4) {
                            l = System.currentTimeMillis();
                            Log.i(TAG, "接收数据完成后的当前毫秒数:" + l);
                            Log.i(TAG, "时间差:" + (l - tmplong));

                            final String wholeCmd = dataStr;
                            Log.d(TAG, "收到整体命令:" + wholeCmd);
                            Log.d("logccc", "收到整体命令:" + wholeCmd);
                            // A frame answers the pending request only when a latch with remaining
                            // count exists, a command is recorded, and both have the same byte at
                            // index 3. A frame shorter than four bytes throws here, and the catch
                            // drops it.
                            if (countDownLatch != null) {
                                if (countDownLatch.getCount() >= 1 && m_LastCallBytes != null) {
                                    byte[] tempByte1 = SXLTools.hexStringToBytes(wholeCmd);
                                    Log.d(TAG, "tempByte[3]:" + tempByte1[3]);
                                    Log.d(TAG, " m_LastCallBytes[3]:" + m_LastCallBytes[3]);
                                    if (tempByte1[3] == m_LastCallBytes[3]) {
                                        // Log mode. A sendBytesLogs latch starts at 5 and each
                                        // frame fills the slot for the current count. A frame with
                                        // dataLen below 4040 also counts the latch down to zero,
                                        // ending the wait. Example: first frame dataLen 5000 fills
                                        // one and leaves 4; second frame dataLen 100 fills two and
                                        // brings the count to 0.
                                        if (isAllLogs) {
                                            if (countDownLatch.getCount() == 1) {
                                                m_ReplyBytes_five = tempByte1;
                                                countDownLatch.countDown();
                                                Log.d("logccc", "收到5包结束==" + SXLTools.BytesToHexString(m_ReplyBytes_five, 0, m_ReplyBytes_five.length));
                                            } else if (countDownLatch.getCount() == 2) {
                                                m_ReplyBytes_four = tempByte1;
                                                countDownLatch.countDown();
                                                if (dataLen < 4040) {
                                                    countDownLatch.countDown();
                                                }
                                                Log.d("logccc", "收到4包结束==" + SXLTools.BytesToHexString(m_ReplyBytes_four, 0, m_ReplyBytes_four.length));

                                            } else if (countDownLatch.getCount() == 3) {
                                                m_ReplyBytes_three = tempByte1;
                                                countDownLatch.countDown();
                                                if (dataLen < 4040) {
                                                    countDownLatch.countDown();
                                                    countDownLatch.countDown();
                                                }
                                                Log.d("logccc", "收到3包结束==" + SXLTools.BytesToHexString(m_ReplyBytes_three, 0, m_ReplyBytes_three.length));
                                            } else if (countDownLatch.getCount() == 4) {
                                                m_ReplyBytes_two = tempByte1;
                                                countDownLatch.countDown();

                                                if (dataLen < 4040) {
                                                    countDownLatch.countDown();
                                                    countDownLatch.countDown();
                                                    countDownLatch.countDown();
                                                }
                                                Log.d("logccc", "收到2包结束==" + SXLTools.BytesToHexString(m_ReplyBytes_two, 0, m_ReplyBytes_two.length));
                                            } else if (countDownLatch.getCount() == 5) {
                                                m_ReplyBytes_one = tempByte1;
                                                countDownLatch.countDown();
                                                Log.d("logccc", "收到1包结束==" + SXLTools.BytesToHexString(m_ReplyBytes_one, 0, m_ReplyBytes_one.length));
                                                if (dataLen < 4040) {
                                                    countDownLatch.countDown();
                                                    countDownLatch.countDown();
                                                    countDownLatch.countDown();
                                                    countDownLatch.countDown();
                                                }
                                            }

                                        } else {
                                            // Normal mode keeps just the latest matching frame and
                                            // counts down once. That ends a one-count sendBytes
                                            // wait but takes five frames for a sendBytesLogs
                                            // latch.
                                            m_LastReplyBytes = tempByte1;
                                            countDownLatch.countDown();
                                        }
                                    } else {
                                        // The frame came while a request was pending but answers
                                        // another command, so it goes to the asynchronous handler.
                                        if (bleHandle != null) {
                                            Log.d(TAG, "正在处理异步-1");
                                            bleHandle.setBleClient(BLEClient.this);
                                            bleHandle.setMsg(SXLTools.hexStringToBytes(wholeCmd));
                                            threadPool.execute(bleHandle);
                                        } else {
                                            Log.d(TAG, "异步处理Handle没有初始化");
                                        }
                                    }
                                } else {
                                    // The latch has already reached zero or no reply is awaited,
                                    // so this frame is treated as unsolicited.
                                    if (bleHandle != null) {
                                        Log.d(TAG, "正在处理异步-2");
                                        bleHandle.setBleClient(BLEClient.this);
                                        bleHandle.setMsg(SXLTools.hexStringToBytes(wholeCmd));
                                        threadPool.execute(bleHandle);
                                    } else {
                                        Log.d(TAG, "异步处理Handle没有初始化");
                                    }
                                }
                            } else {
                                if (bleHandle != null) {
                                    Log.d(TAG, "正在处理异步-3");
                                    bleHandle.setBleClient(BLEClient.this);
                                    bleHandle.setMsg(SXLTools.hexStringToBytes(wholeCmd));
                                    threadPool.execute(bleHandle);
                                } else {
                                    Log.d(TAG, "异步处理Handle没有初始化");
                                }
                            }
                            // Clear the reassembly state so the next chunk starts a new frame.
                            dataLen = 0;
                            dataStr = "";
                        } else {
                            if (dataStr.length() - 4 > (dataLen * 2)) {
                                dataLen = 0;
                                dataStr = "";
                            }
                        }
                    }
                    Thread.sleep(5);
                }
            } catch (Exception e) {
                // Any failure while handling a chunk, such as a too-short frame, drops the partial
                // frame so later chunks start clean.
                dataLen = 0;
                dataStr = "";
                e.printStackTrace();
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }
    };

    private byte cmdType;

    /**
     * Writes only the first chunk that BLEUtil.subPack makes from the ASCII bytes of the fixed
     * string, with no retry. It is skipped before the connection and write characteristic exist.
     */
    public void sendPD() {
        if (bluetoothGattCharacteristicWrite == null) {
            return;
        }
        if (mBluetoothGatt == null) {
            return;
        }
        byte data[] = "PDEASTHOME".getBytes();
        List<byte[]> list = BLEUtil.subPack(data);
        byte[] byteArray = list.get(0);
        bluetoothGattCharacteristicWrite.setValue(byteArray);
        mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite);
    }

    /**
     * Releases the GATT resources without a separate disconnect request, and clears both
     * connection flags even when no GATT exists.
     */
    public void close() {
        m_Connected = false;
        isConnecting = false;
        if (mBluetoothGatt == null) {
            return;
        }
        try {
            mBluetoothGatt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a command and waits up to timeout seconds for as many as five reply frames. It returns
     * their hex joined by "&", with "000000" for empty slots. The slots are filled only when
     * isAllLogs is true. Example: a single first reply with dataLen below 4040 gives
     * "<hex>&000000&000000&000000&000000".
     */
    public String sendBytesLogs(boolean isAllLogs, byte[] callBytes, int timeout, int opType, int mode) throws InterruptedException {
        this.isAllLogs = isAllLogs;
        this.opType = opType;
        Log.d("logccc", "start send bytes   ---  2000 logs ");
        Log.d(TAG, "start send bytes   ---   " + opType);
        Log.d("bleclient", "enter   " + SXLTools.BytesToHexString(callBytes, 0, callBytes.length));
        // Returns null before the connect chain has found the write characteristic.
        if (mBluetoothAdapter == null || mBluetoothGatt == null || bluetoothGattCharacteristicWrite == null) {
            return null;
        }
        m_LastCallBytes = callBytes;
        m_ReplyBytes_one = null;
        m_ReplyBytes_two = null;
        m_ReplyBytes_three = null;
        m_ReplyBytes_four = null;
        m_ReplyBytes_five = null;
        // Five counts allow up to five reply frames. A short first frame releases them all at
        // once.
        countDownLatch = new CountDownLatch(5);
        // The listed opTypes use opType-paced writes, or unpaced writes when mode is 17. Any other
        // opType uses send(byte[]) with 30 ms between chunks.
        if (opType == 145 || opType == 148 || opType == 144 || opType == 80 || opType == 146 || opType == 149 || opType == 150) {
            if (mode == 17) {
                sendNew(callBytes, opType);
            } else {
                send(callBytes, opType);
            }
        } else {
            send(callBytes);
        }
        Log.d(TAG, "start send bytes  after");
        // Waits in seconds. Frames are routed by onCharacteristicChanged on the callback thread
        // while this thread blocks.
        boolean isDone = countDownLatch.await(timeout, TimeUnit.SECONDS);
        if (isDone) {
            Log.d("BLEClient-", "---- 收到数据");
            String replyOne = "";
            if (m_ReplyBytes_one != null) {
                replyOne = SXLTools.BytesToHexString(m_ReplyBytes_one, 0, m_ReplyBytes_one.length);
            } else {
                replyOne = "000000";
            }
            String replTwo = "";
            if (m_ReplyBytes_two != null) {
                replTwo = SXLTools.BytesToHexString(m_ReplyBytes_two, 0, m_ReplyBytes_two.length);
            } else {
                replTwo = "000000";
            }
            String replyThree = "";
            if (m_ReplyBytes_three != null) {
                replyThree = SXLTools.BytesToHexString(m_ReplyBytes_three, 0, m_ReplyBytes_three.length);
            } else {
                replyThree = "000000";
            }
            String replyFour = "";
            if (m_ReplyBytes_four != null) {
                replyFour = SXLTools.BytesToHexString(m_ReplyBytes_four, 0, m_ReplyBytes_four.length);
            } else {
                replyFour = "000000";
            }
            String replyFive = "";
            if (m_ReplyBytes_five != null) {
                replyFive = SXLTools.BytesToHexString(m_ReplyBytes_five, 0, m_ReplyBytes_five.length);
            } else {
                replyFive = "000000";
            }
            String replayStr = replyOne + "&" + replTwo + "&" + replyThree + "&" + replyFour + "&" + replyFive;

            Log.d("logccc", "收到5包结束 的总和===" + replayStr);

            return replayStr;
        } else {
            // Timed out with no first reply: the link is torn down and null returned. If the first
            // slot is filled, the partial result is returned instead.
            if (m_ReplyBytes_one == null) {
                disconnectIn();
                return null;
            }
            String replyOne = SXLTools.BytesToHexString(m_ReplyBytes_one, 0, m_ReplyBytes_one.length);
            String replTwo = "";
            if (m_ReplyBytes_two != null) {
                replTwo = SXLTools.BytesToHexString(m_ReplyBytes_two, 0, m_ReplyBytes_two.length);
            } else {
                replTwo = "000000";
            }
            String replyThree = "";
            if (m_ReplyBytes_three != null) {
                replyThree = SXLTools.BytesToHexString(m_ReplyBytes_three, 0, m_ReplyBytes_three.length);
            } else {
                replyThree = "000000";
            }
            String replyFour = "";
            if (m_ReplyBytes_four != null) {
                replyFour = SXLTools.BytesToHexString(m_ReplyBytes_four, 0, m_ReplyBytes_four.length);
            } else {
                replyFour = "000000";
            }
            String replyFive = "";
            if (m_ReplyBytes_five != null) {
                replyFive = SXLTools.BytesToHexString(m_ReplyBytes_five, 0, m_ReplyBytes_five.length);
            } else {
                replyFive = "000000";
            }
            String replayStr = replyOne + "&" + replTwo + "&" + replyThree + "&" + replyFour + "&" + replyFive;
            Log.d("logccc", "收到5包结束 的总和===" + replayStr);
            return replayStr;
        }
    }


    /**
     * Sends a command and blocks up to timeout seconds for one matching reply frame. Returns null
     * when the link is not ready, and tears down and returns null on timeout.
     */
    public byte[] sendBytes(boolean isAllLogs, byte[] callBytes, int timeout, int opType, int mode) throws InterruptedException {
        this.isAllLogs = isAllLogs;
        Log.d(TAG, "start send bytes   ---   " + opType);
        Log.d("bleclient", "enter   " + SXLTools.BytesToHexString(callBytes, 0, callBytes.length));
        if (mBluetoothAdapter == null || mBluetoothGatt == null || bluetoothGattCharacteristicWrite == null) {
            return null;
        }
        m_LastCallBytes = callBytes;
        m_ReplyBytes_five = null;

        // One count: the first matching frame ends the wait.
        countDownLatch = new CountDownLatch(1);
        if (opType == 145 || opType == 148 || opType == 144 || opType == 80 || opType == 146 || opType == 149 || opType == 150) {
            if (mode == 17) {
                sendNew(callBytes, opType);
            } else {
                send(callBytes, opType);
            }
        } else {
            send(callBytes);
        }
        Log.d(TAG, "start send bytes  after");
        boolean isDone = countDownLatch.await(timeout, TimeUnit.SECONDS);
        if (isDone) {
            // With a one-count latch, log mode stores its frame in the fifth slot, so that slot is
            // the reply there.
            byte[] reply = isAllLogs ? m_ReplyBytes_five : m_LastReplyBytes;
            Log.d(TAG, "收到同步回复数据:" + SXLTools.BytesToHexString(reply, 0, reply.length - 1));
            Log.d("BLEClient-", "---- 收到数据");
            return reply;
        } else {
            disconnectIn();
            return null;
        }
    }

    /**
     * Sends without waiting. A null recorded command makes every complete frame that follows go to
     * bleHandle.
     */
    public void postBytes(byte[] callBytes) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null || bluetoothGattCharacteristicWrite == null) {
            return;
        }
        m_LastCallBytes = null;
        send(callBytes);
    }

    /**
     * Writes data as the chunks BLEUtil.subPack returns. The reassembly state is cleared first so
     * leftover partial input cannot merge into the reply.
     */
    public void send(byte[] data) {
        //重置包长度
        dataLen = 0;
        //清空dataStr
        dataStr = "";
        List<byte[]> list = BLEUtil.subPack(data);
        if (data.length > 512) {
            System.out.print("");
        }
        // No-response writes: writeCharacteristic returns once the chunk is queued, without
        // waiting for a reply from the device.
        bluetoothGattCharacteristicWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        for (int i = 0; i < list.size(); i++) {
            byte[] temp = list.get(i);
            bluetoothGattCharacteristicWrite.setValue(temp);
            //写入失败时最多重试50次
            for (int j = 0; j < 50; j++) {
                boolean bool = mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite);
                if (bool) {
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 30 ms between chunks. Three chunks that are accepted at once take about 90 ms.
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Marks the end of a long send for the arrival-time logs in onCharacteristicChanged.
        if (data.length > 512) {
            System.out.print("");
            tmplong = System.currentTimeMillis();
            Log.i(TAG, "发送完成512后的当前毫秒数:" + tmplong);
        }
    }

    /**
     * Same as send(byte[]) but the pause between chunks depends on opType.
     */
    public void send(byte[] data, int opType) {
        //重置包长度
        dataLen = 0;
        //清空dataStr
        dataStr = "";
        Log.d("bleclient", "enter   ");
        List<byte[]> list = BLEUtil.subPack(data);
        if (data.length > 512) {
            System.out.print("");
        }
        bluetoothGattCharacteristicWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        for (int i = 0; i < list.size(); i++) {
            byte[] temp = list.get(i);
            bluetoothGattCharacteristicWrite.setValue(temp);
            //写入失败时最多重试50次
            for (int j = 0; j < 50; j++) {
                boolean bool = mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite);
                if (bool) {
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            //按操作类型决定分包间隔
            try {
                // 145 pauses 20 ms; 148, 144, 80, 146 and 149 pause 50 ms; anything else,
                // including 150, pauses 60 ms. Example: ten chunks with opType 145 add about 200
                // ms.
                if (opType == 145) {
                    Thread.sleep(20);
                } else if (opType == 148 || opType == 144 || opType == 80 || opType == 146 || opType == 149) {
                    Thread.sleep(50);
                } else {
                    Thread.sleep(60);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (data.length > 512) {
            System.out.print("");
            tmplong = System.currentTimeMillis();
            Log.i(TAG, "发送完成512后的当前毫秒数:" + tmplong);
        }
    }

    /**
     * Sends with no pause between chunks. Failed writes are retried 1 ms apart, up to 50 tries per
     * chunk.
     */
    public void sendNew(byte[] data, int opType) {
        //重置包长度
        dataLen = 0;
        //清空dataStr
        dataStr = "";
        Log.d("bleclient", "enter   ");
        List<byte[]> list;
        // On API 28 and above, the chunks come from BLEUtil.subPackNew; on older levels, from
        // BLEUtil.subPackNew100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            list = BLEUtil.subPackNew(data);
        } else {
            list = BLEUtil.subPackNew100(data);
        }
        if (data.length > 512) {
            System.out.print("");
        }
        bluetoothGattCharacteristicWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // The characteristic properties are read only for logging.
        int properties = bluetoothGattCharacteristicWrite.getProperties();
        Log.d("getProperties", "===" + properties);
        for (int i = 0; i < list.size(); i++) {
            byte[] temp = list.get(i);
            bluetoothGattCharacteristicWrite.setValue(temp);
            Log.d(TAG, "开始");
            for (int j = 0; j < 50; j++) {
                boolean bool = mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite);
                if (bool) {
                    Log.d(TAG, "成功");
                    break;
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (data.length > 512) {
            System.out.print("");
            tmplong = System.currentTimeMillis();
            Log.i(TAG, "发送完成512后的当前毫秒数:" + tmplong);
        }
    }

    /**
     * Writes the whole array as one value, without chunking. Unlike the other send paths it does
     * not check for a connection, so it must be called only once the write characteristic is set.
     * It records no command, so replies go to bleHandle unless a request is still pending.
     */
    public void sendBytesWithoutSubPack(byte[] data) {
        //重置包长度
        dataLen = 0;
        //清空dataStr
        dataStr = "";
        bluetoothGattCharacteristicWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        byte[] temp = data;
        bluetoothGattCharacteristicWrite.setValue(temp);
        //写入失败时最多重试50次
        for (int j = 0; j < 50; j++) {
            boolean bool = mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite);
            if (bool) {
                break;
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public int getDataLen() {
        return dataLen;
    }

    /**
     * Changes the reassembly state that onCharacteristicChanged uses. Setting it mid-frame changes
     * when that frame counts as complete.
     */
    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public String getDataStr() {
        return dataStr;
    }

    /**
     * Replaces the partial frame text. The next chunk is appended to this value.
     */
    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public int getTwentyBytesDelay() {
        return TwentyBytesDelay;
    }

    public void setTwentyBytesDelay(int twentyBytesDelay) {
        TwentyBytesDelay = twentyBytesDelay;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Setting this to true makes later synchronous connect calls wait for a connect that may never
     * start.
     */
    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }
}
