/*
 * Stand-in part: the hook through which the stand-in cloud reaches the devices behind a hub. The
 * cloud server hands every DevCommand packet (and its advertisement poll and log records) to
 * whoever fills StandInServer.devices; the BLE device stand-ins are meant to plug in here.
 */
package stubs.server;

import org.json.JSONObject;

import java.util.List;

public interface DeviceRelay {

    /**
     * Carries one device packet (notes/backends.md §3.4) to the device with this address and
     * returns its reply packet, or null when the device does not answer.
     */
    byte[] relay(long devAddr, byte[] packet);

    /** The device's advertisement manufacturer data as the hub last heard it, or null. */
    byte[] advert(long devAddr);

    /**
     * The device's log records as its hub uploads them to the cloud (AuditType, UserID, LogID,
     * AuditTime), or null when the hub keeps none for it.
     */
    default List<JSONObject> records(long devAddr) throws Exception {
        return null;
    }
}
