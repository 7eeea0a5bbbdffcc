/*
 * Wraps one DatagramSocket on a local port chosen by the system. It holds the remote address for
 * sends and a reused 1024-byte buffer for receives. UdpConnector calls receive in a loop, and
 * UdpSender calls send. Errors are logged and reported through PushStub.onEvent, and a failed send
 * also broadcasts an intent.
 */
package com.symetor.android.yxpush.e;

import android.content.Context;
import android.content.Intent;

import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.session.PushStub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class UdpSocket {
	private Context context;

	private PacketListener listener;

	private DatagramSocket socket;

	private SocketAddress remoteAddress;
	
	private DatagramPacket receivePacket;

	private int bufferSize = 1024;

	/**
	 * Shared by every receive; DatagramSocket cuts a datagram longer than 1024 bytes down to the
	 * buffer length.
	 */
	private byte[] buffer = new byte[bufferSize];

	private DatagramPacket sendPacket;

	private byte[] payload = null;

	public UdpSocket(Context c) throws SocketException {
		context = c;
		receivePacket = new DatagramPacket(buffer, buffer.length);
		socket = new DatagramSocket();
	}

	public void setListener(PacketListener listener) {
		this.listener = listener;
	}

	/**
	 * Errors are logged; an IOException from the socket is then passed on to the caller, while
	 * listener errors are swallowed.
	 */
	public void receive() throws IOException {
		try {
			// After close the socket is null, so receive returns at once without blocking or
			// throwing.
			if (socket != null && receivePacket != null) {
				socket.receive(receivePacket);
			}
			if (listener != null && receivePacket != null && socket != null) {
				// Each datagram gets its own array, so the listener may keep it after the next
				// receive overwrites the shared buffer; listener errors end here and do not stop
				// the receive loop.
				try {
					// 按实际接收长度复制数据
					payload = new byte[receivePacket.getLength()];
					System.arraycopy(receivePacket.getData(), 0, payload, 0, receivePacket.getLength());
					listener.onReceive(payload);
					payload = null;
				} catch (Exception e) {
					Logger.error("=UDPSocketFactory1=" + e.toString());
					payload = null;
					PushStub.onEvent(context, "=receive error=" + e.toString(), 0);
				}
			}
		} catch (Exception e) {
			Logger.error("=UDPSocketFactory2=" + e.toString());
			PushStub.onEvent(context, "=receive error=" + e.toString(), 0);
			if (e instanceof IOException) {
				throw (IOException) e;
			}
		}
	}

	public void connect(String host, int port) {
		remoteAddress = new InetSocketAddress(host, port);
	}

	/**
	 * The size check is strict: at most 1023 bytes go out, so a 1024-byte message is skipped and
	 * only an event is reported.
	 */
	public void send(byte[] data) {
		try {
			// 长度不小于缓冲区大小的数据包不发送
			if (data.length < bufferSize) {
				Logger.error("data.length < dataLength");
				// Without an address from connect, nothing is sent and no event is raised.
				if (remoteAddress != null && socket != null) {
					Logger.error("=UDPSocketFactory begin=");
					sendPacket = new DatagramPacket(data, data.length,
							remoteAddress);
					socket.send(sendPacket);
					Logger.error("=UDPSocketFactory end=");
					PushStub.onEvent(context, "=socket send success=", 0);
				}
			} else {
				Logger.debug("发送数据包大于限定长度");
				PushStub.onEvent(context,
						"data.length > dataLength", 0);
			}

		} catch (Exception e) {
			Logger.error("=UDPSocketFactory3=" + e.toString());
			PushStub.onEvent(context, "=socket send error=" + e.toString(), 0);
			// Any exception in send, including a null data array, broadcasts this action as well
			// as logging.
			Intent intent = new Intent("com.symetor.android.mif.service_destroy");
			context.sendBroadcast(intent);
		}
	}

	public void close() {
		try {
			if(socket != null){
				// isConnected is true only after DatagramSocket.connect, which connect in this
				// class does not call.
				if(socket.isConnected()){
					socket.disconnect();
				}
				if(socket != null && !socket.isClosed()){
					socket.close();
				}
			}
			socket = null;
		} catch (Exception e) {
			Logger.error("=UDPSocketFactory4=" + e.toString());
		}
	}

}
