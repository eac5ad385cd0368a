/*
 * Keeps one lazily opened TCP connection to a host and port and frames every message as a
 * ten-digit zero-padded byte count followed by its UTF-8 body. sendStr writes a frame and blocks
 * until TCPClientHandler hands back the next incoming frame through the shared latch and
 * syncRecStr; postStr only writes. Both connect on first use, and again after disconnect or once
 * the channel is no longer active.
 */
package com.lanretor.tools.tcp.asynchronous.netty.client;

import com.eh.Constant;
import com.lanretor.tools.tcp.asynchronous.netty.handler.codec.TenLenFrameDecoder;
import com.lanretor.tools.tcp.asynchronous.netty.iTCPHandle;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;

import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class TCPClient {

    private String host;
    private int port;
    /**
     * Non-null only while a sendStr call waits; TCPClientHandler reads it to decide whether an
     * incoming frame is that call's reply.
     */
    private volatile CountDownLatch countDownLatch;
    private volatile String syncRecStr;
    /**
     * Lets only one sendStr wait at a time, since there is a single latch and a single reply slot.
     */
    private final Object sendLock = new Object();

    private TCPClientHandler tcpClientHandler;
    private EventLoopGroup group;
    private Bootstrap boot;
    private Channel channel;

    private static String TAG = "TCPClient";
    private static Charset UTF8 = Charset.forName("UTF-8");
    private iTCPHandle tcpHandle;
    private ExecutorService threadPool;

    /**
     * 只创建客户端，不连接服务器
     */
    public TCPClient(String host, int port, iTCPHandle tcpHandle, ExecutorService threadPool) {
        this.host = host;
        this.port = port;
        this.tcpHandle = tcpHandle;
        this.threadPool = threadPool;
        // One event-loop thread serves this client's channel and its handlers.
        group = new NioEventLoopGroup(1);
        boot = new Bootstrap();
        tcpClientHandler = new TCPClientHandler(this);
        boot.group(group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true);
        boot.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                // 前10个字节为消息体长度
                ch.pipeline().addLast(new TenLenFrameDecoder());
                // After the frame decoder cuts out one whole body, it becomes a UTF-8 string, so
                // the handler receives exactly one string per frame.
                ch.pipeline().addLast(new StringDecoder(UTF8));
                ch.pipeline().addLast(tcpClientHandler);
            }
        });
    }

    public String getSyncRecStr() {
        return syncRecStr;
    }

    public void setSyncRecStr(String syncRecStr) {
        this.syncRecStr = syncRecStr;
    }

    public iTCPHandle getTcpHandle() {
        return tcpHandle;
    }

    public void setTcpHandle(iTCPHandle tcpHandle) {
        this.tcpHandle = tcpHandle;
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

    public boolean isConnected() {
        return channel != null && channel.isActive();
    }

    /**
     * 未连接时连接服务器（超时 Constant.TCP_Connect_TimeOut 秒）
     *
     * @return 是否已连接
     */
    private synchronized boolean connect() throws InterruptedException {
        if (isConnected()) {
            return true;
        }
        // The connect timeout is set in milliseconds on the bootstrap, while the wait below uses
        // the same number in seconds.
        boot.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, Constant.TCP_Connect_TimeOut * 1000);
        ChannelFuture future = boot.connect(host, port);
        future.await(Constant.TCP_Connect_TimeOut, TimeUnit.SECONDS);
        if (!future.isSuccess()) {
            System.out.println(TAG + "连接失败:" + host + ":" + port);
            // Cancelling stops a connect still pending after the wait, and channel keeps its old
            // value, so the next send tries again.
            future.cancel(true);
            return false;
        }
        channel = future.channel();
        return true;
    }

    private void write(String msg) {
        byte[] body = msg.getBytes(UTF8);
        // The header counts UTF-8 bytes, not characters: "hi" gives header 0000000002, and "é"
        // gives 0000000002 too, since it takes two bytes.
        byte[] head = String.format("%010d", body.length).getBytes(UTF8);
        channel.writeAndFlush(Unpooled.wrappedBuffer(head, body));
    }

    /**
     * 同步数据收发，等待下一个完整的回复数据帧
     *
     * @param msg     要发送的数据
     * @param timeOut 等待回复的超时时间(秒)
     * @return 收到的回复数据，超时或连接失败返回null
     * @throws InterruptedException
     */
    public String sendStr(String msg, int timeOut) throws InterruptedException {
        // Connecting happens before taking sendLock, under this object's monitor, so a failed
        // connect returns null without touching the reply state.
        if (!connect()) {
            return null;
        }
        synchronized (sendLock) {
            // The old reply is cleared and the new latch published before writing, so a reply that
            // arrives at once already finds a waiter.
            syncRecStr = null;
            CountDownLatch latch = new CountDownLatch(1);
            countDownLatch = latch;
            write(msg);
            boolean flag = latch.await(timeOut, TimeUnit.SECONDS);
            // Cleared after the wait, so later frames go to the asynchronous handler instead of
            // this call.
            countDownLatch = null;
            if (flag) {
                return syncRecStr;
            } else {
                System.out.println(TAG + "timed out.");
                return null;
            }
        }
    }

    /**
     * 异步发送数据，不等待回复
     */
    public void postStr(String msg) {
        try {
            // A failed connect makes this return without writing, and the caller is not told.
            if (connect()) {
                write(msg);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开连接，下次发送时重新连接
     */
    public synchronized void disconnect() {
        // Dropping the channel makes isConnected false, so the next send reconnects.
        if (channel != null) {
            channel.close();
            channel = null;
        }
    }
}
