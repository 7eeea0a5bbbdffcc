/*
 * Click listener that reaches the validate activity through the ValidateResultRunnable that
 * created it, and posts to that activity's handler.
 */
package com.solvodor.business.life.bankmedical.view;

import android.view.View;

import com.edog.ELibrary;

class CaptchaReloadClickListener
	implements android.view.View.OnClickListener
{

	CaptchaReloadClickListener(ValidateResultRunnable parent)
	{
		owner = parent;
	}

	/**
	 * Loads a new captcha once the message is closed.
	 */
	public void onClick(View v)
	{
		// owner.owner.owner walks from the runnable to AccountValidateCallback to
		// BankMedicalValidateActivity. The empty message carries only the what value 0, which the
		// handler interprets.
		BankMedicalValidateActivity.handlerOf(owner.owner.owner).sendEmptyMessage(0);
	}

	final ValidateResultRunnable owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDY0");
	}
}
