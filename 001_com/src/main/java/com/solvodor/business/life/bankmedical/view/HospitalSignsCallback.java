/*
 * Handles the list of accounts the customer has signed at the chosen hospital. An empty list opens
 * a confirm dialog whose buttons go to SignUpCancelListener and SignUpConfirmListener. A non-empty
 * list is stored on the index activity and in AccountHolder, then BankMedical02Activity is
 * started.
 */
package com.solvodor.business.life.bankmedical.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.common.ui.DialogUtil;

import java.util.List;

class HospitalSignsCallback extends FrameworkCallbacks.ResponseCallback<List<MedicalForm>>
{

	HospitalSignsCallback(SignUpClickListener parent, Handler handler, View view)
	{
		super(handler);
		owner = parent;
		v = view;
	}

	protected void onComplete()
	{
	}

	/**
	 * Hands the hospital and its signed accounts to the signed-account page; with none, offers
	 * the signing.
	 */
	@Override
	protected void onSuccess(List<MedicalForm> result)
	{
		ToastUtil.hideLoading();
		BankMedical02IndexActivity activity = owner.owner;
		if (result.isEmpty()) {
			DialogUtil.showConfirmDialog(activity, false, null, null, "您尚未在该医院签约，是否现在签约？",
					"取消", new SignUpCancelListener(this), "确定", new SignUpConfirmListener(this));
			// Returning right after the dialog means nothing is stored and no page opens until the
			// user confirms.
			return;
		}
		BankMedical02IndexActivity.setSigns(activity, result);
		// The Intent carries no extras, so these two AccountHolder entries, keyed "hospital" and
		// "signs", are the data handed on to the next page.
		AccountHolder.getInstance().put("hospital", BankMedical02IndexActivity.hospitalOf(activity));
		AccountHolder.getInstance().put("signs", result);
		activity.startActivity(new Intent(activity, BankMedical02Activity.class));
	}

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDYy");
	}

	final SignUpClickListener owner;
	final View v;
}
