/*
 * Applies the outcome of a hospital-list load to BankMedicalActivity's list. An error is shown as
 * a message; otherwise the adapter is refilled from the paged reply and set on the list view.
 */
package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

class HospitalListResultRunnable
	implements Runnable
{

	HospitalListResultRunnable(HospitalListLoadCallback parent, FrameworkException error, Object response)
	{
		owner = parent;
		exception = error;
		data = response;
	}

	/**
	 * Shows the hospitals of the city in the list, or the service's message.
	 */
	public void run()
	{
		ToastUtil.hideLoading();
		// Returning before the adapter is touched leaves the previous list on screen after an
		// error.
		if (exception != null) {
			ToastUtil.showMessage(exception.getMessage());
			return;
		}
		BankMedicalAdapter adapter = BankMedicalActivity.adapterOf(owner.owner);
		// Cleared even when data is null, so a null reply with no error yields an empty list.
		adapter.clear();
		if (data != null) {
			// data arrives as an untyped Object and the generic cast is unchecked, so each element
			// is checked as MedicalResult only when the loop reads it.
			for (MedicalResult hospital : ((PagedResult<MedicalResult>) data).getItems()) {
				adapter.add(hospital);
			}
		}
		BankMedicalActivity.listViewOf(owner.owner).setAdapter(adapter);
	}

	final HospitalListLoadCallback owner;
	final FrameworkException exception;
	final Object data;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDYz");
	}
}
