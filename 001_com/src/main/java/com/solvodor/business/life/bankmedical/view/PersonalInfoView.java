package com.solvodor.business.life.bankmedical.view;

import com.solvodor.business.life.bankmedical.Gender;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.YesNo;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.business.life.bankmedical.claim.ClaimRecord;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.framework.CodeTable;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Personal-information screen; it holds the labels, inputs, option lists and a new ClaimRecord.
 */
public class PersonalInfoView extends BaseFragment implements View.OnClickListener {

	private List<ClaimHeader> itemList;

	private Activity activity;

	private TextView nameLabel;

	private TextView idLabel;

	private TextView birthLabel;

	private TextView phoneLabel;

	private TextView occupationLabel;

	private TextView addressLabel;

	private EditText nameInput;

	private EditText idInput;
	
	private EditText phoneInput;
	
	private EditText occupationInput;
	
	private EditText addressInput;
	
	private MedicalSession presenter = null;
	
	private ClaimRecord model = null;
	
	private List<NamedValue> genderOptions = null;
	
	private List<NamedValue> typeOptions = null;
	
	private List<NamedValue> bankOptions = null;
	
	private List<NamedValue> yesNoOptions = null;

	static {
		// native library hook for this class
		ELibrary.getLibrary().i1("MjY4NDM4NTg1");
	}

	/**
	 * Static accessors for same-package callbacks; the setters return the value they stored.
	 */
	static TextView nameLabelOf(PersonalInfoView view) {
		return view.nameLabel;
	}

	static List setItemList(PersonalInfoView view, List itemList) {
		view.itemList = itemList;
		return itemList;
	}

	static ClaimRecord modelOf(PersonalInfoView view) {
		return view.model;
	}

	static List setGenderOptions(PersonalInfoView view, List genderOptions) {
		view.genderOptions = genderOptions;
		return genderOptions;
	}

	static TextView idLabelOf(PersonalInfoView view) {
		return view.idLabel;
	}

	static TextView phoneLabelOf(PersonalInfoView view) {
		return view.phoneLabel;
	}

	static TextView birthLabelOf(PersonalInfoView view) {
		return view.birthLabel;
	}

	static TextView occupationLabelOf(PersonalInfoView view) {
		return view.occupationLabel;
	}

	static Activity activityOf(PersonalInfoView view) {
		return view.activity;
	}

	static List genderOptionsOf(PersonalInfoView view) {
		return view.genderOptions;
	}

	static TextView addressLabelOf(PersonalInfoView view) {
		return view.addressLabel;
	}
	
	/**
	 * itemList is set to null explicitly; callers must check it before use until setItemList fills
	 * it.
	 */
	public PersonalInfoView() {
		super();
		this.itemList = null;
		this.setTag(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);
		this.setLayoutId(R.layout.ysh_yy_05);
		this.model = new ClaimRecord();
		
		// The gender values go into typeOptions, while genderOptions stays null until set through
		// setGenderOptions.
		this.typeOptions = new ArrayList<NamedValue>();
		
		NamedValue man = new NamedValue(Gender.MAN.getLabel(), Gender.MAN);
		typeOptions.add(man);

		NamedValue woman = new NamedValue(Gender.WOMAN.getLabel(), Gender.WOMAN);
		typeOptions.add(woman);
		
		this.bankOptions = new ArrayList<NamedValue>();
        // One option per CodeTable.BANKS entry, with the value as label and the key as payload;
        // the order follows that map's iteration order.
        for (Map.Entry entry:CodeTable.BANKS.entrySet()) {
        	NamedValue item = new NamedValue((String)entry.getValue(), entry.getKey());
            bankOptions.add(item);
        }
		
		// YES is added before NO, so the popup lists them in that order.
		this.yesNoOptions = new ArrayList<NamedValue>();
		NamedValue yes = new NamedValue(YesNo.YES.getLabel(), YesNo.YES);
		yesNoOptions.add(yes);

		NamedValue no = new NamedValue(YesNo.NO.getLabel(), YesNo.NO);
		yesNoOptions.add(no);
	}

	/**
	 * The signer's name, id number and mobile, as the account check found them; 下一步 sends the
	 * signing's SMS code to that mobile.
	 */
	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		UserInfo account = presenter.getAccount();
		nameInput = (EditText) activity.findViewById(R.id.ysh_yy_personal_name);
		nameInput.setText(account.getCustName());
		idInput = (EditText) activity.findViewById(R.id.ysh_yy_personal_id);
		idInput.setText(account.getCertId());
		phoneInput = (EditText) activity.findViewById(R.id.ysh_yy_personal_phone);
		phoneInput.setText(account.getMobileNo());
		activity.findViewById(R.id.ysh_yy_personal_next).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String name = nameInput.getText().toString().trim();
		String idNo = idInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtil.showMessage("请输入姓名");
		} else if (idNo.length() == 0) {
			ToastUtil.showMessage("请输入证件号码");
		} else if (!phone.matches("1[0-9]{10}")) {
			ToastUtil.showMessage("请输入正确的手机号码");
		} else {
			UserInfo account = presenter.getAccount();
			account.setName(name);
			account.setIdNo(idNo);
			account.setMobile(phone);
			BankMedicalNavigator.getInstance().submitBooking(activity, presenter);
		}
	}

	public void onEvent(Object event) {
		presenter = (MedicalSession) event;
	}
}
