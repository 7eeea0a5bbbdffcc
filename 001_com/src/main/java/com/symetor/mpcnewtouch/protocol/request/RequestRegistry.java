package com.symetor.mpcnewtouch.protocol.request;

import com.symetor.mpcnewtouch.util.DataStreams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One outgoing quote-feed packet: a type byte, then the body (numbers little-endian, see
 * DataStreams). It also hands out the subscription ids: every id handed out stays in the shared
 * list until a screen cancels the whole list with one UnsubscribeRequest.
 */
public class RequestRegistry {

	public static final CopyOnWriteArrayList<Integer> pendingIds = new CopyOnWriteArrayList<Integer>();
	public static final CopyOnWriteArrayList<Integer> pendingRequestIds = pendingIds;
	public static final CopyOnWriteArrayList<Integer> activeRequestIds = pendingIds;
	public static final CopyOnWriteArrayList<Integer> subscribedIds = pendingIds;
	public static final CopyOnWriteArrayList<Integer> requestIdSeq = pendingIds;

	private static final AtomicInteger lastId = new AtomicInteger(0);

	protected ByteArrayOutputStream buffer;
	protected DataOutputStream output;

	public RequestRegistry() {
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
	}

	public RequestRegistry(byte type) throws Exception {
		this();
		output.writeByte(type);
	}

	public static int nextRequestId() {
		int id = lastId.incrementAndGet();
		pendingIds.add(id);
		return id;
	}

	public static int nextId() {
		return nextRequestId();
	}

	protected void writeByte(int value) throws IOException {
		output.writeByte(value);
	}

	protected void writeShort(int value) throws IOException {
		DataStreams.writeShort(output, (short) value);
	}

	protected void writeInt(int value) throws IOException {
		DataStreams.writeInt(output, value);
	}

	protected void writeLong(long value) throws IOException {
		DataStreams.writeLong(output, value);
	}

	protected void writeString(String value) throws IOException {
		DataStreams.writeString(output, value);
	}

	/**
	 * The packet as sent: the length of the rest (int, little-endian), then type byte and body.
	 */
	public byte[] toBytes() throws IOException {
		output.flush();
		byte[] body = buffer.toByteArray();
		ByteArrayOutputStream framed = new ByteArrayOutputStream(body.length + 4);
		DataStreams.writeInt(new DataOutputStream(framed), body.length);
		framed.write(body);
		return framed.toByteArray();
	}
}
