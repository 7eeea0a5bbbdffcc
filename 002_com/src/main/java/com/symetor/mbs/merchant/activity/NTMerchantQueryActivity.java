/*
 * Base for map-based merchant query screens. A main-looper Handler shows or dismisses a loading
 * indicator from message codes, and a shared callback moves service results to the main thread
 * before passing them to the subclass's onResult2.
 */
package com.symetor.mbs.merchant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.map.NTMapActivity;

/*
 * 商圈查询界面基础类
 */
public abstract class NTMerchantQueryActivity extends NTMapActivity {
	protected final Handler handler;

	protected FrameworkCallbacks.FieldListener callback;

	public NTMerchantQueryActivity() {
		this.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Code 1000 shows the loading indicator with msg.obj as its text, -1000 dismisses
				// it, and other codes are ignored.
				switch (msg.what) {
				case 1000:
					ToastUtil.showLoading((String) msg.obj);

					break;
				case -1000:
					ToastUtil.dismissLoading();
					break;
				default:
				}
			}
		};

		this.callback = new FrameworkCallbacks.FieldListener() {
			public void onResult(final Object result,
					final FrameworkException exception) {
				Logger.debug("-----------", "onExecuted");
				// Posting to the main-looper handler lets the callback fire on any thread while
				// the toast and subclass code run on the UI thread.
				NTMerchantQueryActivity.this.handler.post(new Runnable() {
					public void run() {
						ToastUtil.dismissLoading();
						// An exception takes precedence: its message is shown and onResult2 is
						// skipped.
						if (exception != null)
							ToastUtil.showToast(exception.getMessage());
						else {
							onResult2(result);
						}
					}
				});
			}
		};
	}

	protected abstract void onResult2(Object result);

	// 通过主线程Handler显示带提示文字的等待框
	protected void showError(String errmsg) {
		// Sends code 1000, so the text appears in the loading indicator, not as a toast.
		this.handler.sendMessage(this.handler.obtainMessage(1000, errmsg));
	}
}
