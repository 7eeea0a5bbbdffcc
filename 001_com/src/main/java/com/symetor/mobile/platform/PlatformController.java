/*
 * Static entry point for platform requests. The map-based callInterface creates the main-thread
 * Handler on first use, wraps the request in a BackgroundThread and submits it to
 * PlatformManager's thread pool. That task runs doFetch and posts the outcome back through the
 * Handler. There the Callback receives the success flag and the data, unless the task is
 * cancelled. initConfig hands configuration straight to the PlatformManager singleton.
 */
package com.symetor.mobile.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 平台连接网行接口
 * 
 */
public class PlatformController {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTY3");
	}

	/**
	 * Indicates that the task has finished.
	 */
	public interface Callback {

		/**
		 * 每个交易执行完毕后的回调方法
		 * 
		 * @param isSuccess
		 * @param result
		 *            执行结果
		 */
		public void onFinished(boolean isSuccess, Object result);
	}

	/**
	 * The main thread's handler, made on the first call; callbacks run on it.
	 */
	private static Handler mHandler;

	private static final int MESSAGE_POST_RESULT = 0x1;

	private static final int MESSAGE_POST_PROGRESS = 0x2;

	private static final int MESSAGE_POST_ERROR = 0x3;

	/**
	 * Returns null until the map-based callInterface has run once.
	 */
	static Handler getHandler() {
		return mHandler;
	}

	public static void initConfig(Context context, List<String> mDbCfg, int version, HashMap<String, String> responseHeader) {
		PlatformManager.getInstance().initConfig(context, mDbCfg, version, responseHeader);
	}

	/**
	 * Platform平台与服务器连接行接口
	 */
	public static void callInterface(Context context, String txCode, String tableName, Callback callback) {
	}

	public static void callInterface(Context context, HashMap<String, String> param, String tableName, Callback callback) {
		// The handler must exist before submission, because the background task posts to it as
		// soon as doFetch returns.
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		// tableName becomes the task's channel URL key, which doFetch looks up in the system
		// parameter table; a null key means an empty URL.
		PlatformManager.getInstance().runThread(new BackgroundThread(context, param, tableName, callback));
	}

	public static String getSYSPARAS(Context context, String key) {
		return null;
	}

	public static String getCookies(Context context, String channelType) {
		return null;
	}

	public static void runThreadControl(Runnable thread) {
	}

	public static boolean setMBSPubPara(HashMap<String, String> mbsPubPara) {
		return false;
	}

	public static void callInterface(Context context, HashMap<String, String> param, Callback callback) {
	}

	private static boolean checkUIThread() {
		return false;
	}

	private static class Result<Data> {
		public Result(BackgroundThread thread, Data... data) {
			this.mThread = thread;
			this.mData = data;
		}

		public BackgroundThread mThread;

		@SuppressWarnings({ "rawtypes" })
		public Data[] mData;

	}

	/**
	 * 后台执行的任务包装
	 */
	private static class BackgroundThread extends Thread {

		static {
			ELibrary.getLibrary().i1("MjY4NDM2OTY2");
		}

		public Context mContext;

		public HashMap<String, String> mParams;

		public Callback mCallback;

		public String mChannel_url;

		public String mErrorMsg;

		/**
		 * Set to true only when doFetch returned a non-null result without throwing.
		 */
		private final AtomicBoolean mSucceed = new AtomicBoolean();

		private final AtomicBoolean mCancelled = new AtomicBoolean();

		public BackgroundThread(Context context, HashMap<String, String> params, String channel_url,
				Callback callback) {
			this.mContext = context;
			this.mParams = params;
			this.mCallback = callback;
			this.mChannel_url = channel_url;
		}

		public boolean isCancelled() {
			return mCancelled.get();
		}

		public boolean isSuccess() {
			return mSucceed.get();
		}

		@Override
		public void run() {
			Object result = null;
			try {
				result = PlatformManager.getInstance().doFetch(mContext, mParams, mChannel_url);
				// A null result counts as a failure even though nothing was thrown.
				mSucceed.set(result != null);
			} catch (Exception e) {
				// On an exception the message itself becomes the result and success stays false,
				// so callers should check isSuccess before using the data as a response.
				mErrorMsg = e.getMessage();
				result = mErrorMsg;
			}
			final Object data = result;
			// Posting to the main-looper handler makes onFinished run on the UI thread, not on the
			// pool thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A task marked cancelled drops its result without calling back.
					if (!isCancelled()) {
						mCallback.onFinished(isSuccess(), data);
					}
				}
			});
		}

	}

}
