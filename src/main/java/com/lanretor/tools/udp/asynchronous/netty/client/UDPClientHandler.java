/*
 * Receives datagrams for one UDPClient and routes each payload. While the client's latch still
 * counts 1, the payload becomes the reply that sendBytes is waiting for. Otherwise it goes to the
 * client's iUDPHandler on the client's thread pool. Payloads of 0 or 1 byte are dropped.
 */
package com.lanretor.tools.udp.asynchronous.netty.client;

import com.lanretor.tools.udp.asynchronous.netty.iUDPHandler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;

public class UDPClientHandler extends SimpleChannelInboundHandler<DatagramPacket> {
    private static String TAG = "UDPClientHandler";
    private UDPClient udpClient;
    private iUDPHandler udpHandler;
    private ExecutorService threadPool;

    /**
     * UDPClient builds this handler inside its own constructor, before any setter can run, so both
     * cached values start out null.
     */
    public UDPClientHandler(UDPClient udpClient) {
        this.udpClient = udpClient;
        threadPool = udpClient.getThreadPool();
        udpHandler = udpClient.getUdpHandler();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        System.out.println(TAG + ":exceptionCaught");
        cause.printStackTrace();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
        // 处理器与线程池在客户端创建后才设置，这里取当前值
        threadPool = udpClient.getThreadPool();
        udpHandler = udpClient.getUdpHandler();

        // The copy is independent of the packet and is released once it is read;
        // SimpleChannelInboundHandler releases the original packet after this method returns.
        ByteBuf buf = packet.copy().content();
        int len = buf.readableBytes();
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        buf.release();

        // Datagrams of 0 or 1 byte are ignored entirely.
        if (len > 1) {
            System.out.println(TAG + "UDPClientHandler:收到长度大于1的数据");
            if (udpClient.getCountDownLatch() != null) {
                System.out.println(TAG + "UDPClientHandler:CountDown!=null,CountDown=" + udpClient.getCountDownLatch().getCount());
                // A count of 1 means sendBytes is still waiting. Storing the bytes before
                // countDown makes them visible to the waiting thread.
                if (udpClient.getCountDownLatch().getCount() == 1) {
                    udpClient.setUdpClientState(UDPClientState.RecievedData);
                    udpClient.setSyncRecByte(bytes);
                    udpClient.getCountDownLatch().countDown();
                    System.out.println(TAG + "UDPClientHandler:数据接收完成CountDown-1,CountDown=" + udpClient.getCountDownLatch().getCount());
                } else {
                    //异步数据，则启动一个线程处理接收数据事件（数据与发送方随任务带走）
                    iUDPHandler handler = udpHandler;
                    InetSocketAddress sender = packet.sender();
                    // Handling runs off the event loop so a slow handler does not hold up other
                    // datagrams; ctx lets the handler reply on the same channel.
                    threadPool.execute(() -> handler.HandelMsg(bytes, ctx, sender));
                }
            } else {
                System.out.println(TAG + "UDPClientHandler:CountDown==null");
                //异步数据接收事件处理接收数据事件
                if (udpHandler != null) {
                    iUDPHandler handler = udpHandler;
                    InetSocketAddress sender = packet.sender();
                    threadPool.execute(() -> handler.HandelMsg(bytes, ctx, sender));
                }
            }
        }
    }
}
