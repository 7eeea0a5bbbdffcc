/*
 * Handles a successful hospital query. It hides the loading indicator, stores the hospitals on the
 * index activity, and offers them in a popup whose choice goes to HospitalSelectListener. The
 * Handler given to the constructor goes to ResponseCallback.
 */
package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

class HospitalListCallback extends FrameworkCallbacks.ResponseCallback<PagedResult<MedicalResult>>
{

	HospitalListCallback(HospitalNameClickListener parent, Handler handler)
	{
		super(handler);
		owner = parent;
	}

	@Override
	protected void onSuccess(PagedResult<MedicalResult> result)
	{
		ToastUtil.hideLoading();
		// Stored before the popup opens, so the index activity holds the same list the user picks
		// from.
		BankMedical02IndexActivity.setHospitals(owner.owner, result.getItems());
		List<NamedValue> items = new ArrayList<NamedValue>();
		for (MedicalResult item : result.getItems()) {
			// The label is the hospital name and the value is the MedicalResult itself.
			// HospitalSelectListener casts the value back, so it must stay a MedicalResult.
			items.add(new NamedValue(item.getName(), item));
		}
		OptionPopupWindow.show(new HospitalSelectListener(owner), items);
	}

	final HospitalNameClickListener owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU4");
	}
}
