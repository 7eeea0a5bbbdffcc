/*
 * Shows a two-button message dialog built from aa_message_dialog. The setters only store values.
 * buildAndShow inflates the layout, copies those values into the views, then shows an AlertDialog
 * four fifths of the screen wide. show reuses a dialog that is already built, and both buttons
 * report to ConfirmDialogListener without closing the dialog themselves.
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

public class ConfirmDialog {

	private TextView contentView;
	private Button leftButton;
	private Button rightButton;
	private String content = null;
	private String leftText = null;
	private String rightText = null;
	private ConfirmDialogListener actionListener;
	private AlertDialog dialog;
	private Context context;

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	public void setListener(ConfirmDialogListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setCancelText(String text) {
		this.leftText = text;
	}

	public void setConfirmText(String text) {
		this.rightText = text;
	}
	
	public void setMessage(String text) {
		content = text;
	};
	
	public void show() {
		// Once built, the same dialog is shown again, so text setters called after the first build
		// do not reach the views.
		if (dialog != null) {
			dialog.show();
		} else {
			buildAndShow();
		}
	}

	public ConfirmDialog buildAndShow() {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.aa_message_dialog, null);
		bindViews(view);
		// Every call creates a fresh AlertDialog and replaces the field.
		dialog = new AlertDialog.Builder(context).create();  
	    dialog.show();
	    // The custom view is set after show() because the AlertDialog builds its own layout when
	    // it is first shown, which would replace a view set earlier.
	    dialog.getWindow().setContentView(view);
	    
	    //动态设置dialog的大小，这里是屏幕宽度的4/5
	    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();    
	    // On a 1080-pixel-wide display the dialog is 864 pixels wide, and its height wraps the
	    // content.
	    dialog.getWindow().setLayout(display.getWidth()*4/5, LayoutParams.WRAP_CONTENT);  
	    
	    return this;
	}

	private void bindViews(View view) {
		contentView = (TextView) view
				.findViewById(R.id.tv_dlg_content);
		leftButton = (Button) view.findViewById(R.id.dlg_left_btn);
		rightButton = (Button) view.findViewById(R.id.dlb_right_btn);

		// A null or empty value keeps the text defined in the layout.
		if (!AppHelper.isNullOrEmpty(content)) {
			contentView.setText(content);
		}

		if (!AppHelper.isNullOrEmpty(leftText)) {
			leftButton.setText(leftText);
		}

		if (!AppHelper.isNullOrEmpty(rightText)) {
			rightButton.setText(rightText);
		}

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Left means cancel and right means confirm; each callback gets the dialog and
				// must dismiss it if it should close.
				if (actionListener != null)
					actionListener.doCancel(dialog);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionListener != null)
					actionListener.doConfirm(dialog);
			}
		});
	}
	
	/**
	 * 关闭对话框
	 */
	public void dismiss(){
		// dialog is assigned only in buildAndShow, so this needs a prior build.
		dialog.dismiss();
	}

	public interface ConfirmDialogListener {

		void doConfirm(Dialog dialog);

		void doCancel(Dialog dialog);
	}
}
