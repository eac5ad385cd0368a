/*
 * Turns a reader-idle timeout into an exception, so the pipeline's exceptionCaught path can close
 * the connection.
 */
package com.lanretor.tools.tcp.asynchronous.netty.server;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**自定义的客户端闲置事件触发器，用于关闭连接
 *
 */
@ChannelHandler.Sharable
public class AcceptorIdleStateTrigger extends ChannelInboundHandlerAdapter {
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			IdleState state = ((IdleStateEvent) evt).state();
			if (state == IdleState.READER_IDLE) {
				// WRITER_IDLE and ALL_IDLE events end here and are not forwarded.
				throw new Exception("idle exception");
			}
		} else {
			// Any event that is not an idle event is passed on unchanged.
			super.userEventTriggered(ctx, evt);
		}
	}
}
