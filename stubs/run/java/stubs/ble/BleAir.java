package stubs.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import stubs.server.DeviceRelay;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the radio between the phone and the BLE devices ({@link BleDevice}), built on
 * Robolectric's Bluetooth shadows: each device advertises its scan record to the app's running LE
 * scans once a second, offers its type's GATT service (Nordic UART-like, or the Lierda service for
 * 0x50) when the app connects, joins the app's 20-byte writes into packets, and sends its replies
 * and status reports back as notifications. {@link #HUB} is the same devices reached through a
 * hub, for the cloud stand-in's DevCommand and the log records the hub uploads.
 */
public class BleAir {

    static final UUID NORDIC_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NORDIC_WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NORDIC_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID LIERDA_SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    static final UUID LIERDA_WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID LIERDA_NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Status code a phone sees when the device it connects to does not answer (GATT_ERROR). */
    static final int GATT_ERROR = 133;

    private static final Map<String, BleDevice> devices = new LinkedHashMap<String, BleDevice>();
    private static int generation;

    /** Forgets every device; each Robolectric test starts with an empty air. */
    public static synchronized void reset() {
        devices.clear();
        generation++;
    }

    /** Puts a device on the air: the adapter knows it by its MAC and it starts advertising. */
    public static synchronized BleDevice add(final BleDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothDevice bd = adapter.getRemoteDevice(device.getMac());
        ShadowBluetoothDevice sd = Shadow.extract(bd);
        sd.setName(device.getName());
        sd.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                connect(device, gatt);
            }
        });
        boolean first = devices.isEmpty();
        devices.put(device.getMac(), device);
        if (first) {
            startAdvertising();
        }
        return device;
    }

    public static synchronized BleDevice find(long devAddr) {
        for (BleDevice d : devices.values()) {
            if (d.getDevAddr() == devAddr) {
                return d;
            }
        }
        return null;
    }

    /**
     * The hub in range of the devices, for the cloud stand-in (StandInServer.relay): it carries a
     * DevCommand packet to the device and back, and reports what it last heard the device advertise.
     */
    public static final DeviceRelay HUB = new DeviceRelay() {
        @Override
        public byte[] relay(long devAddr, byte[] packet) {
            BleDevice d = find(devAddr);
            return d == null || !d.isInRange() ? null : d.answer(packet);
        }

        @Override
        public byte[] advert(long devAddr) {
            BleDevice d = find(devAddr);
            return d == null || !d.isInRange() ? null : d.advertData();
        }

        @Override
        public List<JSONObject> records(long devAddr) throws Exception {
            BleDevice d = find(devAddr);
            if (d == null) {
                return null;
            }
            // the hub reads the lock's log (times to the minute, as the lock keeps them) and uploads it
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (BleDevice.LogRecord l : d.getLogs()) {
                rows.add(new JSONObject().put("AuditType", String.valueOf(l.eventType))
                        .put("UserID", String.valueOf(l.userId)).put("LogID", String.valueOf(l.logId))
                        .put("AuditTime", String.format("%tF %<tR", l.time)));
            }
            return rows;
        }
    };

    /**
     * Lets time pass on the phone while the radio works: runs the main thread's posted and delayed
     * work, 50 ms of its clock at a time, until the condition holds or timeoutMs of real time pass
     * (the app's Bluetooth calls wait on real time in worker threads). Returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ((org.robolectric.shadows.ShadowLooper) Shadow.extract(Looper.getMainLooper())).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return true;
    }

    /** One round of advertisements from every device in range to every running LE scan. */
    public static void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter sa = Shadow.extract(adapter);
        List<BleDevice> list;
        synchronized (BleAir.class) {
            list = new ArrayList<BleDevice>(devices.values());
        }
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(sa.getLeScanCallbacks())) {
            for (BleDevice d : list) {
                if (d.isInRange()) {
                    cb.onLeScan(adapter.getRemoteDevice(d.getMac()), d.getRssi(), d.scanRecord());
                }
            }
        }
    }

    private static void startAdvertising() {
        final int gen = generation;
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                advertise();
                h.postDelayed(this, 1000);
            }
        });
    }

    /** The app's connectGatt reached the device: build its GATT table and answer the connect. */
    private static void connect(final BleDevice device, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt sg = Shadow.extract(gatt);
        boolean lierda = device.getDevType() == 0x50;
        BluetoothGattService service = new BluetoothGattService(lierda ? LIERDA_SERVICE : NORDIC_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(lierda ? LIERDA_WRITE : NORDIC_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(lierda ? LIERDA_NOTIFY : NORDIC_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        final Link link = new Link(device, gatt, sg.getGattCallback(), write.getUuid(), notify);
        sg.setGattCallback(link);
        // The app keeps the gatt only when connectGatt returns, so the answer comes a moment later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (device.isInRange()) {
                    device.setStatusListener(link);
                    sg.notifyConnection(device.getMac());
                } else {
                    link.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
        });
    }

    /** One GATT connection: passes the shadow's callbacks on to the app and carries the packets. */
    static class Link extends BluetoothGattCallback implements BleDevice.StatusListener {
        private final BleDevice device;
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final UUID writeUuid;
        private final BluetoothGattCharacteristic notify;
        private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ble-radio");
            t.setDaemon(true);
            return t;
        });
        private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
        private int expected;

        Link(BleDevice device, BluetoothGatt gatt, BluetoothGattCallback app, UUID writeUuid,
             BluetoothGattCharacteristic notify) {
            this.device = device;
            this.gatt = gatt;
            this.app = app;
            this.writeUuid = writeUuid;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                device.setStatusListener(null);
                radio.shutdown();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (writeUuid.equals(c.getUuid()) && c.getValue() != null) {
                received(c.getValue().clone());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        /** Joins writes by the packet's LE16 length; the zero padding of the last write is dropped. */
        private void received(byte[] chunk) {
            byte[] packet = null;
            synchronized (incoming) {
                if (chunk.length == 0) {
                    return;
                }
                if (incoming.size() == 0) {
                    if (chunk.length < 2) {
                        return;
                    }
                    expected = (chunk[0] & 0xFF) + (chunk[1] & 0xFF) * 256 + 2;
                }
                incoming.write(chunk, 0, chunk.length);
                if (incoming.size() >= expected) {
                    packet = Arrays.copyOf(incoming.toByteArray(), expected);
                    incoming.reset();
                }
            }
            if (packet != null) {
                byte[] reply = device.answer(packet);
                if (reply != null) {
                    send(reply, 20);
                }
            }
        }

        @Override
        public void onStatusReport(BleDevice d, byte[] packet) {
            send(packet, 300);
        }

        /** Notifies a frame in 20-byte pieces, one frame after another. */
        void send(final byte[] frame, long delayMs) {
            try {
                radio.schedule(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < frame.length; i += 20) {
                            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
                            app.onCharacteristicChanged(gatt, notify);
                        }
                    }
                }, delayMs, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                // the link went down meanwhile: nothing reaches the phone
            }
        }
    }
}
