/*
 * Receives the option picked in the popup that HospitalListCallback opened and makes it the index
 * activity's current hospital.
 */
package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class HospitalSelectListener
	implements OptionPopupWindow.OptionSelectListener
{

	HospitalSelectListener(HospitalNameClickListener parent)
	{
		owner = parent;
	}

	/**
	 * The picked hospital becomes the one the index submits.
	 */
	public void onItemSelected(NamedValue selected)
	{
		// The value is the MedicalResult that HospitalListCallback stored in the NamedValue. Any
		// other type here would throw ClassCastException.
		MedicalResult hospital = (MedicalResult) selected.getValue();
		BankMedical02IndexActivity.setHospital(owner.owner, hospital);
		// Shown after storing, so the name on screen and the stored hospital match.
		BankMedical02IndexActivity.hospitalNameViewOf(owner.owner).setText(hospital.getName());
	}

	final HospitalNameClickListener owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU5");
	}
}
