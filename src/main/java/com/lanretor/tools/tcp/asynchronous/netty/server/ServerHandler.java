/*
 * Echoes each decoded String message back to the sender with a reply prefix and a CRLF ending, and
 * closes the channel on any exception.
 */
package com.lanretor.tools.tcp.asynchronous.netty.server;

import android.util.Log;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * The handler keeps no per-channel state, so one instance can be shared by many pipelines.
 */
@ChannelHandler.Sharable
public class ServerHandler extends SimpleChannelInboundHandler<String> {

    public static String TAG = "ServerHandler";

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
        Log.d(TAG, "exceptionCaught:");
        e.printStackTrace();
        ctx.close();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {

        Log.d(TAG, "channelRead0:" + msg);
        // A String write reaches the wire only if a string encoder sits in the outbound pipeline.
        ctx.writeAndFlush("回复数据:" + msg + "\r\n");//通过管道返回数据
    }
}
