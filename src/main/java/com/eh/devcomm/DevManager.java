/*
 * Keeps one process-wide list of device communication sessions, each identified by device address.
 * Sessions can be looked up by device address or by the MAC of their BLE client. Removal
 * disconnects the client before dropping the session, and a Bluetooth-off event marks every
 * session out of range. Every list access synchronizes on the list itself.
 */
package com.eh.devcomm;

import com.lanretor.tools.bluetooth.le.BLEClient;

import java.util.ArrayList;
import java.util.List;

public class DevManager {
	private static DevManager _inst;
	private List<DevSession> devSessions ;

	private DevManager()
	{
		devSessions =new ArrayList<DevSession>();
	}

	public static DevManager getInstance()
	{
		if (_inst == null)
			_inst = new DevManager();

		return _inst;
	}

	/**
     * 查找设备的一个会话，如果没有找到，就会创建一个
     */
	public DevSession FindOrCreateDevSessionByDevAddr(long devAddr)
	{
		// Lookup and insert happen under one lock, so two callers asking for the same address get
		// one session rather than two. The nested lock taken in FindDevSessionByDevAddr is
		// reentrant.
		synchronized (devSessions)
		{
			DevSession ds = FindDevSessionByDevAddr(devAddr);
			if (ds == null)
			{
				ds = new DevSession(devAddr);
				devSessions.add(ds);
			}
			return ds;
		}
	}

    /**
     * 根据设备地址查找一个设备通信会话
     */
	public DevSession FindDevSessionByDevAddr(long devAddr)
	{
		synchronized (devSessions)
		{
			for (int i = 0; i < devSessions.size(); i++)
			{
				DevSession ds = devSessions.get(i);
				if (ds.getDevAddr() == devAddr)
					return ds;
			}
			return null;
		}
	}

	/**
     * 根据蓝牙地址查找一个设备通信会话
     */
    public DevSession FindDevSessionByMacAddr(String mac)
	{
		synchronized (devSessions)
		{
			for (int i = 0; i < devSessions.size(); i++)
			{
				DevSession ds = devSessions.get(i);
				BLEClient client = ds.getClient();
				// Sessions that have no client yet are skipped, and the MAC comparison ignores
				// case.
				if (client != null && client.getMacAddr().equalsIgnoreCase(mac))
					return ds;
			}
			return null;
		}
	}

	/**
     * 删除一个设备会话（会断开蓝牙连接）
     */
	public void RemoveDevSessionByDevAddr(long devAddr)
	{
		synchronized (devSessions)
		{
			for (int i = 0; i < devSessions.size(); i++)
			{
				DevSession ds = devSessions.get(i);
				if (ds.getDevAddr() == devAddr)
				{
					if (ds.getClient() != null)
						ds.getClient().disconnect();
					// Returns after the first match, so only one session per address is removed.
					devSessions.remove(ds);
					return;
				}
			}
		}

	}
	
	public void  RemoveAllDevSession(){
		synchronized (devSessions)
		{
			// Always takes index 0, so removing while looping never skips an element.
			while(devSessions.size()>0){
				DevSession ds = devSessions.get(0);
				if (ds.getClient() != null)
					ds.getClient().disconnect();
				devSessions.remove(ds);
			}
		}
	}

    /**
     * 蓝牙断开连接触发事件
     */
	public void BlueOffLineEvent()
	{
		synchronized (devSessions)
		{
			for (int i = 0; i < devSessions.size(); i++)
			{
				DevSession ds = devSessions.get(i);
				// Only the in-range flag changes; sessions and their clients stay in the list.
				ds.setInRangeWithPhone(false);
			}
		}

	}
	
}
