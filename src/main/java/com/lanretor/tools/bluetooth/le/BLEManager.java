/*
 * Singleton that starts BLE scans through BluetoothAdapter.startLeScan and turns each
 * advertisement into one BLEScanResult per MAC address, then passes it to keyed listeners. Scan
 * callbacks go through BLEClientFilter, which parses the raw advertisement with BLEUtil, updates
 * the stored result and fires the listeners on the callback thread. The volatile scanning flag
 * stops a second start until StopScan clears it. autoScanStart repeats timed scans on a Timer
 * thread. A separate list holds BLEClient objects, looked up by MAC address.
 */
package com.lanretor.tools.bluetooth.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BLEManager {

	private static String TAG = "BLEManager" ;

	/**
	 * Created on the first getInstacne call.
	 */
	private static BLEManager _inst;
	private BluetoothAdapter mBluetoothAdapter;
	private Context context;
	/**
	 * Holds one entry per MAC address; each new advertisement updates that entry in place, and
	 * this class never removes one.
	 */
	private List< BLEScanResult> bleScanResultList = new ArrayList<>();
	/**
	 * A null or empty device name is replaced with "Unknown Device"; exceptions thrown while
	 * filtering are caught and printed, so scanning goes on.
	 */
	private BluetoothAdapter.LeScanCallback OnBLEScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// 重要信息：设备名称，Mac地址，广播数据段,信号强度
			String address = device.getAddress();
			try {
				String name = device.getName();
				if (name == null)
				{
					name = "Unknown Device";
				}
				if(name.equals(""))
				{
					name = "Unknown Device";
				}

				BLEClientFilter(name, address, rssi, scanRecord);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    /**
     * Does the same name handling for the ScanResult-based API and passes the raw advertisement
     * bytes on.
     */
    private ScanCallback xCallback = new ScanCallback() {

		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);

			BluetoothDevice bluetoothDevice = result.getDevice();

			ScanRecord scanRecord = result.getScanRecord();

			byte[] scanRecord_data = scanRecord.getBytes();

			// 重要信息：设备名称，Mac地址，广播数据段,信号强度

			String address = bluetoothDevice.getAddress();

			int rssi = result.getRssi();

			try {
				String deviceName = "Unknown Device";
				String name = bluetoothDevice.getName();
				if (name == null)
				{
					deviceName = "Unknown Device";
				}else {
					deviceName = name;
					if(deviceName.equals(""))
					{
						deviceName = "Unknown Device";
					}
				}
				BLEClientFilter(deviceName, address, rssi, scanRecord_data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
		}
	};

	/**
	 * Volatile because the Timer thread, the Handler callback and callers all read and write this
	 * flag.
	 */
	private volatile boolean scanning = false;
	private List<BLEClient> m_Clients = new ArrayList<BLEClient>();
    /**
     * new Handler() binds to the Looper of the thread that builds the singleton, so that thread
     * needs a Looper; the delayed StopScan in StartScan runs there.
     */
    private Handler mHandler = new Handler();
	private Timer scanTimer;
	private List<DeviceScanListenerVo> scanResultListener = new ArrayList<DeviceScanListenerVo>();
	public static BLEManager getInstacne()
	{
		if(_inst == null)
			_inst = new BLEManager();
		return _inst;
	}
	
	/**
	 * If the key is already present, the call returns and keeps the first listener; the new one is
	 * discarded.
	 */
	public void addScanListener(String key,OnDeviceScanListener l)
	{
		for(int i = 0;i < scanResultListener.size();i++)
		{
			DeviceScanListenerVo vo = scanResultListener.get(i);
			if(vo.getKey().equals(key))
			{
				return;
			}
		}
		DeviceScanListenerVo vo = new DeviceScanListenerVo();
		vo.setKey(key);
		vo.setOnDeviceScanListener(l);
		scanResultListener.add(vo);
	}
	
	/**
	 * Removes only the first entry with this key; an unknown key does nothing.
	 */
	public void removeScanListener(String key)
	{
		for(int i = 0;i < scanResultListener.size();i++)
		{
			DeviceScanListenerVo vo = scanResultListener.get(i);
			if(vo.getKey().equals(key))
			{
				scanResultListener.remove(vo);
				break;
			}
		}
	}
	
	private void fireScanListener(BLEScanResult scanResult)
	{
		for(int i = 0;i < scanResultListener.size();i++)
		{
			scanResultListener.get(i).getOnDeviceScanListener().onDeviceScan(scanResult);
		}
	}

	private BLEManager()
	{
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public List<BLEClient> getM_Clients() {
		return m_Clients;
	}

	public void setM_Clients(List<BLEClient> m_Clients) {
		this.m_Clients = m_Clients;
	}

	public boolean isScanning() {
		return scanning;
	}

	public void setScanning(boolean scanning) {
		this.scanning = scanning;
	}

	/**
	 * Synchronized on the manager so that two threads cannot both create a client for the same
	 * address.
	 */
	public synchronized BLEClient findOrCreateBLEClientByMacAddress(String macaddress, String advName, String advData, String advUUID)
	{
		BLEClient rs = findBLEClientByMacAddress(macaddress);
		if(rs == null)
		{
			rs = new BLEClient(macaddress, advName, advData, advUUID);
			synchronized(m_Clients)
			{
				m_Clients.add(rs);
			}
		}
		return rs;
	}
	
	public BLEClient findBLEClientByMacAddress(String macAddress)
	{
		for(BLEClient client : m_Clients)
		{
			// Both sides are trimmed and compared without case; a null address throws
			// NullPointerException.
			if(client.getMacAddr().trim().equalsIgnoreCase(macAddress.trim()))
				return client;
		}
		
		return null;
	}
	
	public synchronized BLEScanResult findOrCreateBLEScanResultByMacAddress(String macAddress)
	{
		BLEScanResult s = findBLEScanResultByMacAddress(macAddress);
		if(s == null)
		{
			s = new BLEScanResult();
			s.setMacAddress(macAddress);
			synchronized(bleScanResultList)
			{
				bleScanResultList.add(s);
			}
		}
		return s;
	}
	
	public BLEScanResult findBLEScanResultByMacAddress(String macAddress)
	{
		for(BLEScanResult s : bleScanResultList)
		{
			// Only the stored address is trimmed here; the argument is compared as given, without
			// case.
			if(s.getMacAddress().trim().equalsIgnoreCase(macAddress))
				return s;
		}
		return null;
	}
    /**
     * Both scan callbacks pass the raw advertisement bytes in the parameter named timestamp.
     */
    public void BLEClientFilter(String deviceName, String macAddress, int rssi, byte[] timestamp) {
		List<BLEBroadcast> bleBroadcastList = BLEUtil.getBLEBroadcast(timestamp);
		BLEScanResult scanResult = findOrCreateBLEScanResultByMacAddress(macAddress);
		scanResult.setBleBroadcastList(bleBroadcastList);
		scanResult.setDeviceName(deviceName);
		scanResult.setRssi(rssi);
		Log.d("devicename",deviceName);
		fireScanListener(scanResult);
    }
	public void StartScan(Context context) {
		if (scanning) 
		{
	    	Log.d(TAG,"扫描已经启动过了");
			return;
		}
		this.context = context;
		BluetoothManager _bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = _bluetoothManager.getAdapter();
	    // The flag takes startLeScan's return value, so a start that fails leaves scanning false
	    // and a later call can try again.
	    scanning = mBluetoothAdapter.startLeScan(OnBLEScanCallback);
	}
	public void StartScan(Context context, int scanLength) {
		if (scanning) 
		{
	    	Log.d(TAG,"扫描已经启动过了");
			return;
		}
		this.context = context;
		BluetoothManager _bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = _bluetoothManager.getAdapter();
	    scanning = mBluetoothAdapter.startLeScan(OnBLEScanCallback);
	    // The stop is posted on mHandler for scanLength milliseconds later.
	    mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops scanning after a pre-defined scan period.
                StopScan();
            }
        }, scanLength);
	}

	/**
	 * Calls stopLeScan only while the flag is set; any exception is printed and the flag then
	 * keeps its value.
	 */
	public void StopScan() {
		try
		{
			if (scanning) {
				mBluetoothAdapter.stopLeScan(OnBLEScanCallback);
				scanning = false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void disconnectAll()
	{
		for(int i = 0;i < m_Clients.size();i++)
		{
			BLEClient client = m_Clients.get(i);
			client.disconnect();
		}
	}

	public void autoScanStart(final Context context)
	{
		// Cancels any earlier timer first, so only one timer schedule is active.
		autoScanStop();
		Log.i("BLEClient","开启自动扫描");
		scanTimer = new Timer();
		// The first scan starts after 100 ms and a new one every 5000 ms, each 4500 ms long,
		// leaving a 500 ms gap for the posted StopScan; if the stop has not run yet, the scanning
		// flag makes that start return early.
		scanTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				BLEManager.getInstacne().StartScan(context, 4500);
			}
		}, 100, 5000);

	}
	
	public void autoScanStop()
	{
		Log.i("BLEClient","停止自动扫描");
		// StopScan is called only when a timer was active.
		if (scanTimer != null)
		{
			scanTimer.cancel();
			scanTimer = null;
			BLEManager.getInstacne().StopScan();
		}
	}

	public Timer getScanTimer() {
		return scanTimer;
	}

	public void setScanTimer(Timer scanTimer) {
		this.scanTimer = scanTimer;
	}
}
