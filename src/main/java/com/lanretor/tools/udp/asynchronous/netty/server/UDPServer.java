/*
 * Sets up a Netty UDP listener on one NIO event loop group and binds it to the configured port.
 * The constructor prepares the bootstrap, the setters supply the executor and the message
 * callback, and start() attaches a UDPServerHandler and binds.
 */
package com.lanretor.tools.udp.asynchronous.netty.server;

import com.lanretor.tools.udp.asynchronous.netty.iUDPHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.util.concurrent.ExecutorService;

public class UDPServer {

	private ExecutorService threadPool;
	private iUDPHandler udpHandler;
	private int port;
	private EventLoopGroup group;
	private Bootstrap boot;

	public UDPServer(int port) {
		this.port=port;
		 group = new NioEventLoopGroup();
		 boot = new Bootstrap();
		boot.group(group).channel(NioDatagramChannel.class);
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}

	public void setThreadPool(ExecutorService threadPool) {
		this.threadPool = threadPool;
	}

	public iUDPHandler getUdpHandler() {
		return udpHandler;
	}

	public void setUdpHandler(iUDPHandler udpHandler) {
		this.udpHandler = udpHandler;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void start() throws InterruptedException {

		// The handler copies the pool and the callback when it is built here, so both setters must
		// be called before start().
		boot.handler(new UDPServerHandler(this));
		boot.bind(port).sync().channel();

	}

	
}
