/*
 * Base for code that handles a frame no sendStr was waiting for; subclasses implement HandelMsg,
 * which run calls with the frame and channel context stored through the setters.
 */
package com.lanretor.tools.tcp.asynchronous.netty;

import io.netty.channel.ChannelHandlerContext;

/**
 * 异步收到的TCP数据帧（无人等待的帧）的处理器：设置数据与通道后交给线程池执行
 */
public abstract class iTCPHandle implements Runnable {

    private String msg;
    private ChannelHandlerContext ctx;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public void setCtx(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    /**
     * 处理收到的数据
     */
    public abstract void HandelMsg(String msg, ChannelHandlerContext ctx);

    @Override
    public void run() {
        HandelMsg(msg, ctx);
    }
}
