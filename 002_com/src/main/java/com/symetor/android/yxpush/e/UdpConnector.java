/*
 * Runs on its own thread to keep a UDP socket open and pass received datagrams to a
 * PacketListener. run takes the address from setAddress or else from SessionStore. It then loops:
 * reuse or create the shared static socket, aim it at the address, block in receive until an
 * IOException, then close the socket and start again. stop clears both flags and closes the
 * socket, which unblocks receive and ends both loops. UdpSender sends through the same static
 * socket.
 */
package com.symetor.android.yxpush.e;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.session.PushStub;

import java.io.IOException;
import java.net.SocketException;

/**
 * 线程，启动UDPSocket
 */
public class UdpConnector implements Runnable {
	public static volatile UdpSocket socket = null;

	private String host = null;

	private int port = -1;

	private volatile boolean running = false;

	private PacketListener listener;

	private volatile boolean connected = false;

	private Context context;

	public UdpConnector(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			if (host == null || port == -1) {
				if (context != null) {
					host = SessionStore.getInstance(context).getUdpIp();
					String port_temp = SessionStore.getInstance(context)
							.getUdpPort();
					if (!TextUtils.isEmpty(port_temp)) {
						// A port that is not a number throws NumberFormatException, which the
						// outer catch handles by reporting the error and ending the thread.
						port = Integer.parseInt(port_temp);
					}
				}
				// Without a usable address the thread exits at once and running stays false.
				if (TextUtils.isEmpty(host) || port == -1) {
					return;
				}
			}
			running = true;
			while (running) {
				UdpSocket current = socket;
				try {
					Logger.debug("UDP正在连接");
					if (current == null) {
						current = new UdpSocket(context);
						socket = current;
					}

				} catch (SocketException e) {
					try {
						// A socket that cannot be created is retried every 6 seconds until stop
						// clears running.
						Thread.sleep(6 * 1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// connect only records the remote address; no packet is sent here.
				current.connect(host, port);
				current.setListener(listener);
				connected = true;
				Logger.debug("UDP连接成功");
				Logger.debug("开始接受UDP消息");
				PushStub.onEvent(context, "=udp connect success=", 0);
				// Blocks in receive; the loop ends when receive passes on an IOException or stop()
				// clears connected and running.
				while (connected && running) {
					try {
						current.receive();
					} catch (IOException e) {
						break;
					}

				}
				connected = false;

				// The socket is closed only if the static field still points at it, since stop may
				// already have closed and cleared it.
				if (socket == current) {
					current.close();
					socket = null;
				}
			}
			Logger.debug("UDP连接线程结束");
		} catch (Exception e) {
			Logger.error(e.toString());
			PushStub.onEvent(context, "=udp connect error=" + e.toString(), 0);

		}

	}

	public void setAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setListener(PacketListener listener) {
		this.listener = listener;
	}
	
	public void stop(){
		try {
			running = false;
			connected = false;
			if (socket != null) {
				socket.close();
			}
			socket = null;
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
