/*
 * Applies the result of an account check on BankMedicalValidateActivity, reached through the
 * AccountValidateCallback that created it, after hiding the loading indicator.
 */
package com.solvodor.business.life.bankmedical.view;

import android.content.Intent;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

class ValidateResultRunnable
	implements Runnable
{

	ValidateResultRunnable(AccountValidateCallback parent, FrameworkException error)
	{
		owner = parent;
		exception = error;
	}

	/**
	 * A refused check shows the service's message and a new captcha; otherwise the SMS step opens.
	 */
	public void run()
	{
		ToastUtil.hideLoading();
		if (exception != null) {
			// Tapping the message runs CaptchaReloadClickListener, which posts message 0 to the
			// activity's handler.
			ToastUtil.showMessage(exception.getMessage(), new CaptchaReloadClickListener(this));
			return;
		}
		BankMedicalValidateActivity activity = owner.owner;
		Intent intent = new Intent(activity, BankMedicalValidateMsgActivity.class);
		// billtype is copied from the activity's own Intent unchanged. If it is absent,
		// getSerializableExtra gives null and null is passed on.
		intent.putExtra("billtype", activity.getIntent().getSerializableExtra("billtype"));
		activity.startActivity(intent);
	}

	final AccountValidateCallback owner;
	final FrameworkException exception;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDY1");
	}
}
