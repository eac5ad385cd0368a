package com.lanretor.tools.udp.asynchronous.netty;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

/**
 * 异步收到的UDP数据的处理器：设置数据、通道与发送方后交给线程池执行
 */
public abstract class iUDPHandler implements Runnable {

    private byte[] msg;
    private ChannelHandlerContext ctx;
    private InetSocketAddress inetSocketAddress;

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public void setCtx(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    public InetSocketAddress getInetSocketAddress() {
        return inetSocketAddress;
    }

    public void setInetSocketAddress(InetSocketAddress inetSocketAddress) {
        this.inetSocketAddress = inetSocketAddress;
    }

    /**
     * 处理收到的数据
     */
    public abstract void HandelMsg(byte[] msg, ChannelHandlerContext ctx, InetSocketAddress sender);

    @Override
    public void run() {
        HandelMsg(msg, ctx, inetSocketAddress);
    }
}
