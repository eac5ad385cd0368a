/*
 * Stand-in for a device in Nordic Secure DFU mode (notes/backends.md §7): the Bluetooth module of a
 * hub or a smart bolt that the Nordic library's DfuService updates. It offers the Secure DFU
 * service (0xFE59: control point 8EC90001 with notifications, packet 8EC90002) over Robolectric's
 * Bluetooth shadows, answers the control point's Set PRN, Select, Create, Calculate Checksum and
 * Execute from the objects it has received, keeps the init packet and the firmware image, and
 * restarts (disconnects) once the image is executed: as long as the init packet says ("size=N",
 * as the file server's packages write it), else at the first data object shorter than the maximum.
 */
package stubs.dfu;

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

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

public class DfuTarget {

    static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int MAX_OBJECT = 4096;

    private final String mac;
    /** Per object type (1 command, 2 data): everything executed so far plus the object being written. */
    private final ByteArrayOutputStream[] received = {null, new ByteArrayOutputStream(), new ByteArrayOutputStream()};
    private final int[] executed = new int[3];
    private int selected = 1;
    private int imageSize = -1;
    private volatile boolean restarted;
    private boolean complete;

    private DfuTarget(String mac) {
        this.mac = mac;
    }

    /** Puts a device in DFU mode on the air at this MAC. */
    public static DfuTarget at(String mac) {
        final DfuTarget target = new DfuTarget(mac);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(target::connect);
        return target;
    }

    /** The init packet executed so far. */
    public synchronized byte[] initPacket() {
        return received[1].toByteArray();
    }

    /** The firmware image executed so far. */
    public synchronized byte[] image() {
        return received[2].toByteArray();
    }

    /** True once it has executed the whole image and restarted into it. */
    public boolean isRestarted() {
        return restarted;
    }

    private void connect(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt sg = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic cp = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        cp.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic packet = new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(cp);
        service.addCharacteristic(packet);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(cp);
        sg.setGattCallback(new Link(gatt, sg, sg.getGattCallback(), cp));
        new Handler(Looper.getMainLooper()).post(() -> sg.notifyConnection(mac));
    }

    /** Answers one control point request; null when it restarts instead. */
    private synchronized byte[] control(byte[] req) {
        int op = req[0] & 0xFF;
        switch (op) {
            case 0x02: // Set PRN
                return ok(op);
            case 0x06: { // Select
                selected = req[1];
                ByteArrayOutputStream r = received[selected];
                return ok(op, le4(MAX_OBJECT), le4(executed[selected]), le4(crc(r.toByteArray(), executed[selected])));
            }
            case 0x01: { // Create
                selected = req[1];
                ByteArrayOutputStream r = received[selected];
                byte[] kept = java.util.Arrays.copyOf(r.toByteArray(), executed[selected]);
                r.reset();
                r.write(kept, 0, kept.length);
                return ok(op);
            }
            case 0x03: { // Calculate checksum
                ByteArrayOutputStream r = received[selected];
                return ok(op, le4(r.size()), le4(crc(r.toByteArray(), r.size())));
            }
            case 0x04: { // Execute
                int before = executed[selected];
                executed[selected] = received[selected].size();
                if (selected == 1) {
                    String init = new String(received[1].toByteArray(), java.nio.charset.StandardCharsets.US_ASCII);
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("size=(\\d+)").matcher(init);
                    imageSize = m.find() ? Integer.parseInt(m.group(1)) : -1;
                } else if (imageSize >= 0 ? executed[2] >= imageSize : executed[2] - before < MAX_OBJECT) {
                    complete = true;
                }
                return ok(op);
            }
            default:
                return new byte[]{0x60, (byte) op, 0x02};
        }
    }

    private synchronized void packet(byte[] data) {
        received[selected].write(data, 0, data.length);
    }

    private static byte[] ok(int op, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x60);
        out.write(op);
        out.write(0x01);
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] le4(long v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static long crc(byte[] b, int len) {
        CRC32 crc = new CRC32();
        crc.update(b, 0, len);
        return crc.getValue();
    }

    /** One connection: passes the shadow's callbacks to the library and answers its writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final ShadowBluetoothGatt sg;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic cp;
        private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();

        Link(BluetoothGatt gatt, ShadowBluetoothGatt sg, BluetoothGattCallback app, BluetoothGattCharacteristic cp) {
            this.gatt = gatt;
            this.sg = sg;
            this.app = app;
            this.cp = cp;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                radio.shutdown();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        // The shadow answers a write inside the call; a phone's stack answers afterwards, on its
        // own thread, which is what the library waits for.
        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            radio.schedule(() -> app.onDescriptorWrite(g, d, status), 2, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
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
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            if (PACKET.equals(c.getUuid())) {
                packet(value);
            }
            radio.schedule(() -> app.onCharacteristicWrite(g, c, status), 1, TimeUnit.MILLISECONDS);
            if (CONTROL_POINT.equals(c.getUuid()) && value.length > 0) {
                final byte[] answer = control(value);
                final boolean last = complete && !restarted;
                radio.schedule(() -> {
                    cp.setValue(answer);
                    app.onCharacteristicChanged(gatt, cp);
                    if (last) {
                        restarted = true;
                        radio.schedule(() -> new Handler(Looper.getMainLooper()).post(() -> sg.notifyDisconnection(mac)),
                                50, TimeUnit.MILLISECONDS);
                    }
                }, 5, TimeUnit.MILLISECONDS);
            }
        }
    }
}
