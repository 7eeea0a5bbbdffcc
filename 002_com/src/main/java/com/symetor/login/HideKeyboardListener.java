/*
 * Clears the security-keyboard flag on the shared application results object, then hides the soft
 * keyboard for the view that has focus in the held activity.
 */
package com.symetor.login;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.symetor.base.CcbApplication;

public class HideKeyboardListener implements View.OnClickListener{
	
	private Activity activity;

	public HideKeyboardListener(Activity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		CcbApplication.jsonResults().setSecurityKeyboard(false);
		InputMethodManager inputMethodManager = (InputMethodManager) activity 
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (activity != null) {
			IBinder iBinder = null;
			View v1 = activity.getCurrentFocus();
			if (v1 != null) {
				iBinder = v1.getWindowToken();
			}
			
			// Without a focused view there is no window token, so nothing is hidden;
			// HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly.
			if (iBinder != null) {
				inputMethodManager.hideSoftInputFromWindow(iBinder,
				InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
