/*
 * BLEManager calls this from its scan callback with the updated per-device result for each
 * advertisement.
 */
package com.lanretor.tools.bluetooth.le;

public interface OnDeviceScanListener {

	public void onDeviceScan(BLEScanResult scanResult) ;
}
