/*
 * TimerTask that, on each run, tries to turn on the default adapter if it exists but is off, then
 * starts a scan through the BLEManager singleton unless one is already running. Errors from
 * enabling are logged and the scan check still runs. The scan is started without a length, so it
 * runs until StopScan.
 */
package com.lanretor.tools.bluetooth.le;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import java.util.TimerTask;

public class BLEScanTask extends TimerTask {

	public static String TAG = "BLEScanTask";
	private Context mContext;

	public BLEScanTask(Context mContext) {

		this.mContext = mContext;
	}

	@Override
	public void run() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if ((mBluetoothAdapter != null) && (!mBluetoothAdapter.isEnabled())) {
			Log.e("MainActivity", "打开蓝牙");
			try {
				mBluetoothAdapter.enable();
			}catch (Exception e) {
				Log.e("MainActivity", "打开蓝牙异常:"+e.toString());
			}
		}
		if (!BLEManager.getInstacne().isScanning()) {
			BLEManager.getInstacne().StartScan(mContext);
		}
	}
}
