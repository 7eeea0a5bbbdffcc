package com.symetor.mpcnewtouch.util;

import android.os.Handler;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.protocol.request.HandshakeRequest;
import com.symetor.mpcnewtouch.protocol.handler.HandlerRegistry;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Singleton holding one static socket client and a watchdog that reconnects after silence.
 */
public class ConnectionManager {

	private static SocketClient connection = null;
	
	private static Handler handler;
	private static int port;
	private int timeoutSeconds;
	private int reconnectCount = 0;
	private boolean connected = true;
	
	private boolean running = true;
	
	private ConnectionManager() {}
	
	private static class ConnectionManagerHolder {
		private static ConnectionManager instance = new ConnectionManager();
	}

	public static ConnectionManager getInstance() {
		return ConnectionManagerHolder.instance;
	}
	
	// The socket connection is opened as soon as the class is loaded
	static {
		
		connect();
	}
	public SocketClient getConnection() {
		return connection;
	}

	private static void connect() {
		
		System.out.println("TcpConnectionUtil");
		// the packet handlers must be in place before the first packet arrives
		HandlerRegistry.registerAll();
		connection = SocketClient.getInstance();
		connection.setHandler(handler);
		// The stored port value is passed in as the socket timeout.
		connection.setTimeout(port);
		
		try {
			connection.connect(UrlConfig.pmtcHost, UrlConfig.pmtcPort);
			Logger.info("socketConnection.connection  ip=" + UrlConfig.pmtcHost + " port="+ UrlConfig.pmtcPort);
			
			connection.send(new HandshakeRequest());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every second, reconnects when the last inactive time is older than timeoutSeconds; 0 means
	 * no time yet. Each call starts a new executor.
	 */
	public void startHeartbeat() {
		HandlerRegistry.registerAll();
		running = true;
		
		ScheduledExecutorService scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
		scheduledThreadPool.scheduleWithFixedDelay(new Runnable() {
			
			@Override
			public void run() {
				if (connection.lastInActiveTime != 0) {
					// Milliseconds to whole seconds, e.g. 7500 ms gives 7.
					long delta = (new Date().getTime() - connection.lastInActiveTime) / 1000;
					if (delta > timeoutSeconds) {
						System.out.println("listener thread has been depending, attempting reconnection.");
						connection.disconnect();
						connection.initListener();
						connect();
					}
				}

			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Must run before startHeartbeat.
	 */
	public void init(Handler mainHandler, int timeout) {
		ConnectionManager.handler = mainHandler;
		this.timeoutSeconds = timeout;
		// The class-load connect ran before any handler was set: hand it over now, and when that
		// connect failed try again, so a failure reaches the handler.
		connection.setHandler(mainHandler);
		if (!connection.isConnected()) {
			connect();
		}
	}

	public void setPort(int prt) {
		ConnectionManager.port = prt;
	}
	
}
