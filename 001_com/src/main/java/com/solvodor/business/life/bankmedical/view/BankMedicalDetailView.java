package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one MedicalResult, passed in at construction; it only records the host Activity when
 * created.
 */
public class BankMedicalDetailView extends BaseFragment implements View.OnClickListener {

	private List<MedicalResult> recordList = null;

	private Activity activity;

	private TextView nameView;

	private TextView amountView;

	private TextView dateView;

	private MedicalSession presenter = null;

	private MedicalResult medicalResult;
	
	private List<NamedValue> itemList;
	
	private List<LoginState> bankList = null;

	static {
		// native library hook for this class
		ELibrary.getLibrary().i1("MjY4NDM4NDky");
	}

	/**
	 * Static accessors let same-package callback classes read or replace private fields without
	 * widening their visibility.
	 */
	static List bankListOf(BankMedicalDetailView view) {
		return view.bankList;
	}

	/**
	 * Replaces bankList and returns the same reference, so a caller can assign and use it in one
	 * expression.
	 */
	static List setBankList(BankMedicalDetailView view, List bankList) {
		view.bankList = bankList;
		return bankList;
	}

	static MedicalSession presenterOf(BankMedicalDetailView view) {
		return view.presenter;
	}

	static TextView amountViewOf(BankMedicalDetailView view) {
		return view.amountView;
	}

	static TextView dateViewOf(BankMedicalDetailView view) {
		return view.dateView;
	}

	/**
	 * Exposes the handler inherited from BaseFragment so callbacks can post results back through
	 * it.
	 */
	static Handler mainHandlerOf(BankMedicalDetailView view) {
		return view.mainHandler;
	}

	static Activity activityOf(BankMedicalDetailView view) {
		return view.activity;
	}

	/**
	 * The tag and layout are set before any other state, so they are in place whenever the
	 * framework reads them; itemList always starts empty, never null.
	 */
	public BankMedicalDetailView(MedicalResult medicalResult) {
		super();
		this.setTag(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);
		// Unlike the other screens in this package, this one uses setLayoutIdRaw rather than
		// setLayoutId.
		this.setLayoutIdRaw(R.layout.ysh_yy_03);
		this.medicalResult = medicalResult;
		this.itemList = new ArrayList<NamedValue>();
	}

	/**
	 * The hospital's outpatient page: a signed medical card is picked, then paid for or topped up.
	 */
	@Override
	public void onCreate(Activity activity) {
		// Kept so callbacks can reach the Activity through activityOf; it stays null until
		// onCreate runs.
		this.activity = activity;
		nameView = (TextView) activity.findViewById(R.id.ysh_yy_detail_hospital);
		nameView.setText(medicalResult.getHospitalName());
		presenter = new MedicalSession();
		presenter.setBranch(medicalResult);
		itemList.clear();
		List<MedicalForm> signs = (List<MedicalForm>) AccountHolder.getInstance().get("signs");
		for (int i = 0; signs != null && i < signs.size(); i++) {
			itemList.add(new NamedValue(signs.get(i).getTradeCardNo() + " " + signs.get(i).getCustName(), signs.get(i)));
		}
		activity.findViewById(R.id.ysh_yy_detail_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OptionPopupWindow.show(new MedicalCardSelectListener(BankMedicalDetailView.this), itemList);
			}
		});
		activity.findViewById(R.id.ysh_yy_detail_pay).setOnClickListener(this);
		activity.findViewById(R.id.ysh_yy_detail_recharge).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (presenter.getRequestId() == null) {
			ToastUtil.showMessage("请选择就诊卡");
			return;
		}
		BankMedicalNavigator.getInstance().openDetailPage(presenter, activity,
				v.getId() == R.id.ysh_yy_detail_recharge ? "门诊充值" : "门诊缴费");
	}
}
