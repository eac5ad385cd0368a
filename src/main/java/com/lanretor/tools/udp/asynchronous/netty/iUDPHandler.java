package com.lanretor.tools.udp.asynchronous.netty;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

/**
 * 异步收到的UDP数据的处理器：收包的处理器把每个数据报的数据、通道与发送方交给线程池里的 HandelMsg
 */
public abstract class iUDPHandler {

    /**
     * 处理收到的数据
     */
    public abstract void HandelMsg(byte[] msg, ChannelHandlerContext ctx, InetSocketAddress sender);
}
