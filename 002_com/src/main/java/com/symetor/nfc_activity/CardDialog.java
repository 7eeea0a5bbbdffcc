/*
 * Builds and shows a themed card dialog whose layout carries three text lines and an optional tip
 * label or custom view. DialogBuilder fills its view fields in build(), so updateTexts can change
 * those lines only after build() has run. A static callback slot points at the listener of the
 * dialog that last started: setCallback fills both slots, onStart puts the instance listener back
 * into the static slot, and onStop clears it only if it still belongs to this dialog. Each new
 * DialogBuilder empties the static slot.
 */
package com.symetor.nfc_activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;

public class CardDialog extends Dialog {

	public interface DialogListener {

		void onConfirm();

	}

	/**
	 * Shared by every CardDialog; it holds at most one listener at a time, the one from the last
	 * setCallback or onStart with a non-null listener.
	 */
	public static DialogListener callback = null;

	private DialogListener listener = null;

	public void setCallback(DialogListener callback) {
		this.listener = callback;
		CardDialog.callback = callback;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (listener != null) {
			callback = listener;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The identity check keeps a dialog that stops late from wiping out the listener that a
		// newer dialog has already put in the static slot.
		if (callback == listener) {
			callback = null;
		}
	}

	public CardDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class DialogBuilder {

		private Context context;

		private String line1;
		private String line2;
		private String line3;

		private String tip;

		private View dialogView;
		private View customView;

		private TextView titleView;
		private TextView messageView;
		private TextView buttonView;

		public DialogBuilder(Context context) {
			this.context = context;
			// Creating a builder drops any listener still in the static slot before the new dialog
			// is made.
			callback = null;
		}

		/**
		 * 设置定制的文本显示内容，包含三段。
		 */
		public DialogBuilder setTexts(String line1, String line2, String line3) {
			this.line1 = line1;
			this.line2 = line2;
			this.line3 = line3;

			return this;
		}

		/**
		 * Needs build() to have run first; before that the three view fields are null.
		 */
		public void updateTexts(String line1, String line2, String line3) {
			titleView.setText(line1);
			messageView.setText(line2);
			buttonView.setText(line3);
		}

		/**
		 * 根据设置的参数，创建完整对话框。
		 */
		public CardDialog build() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final CardDialog dialog = new CardDialog(context,
					R.style.KBNFCAlertDialog);
			// Touching outside the dialog does not close it, but setCancelable(true) below still
			// lets the back key cancel it.
			dialog.setCanceledOnTouchOutside(false);
			dialogView = inflater.inflate(R.layout.nfc_go_pay_dialog, null);
			dialog.addContentView(dialogView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(true);

			titleView = ((TextView) dialogView
					.findViewById(R.id.kbpos_go_pay_dialog_tip1));
			messageView = ((TextView) dialogView
					.findViewById(R.id.kbpos_go_pay_dialog_tip2));
			buttonView = ((TextView) dialogView.findViewById(R.id.card_no));

			titleView.setText(line1);
			messageView.setText(line2);
			buttonView.setText(line3);

			// 有提示信息时显示提示文字，否则显示自定义画面
			if (tip != null) {
				((TextView) dialogView.findViewById(R.id.tipLabel)).setText(tip);
			} else if (customView != null) {

				((LinearLayout) dialogView.findViewById(R.id.customViewLayout))
						.removeAllViews();
				((LinearLayout) dialogView.findViewById(R.id.customViewLayout))
						.addView(customView, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

			}

			dialog.setContentView(dialogView);

			return dialog;
		}

	}

}
