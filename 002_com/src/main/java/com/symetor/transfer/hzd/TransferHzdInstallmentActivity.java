/*
 * Collects the transfer context passed in the intent extras and drives a two-path form for a 零存整取
 * transfer. If the user picks 活期账户, a period list is fetched (NHZD02), and a chosen period plus an
 * amount open TransferHzdConfirmActivity. If the user picks 零存整取账户, a sub-account list is fetched
 * (NHZD06), and choosing an entry opens the same confirm screen straight away. A separate 立即支取
 * button posts a form request on a background thread, and resultHandler shows either the interest
 * or an error dialog. Fields filled from extras and from server replies (curFlag, subAccCash,
 * subAccNo, periodCode, periodDesc) are shared by both paths and copied into the confirm bundle,
 * so each query must finish before its confirm step.
 */
package com.symetor.transfer.hzd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.config.StringDecoder;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is both the activity and the click listener for every clickable view, so onClick dispatches on
 * the view id.
 */
public class TransferHzdInstallmentActivity extends CcbBaseAct implements View.OnClickListener{

	//账户个数
	private String accCount;
	//账户层次
	private String chuzhong;
	private String accCode;//借方账号
	private String accBBranchCode;//借方账户分行号
	/**
	 * Gets the debtor account number on the in-bank path (tagType "1") and the inAccNo extra on
	 * the other path (tagType "0"). It is sent as inAccNo in querySubAccounts and in the confirm
	 * bundles.
	 */
	private String branchCode;//银联转分行号
	private String cardCode;//银联转行卡号
	private String curFlag;//币种
	private String curDesc;//币种描述
	private String typeCode;//借贷方证件类型

	private String productCode;//基金代码
	private String tagType;//行内行外标记
	private String savingCode;//结算方式码
	/**
	 * Gets productCode on the in-bank path and the inAccType extra on the other path. On the other
	 * path it decides whether the account choice is shown.
	 */
	private String tagValue;//银联转标记
	private String openAccFlag;
	private String accBranchCode;//借方账户所在地分行代码
	private String subAccCode;//借贷方子账号
	/**
	 * Is overwritten by each sub-account reply and by each period selection. Whichever ran last is
	 * the value forwarded as periodCodeSuffix.
	 */
	private String subAccNo;//借贷方子账号
	private String subAccCash;//钞汇标志
	private String subAccFlag;//明细子账号
	/**
	 * Is set only in applyPeriod, so it is null until a period has been picked.
	 */
	private String periodCode;//存期-零整
	private String accCurryType;
	/**
	 * Holds the periodCodeDesc of the last item in the most recent sub-account reply. It is sent
	 * as periodTag on the sub-account path.
	 */
	private String periodDesc = "";
	private String phone;

	/**
	 * Survives account-type switches, so choosing 活期账户 again restores the earlier period text.
	 * Before any pick it is null.
	 */
	private String selectedPeriodName;//存期名称
	private String selectedPeriodCode;//存期编号
	/**
	 * Stays null until the first period reply. Together with periodNames, it lets a later switch
	 * to 活期账户 reuse the cached list instead of querying again.
	 */
	List<Object> periodObjects = null;
	List<String> periodNames = null;
	/**
	 * Gets re-applied as the amount hint every time the amount field is cleared.
	 */
	private String hintMsg;

