/*
 * Shows a one-button notice dialog built from aa_pay_success_dialog. setContent and setListener
 * store values. buildAndShow then creates an AlertDialog, copies the values into the views and
 * shows it four fifths of the screen wide. Pressing the button calls DialogConfirmListener with
 * the dialog, which stays open unless the listener dismisses it.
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

/**
 * 业务简述：提示对话框
 */
public class ConfirmDialogAlt {

	private TextView contentView;
	private Button confirmButton;
	private String content = null;
	private String buttonText = null;
	private DialogConfirmListener listener;
	private AlertDialog dialog;
	private Context context;

	public ConfirmDialogAlt(Context context) {
		this.context = context;
	}

	public void setListener(DialogConfirmListener listener) {
		this.listener = listener;
	}

	public void setContent(String text) {
		content = text;
	};

	public void show() {
		if (dialog != null) {
			// Does nothing until buildAndShow has created the dialog, and after that only shows
			// the same one again.
			dialog.show();
		}
	}

	public ConfirmDialogAlt buildAndShow() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.aa_pay_success_dialog, null);
		bindViews(view);
		// Each call builds a new AlertDialog, so content set after a build applies only to a later
		// build.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Setting the view after show() keeps the AlertDialog's own first-show layout from
		// replacing it.
		dialog.getWindow().setContentView(view);

		// 动态设置dialog的大小，这里是屏幕宽度的4/5
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// For example, a 720-pixel-wide display gives a 576-pixel-wide dialog.
		dialog.getWindow().setLayout(display.getWidth() * 4 / 5, LayoutParams.WRAP_CONTENT);

		return this;
	}

	private void bindViews(View view) {
		contentView = (TextView) view.findViewById(R.id.tv_dlg_content);
		confirmButton = (Button) view.findViewById(R.id.dlg_confirm_btn);

		// An empty or null content string keeps the layout's own text.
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
					// The dialog stays open unless the listener dismisses it.
					listener.doConfirm(dialog);
				}
			}
		});
	}

	public interface DialogConfirmListener {
		void doConfirm(Dialog dialog);
	}
}
