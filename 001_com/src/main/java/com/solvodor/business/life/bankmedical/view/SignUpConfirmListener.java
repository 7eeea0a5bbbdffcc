/*
 * Starts signing at the selected hospital when the user confirms the offer from
 * HospitalSignsCallback. It closes the dialog, builds a MedicalSession from the index activity's
 * hospital and the data held by AccountHolder, and opens the booking list through
 * BankMedicalNavigator.
 */
package com.solvodor.business.life.bankmedical.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.PaymentSignType;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.model.UserInfo;

class SignUpConfirmListener
	implements DialogUtil.DialogButtonListener
{

	SignUpConfirmListener(HospitalSignsCallback parent)
	{
		owner = parent;
	}

	/**
	 * The signing at the hospital: the validated customer signs the account checked (我的银医's
	 * account check) for a medical card of his own.
	 */
	public void onDialogButtonClicked(Dialog dialog)
	{
		dialog.dismiss();
		// Three owner steps lead here: HospitalSignsCallback, then SignUpClickListener, then the
		// index activity.
		BankMedical02IndexActivity activity = owner.owner.owner;
		MedicalSession session = new MedicalSession();
		session.setBranch(BankMedical02IndexActivity.hospitalOf(activity));
		MedicalSession.Channel channel = new MedicalSession.Channel();
		// Takes the first held account as the channel context, so AccountHolder must hold at least
		// one account or get(0) throws.
		channel.setContext(AccountHolder.getInstance().getItems().get(0).getAccountNo());
		session.setChannel(channel);
		session.setAccount(new UserInfo(AccountHolder.getInstance().getCustomerInfo()));
		session.setSummaryOrder(PaymentSignType.OWNER);
		BankMedicalNavigator.getInstance().openBookingListView(activity, session, null);
	}

	final HospitalSignsCallback owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDYw");
	}
}
