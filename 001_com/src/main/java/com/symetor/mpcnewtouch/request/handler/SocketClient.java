package com.symetor.mpcnewtouch.request.handler;

import android.os.Handler;
import android.os.Message;

import com.symetor.mpcnewtouch.protocol.handler.HandlerRegistry;
import com.symetor.mpcnewtouch.protocol.handler.PacketHandler;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.util.DataStreams;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;

/**
 * The one TCP connection to the quote server. Packets both ways are framed as an int length
 * (little-endian) followed by a type byte and the body; each inbound packet goes to the
 * PacketHandler registered for its type. lastInActiveTime is the time the last packet arrived,
 * 0 before the first one (ConnectionManager's watchdog reconnects when it gets too old).
 */
public class SocketClient {

	/** sent to the handler when the quote server cannot be reached */
	public static final int MSG_CONNECT_FAILED = 7;

	private static SocketClient instance;

	public volatile long lastInActiveTime = 0;

	private Handler handler;
	private int timeout;
	private Socket socket;
	private Thread listener;
	private volatile boolean connected = false;

	private SocketClient() {
	}

	public static synchronized SocketClient getInstance() {
		if (instance == null) {
			instance = new SocketClient();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Connect timeout in seconds; 0 or less means 10 seconds.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isConnected() {
		return connected;
	}

	public synchronized void connect(String host, int port) throws IOException {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), (timeout > 0 ? timeout : 10) * 1000);
		} catch (IOException e) {
			connected = false;
			try {
				s.close();
			} catch (IOException ignored) {
			}
			if (handler != null) {
				handler.sendEmptyMessage(MSG_CONNECT_FAILED);
			}
			throw e;
		}
		socket = s;
		connected = true;
		lastInActiveTime = new Date().getTime();
		startListener(s);
	}

	/**
	 * Sends one request; a failed write closes the connection (the watchdog reconnects).
	 */
	public void send(RequestRegistry request) {
		Socket s = socket;
		if (s == null || !connected) {
			return;
		}
		try {
			byte[] bytes = request.toBytes();
			synchronized (this) {
				OutputStream out = s.getOutputStream();
				out.write(bytes);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			disconnect();
		}
	}

	public synchronized void disconnect() {
		connected = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
		}
	}

	/**
	 * Forgets the old listener so the next connect starts a fresh one.
	 */
	public synchronized void initListener() {
		if (listener != null) {
			listener.interrupt();
			listener = null;
		}
		lastInActiveTime = 0;
	}

	private void startListener(final Socket s) {
		listener = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataInputStream in = new DataInputStream(s.getInputStream());
					while (!Thread.currentThread().isInterrupted()) {
						int length = DataStreams.readInt(in);
						byte[] packet = new byte[length];
						in.readFully(packet);
						lastInActiveTime = new Date().getTime();
						if (length == 0) {
							continue;
						}
						PacketHandler packetHandler = HandlerRegistry.getHandler(packet[0]);
						if (packetHandler != null) {
							packetHandler.parse(new DataInputStream(new ByteArrayInputStream(packet, 1, length - 1)));
						}
					}
				} catch (IOException e) {
					if (socket == s) {
						connected = false;
					}
				}
			}
		}, "quote-socket");
		listener.setDaemon(true);
		listener.start();
	}
}
