/*
 * Contract for a device link: posting without reply, sending with a timeout, and closing.
 */
package com.eh.devcomm;

public interface IDevClient {
	/**
	 * 对蓝牙进行写操作
	 */
	public void PostPackage(IDevPackage ep);

	/**
	 * 对蓝牙进行读操作
	 */
	public IDevPackage SendPackage(IDevPackage ep, int timeout);

	/**
	 * 对设备的通信关闭
	 */
	public void CloseDevConnect();
}
