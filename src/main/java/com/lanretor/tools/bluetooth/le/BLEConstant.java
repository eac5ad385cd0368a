/*
 * Public static strings and numbers for BLE use: UUIDs for two service, read-characteristic and
 * write-characteristic sets, a connection retry count and a scan-result code. The fields are not
 * final except the last, so other code can reassign them at runtime.
 */
package com.lanretor.tools.bluetooth.le;

public class BLEConstant {
	public static String BT_CHARACTERISTIC_READ_Nordic = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";//读通道uuid-Nordic
	public static String BT_CHARACTERISTIC_WRITE_Nordic = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";//写通道uuid-Nordic
	public static String BT_SERVICE_Nordic = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";//服务uuid-Nordic

	public static String BT_CHARACTERISTIC_READ_Lierda = "0000ff02-0000-1000-8000-00805f9b34fb";//读通道uuid
	public static String BT_CHARACTERISTIC_WRITE_Lierda = "0000ff01-0000-1000-8000-00805f9b34fb";//写通道uuid
	public static String BT_SERVICE_Lierda = "0000ff12-0000-1000-8000-00805f9b34fb";//服务uuid

	/**
	 * The standard Bluetooth Client Characteristic Configuration descriptor, which a client writes
	 * to turn notifications on.
	 */
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	public static int connectRetry =4 ;//连接尝试次数

	public static final int BLEManager_Scan_Result = 1001;
}
