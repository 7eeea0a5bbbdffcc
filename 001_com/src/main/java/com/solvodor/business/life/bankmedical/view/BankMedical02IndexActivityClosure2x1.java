package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;

/**
 * Callback for one page of results; the handler passed in is given to the superclass.
 */
class BankMedical02IndexActivityClosure2x1 extends FrameworkCallbacks.ResponseCallback<PagedResult<MedicalResult>>
{

	BankMedical02IndexActivityClosure2x1(BankMedical02IndexActivityClick2 parent, Handler handler)
	{
		super(handler);
		owner = parent;
	}

	@Override
	protected void onSuccess(PagedResult<MedicalResult> result)
	{
	}

	final BankMedical02IndexActivityClick2 owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU4");
	}
}
