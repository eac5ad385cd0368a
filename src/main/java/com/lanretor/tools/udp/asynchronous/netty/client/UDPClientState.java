package com.lanretor.tools.udp.asynchronous.netty.client;

/**
 * UDP客户端状态：
 * WaitingCheckRights-等待检查状态;
 * Idle-闲置状态;
 * SendingData-发送数据;
 * WaitingResponse-等待回复;
 * RecievedData-收到数据;
 * WaitClosing-等待关闭资源
 *
 */
public enum UDPClientState {
	/**
	 * 闲置状态
	 */
	Idle,
	/**
	 * 等待检查权限
	 */
	WaitingCheckRights,
	/**
	 * 传递数据中
	 */
	SendingData,
	/**
	 * 等待数据回复
	 */
	WaitingResponse,
	/**
	 * 接收到数据
	 */
	RecievedData,
	/**
	 * 等待关闭资源
	 */
	WaitClosing
}
