/*
 * Wraps one UDP socket bound to a free local port, which sends datagrams to a set host and port
 * while tracking a UDPClientState. sendBytes blocks on a one-count latch that UDPClientHandler
 * counts down when a reply arrives. postBytes sends without waiting. testLock, checkTimeout and
 * killClient let a pool reserve the client and set it back to Idle.
 */
package com.lanretor.tools.udp.asynchronous.netty.client;

import com.lanretor.tools.udp.asynchronous.netty.iUDPHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class UDPClient {

    private String host;
    private int port;
    /**
     * A new latch is made for each sendBytes call, and killClient sets it to null. The handler
     * reads its count to tell a sync reply from asynchronous data.
     */
    private CountDownLatch countDownLatch;
    /**
     * The handler stores the reply here before counting the latch down.
     */
    private byte[] syncRecByte;
    private UDPClientState udpClientState = UDPClientState.Idle;

    private UDPClientHandler udpClientHandler;
    private EventLoopGroup group;
    private Bootstrap boot;
    private Channel channel;
    /**
     * The start point for the 5 s limit in checkTimeout; each send refreshes it.
     */
    private long lastSendTimeMillis;

    private static String TAG = "UDPClient";
    private iUDPHandler udpHandler;
    private ExecutorService threadPool;

    /**
     * Leaves host null and port 0, so setHost and setPort must be called before sending.
     */
    public UDPClient() throws InterruptedException {
        lastSendTimeMillis = System.currentTimeMillis();
        group = new NioEventLoopGroup();
        boot = new Bootstrap();
        // SO_BROADCAST allows sending to broadcast addresses.
        boot.group(group).channel(NioDatagramChannel.class).option(ChannelOption.SO_BROADCAST, true);
        // The handler is built before setUdpHandler or setThreadPool can run, so it reads both
        // again for each packet.
        udpClientHandler = new UDPClientHandler(this);
        boot.handler(udpClientHandler);
        // Binding port 0 picks a free local port; sync blocks until the socket is bound and throws
        // if binding fails.
        channel = boot.bind(0).sync().channel();
    }

    public UDPClient(String host, int port) throws InterruptedException {
        this.host = host;
        this.port = port;
        lastSendTimeMillis = System.currentTimeMillis();
        group = new NioEventLoopGroup();
        boot = new Bootstrap();
        boot.group(group).channel(NioDatagramChannel.class).option(ChannelOption.SO_BROADCAST, true);
        udpClientHandler = new UDPClientHandler(this);
        boot.handler(udpClientHandler);
        channel = boot.bind(0).sync().channel();
    }

    public UDPClientState getUdpClientState() {
        return udpClientState;
    }

    public void setUdpClientState(UDPClientState udpClientState) {
        this.udpClientState = udpClientState;
    }

    public byte[] getSyncRecByte() {
        return syncRecByte;
    }

    public void setSyncRecByte(byte[] syncRecByte) {
        this.syncRecByte = syncRecByte;
    }

    public iUDPHandler getUdpHandler() {
        return udpHandler;
    }

    public void setUdpHandler(iUDPHandler udpHandler) {
        this.udpHandler = udpHandler;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public void setThreadPool(ExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    /**
     * 同步数据收发，等待回复数据（udpClientState： SendingData -> WaitingResponse ->
     * RecievedData）
     *
     * @param msg 要发送的数据
     * @param timeOut 等待回复的超时时间(毫秒)
     * @return 收到的回复数据，超时返回null
     * @throws InterruptedException
     */
    public byte[] sendBytes(byte[] msg, int timeOut) throws InterruptedException {
        System.out.println(TAG + "同步开始发送数据");
        // Clears the reply from any earlier exchange so it cannot be returned again.
        syncRecByte = null;
        lastSendTimeMillis = System.currentTimeMillis();
        udpClientState = UDPClientState.SendingData;
        // The latch is created before the write, so a fast reply already finds a count of 1.
        countDownLatch = new CountDownLatch(1);
        // copiedBuffer copies msg, so the caller may reuse the array afterwards.
        channel.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(msg),
                new InetSocketAddress(host, port)));
        udpClientState = UDPClientState.WaitingResponse;
        // Example: with timeOut 3000 and no reply, await returns false after 3 s, and the state
        // stays WaitingResponse until checkTimeout resets it 5 s after the send.
        boolean flag = countDownLatch.await(timeOut, TimeUnit.MILLISECONDS);
        if (flag) {
            udpClientState = UDPClientState.RecievedData;
            System.out.println(TAG + "收到同步回复数据");
            // The handler's write to syncRecByte happens before countDown, so it is visible once
            // await returns true.
            return syncRecByte;
        } else {
            System.out.println(TAG + "timed out.");
            return null;
        }
    }

    /**
     * 异步发送数据
     */
    public void postBytes(byte[] c) throws InterruptedException {
        System.out.println(TAG + "回复ACK");
        // No latch is created, so the handler treats a reply as asynchronous unless an earlier
        // latch still counts 1.
        lastSendTimeMillis = System.currentTimeMillis();
        udpClientState = UDPClientState.SendingData;
        channel.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(c),
                new InetSocketAddress(host, port)));
        udpClientState = UDPClientState.WaitingResponse;
    }

    public boolean testLock() {
        // The check and the set share one monitor, so only one of several racing callers reserves
        // the client.
        synchronized (this) {
            if (udpClientState == UDPClientState.Idle) {
                udpClientState = UDPClientState.WaitingCheckRights;
                return true;
            } else {
                return false;
            }
        }
    }

    public void checkTimeout() {
        // Example: a send at time t, followed by a timer run at t + 6 s that finds
        // WaitingResponse, calls killClient. WaitingCheckRights and WaitClosing are left as they
        // are.
        long deltaTime = System.currentTimeMillis() - lastSendTimeMillis;
        if (udpClientState == UDPClientState.Idle) {
            return;
        }
        if ((udpClientState == UDPClientState.SendingData) && (deltaTime >= 5000)) {// 5000ms
            // 工作状态超时-清空
            killClient();
        } else if ((udpClientState == UDPClientState.WaitingResponse) && (deltaTime >= 5000)) {// 5000ms
            // 工作状态超时-清空
            killClient();
        } else if ((udpClientState == UDPClientState.RecievedData) && (deltaTime >= 5000)) {// 5000ms
            // 工作状态超时-清空
            killClient();
        }
    }

    public void killClient() {
        if (udpClientState == UDPClientState.Idle) {
            return;
        }
        synchronized (this) {
            // Without a latch, later datagrams take the handler's asynchronous path; the channel
            // and group stay open, so the client can be reused.
            countDownLatch = null;
            udpClientState = UDPClientState.Idle;
        }
    }

}
