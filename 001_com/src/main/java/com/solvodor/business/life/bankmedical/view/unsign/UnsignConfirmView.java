/*
 * Fragment page confirming that a hospital signing is to end. onCreate reads the hospital
 * MedicalResult from AccountHolder and the MedicalForm given through setMedicalForm, then fills in
 * the hospital name, customer name, card number, account and phone. Its submit view gets an
 * UnsignClickListener, which reads both objects back through the static accessors and calls the
 * unsign service. The outcome comes back through UnsignResultListener and UnsignResultRunnable.
 */
package com.solvodor.business.life.bankmedical.view.unsign;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.business.life.session.AccountHolder;

public class UnsignConfirmView extends BaseFragment {

	private TextView titleView;
	private TextView headView;
	private TextView nameView;
	private TextView dateView;
	private TextView feeView;
	private TextView idView;
	private TextView phoneView;
	private TextView doctorView;
	private TextView departmentView;
	private TextView timeView;
	private TextView numberView;
	private TextView hintView;
	private TextView noteView;
	
	private TextView buttonView;
	private MedicalForm medicalForm;
	private MedicalResult medicalOrder;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NTA1");
	}

	static MedicalForm medicalFormOf(UnsignConfirmView confirmView) {
		return confirmView.medicalForm;
	}

	static MedicalResult medicalOrderOf(UnsignConfirmView confirmView) {
		return confirmView.medicalOrder;
	}

	static Handler mainHandlerOf(UnsignConfirmView confirmView) {
		return confirmView.mainHandler;
	}
	
	public UnsignConfirmView() {
		setTag(BankMedicalConstants.UNSIGN_TEXT);
		setLayoutId(R.layout.ysh_yy_unsign_confirm);
	}
	
	/**
	 * Must be called before onCreate, which reads the name, card, account and phone from this
	 * form.
	 */
	public void setMedicalForm(MedicalForm medicalForm) {
		this.medicalForm = medicalForm;
	}

	public void onEvent(Object params) {
	}

	/**
	 * The signing to end: the hospital, the card's holder, card number, account and mobile.
	 */
	@Override
	public void onCreate(Activity activity) {
		// Read from AccountHolder under the key "hospital" and cast to MedicalResult, so it must
		// be stored there before this page is created.
		medicalOrder = (MedicalResult) AccountHolder.getInstance().get("hospital");
		headView = (TextView) activity.findViewById(R.id.ysh_unsign_confirm_hospital);
		headView.setText(medicalOrder.getHospitalName());
		nameView = (TextView) activity.findViewById(R.id.ysh_unsign_confirm_name);
		nameView.setText(medicalForm.getCustName());
		numberView = (TextView) activity.findViewById(R.id.ysh_unsign_confirm_card);
		numberView.setText(medicalForm.getTradeCardNo());
		idView = (TextView) activity.findViewById(R.id.ysh_unsign_confirm_account);
		idView.setText(medicalForm.getAccount());
		phoneView = (TextView) activity.findViewById(R.id.ysh_unsign_confirm_phone);
		phoneView.setText(medicalForm.getPhone());
		buttonView = (TextView) activity.findViewById(R.id.ysh_unsign_confirm_submit);
		// The listener keeps this page and the activity; the activity is later used to open the
		// result page.
		buttonView.setOnClickListener(new UnsignClickListener(this, activity));
	}
}
