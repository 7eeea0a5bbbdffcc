package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

/**
 * Callback for a form list; the handler passed in is given to the superclass.
 */
class BankMedical02ActivityClosure1x1x1 extends FrameworkCallbacks.ResponseCallback<List<MedicalForm>>
{

	BankMedical02ActivityClosure1x1x1(BankMedical02ActivityClosure1x1 parent, Handler handler)
	{
		super(handler);
		owner = parent;
	}

	/**
	 * Empty as shown, so failures are dropped without notice.
	 */
	protected void onFailure(FrameworkException e)
	{
		
	}

	@Override
	protected void onSuccess(List<MedicalForm> result)
	{
	}

	final BankMedical02ActivityClosure1x1 owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU2");
	}
}
