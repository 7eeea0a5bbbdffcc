package com.solvodor.business.life.bankmedical.view.unsign;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.framework.view.BaseFragment;

/**
 * 解约：显示所选签约的就诊人与签约账户，确认后进入解约确认页
 */
public class UnsignFormView extends BaseFragment {

	private MedicalForm medicalForm;

	public UnsignFormView() {
		setTag(BankMedicalConstants.UNSIGN_TEXT);
		setLayoutId(R.layout.ysh_yy_unsign_form);
	}

	public void setMedicalForm(MedicalForm medicalForm) {
		this.medicalForm = medicalForm;
	}

	@Override
	public void onCreate(final Activity activity) {
		super.onCreate(activity);
		if (medicalForm != null) {
			((TextView) activity.findViewById(R.id.ysh_unsign_name)).setText(medicalForm.getCustName());
			((TextView) activity.findViewById(R.id.ysh_unsign_card)).setText(medicalForm.getTradeCardNo());
			((TextView) activity.findViewById(R.id.ysh_unsign_account)).setText(medicalForm.getAccount());
			((TextView) activity.findViewById(R.id.ysh_unsign_phone)).setText(medicalForm.getPhone());
		}
		activity.findViewById(R.id.ysh_unsign_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BankMedicalNavigator.getInstance().openConfirmPage(activity, medicalForm);
			}
		});
	}
}
