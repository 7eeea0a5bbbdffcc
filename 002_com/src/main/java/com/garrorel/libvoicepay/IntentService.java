/*
 * Runs requests on four HandlerThread workers instead of one, handing out start requests in turn.
 * onCreate starts the threads and binds a ServiceHandler to each looper. onStartCommand forwards
 * to onStart, which queues the intent on the next worker. Each handler calls the subclass's
 * onHandleIntent with its worker index, then stopSelf with the request's startId. A subclass sets
 * finished to refuse further requests and may call quitWorkersExcept to stop every worker but its
 * own.
 */
package com.garrorel.libvoicepay;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为了使解码服务有效执行，设计了开辟线程来执行此项服务，但同时注意内存消耗问题
 * 由于开辟多个线程未必能够提高处理速度；但是如果只开辟一个线程，很容易在一个待解码文件
 * 在处理阶段发生异常的情况下致使整个队列处阻塞状态，后面的文件一直处于等待状态，失去实时性
 * 要求，故此，设计时需要充分考虑特殊情况
 *
 */
public abstract class IntentService extends Service{
    private String name;
    private boolean redeliverIntent;
    private AtomicInteger workerCounter=new AtomicInteger();
    private WorkerSlot[] workers;
    // Disallow subsequent operations for this service
 	 protected boolean finished = false;
 	 public IntentService(String name) {
 		super();
 		this.name = name;
 		finished=false;
 		workers=new WorkerSlot[4];
 	}	
 	@Override
 	public void onCreate() {
 		super.onCreate();
 		
 		LogUtil.debug("IntentService","Create "+workers.length+" threads");
 		for(int i=0;i<workers.length;i++){
 			workers[i]=new WorkerSlot();
 		    HandlerThread thread = new HandlerThread("IntentService[" + name+i + "]");
 		    thread.start();
 		 	workers[i].setLooper(thread.getLooper());
 		 	workers[i].setHandler(new ServiceHandler(workers[i].getLooper()));
 		}
 	}
 	@Override
 	public void onStart(Intent intent, int startId) {
 		if(!finished){
	 		Message msg = null;
	 			// 轮流分配给各工作线程
	 			int mod = (workerCounter.getAndAdd(1) % workers.length);
	 			LogUtil.debug("IntentService","Detail by "+mod);
	 			msg=workers[mod].getHandler().obtainMessage();
	 			msg.arg1 = startId;
	 			msg.arg2 = mod;
	 			msg.obj = intent;
	 			workers[mod].getHandler().sendMessage(msg);
 		}
 	}
 	@Override
 	public int onStartCommand(Intent intent, int flags, int startId) {
 		onStart(intent, startId);
     	// redeliverIntent is private and never set here, so START_NOT_STICKY is returned.
     	return redeliverIntent ? START_REDELIVER_INTENT : START_NOT_STICKY;
 	}
 	@Override
 	public void onDestroy() {
 		// Quits every worker's looper, ending its thread once the current message finishes.
 		for(int i=0;i<workers.length;i++){
 			workers[i].getLooper().quit();
 		}
 	}	
 	 
 	@Override
 	public IBinder onBind(Intent arg0) {
 		return null;
 	}
 	 private final class ServiceHandler extends Handler {
 			public ServiceHandler(Looper looper) {
 				super(looper);
 			}
 			@Override
 			public void handleMessage(Message msg) {
 				onHandleIntent((Intent)msg.obj,msg.arg2);
 				// stopSelf(int) stops the service only if this startId is the latest one, so it
 				// keeps running while later requests exist.
 				stopSelf(msg.arg1);
 			}
 	 }
 	 /**
 	     * This method is invoked on a worker thread with a request to process.
 	     * @param intent The value passed to {@link
 	     *               android.content.Context#startService(Intent)}.
 	     * @param cursor 工作线程序号--从0到3
 	     */
 	 protected abstract void onHandleIntent(Intent intent,int cursor);
 	 
 	 /**
 	  * Quits every worker except the one at index compared, the caller's own worker.
 	  */
 	 public void quitWorkersExcept(int compared){
 		 for(int i=0;i<workers.length;i++){
 			 //不stop调用的负责底层
 			 if((i)!=compared){
 				// Quitting a looper drops the messages still queued on it, so files waiting on
 				// those workers are never decoded.
 				workers[i].getLooper().quit();
 			 }else{
 				 continue;
 			 }
 		 }
 	 }
 	class WorkerSlot{
 		private volatile ServiceHandler handler;
 		private volatile Looper looper;
 		public Looper getLooper() {
			return looper;
		}
		public void setLooper(Looper looper) {
			this.looper= looper;
		}
 		public ServiceHandler getHandler() {
			return handler;
		}
		public void setHandler(ServiceHandler handler) {
			this.handler= handler;
		}
 		
 	}
 	
}
