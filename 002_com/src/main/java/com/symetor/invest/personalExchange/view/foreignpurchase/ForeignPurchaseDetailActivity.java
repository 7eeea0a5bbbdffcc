package com.symetor.invest.personalExchange.view.foreignpurchase;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.invest.personalExchange.dialog.ExchangeDialog;
import com.symetor.invest.personalExchange.view.model.AccountInfo;
import com.symetor.invest.personalExchange.view.model.ExchangeUtils;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for settling foreign currency into RMB. It loads the yearly quota, enforces any
 * required risk-notice signing, loads rates, and checks the amount before opening the confirm
 * screen.
 */
public class ForeignPurchaseDetailActivity extends CcbBaseAct {

	private String blankValue = "";
	private String locationCode = ""; // 币种
	private String selectedSource = ""; // 结汇资金来源
	private HashMap<String, Object> params;
	private TextView usdAmountText; // 年度总额度
	private TextView remainingText;// 年度剩余额度
	private TextView statusText;
	private TextView accountTypeText; // 账户类型
	private TextView currencyTitleText;
	private TextView exchangeRateText;
	private TextView minAmountText;
	private EditText amountInput; // 输入的结汇金额
	private Button fillMaxButton;
	private TextView sourceText;
	private List<AccountInfo> accountTypes = null;
	private List<String> rateCodes = null;
	private List<String> cacheList = null;
	private List<String> sourceList = null;
	private List<String> feeList = null;

	private double minSettleAmount = 0.00d;// 最低结汇金额
	private String signFlag = "1";// 签约状态
	private String usdRate = "0";
	private String currencyRate = "0";
	private String statusType;
	private String remainingUsd = "0";// 美元年度剩余额度
	private String minForeignAmount;
	private String currencyUnit;// 外币币种
	private String currencyName;// 外币名称
	private TextView amountTypeText; // 金额类型text
	private String selectedAmountType; // 金额类型

	private TransferSelector amountTypePicker; // 金额类型picker
	private ArrayList<String> amountTypeLabels; // 金额类型picker标签列表
	private ArrayList<String> amountTypeValues; // 金额类型picker值列表

