package com.symetor.mobilepay.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用提示框：标题、内容与确定/取消两个按钮
 */
public class CommonAlertDialog extends AlertDialog {

	protected CommonAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private boolean cancelable = true;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private CommonAlertDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CommonAlertDialog create() {
			dialog = new CommonAlertDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			if (positiveText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}

		/**
		 * 显示最近一次 create 的提示框（未 create 时先建），返回 1 表示已显示
		 */
		public int show() {
			if (dialog == null) {
				create();
			}
			dialog.show();
			return dialog.isShowing() ? 1 : 0;
		}
	}
}
