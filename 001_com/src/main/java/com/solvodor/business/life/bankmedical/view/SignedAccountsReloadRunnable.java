/*
 * Re-requests the accounts signed at BankMedical02Activity's hospital. It builds a ResponseBody
 * from that hospital and the current user, stores it on the activity, and submits it through
 * MedicalService2 with a SignedAccountsCallback that refreshes the list.
 */
package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.business.life.session.AccountHolder;

class SignedAccountsReloadRunnable
	implements Runnable
{

	SignedAccountsReloadRunnable(AccountInfoListener parent)
	{
		owner = parent;
	}

	/**
	 * Asks again for the accounts the customer signed at the hospital.
	 */
	public void run()
	{
		BankMedical02Activity activity = owner.owner;
		ResponseBody request = new ResponseBody();
		request.setHospital(BankMedical02Activity.hospitalOf(activity));
		request.setPatientName(AccountHolder.getInstance().getUser().getName());
		request.setIdNo(AccountHolder.getInstance().getUser().getIdNo());
		request.setPhone(AccountHolder.getInstance().getUser().getPhone());
		// The type is the fixed code "01" for every reload.
		request.setType("01");
		// Stored before submitting, so the activity holds the request that the coming reply
		// answers.
		BankMedical02Activity.setRequest(activity, request);
		MedicalService2.getInstance().submitResponse(request,
				new SignedAccountsCallback(this, BankMedical02Activity.handlerOf(activity)));
	}

	final AccountInfoListener owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU3");
	}
}
