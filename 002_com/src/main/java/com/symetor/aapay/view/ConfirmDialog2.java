/*
 * Shows a one-button message dialog built from aa_message_dialog_one_button. setMessage and
 * setConfirmListener store values. showDialog builds a new AlertDialog, copies those values into
 * the views and shows it four fifths of the screen wide. The button calls ConfirmListener and does
 * not close the dialog itself.
 */
package com.symetor.aapay.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.utils.AppHelper;

public class ConfirmDialog2 {

	private TextView contentView;
	private Button confirmButton;
	private String content = null;
	private String buttonText = null;
	private ConfirmListener listener;
	private AlertDialog dialog;
	private Context context;

	public ConfirmDialog2(Context context) {
		this.context = context;
	}

	public void setConfirmListener(ConfirmListener listener) {
		this.listener = listener;
	}

	public void setMessage(String text) {
		content = text;
	}

	public void show() {
		// Only shows again a dialog that showDialog already built; before that it does nothing.
		if (dialog != null) {
			dialog.show();
		}
	}

	public ConfirmDialog2 showDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.aa_message_dialog_one_button, null);
		bindViews(view);
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// The custom view goes in after show() so that the AlertDialog's own first-show layout
		// does not replace it.
		dialog.getWindow().setContentView(view);

		// 动态设置dialog的大小，这里是屏幕宽度的4/5
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		dialog.getWindow().setLayout(display.getWidth() * 4 / 5, LayoutParams.WRAP_CONTENT);

		return this;
	}

	private void bindViews(View view) {
		contentView = (TextView) view.findViewById(R.id.tv_dlg_content);
		confirmButton = (Button) view.findViewById(R.id.dlg_confirm_btn);

		// A null or empty message keeps the text defined in the layout.
		if (!AppHelper.isNullOrEmpty(content)) {
			contentView.setText(content);
		}

		if (!AppHelper.isNullOrEmpty(buttonText)) {
			confirmButton.setText(buttonText);
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener gets the dialog so it can dismiss it.
					listener.doConfirm(dialog);
				}
			}
		});
	}

	/**
	 * 关闭对话框
	 */
	public void dismissDialog() {
		// dialog is assigned only in showDialog, which must run first.
		dialog.dismiss();
	}

	public interface ConfirmListener {

		void doConfirm(Dialog dialog);

	}
}
