/*
 * Splits a TCP byte stream into frames, each led by a 10-byte header that holds the body length as
 * decimal text. Netty's decode hook calls the two-argument decode. That method waits until the
 * header and the whole body are buffered, parses the header through getTotalLenth, rejects
 * negative or oversized lengths, and emits a retained slice of the body.
 */
package com.lanretor.tools.tcp.asynchronous.netty.handler.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.util.ReferenceCountUtil;

import java.util.List;

/**此类用于解决粘包:其中消息体的长度记录在每条消息的前10个字节上
 * 可以对该类进行重写以实现DecodeHandler的功能
 */
public class TenLenFrameDecoder extends ByteToMessageDecoder {
	/** 服务器的回复远小于此值；超过即视为坏帧，不再为它缓存数据 */
	private static final long MAX_FRAME_LENGTH = 16 * 1024 * 1024;

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		// A null result means the frame is still incomplete; nothing is consumed, so the next read
		// retries with more bytes.
		Object decoded = decode(ctx, in);
		if (decoded != null) {
			out.add(decoded);
		}
	}

	protected ByteBuf extractFrame(ByteBuf buffer, int index, int length) {
		// The slice shares memory with the input but holds its own reference, so whoever consumes
		// the frame must release it.
		return buffer.retainedSlice(index, length);
	}

	protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
		if (in.readableBytes() < 10) {
			return null;
		}
		//从第一条数据中取出数据长度
		long totalLenth = getTotalLenth(in);
		// Long.valueOf accepts a leading minus sign, so a header such as "-000000005" gives -5.
		if (totalLenth < 0) {
			throw new CorruptedFrameException("negative pre-adjustment length field: " + totalLenth);
		}
		if (totalLenth > MAX_FRAME_LENGTH) {
			throw new CorruptedFrameException("length field exceeds maximum frame length: " + totalLenth);
		}
		// The cap checked above keeps this cast from overflowing.
		int frameLength = (int) totalLenth;
		// Example: a header of "0000000005" with 12 readable bytes gives 12 < 15, so decoding
		// waits.
		if (in.readableBytes() < (10 + frameLength)) {
			return null;
		}
		in.skipBytes(10);//跳过10个字节
		int readerIndex = in.readerIndex();
		ByteBuf frame = extractFrame(in, readerIndex, frameLength);//取到实际数据
		in.readerIndex(readerIndex + frameLength);
		return frame;
	}

	protected long getTotalLenth(ByteBuf in) throws NumberFormatException {
		// Parsing a copy leaves the reader index of in untouched; a header that is not numeric
		// throws NumberFormatException out of decode.
		ByteBuf frame = in.copy();
		byte[] b1 = new byte[frame.readableBytes()];
		frame.readBytes(b1);
		long head = Long.valueOf(new String(b1, 0, 10));//如果此处报错，请确认消息头是否符合规则
		ReferenceCountUtil.release(frame);
		return head;
	}

}