	private ArrayList<String> sourceLabels; // 结汇资金来源picker标签列表
	private ArrayList<String> sourceValues; // 结汇资金来源picker值列表
	private AccountInfo accountType;
	private TransferSelector cashTypePicker;
	private Dialog dialog;
	private StringBuffer purposeText;
	private TransferSelector bankPicker;
	private TransferSelector sourceSelector;
	private int purposeCount = 0;// 经常项目结汇数字列表
	private ForeignRateReceiver rateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_invest_foreign_purchase_detail);

		setupTitle();
		purposeText = new StringBuffer();
		accountTypes = new ArrayList<>();
		rateCodes = new ArrayList<>();
		cacheList = new ArrayList<>();
		initViews();
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		// The later code reads accountType without null checks, so the intent must carry ACCTYPE
		// and twoLocation.
		accountType = (AccountInfo) getIntent().getSerializableExtra("ACCTYPE");
		locationCode = getIntent().getStringExtra("twoLocation");
		params = new HashMap<String, Object>();
		usdAmountText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_titletext);
		remainingText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_remainingText);
		statusText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_accounttype);

		accountTypeText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_accountinfo_textview);

		currencyTitleText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_currency_title);
		exchangeRateText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_exchangerate_textview);
		minAmountText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_amount_maxtext);
		amountTypeText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_amount_typetext);

		amountInput = (EditText) findViewById(R.id.invest_foreign_purchase_detail_amount_et);
		TextView tv = (TextView) findViewById(R.id.invest_foreign_purchase_detail_currency_text);

		SecureKeyboard.attach(amountInput, null, null);
		setupAmountWatcher();

		sourceText = (TextView) findViewById(R.id.invest_foreign_purchase_detail_amount_source);

		amountInput.setHint("请输入");
		accountTypeText.setText(AppHelper.maskMiddleDigits(accountType.getAccountNo()));
		// splitItems fields are numbered as listed in loadExchangeRates. Field 3 is the unit shown
		// in the title and field 0 is the currency name used for matching rates.
		currencyUnit = ExchangeUtils.splitItems(locationCode)[3];
		currencyName = ExchangeUtils.splitItems(locationCode)[0];
		currencyTitleText.setText(currencyUnit + currencyName);
		if (ExchangeUtils.splitItems(locationCode)[6].equals("1")) { // 账户类型 1 现汇 0 现钞
			tv.setText("现汇");
		} else {
			tv.setText("现钞");
		}

		cashTypePicker = new TransferSelector();

		rateCodes = new ArrayList<>();
		cacheList = new ArrayList<>();

		bankPicker = new TransferSelector();

		sourceList = new ArrayList<>();
		feeList = new ArrayList<>();
		/* 结汇资金来源 列表 */
		sourceLabels = new ArrayList<String>();
		sourceValues = new ArrayList<String>();
		sourceSelector = new TransferSelector();
		// This must run before setData and before get(0) below, because it fills sourceLabels and
		// sourceValues.
		loadPurposeOptions(); // 加载经常项目 结汇说明
		sourceSelector.setData(sourceLabels, sourceValues);
		sourceText.setHint("请选择");

		sourceSelector.setPosition(0);
		// This takes the first entry, so it needs at least one purpose parsed. The built-in
		// defaults supply entries whenever a config value is empty.
		selectedSource = sourceValues.get(0);
		sourceSelector.setTitle("");
		/* 结汇资金来源 列表end */

		/* 金额类型 列表 */
		amountTypeLabels = new ArrayList<String>();
		amountTypeValues = new ArrayList<String>();
		amountTypePicker = new TransferSelector(false);
		amountTypeLabels.add("外币金额");
		amountTypeLabels.add("人民币金额");
		amountTypeValues.add("外币金额");
		amountTypeValues.add("人民币金额");

		amountTypePicker.setData(amountTypeLabels, amountTypeValues);
		amountTypePicker.setPosition(0);
		amountTypeText.setText(amountTypeLabels.get(0));

		selectedAmountType = amountTypeValues.get(0);

		/* 金额类型 列表end */

		rateReceiver = new ForeignRateReceiver();
        // The matching unregisterReceiver call is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.chinawrold.foreignRate");
        registerReceiver(rateReceiver, intentFilter);

		fillMaxButton = (Button) findViewById(R.id.invest_foreign_purchase_detail_amount_fillMax);

		fillMaxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				amountInput.setText(currencyUnit);
			}
		});
	}

	@Override
	public void onStartConn() {
		// This starts the flow: balance, then signing if needed, then rates. Each step is chained
		// from the previous response.
		loadBalance(); // 加载特定账户（结汇账户）金额
	}

	/**
	 * Truncates input to at most two decimal places.
	 */
	public void setupAmountWatcher() {
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 小数最多保留两位
				if (s.toString().contains(".")) {
					// This counts the characters after the last dot, so a difference over 3 means
					// three or more decimals. For "12.345", 6 - 2 = 4, so the text is cut to
					// "12.34". The setText call fires this watcher again, but the second pass
					// makes no change.
					if (s.toString().length() - (s.toString().lastIndexOf(".")) > 3) {
						int index = s.toString().lastIndexOf(".");
						amountInput.setText(s.toString().substring(0, index + 3));
						// This moves the cursor to the end, since setText would otherwise leave it
						// at the start.
						amountInput.setSelection(amountInput.getText().length());
					}
				}

			}
		});
	}

	/*
	 * 加载结汇资金来源列表及说明
	 */
	public void loadPurposeOptions() {

		// The lists are cleared first so repeated calls do not duplicate entries. purposeCount and
		// purposeText are not cleared.
		sourceValues.clear();
		sourceLabels.clear();
		// Each of the five config keys falls back to a built-in JSON list when it is empty. The
		// resulting entries are appended in key order.
		try {
			/* 接口编码 PersonalSettlementOne */
			String paramOne = CommonParam.getParamValue("PersonalSettlementOne");
			if (TextUtils.isEmpty(paramOne)) {
				String strPOne = "[{\"peoperty\":\"货物贸易\",\"peopertycode\":\"110AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"货物贸易：一般货物、用于加工的货物、用于修理的货物、运输工具在机场、港口购买的货物（比如机场售油）和非货币黄金交易项目下的外汇收入结汇。\"},{\"peoperty\":\"运输\",\"peopertycode\":\"121AN\",\"peopertyACcode\":\"121AC\",\"purchasePurpose\":\"运输：包括海运、空运、陆运和其他形式的运输（包括国内的水道系统、外层空间以及管道运输）及其辅助服务交易项目下的外汇收入结汇。\"},{\"peoperty\":\"旅游\",\"peopertycode\":\"122AN\",\"peopertyACcode\":\"122AC\",\"purchasePurpose\":\"旅游：指跨境从事商务、探亲、留学、就医、观光、朝觐等活动的外汇收入结汇。\"}]";
				parsePurposeJson(strPOne);
			} else {
				parsePurposeJson(paramOne);

			}

			/* 接口编码 PersonalSettlementTwo */
			String paramTwo = CommonParam.getParamValue("PersonalSettlementTwo");
			if (TextUtils.isEmpty(paramTwo)) {
				String strPTwo = "[{\"peoperty\":\"金融和保险服务\",\"peopertycode\":\"123AN\",\"peopertyACcode\":\"123AC\",\"purchasePurpose\":\"金融和保险服务：金融服务指金融中介服务、辅助服务，包括金融服务中介费、手续费、担保费、承诺费、咨询费的外汇收入；保险服务包括人寿险、财产险、信用险、责任险等直接保险和再保险的保费收支以及保险经纪、代理、公估机构提供的服务外汇收入结汇。\"},{\"peoperty\":\"专有权利使用费和特许费\",\"peopertycode\":\"124AN\",\"peopertyACcode\":\"124AC\",\"purchasePurpose\":\"专有权利使用费和特许费：包括专利、专有技术、版权、商标、制作方法、经营权和经销权等许可使用费、原版手稿和照片的使用费外汇收入结汇。\"},{\"peoperty\":\"咨询服务\",\"peopertycode\":\"125AN\",\"peopertyACcode\":\"125AC\",\"purchasePurpose\":\"咨询服务：包括与法律、会计（含会计师事务所审计）、管理、技术等相关的服务外汇收入结汇。\"}]";
				parsePurposeJson(strPTwo);
			} else {
				parsePurposeJson(paramTwo);

			}

			/* 接口编码 PersonalSettlementThere */
			String paramThere = CommonParam.getParamValue("PersonalSettlementThere");
			if (TextUtils.isEmpty(paramThere)) {
				String strPThere = "[{\"peoperty\":\"其他服务\",\"peopertycode\":\"126AN\",\"peopertyACcode\":\"126AC\",\"purchasePurpose\":\"其他服务：指未提及的各类服务贸易项下的外汇收入结汇。包括通讯、建筑、安装及劳务承包服务、计算机和信息服务、体育、文化和娱乐服务、政府服务等。\"},{\"peoperty\":\"职工报酬和赡家款\",\"peopertycode\":\"131AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"职工报酬和赡家款：包括职工报酬和赡家款项下的外汇收入结汇。\"},{\"peoperty\":\"投资收益\",\"peopertycode\":\"132AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"投资收益：指直接投资、证券投资及其他投资项下的利润、利息和股息等收益项下的外汇收入结汇。\"}]";
				parsePurposeJson(strPThere);
			} else {
				parsePurposeJson(paramThere);

			}

			/* 接口编码 PersonalSettlementFour */
			String paramFour = CommonParam.getParamValue("PersonalSettlementFour");
			if (TextUtils.isEmpty(paramFour)) {
				String strPFour = "[{\"peoperty\":\"其他经常转移\",\"peopertycode\":\"133AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"其他经常转移：指在无同等经济价值回报的情况下，我国与其他国家或者地区之间提供或者接受的金融资源，包括税款、捐赠、遗产、赔偿等所有非资本转移的转移项目下的外汇收入结汇。\"},{\"peoperty\":\"资本账户\",\"peopertycode\":\"210AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"资本账户：包括资本转移和非生产、非金融资产的收买和放弃项下的外汇收入结汇。\"},{\"peoperty\":\"直接投资撤资\",\"peopertycode\":\"222AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"直接投资撤资：直接投资企业因终止清算而撤回的投资资本金（含前期费用）的外汇收入结汇或居民境外房地产出售所得资金结汇。\"},{\"peoperty\":\"其他直接投资\",\"peopertycode\":\"224AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"其他直接投资：未提及的境内投资者对境外企业进行的旨在获得对企业的有效经营管理权及长期收益的投资项下外汇收入结汇。\"}]";
				parsePurposeJson(strPFour);
			} else {
				parsePurposeJson(paramFour);

			}

			/* 接口编码 PersonalSettlementFive */
			String paramFive = CommonParam.getParamValue("PersonalSettlementFive");
			if (TextUtils.isEmpty(paramFive)) {
				String strPFive = "[{\"peoperty\":\"对境外证券投资撤回\",\"peopertycode\":\"231AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"对境外证券投资撤回：指境内机构和个人跨境证券投资（含B股）终止而撤回的投资资金外汇收入结汇。\"},{\"peoperty\":\"证券筹资\",\"peopertycode\":\"232AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"证券筹资：指境内投资者通过发行债务证券筹集的外汇收入结汇以及通过发行股本证券筹集不足股权10％的外汇收入结汇。\"},{\"peoperty\":\"其他投资\",\"peopertycode\":\"240AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"其他投资：除直接投资、证券投资以外的其他投资项下的外汇收入结汇。\"},{\"peoperty\":\"国内外汇贷款\",\"peopertycode\":\"250AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"国内外汇贷款：指借款人将获得的国内外汇贷款结汇。\"},{\"peoperty\":\"经批准的资本其他\",\"peopertycode\":\"270AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":\"经批准的资本其他：指上述未提及的其他资本与金融交易项下的外汇收入结汇。\"}]";
				parsePurposeJson(strPFive);
			} else {
				parsePurposeJson(paramFive);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Appends one picker entry per array element and a numbered line to the help text. A malformed
	 * element stops the parse of that array only, after the earlier elements have already been
	 * added.
	 */
	public void parsePurposeJson(String jsons) {
		if (!TextUtils.isEmpty(jsons)) {
			try {
				JSONArray jary = new JSONArray(jsons);
				for (int i = 0; i < jary.length(); i++) {
					JSONObject jsonObject = (JSONObject) jary.get(i);
					String ap = jsonObject.getString("peoperty");
					String peopertycode = jsonObject.getString("peopertycode");
					String peopertyACcode = jsonObject.getString("peopertyACcode");
					String pur = jsonObject.getString("purchasePurpose");
					sourceLabels.add(ap);
					if (TextUtils.isEmpty(peopertyACcode)) {
						// The value has the form "label,code". The AC code wins when it is
						// non-empty; otherwise the AN code is used.
						sourceValues.add(ap + "," + peopertycode);
					} else {
						sourceValues.add(ap + "," + peopertyACcode);
					}
					purposeCount++;
					Logger.info("===========" + ap);
					Logger.info("===========" + ap + "," + peopertyACcode);
					// purposeCount carries across all five arrays, so the help text is numbered
					// 1..N over the whole list.
					purposeText.append(String.valueOf(purposeCount) + "." + pur + "\n\n");

				}

			} catch (Exception e) {
				Logger.info("获取币种异常=" + e.toString());
			}
		}

	}

	/**
	 * Queries the yearly USD settlement quota and the customer's list status.
	 */
	public void loadBalance() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {

				HashMap<String/* 接口字段 */, String/* 字段值 */> params = new HashMap<String, String>();
				params.put("BK_TXCODE", "020021");
				params.put("TXCODE", "SJH003");
				params.put("Crdt_TpCd", "1010"); // 默认普通结汇
				params.put("PERSON_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));// 身份证/营业执照/组织机构代码证
				params.put("CcyCd", "840");// 默认美元
				params.put("ACCTBRN", ExchangeUtils.currentCurrency);
				ExchangeUtils.fillCommonRequestParams(params);
				// 结汇账户所属网点号
				params.put("BRANCHID", accountType.getBranchNo());// 本行卡结汇账户所属网点

				CcbBaseHandler handler = new CcbBaseHandler() {
					private String ifsPubDate;

					@Override
					protected void handleRightJson(JSONObject jsonObject) throws JSONException {
						// Errors are detected by a substring match on the whole response text, not
						// by a specific field.
						Boolean isError = jsonObject.toString().contains("ERRORMSG");
						if (isError) {
							handleDefaultErr(jsonObject);
							doAfter200(false);
						} else {
							usdAmountText.setText(jsonObject.getString("ANN_LCYAMT_USD"));
							remainingUsd = jsonObject.getString("ANN_REM_LCYAMT_USD");
							remainingText.setText(remainingUsd);
							ForeignPurchaseDetailActivity.this.statusType = jsonObject.getString("TYPE_STATUS");

							// 公告时间
							ifsPubDate = jsonObject.getString("IFS_PUB_DATE");
							String ifsEndDate = jsonObject.getString("IFS_END_DATE");
							String pubReason = jsonObject.getString("PUB_REASON");

							/* 判断是否预关注名单 */
							if ("02".equals(statusType)) {
								statusText.setText("预关注");

								// 签约状态 0未签约 1已签约
								if ("0".equals(jsonObject.getString("SIGN_STATUS"))) {

									signFlag = "0";
									// 执行风险提示函的协议发送与签约
									fetchAgreementText("jsh", ifsPubDate, ifsEndDate, pubReason);
									// This return skips the quota check and the rate load. The
									// flow resumes only after the user confirms and
									// submitSignature reloads the balance.
									return;
								}

								signFlag = "1";
							} else if ("03".equals(statusType)) {
								statusText.setText("关注名单");
								if ("0".equals(jsonObject.getString("SIGN_STATUS"))) {
									signFlag = "0";
									// 执行关注名单告知书的协议发送与签约
									fetchAgreementText("gzmd", ifsPubDate, ifsEndDate, pubReason);
									return;
								}

								signFlag = "1";
							} else if ("01".equals(statusType)) {
								statusText.setText("正常");
							}

							// true means a warning was already shown for a quota of 10 USD or
							// less, so the rates are not loaded.
							if (checkRemainingBalance()) {
								doAfter200(false);
							} else
								loadExchangeRates();
						}

					}
				};

				AnnuitySmsHelper.sendRequest(ForeignPurchaseDetailActivity.this, handler, params, true, AnnuityUrls.url);

			}

		});

	}

	/**
	 * The cancel button ends the connection flow. The confirm button submits the signature.
	 */
	public void showConfirmDialog(String title, String msg) {
		ExchangeDialog.show(CcbApplication.jsonResults().parentGroup, null, false, title, msg, false, false, null,
				"取消", new ExchangeDialog.DialogCallback() {
					@Override
					public void onButtonClick(Dialog simpleDialog) {
						dialog = simpleDialog;
						// The dialog is dismissed both on the UI thread of the parent group and
						// directly.
						CcbApplication.jsonResults().parentGroup.runOnUiThread(dismissDialogTask);
						dialog.dismiss();
						// cancel
						onConnOver(false);
					}

					@Override
					public void onCheckChanged(Dialog dialog, Boolean newCheckState) {
					}
				}, "确定", new ExchangeDialog.DialogCallback() {

					@Override
					public void onButtonClick(Dialog simpleDialog) {

						dialog = simpleDialog;
						CcbApplication.jsonResults().parentGroup.runOnUiThread(dismissDialogTask);
						dialog.dismiss();
						submitSignature();

					}

					@Override
					public void onCheckChanged(Dialog dialog, Boolean newCheckState) {
					}
				});
	}

	// 从服务器获取协议内容
	public void fetchAgreementText(String agreement, final String beginDate, final String endDate,
			final String pubReason) {
		final String cardId = CcbApplication.jsonResults().getSessionValue("CARD_ID");
		final String userName = CcbApplication.jsonResults().getSessionValue("USERNAME");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NPX001");
		params.put("agreement", agreement);

		RequestHelper.sendRequest(ForeignPurchaseDetailActivity.this, new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {

				Boolean isError = jsonObject.toString().contains("errorCode");
				if (isError) {
					handleDefaultErr(jsonObject);
					doAfter200(false);
				} else {
					JSONArray arr = jsonObject.getJSONArray("response");
					JSONObject response = (JSONObject) arr.get(0);
					JSONObject result = response.getJSONObject("result");
					String respText = result.getString("respText");
					System.out.println(respText);

					// These placeholder tokens are replaced literally; every occurrence is
					// replaced.
					respText = respText.replace("cust_name", userName);
					respText = respText.replace("card_id", cardId);
					respText = respText.replace("BR_LINE", " \n\t");
					respText = respText.replace("IFS_PUB_DATE", beginDate);
					respText = respText.replace("IFS_END_DATE", endDate);

					if ("jsh".equals(agreement)) {
						showConfirmDialog("风险提示函", respText);
					} else {
						showConfirmDialog("\"关注名单\"告知书", respText);
					}

				}

			}
		}, params);
	}

	/**
	 * Records the signature, then reloads the balance so the status check runs again with the new
	 * sign state.
	 */
	public void submitSignature() {

		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {

				HashMap<String/* 接口字段 */, String/* 字段值 */> params = new HashMap<String, String>();
				params.put("BK_TXCODE", "020028");
				params.put("TXCODE", "SJH005");
				params.put("Crdt_TpCd", "1010"); // 默认普通结汇
				params.put("PERSON_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));// 身份证/营业执照/组织机构代码证
				params.put("CUSTNAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				params.put("ACCTBRN", accountType.getBankBookNo());
				params.put("OPERID", "");
				ExchangeUtils.fillCommonRequestParams(params);

				CcbBaseHandler handler = new CcbBaseHandler() {

					@Override
					protected void handleRightJson(JSONObject jsonObject) throws JSONException {
						Boolean isError = jsonObject.toString().contains("ERRORCODE");
						if (isError) {
							handleDefaultErr(jsonObject);
						} else {

							loadBalance();
							String resetState = jsonObject.getString("SUCCESS");
							if (resetState.contains("true")) {
								loadBalance();
							}

						}

					}

				};

				AnnuitySmsHelper.sendRequest(ForeignPurchaseDetailActivity.this, handler, params, true, AnnuityUrls.url);

			}
		});
	}

	/**
	 * Looks up the buy-in rates for the selected currency and for USD, then derives the minimum
	 * settlement amounts.
	 */
	public void loadExchangeRates() {

		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String/* 接口字段 */, String/* 字段值 */> map = new HashMap<String, String>();
				map.put("TXCODE", "SJH008");
				map.put("BRANCHID", accountType.getBranchNo());// 账户所属网点

				CcbBaseHandler handler = new CcbBaseHandler() {

					@Override
					protected void handleRightJson(JSONObject jsonObject) throws JSONException {
						Boolean isError = jsonObject.toString().contains("ERRORCODE");
						if (isError) {
							handleDefaultErr(jsonObject);
							doAfter200(false);
						} else {
							JSONArray array = jsonObject.getJSONArray("CURFXRLIST");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject2 = array.getJSONObject(i);
								String countryCode = jsonObject2.getString("CUR_CODE");
								if (!TextUtils.isEmpty(ExchangeUtils.currencyCodeToName(countryCode))) {
									if (ExchangeUtils.currencyCodeToName(countryCode)
											.equals(ExchangeUtils.splitItems(locationCode)[0])) {
										// 0备注，1是否可购汇，2钞汇标记,3钞汇名称,4币种缩写,5开户账号,6现汇现钞,7验密方式
										if (ExchangeUtils.splitItems(locationCode)[2].contains("汇")) {
											currencyRate = jsonObject2.getString("FXR_XCH_BUYIN");
											exchangeRateText
													.setText(AppHelper.formatNumber(currencyRate, "#.000000"));
										} else if (ExchangeUtils.splitItems(locationCode)[2].contains("钞")) {
											currencyRate = jsonObject2.getString("FXR_CUR_BUYIN");
											exchangeRateText
													.setText(AppHelper.formatNumber(currencyRate, "##.000000"));
										}
									}
									// The USD rate is captured separately because the minimums and
									// quota checks are expressed in USD.
									if (ExchangeUtils.currencyCodeToName(countryCode).equals("美元")) {
										if (ExchangeUtils.splitItems(locationCode)[2].contains("汇")) {
											usdRate = jsonObject2.getString("FXR_XCH_BUYIN");
										} else if (ExchangeUtils.splitItems(locationCode)[2].contains("钞")) {
											usdRate = jsonObject2.getString("FXR_CUR_BUYIN");
										}
									}
								}
							}
							// 最低结汇金额为10美元，按汇率换算成外币和人民币
							minForeignAmount = AppHelper.formatMoney(
									String.valueOf((Double.valueOf(usdRate) * 10 / Double.valueOf(currencyRate))));
							minSettleAmount = Double.valueOf(usdRate) * 10;
							Logger.info("人民币最低结汇金额 =" + minSettleAmount);
							Logger.info("外币币最低结汇金额 =" + minForeignAmount);
							minAmountText
									.setText(minForeignAmount + ExchangeUtils.splitItems(locationCode)[0]);

						}
						if (!isError) {
							doAfter200(true);
						}
					}
				};

				AnnuitySmsHelper.sendRequest(ForeignPurchaseDetailActivity.this, handler, map, true, AnnuityUrls.url);

			}
		});

	}

	/* 点击事件 */
	public void showNext(View v) {
		switch (v.getId()) {
		case R.id.invest_foreign_purchase_detail_submit: // 提交

			Logger.info("++++++++++++++++");

			if (amountInput != null && !amountInput.getText().toString().trim().equals("")) {
				String amount = amountInput.getText().toString().trim().replace(",", "");
				if (minForeignAmount == null) {
					checkRemainingBalance();
					return;
				}
				// This rounds the RMB minimum to money format and strips grouping commas so that
				// Double.valueOf can parse it.
				minSettleAmount = Double.valueOf((AppHelper.formatMoney(String.valueOf(minSettleAmount)).replace(",", "")));
				
				// For an RMB amount the minimum is compared in yuan; for a foreign amount it is
				// compared in foreign units.
				if (selectedAmountType.contains("人民币") && Double.valueOf(minSettleAmount) > Double.valueOf(amount)) {
					DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().parentGroup, true,
							null, getResources().getDrawable(R.drawable.warning),
							"结汇金额需大于等于10美元（或等值外币），请重新输入。", null, null, "确定", new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(final Dialog dialog) {
									dialog.dismiss();
								}
							});
					return;
				} else if (selectedAmountType.contains("外币") && Double.valueOf(minForeignAmount.replace(",", "")) > Double.valueOf(amount)) {
					DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().parentGroup, true,
							null, getResources().getDrawable(R.drawable.warning),
							"结汇金额需大于等于10美元（或等值外币），请重新输入", null, null, "确定", new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(final Dialog dialog) {
									dialog.dismiss();
								}
							});
					return;
				}


				Boolean over = false;

				// The foreign-amount quota check converts the typed amount to USD before comparing
				// it with the remaining USD quota.
				if (currencyName.equals("美元")) {

					over = Double.valueOf(amount) > Double.valueOf(remainingUsd);

				} else {
					Double exchanged = Double.valueOf(amount) * Double.valueOf(currencyRate) / Double.valueOf(usdRate);
					over = exchanged > Double.valueOf(remainingUsd);
				}

				if (selectedAmountType.contains("外币") && over) {

					DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().parentGroup, true,
							null, getResources().getDrawable(R.drawable.warning), "您输入的结汇金额已超过年度剩余额度，请提供证明材料前往网点办理。", null,
							null, "确定", new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(final Dialog dialog) {
									dialog.dismiss();
								}
							});
					return;
				}

				// An RMB amount is converted to USD by dividing by usdRate. Example: 700 / 7.0 =
				// 100 USD, which is then compared with remainingUsd.
				if (selectedAmountType.contains("人民币")) {
					over = false;
					Double minInForeign = Double.valueOf(amount) / Double.valueOf(usdRate);
					over = Double.valueOf(minInForeign) > Double.valueOf(remainingUsd);
					Logger.info("人民币的最低结汇金额：" + minInForeign + "人民币结汇金额是否大于剩余金额金额=" + over);
					if (over) {
						DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().parentGroup, true,
								null, getResources().getDrawable(R.drawable.warning), "您输入的结汇金额已超过年度剩余额度，请提供证明材料前往网点办理。",
								null, null, "确定", new DialogUtil.DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(final Dialog dialog) {
										dialog.dismiss();
									}
								});
						return;
					}
				}

				// The source counts as unchosen while the text is empty or still shows the hint
				// text.
				if (sourceText.getText().toString().equals("")
						|| "请选择".equals(sourceText.getText().toString().trim())) {
					DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().parentGroup, true,
							null, getResources().getDrawable(R.drawable.warning), "请选择结汇资金来源。", null, null, "确定",
							new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(final Dialog dialog) {
									dialog.dismiss();
								}
							});

					return;
				}

				// Fields 0, 5 and 6 of locationCode are passed on to the confirm screen, together
				// with the rate and the amount type.
				Intent in = new Intent(this, ForeignPurchaseConfirmActivity.class);
				in.putExtra("moneyType", ExchangeUtils.splitItems(locationCode)[0]); // 币种
				in.putExtra("amount", amount); // 结汇金额
				in.putExtra("presource", selectedSource); // 结汇来源
				in.putExtra("MIN_AMT", minAmountText.getText().toString().trim()); // 最低结汇金额
				in.putExtra("bankBookNo", ExchangeUtils.splitItems(locationCode)[5]);
				in.putExtra("cashType", ExchangeUtils.splitItems(locationCode)[6]); // 1
																					// 为现汇，0
																					// 现钞
				in.putExtra("rate", currencyRate); // 结汇汇率
				in.putExtra("mountLocation", selectedAmountType); // 传递金额单位 外币，人民币
				Bundle bundle = new Bundle();
				bundle.putSerializable("ACCTYPE", accountType); // 账户信息
				in.putExtras(bundle);
				startActivity(in);
			} else {
				DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().parentGroup, true, null,
						getResources().getDrawable(R.drawable.warning), "结汇金额需大于等于10美元（或等值外币），请重新输入。", null, null, "确定",
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(final Dialog dialog) {
								dialog.dismiss();
							}
						});
			}

			break;

		case 2131497263: // 结汇资金来源
			// The listener is set again before each show, so it always reads the current position.
			sourceSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

				@Override
				public void onItemSelected(String label, Object item) {
					sourceText.setText(label);
					selectedSource = sourceValues.get(sourceSelector.getPosition());
				}
			});
			sourceSelector.show(mContext, sourceText);
			break;

		case 2131497257: // 金额类型

			amountTypePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

				@Override
				public void onItemSelected(String label, Object item) {

					amountTypeText.setText(label); // textview 显示内容
					selectedAmountType = amountTypeValues.get(amountTypePicker.getPosition());

					// The fill-max button only applies to foreign amounts. Each branch also
					// switches the minimum label to the matching unit.
					if (selectedAmountType.contains("人民币")) {// 当结汇金额类型为人民币金额时：
						fillMaxButton.setVisibility(View.GONE); // 1、不显示填写最大值按钮。
						// 人民币最低结汇金额 minSettleAmount
						minAmountText.setText(AppHelper.formatMoney(String.valueOf(minSettleAmount)) + "元");
					} else if (selectedAmountType.contains("外币")) {
						fillMaxButton.setVisibility(View.VISIBLE);
						minAmountText.setText(minForeignAmount
								+ ExchangeUtils.splitItems(locationCode)[0]);

					}

				}
			});
			amountTypePicker.show(mContext, amountTypeText);
			break;
		case R.id.invest_foreign_purchase_deatail_details:
			ExchangeUtils.showResultDialog(CcbApplication.jsonResults().parentGroup, ForeignPurchaseDetailActivity.this,
					"确定", "结汇资金来源说明", purposeText.toString());
			break;
		}
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.str_btn_exchange), false, true);
	}

	/**
	 * Returns true, after showing a warning, when the remaining USD quota is 10 or less. 10 USD is
	 * the minimum settlement amount.
	 */
	public Boolean checkRemainingBalance() {
		if (Double.valueOf(remainingUsd) > 0 && Double.valueOf(remainingUsd) < 10) {
			showWarningDialog(CcbApplication.jsonResults().parentGroup.getResources().getString(R.string.p_lessthan_10));
			return true;
		} else if (Double.valueOf(remainingUsd) <= 0) {
			showWarningDialog(CcbApplication.jsonResults().parentGroup.getResources().getString(R.string.p_zero_money));
			return true;
		}

		return false;
	}

	public void showWarningDialog(String msg) {
		DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().parentGroup, true, null,
				getResources().getDrawable(R.drawable.warning), msg, null, null, "确定",
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(final Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Posted by the dialog callbacks. The null check covers the case where no dialog has been
	 * stored yet.
	 */
	Runnable dismissDialogTask = new Runnable() {

		@Override
		public void run() {
			if (dialog != null)
				dialog.dismiss();
		}
	};

	/**
	 * Reloads the rates when the broadcast carries data "1".
	 */
	class ForeignRateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String rate = intent.getStringExtra("data");
			// This throws if the data extra is absent, because contains is passed null.
			if("1".contains(rate)){
				loadExchangeRates();
			}
			 
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initViews so that the activity is not leaked.
		unregisterReceiver(rateReceiver);
		super.onDestroy();
	}
}
