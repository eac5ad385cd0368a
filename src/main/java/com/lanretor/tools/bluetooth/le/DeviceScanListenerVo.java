/*
 * Pairs a string key with a scan listener; BLEManager uses the key to ignore a duplicate
 * registration and to find the entry to remove.
 */
package com.lanretor.tools.bluetooth.le;

public class DeviceScanListenerVo {
	private String key;
	private OnDeviceScanListener onDeviceScanListener;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public OnDeviceScanListener getOnDeviceScanListener() {
		return onDeviceScanListener;
	}
	public void setOnDeviceScanListener(OnDeviceScanListener onDeviceScanListener) {
		this.onDeviceScanListener = onDeviceScanListener;
	}
}
