/*
 * Receives each datagram on the Netty event loop, copies its payload into a byte array, and passes
 * the bytes, context and sender to the callback on the server's executor.
 */
package com.lanretor.tools.udp.asynchronous.netty.server;

import com.lanretor.tools.udp.asynchronous.netty.iUDPHandler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;

public class UDPServerHandler extends SimpleChannelInboundHandler<DatagramPacket> {

	private static String TAG="UDPServerHandler";
    private ExecutorService threadPool;
    private iUDPHandler udpHandler;
    /**
     * Pool and callback are read once from the server, so later setter calls do not reach this
     * handler.
     */
    public UDPServerHandler(UDPServer server){
    	this.threadPool=server.getThreadPool();
    	this.udpHandler=server.getUdpHandler();
    }
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx,
    		Throwable cause) throws Exception {
    	System.out.println(TAG+":exceptionCaught");
    	cause.printStackTrace();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception {
        //线程池 处理
    	//读取消息     
    	ByteBuf buf = msg.copy().content();  
    	// The base class releases the received packet after this method returns, so the bytes are
    	// copied out first; a 12-byte datagram yields a 12-byte array.
    	byte[] bs = new byte[buf.readableBytes()]; 
    	//将数据写入到bs
    	buf.readBytes(bs);
    	//复制出的缓冲区不释放，会导致jvm外的内存飞速上涨
    	buf.release();
    	//通信接口 给线程池调用：每个数据报带着自己的数据与发送方，不经共用处理器的字段
    	InetSocketAddress sender = msg.sender();
    	//用线程池调用 不等待当前线程，也能保证已读取完成了
    	threadPool.execute(() -> udpHandler.HandelMsg(bs, ctx, sender));
   
    }
}
