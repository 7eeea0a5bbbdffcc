package com.solvodor.business.life.bankmedical.view;

import com.solvodor.business.life.bankmedical.Gender;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.YesNo;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.business.life.bankmedical.claim.ClaimItem;
import com.solvodor.business.life.bankmedical.claim.ClaimRecord;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTDateComponent;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Claim form screen; it holds the input views, the option lists for the popups and the ClaimRecord
 * being filled.
 */
public class BankMedicalFormView extends BaseFragment implements View.OnClickListener {

	private List<ClaimHeader> itemList = null;

	private Activity activity;

	private TextView titleView;

	private TextView headerView;

	private EditText nameInput;

	private TextView genderView;

	private TextView birthView;

	private TextView nationView; 

	private TextView valueView;

	private List<NamedValue> yesNoOptions = null;

	private List<NamedValue> optionList = null;

	private YesNo typeOptions = null;

	private MedicalSession presenter = null;

	private ClaimRecord model = null;

	private Button submitButton;

	private CheckBox agreeBox;

	private NTDateComponent dateComponent = null;

	private List<NamedValue> genderOptions = null;

	private TextView socialSecurityView;

	private TextView dateLabel;

	private UserInfo dialog;

	private List<ClaimItem> recordList;

	private TextView addressView;

	static {
		// native library hook for this class
		ELibrary.getLibrary().i1("MjY4NDM4NTA2");
	}

	/**
	 * Static accessors for same-package callbacks; the two-argument ones replace a field and
	 * return the new value.
	 */
	static Button submitButtonOf(BankMedicalFormView view) {
		return view.submitButton;
	}

	static List setItemList(BankMedicalFormView view, List itemList) {
		view.itemList = itemList;
		return itemList;
	}

	static TextView birthViewOf(BankMedicalFormView view) {
		return view.birthView;
	}

	static List setRecordList(BankMedicalFormView view, List recordList) {
		view.recordList = recordList;
		return recordList;
	}

	static ClaimRecord modelOf(BankMedicalFormView view) {
		return view.model;
	}

	static List setYesNoOptions(BankMedicalFormView view, List yesNoOptions) {
		view.yesNoOptions = yesNoOptions;
		return yesNoOptions;
	}

	static TextView nationViewOf(BankMedicalFormView view) {
		return view.nationView;
	}

	static List recordListOf(BankMedicalFormView view) {
		return view.recordList;
	}

	static List yesNoOptionsOf(BankMedicalFormView view) {
		return view.yesNoOptions;
	}

	static TextView valueViewOf(BankMedicalFormView view) {
		return view.valueView;
	}

	static Activity activityOf(BankMedicalFormView view) {
		return view.activity;
	}

	static TextView socialSecurityViewOf(BankMedicalFormView view) {
		return view.socialSecurityView;
	}

	static TextView genderViewOf(BankMedicalFormView view) {
		return view.genderView;
	}
	
	/**
	 * The ClaimRecord always starts new; recordList is whatever the caller passes, so null is
	 * stored as given.
	 */
	public BankMedicalFormView(List<ClaimItem> recordList) {
		super();
		this.setTag(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);
		this.setLayoutId(R.layout.ysh_yy_04);
		this.model = new ClaimRecord();
		this.recordList = recordList;
		// itemList is taken from the shared navigator at construction, so it reflects that
		// instance's state at this moment.
		this.itemList = BankMedicalNavigator.getInstance().getItemList();
		
		// Option order sets the popup order: MAN first, then WOMAN.
		this.genderOptions = new ArrayList<NamedValue>();
		NamedValue man = new NamedValue(Gender.MAN.getLabel(), Gender.MAN);
		genderOptions.add(man);

		NamedValue woman = new NamedValue(Gender.WOMAN.getLabel(), Gender.WOMAN);
		genderOptions.add(woman);
		
		// The YES option comes first, so it is listed before NO.
		this.optionList = new ArrayList<NamedValue>();
		NamedValue yes = new NamedValue(YesNo.YES.getLabel(), YesNo.YES);
		optionList.add(yes);

		NamedValue no = new NamedValue(YesNo.NO.getLabel(), YesNo.NO);
		optionList.add(no);
	}

	/**
	 * Stores the Activity before initViews, so view setup can already use it.
	 */
	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		this.initViews();
	}
	
	/**
	 * The signing's hospital and account, the medical card's number, the holder's gender and
	 * nation, whether insured, and the agreement that enables 下一步.
	 */
	private void initViews(){
		titleView = (TextView) activity.findViewById(R.id.ysh_yy_form_hospital);
		titleView.setText(presenter.getBranch().getHospitalName());
		headerView = (TextView) activity.findViewById(R.id.ysh_yy_form_account);
		headerView.setText(presenter.getChannel().getContext());
		nameInput = (EditText) activity.findViewById(R.id.ysh_yy_form_card);
		genderView = (TextView) activity.findViewById(R.id.ysh_yy_form_gender);
		genderView.setOnClickListener(this);
		nationView = (TextView) activity.findViewById(R.id.ysh_yy_form_nation);
		nationView.setOnClickListener(this);
		socialSecurityView = (TextView) activity.findViewById(R.id.ysh_yy_form_social_security);
		socialSecurityView.setOnClickListener(this);
		submitButton = (Button) activity.findViewById(R.id.ysh_yy_form_next);
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(false);
		agreeBox = (CheckBox) activity.findViewById(R.id.ysh_yy_form_agree);
		agreeBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
		// the nations are asked once, then kept by the navigator
		if (itemList == null) {
			MedicalService2.getInstance().listMedicalItems(new NationListCallback(this));
		}
	}

	public void onEvent(Object event) {
		presenter = (MedicalSession) event;
	}
	
	@Override
	public void onClick(View v) {
		if (v == genderView) {
			OptionPopupWindow.show(new GenderSelectListener(this), genderOptions);
		} else if (v == nationView) {
			List<NamedValue> nations = new ArrayList<NamedValue>();
			for (int i = 0; itemList != null && i < itemList.size(); i++) {
				nations.add(new NamedValue(itemList.get(i).getName(), itemList.get(i)));
			}
			OptionPopupWindow.show(new NationSelectListener(this), nations);
		} else if (v == socialSecurityView) {
			OptionPopupWindow.show(new SocialSecuritySelectListener(this), optionList);
		} else if (v == submitButton) {
			String cardNo = nameInput.getText().toString().trim();
			if (cardNo.length() == 0) {
				ToastUtil.showMessage("请输入就诊卡号");
				return;
			}
			model.setHospitalCardNo(cardNo);
			presenter.setClaimRecord(model);
			BankMedicalNavigator.getInstance().openAccountPage(activity, presenter);
		}
	}
}
