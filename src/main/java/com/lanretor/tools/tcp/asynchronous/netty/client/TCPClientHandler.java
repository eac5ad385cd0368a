/*
 * Receives each decoded frame of a TCPClient: a frame arriving while sendStr waits becomes its
 * reply; otherwise it goes to the client's asynchronous handler on its thread pool, or is dropped
 * when either is missing.
 */
package com.lanretor.tools.tcp.asynchronous.netty.client;

import com.lanretor.tools.tcp.asynchronous.netty.iTCPHandle;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Marked sharable because TCPClient adds this one instance to the pipeline of every channel it
 * opens, across reconnects.
 */
@ChannelHandler.Sharable
public class TCPClientHandler extends SimpleChannelInboundHandler<String> {
    private static String TAG = "TCPClientHandler";
    private TCPClient tcpClient;

    public TCPClientHandler(TCPClient tcpClient) {
        this.tcpClient = tcpClient;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        System.out.println(TAG + ":exceptionCaught");
        cause.printStackTrace();
        ctx.close();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        // 处理器与线程池可在客户端创建后设置，这里取当前值
        ExecutorService threadPool = tcpClient.getThreadPool();
        iTCPHandle tcpHandle = tcpClient.getTcpHandle();

        CountDownLatch latch = tcpClient.getCountDownLatch();
        // A count of 1 means the waiting call has not yet got a reply, so only the first frame
        // after the write answers it.
        if (latch != null && latch.getCount() == 1) {
            // 同步等待的回复数据
            tcpClient.setSyncRecStr(msg);
            latch.countDown();
        } else if (tcpHandle != null && threadPool != null) {
            //异步数据，则启动一个线程处理接收数据事件（数据随任务带走，不经共用处理器的字段）
            threadPool.execute(() -> tcpHandle.HandelMsg(msg, ctx));
        } else {
            System.out.println(TAG + ":无人等待的数据，丢弃");
        }
    }
}
