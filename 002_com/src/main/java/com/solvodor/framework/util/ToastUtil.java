package com.solvodor.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;

/**
 * 提示工具：提示文字、通讯进度框与消息对话框，显示在当前页面上。
 * 可在任意线程调用，界面操作转到主线程执行。
 */
public class ToastUtil {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 当前的进度框。 */
	private static Dialog progressDialog = null;
	/** 当前的消息对话框。 */
	private static Dialog messageDialog = null;
	/** 最近一次的长提示。 */
	private static Toast longToast = null;

	private static void runOnMain(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mainHandler.post(task);
		}
	}

	private static Activity currentActivity() {
		return AppContext.getInstance().getCurrentActivity();
	}

	// ---------------------------------------------------------------- 提示文字

	public static void showToast(final String message) {
		runOnMain(new Runnable() {
			public void run() {
				Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void show(String message) {
		showToast(message);
	}

	public static void showShortToast(String message) {
		showToast(message);
	}

	public static void showLongToast(final String message) {
		runOnMain(new Runnable() {
			public void run() {
				if (longToast != null) {
					longToast.cancel();
				}
				longToast = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG);
				longToast.show();
			}
		});
	}

	public static void dismissLongToast() {
		runOnMain(new Runnable() {
			public void run() {
				if (longToast != null) {
					longToast.cancel();
					longToast = null;
				}
			}
		});
	}

	// ---------------------------------------------------------------- 进度框

	/**
	 * 在指定页面上显示进度框，message 为空时显示默认提示。
	 */
	public static void showProgress(final Context context, final String message) {
		runOnMain(new Runnable() {
			public void run() {
				closeProgress();
				Context target = context != null ? context : currentActivity();
				if (target instanceof Activity && ((Activity) target).isFinishing()) {
					return;
				}
				progressDialog = DialogUtil.showLoadingDialog(target, message);
			}
		});
	}

	public static void showProgress(String message) {
		showProgress(null, message);
	}

	public static void showProgress() {
		showProgress(null, null);
	}

	public static void showProgress(Context context) {
		showProgress(context, null);
	}

	public static void showLoading() {
		showProgress(null, null);
	}

	public static void showLoading(String message) {
		showProgress(null, message);
	}

	public static void showLoading(Context context) {
		showProgress(context, null);
	}

	public static void show(Context context) {
		showProgress(context, null);
	}

	public static void showWaiting(String message) {
		showProgress(null, message);
	}

	public static void showLoadingToast(String message) {
		showProgress(null, message);
	}

	public static void showProgressDialog(String message) {
		showProgress(null, message);
	}

	public static void showProgressDialog(Context context, String message) {
		showProgress(context, message);
	}

	public static boolean isProgressShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public static boolean isLoadingShowing() {
		return isProgressShowing();
	}

	private static void closeProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// 所在页面已关闭
					Logger.warn("ToastUtil", "Progress window already gone", e);
				}
			}
			progressDialog = null;
		}
	}

	/**
	 * 关闭进度框。
	 */
	public static void hideProgress() {
		runOnMain(new Runnable() {
			public void run() {
				closeProgress();
			}
		});
	}

	public static void dismissProgress() {
		hideProgress();
	}

	public static void hideLoading() {
		hideProgress();
	}

	public static void dismissLoading() {
		hideProgress();
	}

	public static void dismiss() {
		hideProgress();
	}

	public static void cancel() {
		hideProgress();
	}

	public static void cancelWaiting() {
		hideProgress();
	}

	// ---------------------------------------------------------------- 消息对话框

	/**
	 * 在指定页面上显示带“确定”按钮的消息框，点击后关闭并回调 listener（可为空）。
	 */
	public static void showMessage(final Context context, final String message, final View.OnClickListener listener) {
		runOnMain(new Runnable() {
			public void run() {
				closeProgress();
				closeMessage();
				Context target = context != null ? context : currentActivity();
				messageDialog = DialogUtil.showConfirmDialogWithListener(target, message, new DialogButtonListener() {
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						if (messageDialog == dialog) {
							messageDialog = null;
						}
						if (listener != null) {
							listener.onClick(null);
						}
					}
				});
			}
		});
	}

	public static void showMessage(String message) {
		showMessage(null, message, null);
	}

	public static void showMessage(String message, View.OnClickListener listener) {
		showMessage(null, message, listener);
	}

	public static void show(Context context, String message, View.OnClickListener listener) {
		showMessage(context, message, listener);
	}

	public static void showDialog(Context context, String message, View.OnClickListener listener) {
		showMessage(context, message, listener);
	}

	public static void showAlert(String message) {
		showMessage(null, message, null);
	}

	public static void showAlert(String message, View.OnClickListener listener) {
		showMessage(null, message, listener);
	}

	public static void showError(String message) {
		showMessage(null, message, null);
	}

	public static void showMessageDialog(String message, View.OnClickListener listener) {
		showMessage(null, message, listener);
	}

	public static void showConfirmMessage(String message, View.OnClickListener listener) {
		showMessage(null, message, listener);
	}

	private static void closeMessage() {
		if (messageDialog != null) {
			if (messageDialog.isShowing()) {
				try {
					messageDialog.dismiss();
				} catch (IllegalArgumentException e) {
					Logger.warn("ToastUtil", "Message window already gone", e);
				}
			}
			DialogUtil.activeDialogs.remove(messageDialog);
			messageDialog = null;
		}
	}

	/**
	 * 关闭消息框与进度框。
	 */
	public static void dismissDialog() {
		runOnMain(new Runnable() {
			public void run() {
				closeMessage();
				closeProgress();
			}
		});
	}

}
