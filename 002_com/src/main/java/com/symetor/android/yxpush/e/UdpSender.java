/*
 * Drains a static queue of outgoing byte arrays on its own thread and sends each one through
 * UdpConnector's current socket. enqueue adds to the queue under the instance lock and wakes run,
 * which waits while the queue is empty. run holds the lock for its whole loop and releases it only
 * while waiting, so enqueue blocks while a batch is being sent.
 */
package com.symetor.android.yxpush.e;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.session.PushStub;

import java.util.Vector;

public class UdpSender implements Runnable {
	private Context context;
	public UdpSender(Context context) {
		this.context = context;
	}

	private static Vector<byte[]> queue = new Vector<byte[]>();
	private Object lock = new Object();
	private boolean running = true;

	@Override
	public void run() {
		try {
			Logger.debug("UDP发送线程开启");
			PushStub.onEvent(context, "= udp send start=", 0);

			synchronized (lock) {
				while (running) {
					Logger.debug("==datas.size()==" + queue.size());
					if (queue.size() < 1) {
						try {
							Logger.debug("==lock.wait()==");
							// wait sits in an if rather than a loop. After stop wakes it, the
							// queue is still drained once before running is checked again.
							lock.wait();
						} catch (InterruptedException e) {
							Logger.error("=SendRunnable1=" + e.toString());
							break;
						}
					}
					while (queue.size() > 0) {
						try {
							Logger.debug("==mSocket.send start==");
							PushStub.onEvent(context, "=socket send start=", 0);
							// An item is removed before the socket check, so with no open socket
							// it is discarded, not kept for later.
							byte[] bs = queue.remove(0);
							if (UdpConnector.socket != null) {
								UdpConnector.socket.send(bs);
							}
							Logger.debug("==mSocket.send end==");
						} catch (Exception e) {
							Logger.error("=SendRunnable2=" + e.toString());
							Logger.debug("发送失败");
							PushStub.onEvent(context, "=udp send fail="
									+ e.toString(), 0);
						}
					}
					lock.notifyAll();
				}
			}

			PushStub.onEvent(context, "=udp send end=", 0);
		} catch (Exception e) {
			Logger.error("=SendRunnable3=" + e.toString());
			PushStub.onEvent(context, "=udp send error=" + e.toString(), 0);
		}
	}

	public void stop() {
		try {
			synchronized (lock) {
				running = false;
				lock.notifyAll();
			}
		} catch (Exception e) {
			Logger.error("=SendRunnable4=" + e.toString());
		}
	}

	public void enqueue(String data) {
		try {
			if (!TextUtils.isEmpty(data)) {
				// getBytes uses the platform default charset; null or empty strings are ignored.
				byte[] bytes = data.getBytes();
				synchronized (lock) {
					queue.add(bytes);
					lock.notifyAll();
				}
			}
		} catch (Exception e) {
			Logger.error("=SendRunnable5=" + e.toString());
		}
	}
}
