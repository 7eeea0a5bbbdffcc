/*
 * Collects the first page of a settlement card application (marital status, education, occupation,
 * home and work districts with street addresses and zipcodes, and where statements are mailed)
 * into one FormState. onCreate binds the views and listeners, then initFormData fills the form. It
 * uses a FormState handed in through onEvent when one arrived, or else the dictionary response
 * from BookingManager, and builds the four option lists. District choices are made in
 * NTPListActivity and come back through onMessage, which pendingAreaTarget routes to the home or
 * work slot. The next button checks the fields in a fixed order, copies the edited text into the
 * FormState and passes it to PageRouter.openResult.
 */
package com.symetor.mbs.booking_v2.view.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.ui.region.District;
import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.booking_v2.model.SimpleRecord;
import com.symetor.mbs.booking_v2.router.PageRouter;
import com.symetor.mbs.booking_v2.widget.ClearButtonWatcher;
import com.symetor.mbs.booking_v2.widget.FocusVisibilityListener;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.LoadingManager;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPListActivity;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SettlementCardOpenStepOne extends BaseFragment implements View.OnClickListener {
	private Activity activity;
	private TextView cardTypeText, marriageStatusText, degreeText;
	private TextView professionText, statementAddressText;
	private TextView homeAddressText, orgAddressText;
	private EditText homeAddressInput, homeZipcodeInput, orgAddressInput, orgZipcodeInput;

	private View clearHomeAddressView, clearHomeZipcodeView, clearOrgAddressView, clearOrgZipcodeView;
	private Button nextButton;
	/**
	 * Dictionary response read in onCreate; it may be null, and then the fresh form keeps its
	 * layout defaults apart from the option lists.
	 */
	private BookingResponse cardInfo;
	/**
	 * Each list is filled at most once by initFormData while it is empty and is handed to
	 * OptionPopupWindow; every NamedValue carries an OptionItem as its value, which the popup
	 * callbacks cast back.
	 */
	private List<NamedValue> marriageOptions = new ArrayList<NamedValue>();
	private List<NamedValue> degreeOptions = new ArrayList<NamedValue>();
	private List<NamedValue> professionOptions = new ArrayList<NamedValue>();
	private List<NamedValue> statementAddressOptions = new ArrayList<NamedValue>();
	/**
	 * Shared form state: created in the constructor, replaced wholesale by onEvent, and passed on
	 * unchanged to the next page by the next button.
	 */
	private FormState settlementInfo;
	/**
	 * Set by onEvent and read only by initFormData, which clears it after restoring; onEvent must
	 * therefore run before onCreate for the saved values to show.
	 */
	private boolean hasSavedData;
	/**
	 * Hold the address text exactly as displayed at load time; the next button compares trimmed
	 * input against them to decide whether the user changed an address.
	 */
	private String savedHomeAddress, savedOrgAddress;
	// 20：住宅地址，21：单位地址
	private int pendingAreaTarget;

	public SettlementCardOpenStepOne() {
		this.setTag("申请结算通卡");
		this.setLayoutName("nt_booking_v2_settlement_card_open_01");
		// Gives validation and the getters an object to work on even when onEvent never supplies
		// one.
		settlementInfo = new FormState();
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		this.activity = activity;

		cardTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
		marriageStatusText = (TextView) activity.findViewById(ResourceUtil2.getId("marriage_status_value"));
		degreeText = (TextView) activity.findViewById(ResourceUtil2.getId("degree_value"));
		professionText = (TextView) activity.findViewById(ResourceUtil2.getId("profession_value"));
		statementAddressText = (TextView) activity.findViewById(ResourceUtil2.getId("tvStatementAccountAddress"));
		homeAddressText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
		orgAddressText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
		homeAddressInput = (EditText) activity.findViewById(ResourceUtil2.getId("et_home_address"));
		homeZipcodeInput = (EditText) activity.findViewById(ResourceUtil2.getId("et_home_zipcode"));
		orgAddressInput = (EditText) activity.findViewById(ResourceUtil2.getId("et_organization_address"));
		orgZipcodeInput = (EditText) activity.findViewById(ResourceUtil2.getId("et_organization_zipcode"));
		clearHomeAddressView = activity.findViewById(ResourceUtil2.getId("view_delete01"));
		clearHomeZipcodeView = activity.findViewById(ResourceUtil2.getId("view_delete02"));
		clearOrgAddressView = activity.findViewById(ResourceUtil2.getId("view_delete21"));
		clearOrgZipcodeView = activity.findViewById(ResourceUtil2.getId("view_delete04"));
		nextButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_next"));

		cardInfo = BookingManager.getInstance().getDictionary();

		// Listeners are bound before initFormData fills the inputs, so its setText calls already
		// reach the attached watchers; initFormData then hides each clear view itself after
		// filling that input.
		this.bindClickListeners();
		this.bindFocusListeners();
		this.bindTextWatchers();
		this.initFormData();

		// 3000 ms, i.e. three seconds, set on the shared LoadingManager instance rather than on
		// this page alone.
		LoadingManager.getInstance().setTimeout(3000L);
	}

	private void bindClickListeners() {
		homeAddressText.setOnClickListener(this);
		orgAddressText.setOnClickListener(this);
		statementAddressText.setOnClickListener(this);
		marriageStatusText.setOnClickListener(this);
		degreeText.setOnClickListener(this);
		professionText.setOnClickListener(this);

		clearHomeAddressView.setOnClickListener(this);
		clearHomeZipcodeView.setOnClickListener(this);
		clearOrgAddressView.setOnClickListener(this);
		clearOrgZipcodeView.setOnClickListener(this);

		nextButton.setOnClickListener(this);
	}

	private void bindTextWatchers() {
		homeAddressInput.addTextChangedListener(new ClearButtonWatcher(clearHomeAddressView));
		homeZipcodeInput.addTextChangedListener(new ClearButtonWatcher(clearHomeZipcodeView));
		orgAddressInput.addTextChangedListener(new ClearButtonWatcher(clearOrgAddressView));
		orgZipcodeInput.addTextChangedListener(new ClearButtonWatcher(clearOrgZipcodeView));
	}

	private void bindFocusListeners() {
		homeAddressInput.setOnFocusChangeListener(new FocusVisibilityListener(clearHomeAddressView));
		homeZipcodeInput.setOnFocusChangeListener(new FocusVisibilityListener(clearHomeZipcodeView));
		orgAddressInput.setOnFocusChangeListener(new FocusVisibilityListener(clearOrgAddressView));
		orgZipcodeInput.setOnFocusChangeListener(new FocusVisibilityListener(clearOrgZipcodeView));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(orgAddressText)) {
			// The picker opens only while no loading indicator is showing, so taps during loading
			// are ignored.
			if (!LoadingManager.getInstance().isShowing()) {
				Intent intent = new Intent(activity, NTPListActivity.class);
				intent.putExtra("hasArea", true);
				// The target must be set before the activity starts, because onMessage reads it to
				// decide which district slot the result fills.
				pendingAreaTarget = 21;
				activity.startActivity(intent);
			}
			return;
		}

		if (v.equals(homeAddressText)) {
			if (!LoadingManager.getInstance().isShowing()) {
				Intent intent = new Intent(activity, NTPListActivity.class);
				intent.putExtra("hasArea", true);
				pendingAreaTarget = 20;
				activity.startActivity(intent);
			}
			return;
		}

		if (v.equals(marriageStatusText)) {
			// Each popup callback shows the chosen name, switches the text to the filled colour
			// and stores the OptionItem in its own slot: marital status via setTimeWatcher,
			// education via setDateWatcher, occupation via setAmountWatcher, statement address via
			// setWatcher.
			OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
				@Override
				public void onItemSelected(NamedValue data) {
					marriageStatusText.setText(data.getName());
					marriageStatusText.setTextColor(Color.parseColor("#555555"));
					OptionItem info = (OptionItem) data.getValue();
					settlementInfo.setTimeWatcher(info);
				}
			}, marriageOptions);
			return;
		}

		if (v.equals(degreeText)) {
			OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
				@Override
				public void onItemSelected(NamedValue data) {
					degreeText.setText(data.getName());
					degreeText.setTextColor(Color.parseColor("#555555"));
					OptionItem info = (OptionItem) data.getValue();
					settlementInfo.setDateWatcher(info);
				}
			}, degreeOptions);
			return;
		}

		if (v.equals(professionText)) {
			OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
				@Override
				public void onItemSelected(NamedValue data) {
					professionText.setText(data.getName());
					professionText.setTextColor(Color.parseColor("#555555"));
					OptionItem info = (OptionItem) data.getValue();
					settlementInfo.setAmountWatcher(info);
				}
			}, professionOptions);
			return;
		}

		if (v.equals(statementAddressText)) {
			OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
				@Override
				public void onItemSelected(NamedValue data) {
					statementAddressText.setText(data.getName());
					statementAddressText.setTextColor(Color.parseColor("#555555"));
					OptionItem info = (OptionItem) data.getValue();
					settlementInfo.setWatcher(info);
				}
			}, statementAddressOptions);
			return;
		}

		// The clear buttons empty their input and use GONE, so the button stops taking layout
		// space until the watchers change it again.
		if (v.equals(clearHomeAddressView)) {
			homeAddressInput.setText("");
			clearHomeAddressView.setVisibility(View.GONE);
			return;
		}

		if (v.equals(clearHomeZipcodeView)) {
			homeZipcodeInput.setText("");
			clearHomeZipcodeView.setVisibility(View.GONE);
			return;
		}

		if (v.equals(clearOrgAddressView)) {
			orgAddressInput.setText("");
			clearOrgAddressView.setVisibility(View.GONE);
			return;
		}

		if (v.equals(clearOrgZipcodeView)) {
			orgZipcodeInput.setText("");
			clearOrgZipcodeView.setVisibility(View.GONE);
			return;
		}

		// Checks run in this order and the first failure shows a toast and returns: marital
		// status, education, occupation, home district plus address, home zipcode present and six
		// characters, work zipcode six characters if given, statement address, then the work
		// fields when required.
		if (v.equals(nextButton)) {
			if(settlementInfo.getTimeWatcher() == null) {
				ToastUtil.show("请选择婚姻状况");
				return;
			}
			if(settlementInfo.getDateWatcher() == null) {
				ToastUtil.show("请选择文化程度");
				return;
			}
			if(settlementInfo.getAmountWatcher() == null) {
				ToastUtil.show("请选择职业");
				return;
			}
			String homeArea = "";
			String homePostCode = "";
			String homeNumber = "";
			// A null home district slot or a null code, name or type throws here; the error is
			// logged and the strings stay empty, so the check below rejects the form instead of
			// crashing.
			try {
				homeArea = settlementInfo.getMoneyWatcher().getCode().trim();
				homeNumber = settlementInfo.getMoneyWatcher().getName().trim();
				homePostCode = settlementInfo.getMoneyWatcher().getType().trim();
			} catch (Exception e) {
				Logger.error("", "家庭地址省市区代码有误", e);
			}
			if("".equals(homeArea) || "".equals(homeNumber) || "".equals(homePostCode)
					|| "".equals(homeAddressInput.getText().toString().trim())
					|| "".equals(homeAddressText.getText().toString().trim())) {
				// The district label is blanked on failure, so the user is pushed to pick the area
				// again.
				homeAddressText.setText("");
				ToastUtil.show("请选择住宅地址所在地区并输入详细地址");
				return;
			}
			if("".equals(homeZipcodeInput.getText().toString().trim())){
				ToastUtil.show("请输入住宅邮编");
				return;
			}
			// Only the trimmed length is checked: "12345" and "1234567" fail, while any six
			// characters pass.
			if(homeZipcodeInput.getText().toString().trim().length() != 6) {
				ToastUtil.show("请输入6位住宅邮编");
				return;
			}
			// The work zipcode is optional: an empty field passes, anything else must be exactly
			// six characters.
			if(orgZipcodeInput.getText().toString().trim().length() > 0){
				if(orgZipcodeInput.getText().toString().trim().length() != 6) {
					ToastUtil.show("请输入6位单位邮编");
					return;
				}
			}
			if(settlementInfo.getWatcher() == null) {
				ToastUtil.show("请选择对账单寄往地址");
				return;
			}
			
			// Only when the chosen statement address has code "2" do the work district, work
			// address and work zipcode become required; for other codes the work fields go through
			// unchecked apart from the zipcode length rule above.
			if("2".equals(settlementInfo.getWatcher().getCode())) {
				String orgArea = "";
				String orgPostCode = "";
				String orgNumber = "";
				try {
					orgArea = settlementInfo.getDecimalWatcher().getCode().trim();
					orgNumber = settlementInfo.getDecimalWatcher().getName().trim();
					orgPostCode = settlementInfo.getDecimalWatcher().getType().trim();
				} catch (Exception e) {
					Logger.error("", "办公地址省市区代码有误", e);
				}
				if("".equals(orgArea) || "".equals(orgNumber) || "".equals(orgPostCode)
						|| "".equals(orgAddressText.getText().toString().trim())
						|| "".equals(orgAddressInput.getText().toString().trim())) {
					// Clears the work district label and sets the input hint so both fields show
					// as blank to be filled.
					orgAddressText.setText("");
					orgAddressInput.setHint("请输入");
					ToastUtil.show("请选择单位地址所在地区并输入详细地址");
					return;
				}
				if("".equals(orgZipcodeInput.getText().toString().trim())){
					orgZipcodeInput.setHint("请输入");
					ToastUtil.show("请输入单位邮编");
					return;
				}
			}
			// When the trimmed input differs from the text shown at load, the new raw text is
			// stored and setVisible(true) tells SettlementCardOpenStepTwo to show it as is; an
			// untouched field keeps the caption loaded earlier, which that page runs through
			// CardNoFormatter.format.
			if(!homeAddressInput.getText().toString().trim().equals(savedHomeAddress)) {
				settlementInfo.setCaption(homeAddressInput.getText().toString().trim());
				settlementInfo.setVisible(true);
			}
			// Zipcodes are copied on every submit, with no changed-text test.
			settlementInfo.setTip(homeZipcodeInput.getText().toString().trim());
			// Same rule for the work address, using setHint and setChecked(true) as the flag.
			if(!orgAddressInput.getText().toString().trim().equals(savedOrgAddress)) {
				settlementInfo.setHint(orgAddressInput.getText().toString().trim());
				settlementInfo.setChecked(true);
			}
			settlementInfo.setRemark(orgZipcodeInput.getText().toString().trim());
			// The same FormState object is passed on, so later pages see and may modify this
			// page's state.
			PageRouter.getInstance().openResult(AppContext.getInstance().getContext(), settlementInfo);
			return;
		}
	}

	private void initFormData() {

		// Restore path: fills every field from the FormState given to onEvent instead of from the
		// dictionary response.
		if (hasSavedData) {
			// Restored forms get name "3" and enabled true, fresh ones "1" and false;
			// SettlementCardOpenStepTwo forwards getEnabled as "isModify".
			settlementInfo.setName("3");
			settlementInfo.setEnabled(true);
			// Both paths set the valid period to "30天".
			settlementInfo.setSubtitle("30天");

			cardTypeText.setText(settlementInfo.getTitle());
			cardTypeText.setTextColor(Color.parseColor("#555555"));
			// Assumes every slot except the work district was filled before the form was first
			// submitted; any other null slot here throws.
			marriageStatusText.setText(settlementInfo.getTimeWatcher().getName());
			marriageStatusText.setTextColor(Color.parseColor("#555555"));
			degreeText.setText(settlementInfo.getDateWatcher().getName());
			degreeText.setTextColor(Color.parseColor("#555555"));
			professionText.setText(settlementInfo.getAmountWatcher().getName());
			professionText.setTextColor(Color.parseColor("#555555"));
			homeAddressText.setText(settlementInfo.getMoneyWatcher().getRemark());
			homeAddressText.setTextColor(Color.parseColor("#555555"));
			if (settlementInfo.getDecimalWatcher() != null) {
				orgAddressText.setText(settlementInfo.getDecimalWatcher().getRemark());
				orgAddressText.setTextColor(Color.parseColor("#555555"));
			}
			homeAddressInput.setText(CardNoFormatter.format(settlementInfo.getCaption()));
			// savedHomeAddress keeps the formatted text, the same as the input shows, so an
			// unedited field compares equal at submit and the stored caption is not replaced.
			savedHomeAddress = CardNoFormatter.format(settlementInfo.getCaption());
			homeAddressInput.setTextColor(Color.parseColor("#555555"));
	        clearHomeAddressView.setVisibility(View.INVISIBLE);
	        homeZipcodeInput.setText(settlementInfo.getTip());
	        homeZipcodeInput.setTextColor(Color.parseColor("#555555"));
	        clearHomeZipcodeView.setVisibility(View.INVISIBLE);
	        orgAddressInput.setText(CardNoFormatter.format(settlementInfo.getHint()));
	        savedOrgAddress = CardNoFormatter.format(settlementInfo.getHint());
	        orgAddressInput.setTextColor(Color.parseColor("#555555"));
	        clearOrgAddressView.setVisibility(View.INVISIBLE);
	        orgZipcodeInput.setText(settlementInfo.getRemark());
	        orgZipcodeInput.setTextColor(Color.parseColor("#555555"));
	        clearOrgZipcodeView.setVisibility(View.INVISIBLE);
	        // The statement label is looked up from the stored code through DictionaryManager
	        // instead of taken from the stored item's name.
	        String flag = DictionaryManager.getInstance()
	        		.getStatementMailFlagName(settlementInfo.getWatcher().getCode());

	        statementAddressText.setText(flag);
	        statementAddressText.setTextColor(Color.parseColor("#555555"));
	        // Cleared so that a later onCreate on this instance takes the fresh path unless
	        // onEvent delivers a form again.
	        hasSavedData = false;
		} else {
			settlementInfo.setName("1");
			settlementInfo.setEnabled(false);

			// Fresh path: each field is filled only when the dictionary response has it; anything
			// missing keeps its layout default and must be chosen or typed.
			if (cardInfo != null) {
				if (cardInfo.getCardType() != null) {
					cardTypeText.setText(cardInfo.getCardType());
					cardTypeText.setTextColor(Color.parseColor("#555555"));
					settlementInfo.setTitle(cardInfo.getCardType());
				}
				settlementInfo.setSubtitle("30天");

				// Codes are turned into display names through DictionaryManager and only shown
				// here; the matching OptionItem is stored later, when the option lists are built
				// and an item's name equals this text.
				if (cardInfo.getMarriageStatus() != null) {
					String value = DictionaryManager.getInstance()
							.getMaritalStatusName(cardInfo.getMarriageStatus());
					if (value != null && !"".equals(value.trim())) {
						marriageStatusText.setText(value);
						marriageStatusText.setTextColor(Color.parseColor("#555555"));
					}
				}

				if (cardInfo.getDegree() != null) {
					String value = DictionaryManager.getInstance()
							.getEduDegreeName(cardInfo.getDegree());
					if (value != null && !"".equals(value.trim())) {
						degreeText.setText(value);
						degreeText.setTextColor(Color.parseColor("#555555"));
					}
				}

				if (cardInfo.getProfession() != null) {
					String value = DictionaryManager.getInstance()
							.getOccupationName(cardInfo.getProfession());
					if (value != null && !"".equals(value.trim())) {
						professionText.setText(value);
						professionText.setTextColor(Color.parseColor("#555555"));
					}
				}

				// A district is used only when its remark is present, because the remark is the
				// label the user sees.
				if (cardInfo.getHomeDistrict() != null && cardInfo.getHomeDistrict().getRemark() != null) {
					homeAddressText.setText(cardInfo.getHomeDistrict().getRemark());
					homeAddressText.setTextColor(Color.parseColor("#555555"));
					settlementInfo.setMoneyWatcher(cardInfo.getHomeDistrict());
				}

				if (cardInfo.getHomeAddress() != null) {
					homeAddressInput.setText(CardNoFormatter.format(cardInfo.getHomeAddress()));
					savedHomeAddress = CardNoFormatter.format(cardInfo.getHomeAddress());
					// The caption keeps the raw address while the input shows the CardNoFormatter
					// form of it; the same split applies to the work address below.
					settlementInfo.setCaption(cardInfo.getHomeAddress());
					homeAddressInput.setTextColor(Color.parseColor("#555555"));
			        clearHomeAddressView.setVisibility(View.INVISIBLE);
				}

				if (cardInfo.getHomeZipcode() != null) {
					homeZipcodeInput.setText(cardInfo.getHomeZipcode());
					homeZipcodeInput.setTextColor(Color.parseColor("#555555"));
			        clearHomeZipcodeView.setVisibility(View.INVISIBLE);
				}

				if (cardInfo.getOrgAddress() != null) {
					orgAddressInput.setText(CardNoFormatter.format(cardInfo.getOrgAddress()));
					savedOrgAddress = CardNoFormatter.format(cardInfo.getOrgAddress());
					settlementInfo.setHint(cardInfo.getOrgAddress());
					orgAddressInput.setTextColor(Color.parseColor("#555555"));
			        clearOrgAddressView.setVisibility(View.INVISIBLE);
				}

				if (cardInfo.getOrgDistrict() != null && cardInfo.getOrgDistrict().getRemark() != null) {
					orgAddressText.setText(cardInfo.getOrgDistrict().getRemark());
					orgAddressText.setTextColor(Color.parseColor("#555555"));
					settlementInfo.setDecimalWatcher(cardInfo.getOrgDistrict());
				}

				if (cardInfo.getOrgZipcode() != null) {
					orgZipcodeInput.setText(cardInfo.getOrgZipcode());
					orgZipcodeInput.setTextColor(Color.parseColor("#555555"));
					clearOrgZipcodeView.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Builds each list once and marks as checked every item whose name equals the label's
		// trimmed text, storing that item in the form. This turns labels preset by either path
		// into real selections. If no name matches, the slot keeps its earlier value (null on a
		// fresh form) and the next button asks for a choice. With duplicate names, each match is
		// checked and the last one stays stored.
		if (professionOptions.size() == 0) {
			List<OptionItem> infoList = DictionaryManager.getInstance().getOccupations();
			if (infoList != null) {
				for (final OptionItem info : infoList) {
					boolean checked = false;
					if(professionText.getText().toString().trim().equals(info.getName())) {
						checked = true;
						settlementInfo.setAmountWatcher(info);
					}
					NamedValue nv = new NamedValue(info.getName(), info, checked);
					professionOptions.add(nv);
				}
			}
		}

		if (degreeOptions.size() == 0) {
			List<OptionItem> infoList = DictionaryManager.getInstance().getEduDegrees();
			if (infoList != null) {
				for (final OptionItem info : infoList) {
					boolean checked = false;
					if(degreeText.getText().toString().trim().equals(info.getName())) {
						checked = true;
						settlementInfo.setDateWatcher(info);
					}
					NamedValue nv = new NamedValue(info.getName(), info, checked);
					degreeOptions.add(nv);
				}
			}
		}

		if (marriageOptions.size() == 0) {
			List<OptionItem> infoList = DictionaryManager.getInstance().getMaritalStatuses();
			if (infoList != null) {
				for (final OptionItem info : infoList) {
					boolean checked = false;
					if(marriageStatusText.getText().toString().trim().equals(info.getName())) {
						checked = true;
						settlementInfo.setTimeWatcher(info);
					}
					NamedValue nv = new NamedValue(info.getName(), info, checked);
					marriageOptions.add(nv);
				}
			}
		}

		// The statement address slot is filled the same way; in the restore path its label came
		// from the code lookup above, so it matches when the dictionary name equals an item name.
		if (statementAddressOptions.size() == 0) {
			List<OptionItem> infoList = DictionaryManager.getInstance().getStatementMailFlags();
			if (infoList != null) {
				for (final OptionItem info : infoList) {
					boolean checked = false;
					if(statementAddressText.getText().toString().trim().equals(info.getName())) {
						checked = true;
						settlementInfo.setWatcher(info);
					}
					NamedValue nv = new NamedValue(info.getName(), info, checked);
					statementAddressOptions.add(nv);
				}
			}
		}
	}

	@Override
	public void onEvent(Object data) {
		if (data != null) {
			settlementInfo = (FormState) data;
			hasSavedData = true;
		}
	}

	@Override
	public void onMessage(Object data) {
		if (data != null) {
			Intent intent = (Intent) data;
			SimpleRecord credit = new SimpleRecord();
			District district = (District) intent.getSerializableExtra("area");
			credit.setCode(district.getAbbreviation());
			credit.setName(district.getPinyin());
			credit.setType(district.getId());
			// The label drops the English name when it equals the postal code, so that part is not
			// shown twice: with English name and postal code both "A" and name "B" the label is
			// "AB", while with "A", "C" and "B" it is "ACB".
			if(district.getEnglishName().equals(district.getPostalCode())){
				String postName = district.getPostalCode() + district.getName();
				credit.setRemark(postName);
			} else {
				String postName = district.getEnglishName() + district.getPostalCode() + district.getName();
				credit.setRemark(postName);
			}
			// Any target other than 20 or 21, including -1, matches no case, so the result is
			// dropped.
			switch(pendingAreaTarget) {
				case 20: {
					homeAddressText.setText(credit.getRemark());
					homeAddressText.setTextColor(Color.parseColor("#555555"));
					settlementInfo.setMoneyWatcher(credit);
					break;
				}
				case 21: {
					orgAddressText.setText(credit.getRemark());
					orgAddressText.setTextColor(Color.parseColor("#555555"));
					settlementInfo.setDecimalWatcher(credit);
					break;
				}
			}
			pendingAreaTarget = -1;
		}
	}

}
