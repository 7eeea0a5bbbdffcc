/*
 * Opens SafeTransFerDialog from a JSON request and routes its result back through a static
 * LinkCallBack. When showPassword is "1", startTransFer opens the dialog straight away. Otherwise
 * it first shows errorCode and errorMsg in a warning dialog and opens it on OK. The dialog answers
 * through setTitle.
 */
package com.symetor.ibank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeTransFer {

	private Context context;
	/**
	 * Static, so every instance shares it; the most recently constructed SafeTransFer receives all
	 * results.
	 */
	private static LinkCallBack linkCallBack;
	
	SafeTransFer(LinkCallBack callBack){
		linkCallBack = callBack;
		context = CcbApplication.jsonResults().context;
	}
	
	public void startTransFer(JSONObject params){

		try {
			final String title = params.getString("title");
			// Only the string "1" skips the error dialog; a missing title, showPassword, errorCode
			// or errorMsg throws JSONException, which is logged, and nothing is shown.
			if("1".equals(params.getString("showPassword"))){

				// Closes an open secure keyboard before the new activity attaches its own.
				if (SecureKeyboard.shown) {
					SecureKeyboard.dismiss();
				}
				context.startActivity(new Intent(context ,SafeTransFerDialog.class).putExtra("title", title));

			}else{

				String errorCode = params.getString("errorCode");
				String errorMsg = params.getString("errorMsg");

				DialogUtil.showDialog(
						CcbApplication.jsonResults().context,
						true,
						null,
						CcbApplication.jsonResults().context.getResources().getDrawable(R.drawable.warning),
						errorCode + "\n" +errorMsg,
						null,
						null,
						CcbApplication.jsonResults().context.getResources().getString(R.string.mif_ok),
						new DialogUtil.DialogButtonListener() {

							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								
								if (SecureKeyboard.shown) {
									SecureKeyboard.dismiss();
								}
								context.startActivity(new Intent(context ,SafeTransFerDialog.class).putExtra("title", title));
							}
				});
			}
		}
		catch (JSONException e) {
				Logger.debug(e.toString());
		}
	}

	
	/**
	 * Passes the dialog's text unchanged to the current callback.
	 */
	public static void setTitle(String stringData) {
		linkCallBack.linkResult(stringData);
	}
}
