/*
 * Thread with an index plus idle and running flags, used by RequestQueue's workers.
 */
package com.symetor.base.net;

public class RequestWorker extends Thread {

	/**
	 * 线程索引
	 */
	public int index;

	/**
	 * 是否空闲
	 */
	public boolean idle = false;
	
	/**
	 * 是否运行
	 */
	public boolean running = true;
	
}
