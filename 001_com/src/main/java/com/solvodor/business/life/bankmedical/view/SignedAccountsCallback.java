/*
 * Receives the refreshed signed-account list requested by SignedAccountsReloadRunnable and shows
 * it on BankMedical02Activity, which it reaches through that runnable's owner chain.
 */
package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

class SignedAccountsCallback extends FrameworkCallbacks.ResponseCallback<List<MedicalForm>>
{

	SignedAccountsCallback(SignedAccountsReloadRunnable parent, Handler handler)
	{
		super(handler);
		owner = parent;
	}

	protected void onFailure(FrameworkException e)
	{
		
	}

	/**
	 * The list shows the accounts still signed.
	 */
	@Override
	protected void onSuccess(List<MedicalForm> result)
	{
		BankMedical02Activity activity = owner.owner.owner;
		// Stored on the activity first, so its signs match the rows the adapter is about to show.
		BankMedical02Activity.setSigns(activity, result);
		AccountListAdapter adapter = BankMedical02Activity.adapterOf(activity);
		adapter.clear();
		for (MedicalForm form : result) {
			adapter.add(form);
		}
		// Notified once after the clear and all the adds, so the list redraws in a single pass.
		adapter.notifyDataSetChanged();
	}

	final SignedAccountsReloadRunnable owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU2");
	}
}