	//UIs
	private Dialog loadingDialog;
	private TextView accountText;
	private LinearLayout accountLayout;
	private TextView periodText;
	private LinearLayout periodLayout;
	private View periodDetailRow;
	private View rateDetailRow;
	private View accountDetailRow;
	private TextView labelText;
	private TransferSelector accountPicker;
	private TransferSelector periodPicker;
	private EditText amountEdit;
	private RelativeLayout detailLayout;
	private TextView interestText;
	private Button nextButton;
	private TransferSelector subAccountPicker;
	/**
	 * Keeps nextButton enabled only while every bound text view or edit text holds text. The
	 * bindings change with the account type.
	 */
	private ButtonValidationBinder buttonStateHelper;
	private ImageView rateHelpIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no extras, every context field stays null, and the tagType branches in initViews do
		// nothing.
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			accBranchCode = bundle.getString("accBranchCode");//借方账户所在地分行代码
			tagType = bundle.getString("tagZb");//转账标记
			productCode = bundle.getString("accType");//行内转账基金代码
			accCode = bundle.getString("accNo");//借方账号
			typeCode = bundle.getString("accName");//借贷方证件类型
			curDesc = bundle.getString("curDesc");//币种描述
			phone = bundle.getString("phone");//手机号码
			// On the in-bank path the receiving side is copied from the debtor fields. On the
			// other path it comes from the inAcc* extras. Any other tagType leaves branchCode,
			// cardCode and tagValue null.
			if (tagType != null) {
				if ("1".equals(tagType)) {//行内
					tagValue = productCode;
					branchCode = accCode;
					cardCode = typeCode;
				}else if ("0".equals(tagType)) {//行外
					tagValue = bundle.getString("inAccType");
					branchCode = bundle.getString("inAccNo");
					cardCode = bundle.getString("inAccName");
				}
			}
			savingCode = bundle.getString("savingCode");//结算方式
			curFlag = bundle.getString("curFlag");//币种
			hintMsg = bundle.getString("hintMsg");
			subAccFlag = bundle.getString("subAccFlag");//明细子账号
			accBBranchCode = bundle.getString("accBBranchCode");//借方账户分行号
			openAccFlag = bundle.getString("kaihuBiaoShi");
			chuzhong = bundle.getString("chuzhong");//借方账户层次 AccStage
			accCurryType = bundle.getString("accCurryType");
			subAccCash = bundle.getString("subAccCash");//钞汇标志
			subAccCode = bundle.getString("subAccCode");
		}
		// Must run before initViews, because initViews looks up every view with findViewById.
		setContentView(R.layout.hzd_installment_view);
		mContext = this;
		this.useDefaultTitle("零存整取", false, true);
		initViews();
	}

	private void initViews() {
		//定义控件
		accountPicker = new TransferSelector(false);
		periodPicker = new TransferSelector(false);
		subAccountPicker = new TransferSelector(true);

		List<String> data = new ArrayList<String>();
		data.add("活期账户");
		data.add("零存整取账户");
		accountPicker.setData(data, null);

		accountText = (TextView)findViewById(R.id.account_value);
		periodText = (TextView)findViewById(R.id.period_value);
		labelText = (TextView)findViewById(R.id.account_label);
		amountEdit = (EditText)findViewById(R.id.amount_value);
		rateHelpIcon = (ImageView)findViewById(R.id.rate_help_icon);
		rateHelpIcon.setOnClickListener(this);
		TextAlignHelper.apply(this);	//设置实施控件文字对齐
		SecureKeyboard.attach(amountEdit, null, null, "");

		if(hintMsg!=null){
			amountEdit.setHint(hintMsg);
		}

		periodDetailRow = findViewById(R.id.period_detail);
		// The period, rate, account and detail rows start hidden. They are revealed by the tagType
		// check below, by showDetailPanel, or by the account choice.
		periodDetailRow.setVisibility(View.GONE);
		rateDetailRow = findViewById(R.id.rate_detail);
		rateDetailRow.setVisibility(View.GONE);
		accountDetailRow = findViewById(R.id.account_detail);
		accountDetailRow.setVisibility(View.GONE);
		periodLayout = (LinearLayout)findViewById(R.id.period_layout);
		periodLayout.setVisibility(View.GONE);
		periodLayout.setOnClickListener(this);
		detailLayout = (RelativeLayout)findViewById(R.id.detail_layout);
		detailLayout.setVisibility(View.GONE);

		Button queryCalBtn = (Button)findViewById(R.id.next_installment);
		queryCalBtn.setOnClickListener(this);

		nextButton = (Button)findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		buttonStateHelper = new ButtonValidationBinder();
		// The button starts disabled and becomes enabled once the account text and the amount are
		// both non-empty.
		buttonStateHelper.setButtonEnabled(nextButton, false);
		buttonStateHelper.bindTextView(accountText, nextButton);
		buttonStateHelper.bindEditText(amountEdit, nextButton);

		accountLayout = (LinearLayout)findViewById(R.id.account_layout);
		accountLayout.setOnClickListener(this);
		// Product or type codes outside the listed ones hide the account choice. They also clear
		// and unbind its text so it no longer gates the button, and they fetch periods at once.
		// The listed codes show the account row and wait for the user to pick.
		if(tagType!=null){
			//判断转账类型
			if ("1".equals(tagType)) {//行内
				if(productCode!=null){
					if(!"12".equals(productCode)&&!"16".equals(productCode)){
						accountLayout.setVisibility(View.GONE);
						accountText.setText("");
						accountDetailRow.setVisibility(View.GONE);
						buttonStateHelper.unbindTextView(accountText, nextButton);
						queryPeriods();
					}else{
						accountLayout.setVisibility(View.VISIBLE);
						accountDetailRow.setVisibility(View.VISIBLE);
					}
				}
			}else{	//行外
				if(tagValue!=null){
					if(!"02".equals(tagValue)&&!"05".equals(tagValue)&&!"12".equals(tagValue)&&!"16".equals(tagValue)){
						accountLayout.setVisibility(View.GONE);
						accountText.setText("");
						accountDetailRow.setVisibility(View.GONE);
						buttonStateHelper.unbindTextView(accountText, nextButton);
						queryPeriods();
					}else{
						accountLayout.setVisibility(View.VISIBLE);
						accountDetailRow.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		interestText = (TextView)findViewById(R.id.interest_value);
		// Reacts to the two account types by switching which rows are visible and which fields
		// gate nextButton.
		accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String text, Object item) {
				accountText.setText(text);
				AppHelper.applySmallTextStyle(accountText);

				if (text != null) {
					// On 活期账户, a cached period list just reopens the detail panel, and otherwise
					// periods are fetched. periodText then joins the button gate, and the last
					// chosen period name is written back into it.
					if("活期账户".equals(text)){
						selectedPeriodCode = "";
						if (periodObjects != null && periodNames != null) {
							showDetailPanel();
						} else {
							queryPeriods();
						}

						buttonStateHelper.bindTextView(periodText, nextButton);
						accountText.setText("活期账户");
						periodText.setText(selectedPeriodName);
					}else if ("零存整取账户".equals(text)) {
						selectedPeriodCode = "";
						amountEdit.setText("");
						amountEdit.setHint(hintMsg);
						periodLayout.setVisibility(View.GONE);
						detailLayout.setVisibility(View.GONE);
						periodDetailRow.setVisibility(View.GONE);
						rateDetailRow.setVisibility(View.GONE);
						buttonStateHelper.unbindTextView(periodText, nextButton);
						accountText.setText("零存整取账户");
					}
				}
			}
		});
		// Item objects here are the period JSONObjects stored by periodCallback.
		periodPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String text, Object item) {
				JSONObject period = (JSONObject)item;
				applyPeriod(period);
			}
		});
		// Item objects here are the sub-account JSONObjects built by subAccountCallback. Picking
		// one goes straight to the confirm screen with that entry.
		subAccountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String text, Object item) {
				JSONObject period = (JSONObject)item;
				openConfirmActivity(period);
			}
		});

	}
	/**
	 * Builds the confirm bundle for the sub-account path. LingCunTag is "1" here and "0" in
	 * openInstallmentConfirmActivity, and periodTag comes from periodDesc rather than from the
	 * displayed period.
	 */
	private void openConfirmActivity(JSONObject period) {
		Intent intent = new Intent(mContext, TransferHzdConfirmActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("activity", "TransferHzdInstallmentActivity");
		bundle.putString("type", "1");
		bundle.putString("tagZb", tagType);//转账标记
		bundle.putString("accBranchCode", accBranchCode);//借方账户所在地分行代码
		bundle.putString("LingCunTag", "1");
		bundle.putString("curDesc", curDesc);
		// The inAcc* keys are added only on the tagType "0" path.
		if("0".equals(tagType)){//行外
			bundle.putString("inAccNo", branchCode);//银联总行号
			bundle.putString("inAccName", cardCode);//银联卡号转账账号
			bundle.putString("inAccType", tagValue);
		}
		bundle.putString("accNo", accCode);//借方账号
		bundle.putString("accBBranchCode", accBBranchCode);//借方账户所在分行
		bundle.putString("accType", productCode);
		bundle.putString("accName", typeCode);
		bundle.putString("amount", amountEdit.getText().toString().trim());
		bundle.putString("savingCode", savingCode);
		bundle.putString("curFlag", curFlag);
		bundle.putString("openAccFlag", openAccFlag);
		bundle.putString("chuzhong", chuzhong);
		bundle.putString("periodTag", periodDesc);
		bundle.putString("accCurryType", accCurryType);
		bundle.putString("periodCodeSuffix", subAccNo);
		bundle.putString("subAccCash", subAccCash);
		bundle.putString("subAccCode", subAccCode);
		bundle.putString("subAccFlag", subAccFlag);
		// Reads the chosen entry's own values. If getString throws on a missing key, the exception
		// is only printed, and the confirm screen opens without that key and the ones after it.
		try {
			bundle.putString("accCount", period.getString("accCount"));
			bundle.putString("periodCode", period.getString("periodCode"));
			bundle.putString("subAccAmount", period.getString("subAccAmount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 查询子账号列表
	 */
	private RequestInfo subAccountRequest = new RequestInfo();
	/**
	 * Handles the NHZD06 reply. It either tells the user to open a sub-account first or fills
	 * subAccountPicker and shows it anchored to accountLayout.
	 */
	private EbsBaseHandler subAccountCallback = new EbsBaseHandler(
			subAccountRequest) {
		@Override
		protected void handleRightJson(JSONObject jsonObject)
		throws JSONException {
			String result;
			// Any reply whose serialized text contains errCode anywhere is passed to the default
			// error handling.
			if (jsonObject.toString().contains("errCode")) {
				handleDefaultErr(jsonObject);
			} else {
				List<Object> arrayObjects = new ArrayList<Object>();
				List<String> arrayNames = new ArrayList<String>();
				JSONArray arrayObjArray = jsonObject
				.getJSONArray("response");
				// Only the first element of the response array is read.
				JSONObject jsonResultObj = ((JSONObject) arrayObjArray.get(0)).getJSONObject("result");
				String resion = jsonResultObj.getString("retValue");
				subAccNo = jsonResultObj.getString("periodCodeSuffix");
				String resion1 = "";
				if (resion != null) {
					// retValue "1" means there is no sub-account to choose from. A value of "0"
					// builds the list, and any other value does nothing.
					if ("1".equals(resion)) {
						MainActivity mainActivity = CcbApplication.jsonResults().mainActivity;
						RequestHelper
						.showMessageDialog(
								"",
								"转入账户没有零存整取子账户，请先开户！");
					}
					if ("0".equals(resion)) {
						JSONArray periodArray = jsonResultObj.getJSONArray("subAccList");
						for (int i = 0; i < periodArray.length(); i++) {
							JSONObject period = (JSONObject)periodArray.get(i);
							arrayObjects.add(period);
							// These fields are overwritten for each entry, so after the loop they
							// hold the last entry's values. The confirm bundle later sends those
							// values, not the chosen entry's.
							curFlag = period.getString("curFlag");//币种
							subAccCash = period.getString("subAccCash");//钞汇标志
							// A subAccCash of "0" gives 钞 and any other value gives 汇. For
							// example, entries with "0" then "1" are labelled 钞 then 汇.
							if (subAccCash != null) {
								if ("0".equals(subAccCash)) {
									resion1 = "钞";
								}else {
									resion1 = "汇";
								}
							}
							accCount = period.getString("accCount");//账户个数
							periodDesc = period.getString("periodCodeDesc");//账户种类
							String subAccAmount = period.getString("subAccAmount");//余额
							String accOpenDate = period.getString("accOpenDate");//开户日期
							// Builds a label such as
							// "<curDesc>，<periodCodeDesc>，钞，开户日期:<accOpenDate>，笔号：<accCount>，开户金额：<subAccAmount>"
							// from the entry's fields.
							result = curDesc + "，" + periodDesc + "，" + resion1 + "，" + "开户日期:" + accOpenDate + "，" + "笔号：" + accCount + "，" + "开户金额：" + subAccAmount;
							arrayNames.add(result);
						}

						// An empty sub-account list shows no picker and no message.
						if (arrayObjects.size() > 0) {
							subAccountPicker.setData(arrayNames, arrayObjects);
							subAccountPicker.show(mContext, accountLayout);
						}
					}
				}

			}
		}
	};

	/**
	 * 查询存期列表
	 */
	private RequestInfo periodRequest = new RequestInfo();
	/**
	 * Handles the NHZD02 reply by caching the period list and revealing the period and amount
	 * area.
	 */
	private EbsBaseHandler periodCallback = new EbsBaseHandler(
			periodRequest) {
		@Override
		protected void handleRightJson(JSONObject jsonObject)
		throws JSONException {
			if (jsonObject.toString().contains("errCode")) {
				handleDefaultErr(jsonObject);
			} else {
				// Each reply replaces the cached lists rather than appending to them.
				periodObjects = new ArrayList<Object>();
				periodNames = new ArrayList<String>();
				JSONArray arrayObjArray = jsonObject
				.getJSONArray("response");
				JSONObject jsonResultObj = ((JSONObject) arrayObjArray.get(0)).getJSONObject("result");
				jsonResultObj.getString("retValue");
				JSONArray periodArray = jsonResultObj.getJSONArray("periodList");
				for(int i=0; i<periodArray.length(); i++){
					JSONObject period = (JSONObject) periodArray.get(i);
					periodObjects.add(period);
					String periodName = period.getString("periodName");
					periodNames.add(periodName);
				}

				// An empty period list leaves the picker's data unchanged, but the detail panel is
				// still shown.
				if(periodObjects.size()>0){
					periodPicker.setData(periodNames, periodObjects);
				}
				showDetailPanel();

			}
		}
	};

	/**
	 * 显示存期和金额区域
	 */
	private void showDetailPanel() {
		// Reveals the period, rate and detail rows, and resets the amount to empty with the hint.
		// Any amount typed earlier is therefore lost on each reveal.
		periodLayout.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.VISIBLE);
		periodDetailRow.setVisibility(View.VISIBLE);
		rateDetailRow.setVisibility(View.VISIBLE);
		amountEdit.setText("");
		amountEdit.setHint(hintMsg);
	}

	private RequestInfo accountRequest = new RequestInfo();
	/**
	 * Passes the reply's result object to AppHelper.createRateDialog, unless the reply contains
	 * errCode.
	 */
	private EbsBaseHandler accountCallback = new EbsBaseHandler(accountRequest) {
		@Override
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			if (jsonObject.toString().contains("errCode")) {
				handleDefaultErr(jsonObject);
			} else {
				JSONArray arrayObjArray = jsonObject
				.getJSONArray("response");
				JSONObject jsonResultObj = ((JSONObject) arrayObjArray.get(0)).getJSONObject("result");
				if(jsonResultObj!=null){
					AppHelper.createRateDialog("", jsonResultObj);
				}

			}
		}
	};




	/**
	 * Receives the result of the HttpPostTask started in clickInstallment. It was created during
	 * field initialisation, so it runs on the thread that built the activity.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message type before anything else is done.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			String result = null;
			switch (msg.what) {
			case 1:
				try {
					result = msg.obj.toString();
					JSONObject json = new JSONObject(msg.obj.toString());
					// Only "true" and "false" are acted on. Any other SUCCESS value updates
					// nothing and shows nothing.
					String success = json.getString("SUCCESS"); // 成功标识/失败标识

					if (success.equals("true")) { // 如果返回成功的标识，继续获取数据
						// INT_OPAC_AMT is shown as-is in interestText.
						String interest = json.getString("INT_OPAC_AMT");

						interestText.setText(interest);// 利息

					} else if (success.equals("false")) { // 返回错误的标识，弹出失败的对话框
						String code = json.getString("ERRORCODE"); // 获取错误码
						String errorMsg = json.getString("ERRORMSG"); // 获取错误信息

						DialogUtil
						.showDialog(
								CcbApplication.jsonResults().mainActivity,
								false,
								null,
								CcbApplication.jsonResults()
								.mainActivity
								.getResources()
								.getDrawable(
										R.drawable.warning),
										code + "\n" + errorMsg,
										null,
										null,
										"确定",
										new DialogUtil.DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(
											Dialog dialog) {
										dialog.dismiss();
									}
								});
					}

				}catch (JSONException e) {
					e.printStackTrace();
					interestText.setText("");
					if(result!=null){
						if(!"".equals(result)){
							// For example, ERRORCODE:E1,ERRORMSG:fail} splits into ERRORCODE:E1
							// and ERRORMSG:fail}, giving code E1 and message fail. A message that
							// itself contains a comma keeps only its first piece.
							String  str[] =result.split(","); //将报文按“，”分割成一个字符串数组
							String errorcode = "";
							String errorMsg = "";
							for (int i = 0; i < str.length; i++){
								if (str[i].contains("ERRORCODE")){
									int index = str[i].indexOf(":");
									errorcode = str[i].substring(index+1);
									if(errorcode.endsWith("}")){
										errorcode = errorcode.substring(0, errorcode.length()-1);
									}
								}
								if (str[i].contains("ERRORMSG")){
									int index = str[i].indexOf(":");
									errorMsg = str[i].substring(index+1);
									if(errorMsg.endsWith("}")){
										errorMsg = errorMsg.substring(0, errorMsg.length()-1);
									}
								}
							}
							DialogUtil
							.showDialog(
									CcbApplication.jsonResults().mainActivity,
									false,
									null,
									CcbApplication.jsonResults()
									.mainActivity
									.getResources()
									.getDrawable(
											R.drawable.warning),
											errorcode + "\n" + errorMsg,
											null,
											null,
											"确定",
											new DialogUtil.DialogButtonListener() {
										@Override
										public void onDialogButtonClicked(
												Dialog dialog) {
											dialog.dismiss();
										}
									});
						}
					}
				}

				break;
			// what 3 and what 4 show fixed messages, and other values only dismiss the loading
			// dialog.
			case 3:
				RequestHelper.showMessageDialog("", "Error 404--Not Found");
				break;
			case 4:
				RequestHelper.showMessageDialog("", "您的网络环境不给力，请重试！");
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_layout:
			accountPicker.show(mContext, accountLayout);
			break;
		case R.id.next_button:

			String accountText_ = accountText.getText().toString();//转出账号
			String periodText_ = periodText.getText().toString();//存期
			// The account type must be chosen first.
			if(!accountText.getText().toString().equals("")&&accountText.getText().toString()!=null){	//转出账号
				// 活期账户 needs a period and a non-blank amount before opening the confirm screen.
				// 零存整取账户 instead queries sub-accounts, sending whatever amount is currently typed.
				if("活期账户".equals(accountText.getText().toString())){//活期账户
					if(!periodText.getText().toString().equals("")&&periodText.getText().toString()!=null){	//存期
						if(amountEdit.getText().toString().trim().length()<1){	//金额
							RequestHelper
							.showMessageDialog(
									"",
									"转账金额不能为空！");
						}else{
							String amount = amountEdit.getText().toString().trim();
							openInstallmentConfirmActivity(accountText_, periodText_, amount);
						}
					}else{
						RequestHelper
						.showMessageDialog(
								"",
								"请选择存期！");
					}
				}else{	//零整账号
					if("零存整取账户".equals(accountText.getText().toString())){	//选择零整账号
						querySubAccounts();
					}
				}
			}else{
				RequestHelper
				.showMessageDialog(
						"",
						"请选择转出账户！");
			}
			break;
		case R.id.period_layout:
			// The period picker opens only when more than one period was returned.
			if(periodObjects.size()>1){
				// 显示存期选择框
				periodPicker.show(mContext, periodLayout);
			}
			break;
		case R.id.rate_help_icon:	//利率说明
			// Opens the deposit-rate page in a web view with a visible title.
			WebViewLauncher webloader = new WebViewLauncher(this);
			webloader.setTitle("人民币存款利率");
			webloader.setShowTitle(true);
			webloader.open(StringDecoder.decode(StringDecoder.encodedStrings5), true, true);
			break;
		// Requests the interest calculation, but only when both a period and a non-blank amount
		// are present.
		case R.id.next_installment:	//立即支取
			String period = periodText.getText().toString();
			String ljAmount = amountEdit.getText().toString().trim();
			if(!period.equals("")&&period!=null){
				if(!ljAmount.equals("")&&ljAmount!=null){
					clickInstallment(period,ljAmount);
				}else{
					RequestHelper
					.showMessageDialog(
							"",
							"转账金额不能为空！");
				}
			}else{
				RequestHelper
				.showMessageDialog(
						"",
						"请选择存期！");
			}
			break;
		}

	}


	/**
	 * Builds the confirm bundle for the 活期账户 path. periodCode and periodCodeSuffix are whatever
	 * applyPeriod last stored.
	 */
	private void openInstallmentConfirmActivity(String partten, String timeString, String amount) {
		Intent intent = new Intent(mContext, TransferHzdConfirmActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "1");
		bundle.putString("LingCunTag", "0");
		bundle.putString("curDesc", curDesc);//币种
		bundle.putString("activity", "TransferHzdInstallmentActivity");
		// tagZb is omitted entirely when tagType is null.
		if(tagType!=null){
			bundle.putString("tagZb", tagType);//转账标记
			if("0".equals(tagType)){//行外
				bundle.putString("inAccNo", branchCode);//银联转总行号
				bundle.putString("inAccName", cardCode);//银联转行卡号
				bundle.putString("inAccType", tagValue);
			}
		}
		bundle.putString("periodCode", periodCode);
		bundle.putString("accNo", accCode);
		bundle.putString("accBBranchCode", accBBranchCode);
		bundle.putString("accType", productCode);
		bundle.putString("accName", typeCode);
		bundle.putString("amount", amountEdit.getText().toString().trim());
		bundle.putString("savingCode", savingCode);
		bundle.putString("curFlag", curFlag);
		bundle.putString("openAccFlag", openAccFlag);
		bundle.putString("chuzhong", chuzhong);
		bundle.putString("periodTag", periodText.getText().toString());
		bundle.putString("accCurryType", accCurryType);
		bundle.putString("periodCodeSuffix", subAccNo);
		bundle.putString("subAccCash", subAccCash);//钞汇标志
		bundle.putString("subAccCode", subAccCode);//子账号
		bundle.putString("subAccFlag", subAccFlag);//明细子账号
		intent.putExtras(bundle);
		startActivity(intent);
	}

	//所有存期
	private void queryPeriods() {
		// The request is submitted to the shared queue, and the reply arrives in periodCallback.
		// openAccFlag is sent as the constant "0", not the value from the extras.
		periodRequest.parserClass = CommonOperation.class.getName();
		periodRequest.handler = periodCallback;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode","NHZD02");
		params.put("savingCode", savingCode);//结算方式码
		params.put("curFlag", curFlag);
		params.put("openAccFlag", "0");
		periodRequest.body = params;
		RequestQueue.getInstance().submit((Object) periodRequest);
	}

	//下级账号列表
	private void querySubAccounts() {
		// The reply arrives in subAccountCallback. A blank amount is sent as an empty string.
		subAccountRequest.parserClass = CommonOperation.class.getName();
		subAccountRequest.handler = subAccountCallback;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode","NHZD06");
		params.put("inAccNo", branchCode);
		params.put("accBranchCode", accBranchCode);
		if(amountEdit.getText().toString().trim().length()<1){		//金额
			params.put("amount", "");
		}else{
			params.put("amount", amountEdit.getText().toString().trim());
		}
		subAccountRequest.body = params;
		RequestQueue.getInstance().submit((Object) subAccountRequest);
	}

	/**
	 * Stores the chosen period's name, code and suffix. A JSONException after the first read
	 * leaves the later fields holding their previous values.
	 */
	private void applyPeriod(JSONObject period) {
		try {
			selectedPeriodName = period.getString("periodName");
			periodText.setText(period.getString("periodName"));
			AppHelper.applySmallTextStyle(periodText);
			subAccNo = period.getString("periodCodeSuffix");//明细子帐号
			periodCode = period.getString("periodCode");//存期
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//立即支取   410228
	private void clickInstallment(String period, String ljAmount) {
		// 显示加载中对话框
		loadingDialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().mainActivity);
		// Turns the displayed period name into a day count based on 30-day months, so 一年 becomes
		// 360 and 三年 becomes 1080. An unlisted name sends an empty TERM.
		String installmentDays = "";
		if(period!=null){
			if("三个月".equals(period)){
				installmentDays = "90";
			}else if("六个月".equals(period)){
				installmentDays = "180";
			}else if("一年".equals(period)){
				installmentDays = "360";
			}else if("二年".equals(period)){
				installmentDays = "720";
			}else if("三年".equals(period)){
				installmentDays = "1080";
			}else if("五年".equals(period)){
				installmentDays = "1800";
			}else if("八年".equals(period)){
				installmentDays = "2880";
			}else if("一个月".equals(period)){
				installmentDays = "30";
			}
		}

		// Joins the form fields by plain string concatenation. With an amount of 100 and a period
		// of 六个月, the body ends with &TERM=180&CURR_COD=<curFlag>&AMT=100.
		String data = "CCB_IBSVersion=V5&PT_STYLE=2&TXCODE=410228&BRANCHID=110000000&MOBILE_NO="+phone+"&CURR_IDEN="+subAccCash+
		"&TERM="+installmentDays+"" +
		"&CURR_COD="+curFlag+"" +
		"&AMT="+ljAmount;
		// The post runs on a new thread, and its outcome comes back as a Message to resultHandler.
		new Thread(new HttpPostTask(CcbApplication.jsonResults().mainActivity, resultHandler, UrlConfig.getMobileUrl() + "/app/main", data)).start();
	}
}
