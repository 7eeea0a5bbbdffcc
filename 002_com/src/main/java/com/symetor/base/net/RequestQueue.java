/*
 * Singleton work queue that runs RequestInfo objects on four background threads and hands each
 * finished request to that request's Handler. submit shows the shared loading dialog and enqueues.
 * Workers poll the shared LinkedList through synchronized methods, run the request's Operation,
 * and in a finally block message the handler and hide the dialog. Error text is posted to the main
 * looper because the workers are not UI threads. Each worker takes only some requests, chosen by
 * its index.
 */
package com.symetor.base.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.LoadingDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;

public class RequestQueue {

	/**
	 * 线程数
	 */
	private final int threadCount = 4;

	/**
	 * 单例
	 */
	private static RequestQueue instance = null;

	/**
	 * 所有线程
	 */
	private final RequestWorker[] workers = new RequestWorker[threadCount];
	
	/**
	 * Guarded by the instance lock: it is only touched in submit and pollRequest, both
	 * synchronized.
	 */
	private final Queue<Object> queue = new LinkedList<Object>();

	/**
	 * 构造函数，启动线程
	 */
	private RequestQueue() {
		// Workers start as soon as the first getInstance call builds the instance.
		this.startWorkers();
	}

	/**
	 * 返回实例
	 * 
	 * @return
	 */
	public synchronized static RequestQueue getInstance() {
		if(instance == null) 
			instance = new RequestQueue();
		return instance;
	}

	/**
	 * 添加请求
	 * 
	 * @param req
	 */
	public synchronized void submit(Object req) {
		if(req instanceof RequestInfo) {
			RequestInfo info = (RequestInfo) req;
			// 显示等待对话框
			if(info.showDialog && info.context != null) {
				LoadingDialog.getInstance().show(info.context);
			}
		}
		queue.offer(req);
	}

	/**
	 * 同submit
	 */
	public void add(Object req) {
		submit(req);
	}

	/**
	 * 从请求队列中取出请求，这里区分不同线程取不同请求，主要用于控制对话框 注意：多线程访问此函数，需要加同步锁
	 */
	private synchronized Object pollRequest(int threadIndex) {
		// Worker 0 takes only showDialog requests, worker 1 only requests with neither showDialog
		// nor offline, and workers 2 and 3 any request without showDialog. Dialog requests
		// therefore run one at a time in queue order, and offline requests never reach worker 1.
		// Each branch removes the first match or returns null.
		Object request = null;
		if(!queue.isEmpty()) {
			if(threadIndex == 0) 
				for(Iterator<Object> i = queue.iterator(); i.hasNext();) {
					Object e = i.next();
					if(!((RequestInfo) e).showDialog)
						continue;
					request = e;
					// Removing through the queue rather than the iterator works only because the
					// loop breaks at once; another next() would throw
					// ConcurrentModificationException.
					queue.remove(e);
					break;
				} 
			else if(threadIndex == 1)
				for(Iterator<Object> i = queue.iterator(); i.hasNext();) {
					Object e = i.next();
					if(((RequestInfo) e).showDialog || ((RequestInfo) e).offline)
						continue;
					request = e;
					queue.remove(e);
					break;
				} 
			else 
				for(Iterator<Object> i = queue.iterator(); i.hasNext();) {
					Object e = i.next();
					if(!((RequestInfo) e).showDialog) {
						request = e;
						queue.remove(e);
						break;
					} 
				}
		}
		return request;
	}

	/**
	 * 启动工作线程
	 */
	private void startWorkers() {
		
		for (int i = 0; i < threadCount; i++) {
			
			workers[i] = new RequestWorker() {
				@Override
				public void run() {
					// While running is true, each processed request is followed by a 50 ms pause;
					// an empty poll sets idle around a 400 ms sleep.
					while (running) {
						Object req = RequestQueue.this.pollRequest(this.index);
						if (req != null) {
							RequestQueue.this.process(req);
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								Logger.error(e.toString());
							}
						} else {
							try {
								idle = true;
								Thread.sleep(400);
								idle = false;
							} catch (InterruptedException e) {
								// 线程被中断
								Logger.error(e.toString());
							}
						}
					} // while
				}
			};
			
			// The index must be set before start, because run reads it to choose which requests to
			// poll.
			workers[i].index = i;
			workers[i].start();
		} // for
		
	}

	/**
	 * 处理请求
	 * 
	 * @param req
	 */
	private void process(Object req) {
		
		if (req instanceof RequestInfo) {
			RequestInfo request = (RequestInfo) req;
			// Created before the call so the finally block can send it on every path.
			Message msg = Message.obtain(); // 在此处创建message对象，回调中必须使用
			msg.what = request.msgWhat;
			
			request.processing = false;
			try {
				request.processing = true;
				Object result = this.sendRequest(request);
				request.result = result;
				// 将请求对象发送给主线程
				msg.obj = request;
			} catch (SocketTimeoutException e) {
				// SocketTimeoutException must be caught before IOException, its superclass, or its
				// catch would be unreachable.
				this.showError(request, "您的网络不给力");
				Logger.error(e.toString());
				return;
			} catch (OperationException e) {
				this.showError(request, "您的网络不给力");
				Logger.error(e.toString());
				return;
			} catch (IOException e) {
				this.showError(request, "您的网络不给力");
				Logger.error(e.toString());
				return;
			} catch (AuthException e) {
				if(request.showDialog) {
					// 发消息
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.showMessage(request.context, "您的网络不给力");
						}
					});
				}
				Logger.error(e.toString());
				return;
			} catch (JSONException e) {
				if(request.showDialog) {
					// 发消息
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.showMessage(request.context, "无法解析");
						}
					});
				}
				Logger.error(e.toString());
				return;
			} catch (RuntimeException e) {
				if(request.showDialog) {
					// 发消息
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.showMessage(request.context, "无法解析，请联系555-0100");
						}
					});
				}
				Logger.error(e.toString());
				return;
			} catch(Exception e) {
				Logger.error(e.toString());
				return;
			} finally {
				// The finally block also runs after the returns in the catch blocks, so the
				// handler is messaged and the loading dialog is hidden on every path; after an
				// exception, msg.obj is still unset.
				request.processing = false;
				// 调用回调函数，在子线程中调用
				if(request.handler != null) 
					request.handler.sendMessage(msg);
				// 取消对话框
				this.dismissLoading(request);
			}
		} else if (req instanceof OperationMarker) {
		}
	}
	
	/**
	 * 在主线程显示错误提示
	 */
	private void showError(final RequestInfo request, final String text) {
		if(request.showDialog) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.showMessage(request.context, text);
				}
			});
		}
	}
	
	/**
	 * 取消等待对话框
	 */
	public synchronized void dismissLoading(RequestInfo request) {
		// Hides the one shared dialog; hides are not counted against shows.
		if(request.showDialog) {
			LoadingDialog.getInstance().hide();
		}
	}
	
	/**
	 * Builds a new Operation for each call; parserClass must name an Operation with a public
	 * no-argument constructor, and reflection failures reach the catch blocks in process.
	 */
	private Object sendRequest(RequestInfo req) throws OperationException, IOException, AuthException, Exception {
		Operation operation;
		if(req.parserClass == null) {
			operation = new MockJsonRequester();
		} else {
			operation =  (Operation) Class.forName(req.parserClass)
				.newInstance();
		}
		
		return operation.execute(req);
	}
	
	
	
}
