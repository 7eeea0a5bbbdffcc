package com.symetor.invest.personalExchange.view.rmbpurchase;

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
import android.widget.CheckBox;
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
import com.symetor.common.prefs.PrefsReader;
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

public class RMBPurchaseDetailActivity extends CcbBaseAct{
	private TextView currencyText;
	private TextView accountText;
	private TextView sourceText;
	private TextView rateText;
	private TextView totalText;
	private TextView sourcenText;
	private EditText amountInput;
	private TextView fundSourceText;
	private ArrayList<String> fundSourceName;
	private ArrayList<String> fundSourceValue;
	private TransferSelector sourcePicker,purposePicker;
	private String bankBookNo,sourceType,purposeCode,cashType;
	private AccountInfo accountType;
	private HashMap<String, String> currencyMap;
	private String selectCurrency;
	private String accountCode;
	private String locationText;
	private TextView remainText;
	private TextView forraignText;
	private TextView amountRemainText;
	Dialog dialog = null;
	CheckBox agreeCheckBox = null;
	private String forraignAmount = "0";
	private String remainAmount = "0";
	private String stateFlag;
	private String signStatus,signFlag;
	private List<String> listName = null;
	private TransferSelector accountPicker;
	private TransferSelector currencyPicker;
	List<AccountInfo> moneyPzList = null;
	private ArrayList<String> sourceName;
	private ArrayList<String> sourceValue;
	List<String> accountNames = null;
	List<String> accountCodes = null;
	List<String> currencyNames = null;
	List<String> currencyValues = null;
	private String usdRate = "0";
	private String rate = "0";
	private List<Object> list = null;
	private int i =0; //购汇用途列表计数器
	private String minRmbExchange;
	private String minForRateExchange;
	
	private PrefsReader systemInfoPrefs;
	private RateRefreshReceiver rateRefreshReceiver;

	StringBuffer pphDscrb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_buycustoms_detail);
		pphDscrb = new StringBuffer();
		initTitle();
		
		initData();
		rateRefreshReceiver = new RateRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.chinawrold.rmbautoRefush");
		registerReceiver(rateRefreshReceiver, filter);
		
	}
	
	@Override
	public void onStartConn() {
		// Each connection start begins with the quota and status query, and the rate quote follows
		// it.
		queryRemainAmount();
	}
	

	private void initData() {
		systemInfoPrefs = new PrefsReader(this, "systeminfo_v2", 0);
		accountType = (AccountInfo) getIntent().getSerializableExtra("ACCTYPE");
		locationText = getIntent().getStringExtra("twoLocation");
		// The third item of the split location string is taken as the amount shown with the yuan
		// suffix, so the extra must split into at least three items.
		String[] email=ExchangeUtils.splitItems(locationText);
		locationText = email[2]+"元";
		forraignText = (TextView) findViewById(R.id.usersamount2);
		remainText = (TextView) findViewById(R.id.usersamount);
		amountRemainText = (TextView) findViewById(R.id.buyprocess3);
		accountText = (TextView) findViewById(R.id.detailaccount);
		sourcenText = (TextView) findViewById(R.id.buyprocess1);
		currencyText = (TextView) findViewById(R.id.detailcurrency);
		rateText = (TextView) findViewById(R.id.detailrateof);
		totalText = (TextView) findViewById(R.id.detailtotal);
		sourceText = (TextView) findViewById(R.id.detailsource);
		amountInput = (EditText) findViewById(R.id.detailamount);
		addAmountWatcher();
		SecureKeyboard.attach(amountInput,null,null);
		fundSourceText = (TextView) findViewById(R.id.detailfundsource);
		currencyMap = new HashMap<String, String>();
		sourcenText.setText(locationText);
		accountPicker = new TransferSelector();
		moneyPzList = new ArrayList<AccountInfo>();
		accountNames = new ArrayList<String>();
		this.accountCodes = new ArrayList<String>();
		currencyPicker = new TransferSelector();
		currencyNames = new ArrayList<String>();
		currencyValues = new ArrayList<String>();
		currencyNames.clear();
		currencyValues.clear();
		String paramValue = CommonParam.getParamValue( "PersonalPurchasingCurrType");
		if(TextUtils.isEmpty(paramValue)){
			paramValue = "[{\"curDes\":\"美元\",\"curType\":\"840\",\"curFlag\":\"14\"},{\"curDes\":\"港币\",\"curType\":\"344\",\"curFlag\":\"13\"},{\"curDes\":\"加拿大元\",\"curType\":\"124\",\"curFlag\":\"28\"},{\"curDes\":\"日元\",\"curType\":\"392\",\"curFlag\":\"27\"},{\"curDes\":\"澳大利亚元\",\"curType\":\"036\",\"curFlag\":\"29\"},{\"curDes\":\"瑞士法郎\",\"curType\":\"756\",\"curFlag\":\"15\"},{\"curDes\":\"英镑\",\"curType\":\"826\",\"curFlag\":\"12\"},{\"curDes\":\"新加坡元\",\"curType\":\"702\",\"curFlag\":\"18\"},{\"curDes\":\"新西兰元\",\"curType\":\"554\",\"curFlag\":\"87\"},{\"curDes\":\"澳门元\",\"curType\":\"446\",\"curFlag\":\"81\"},{\"curDes\":\"韩元\",\"curType\":\"410\",\"curFlag\":\"72\"},{\"curDes\":\"欧元\",\"curType\":\"978\",\"curFlag\":\"33\"},{\"curDes\":\"人民币\",\"curType\":\"156\",\"curFlag\":\"01\"}]";
		}
		if (!TextUtils.isEmpty(paramValue)) {
			try {
				JSONArray jsonArray = new JSONArray(paramValue);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					String curDes = jsonObject.getString("curDes");
					// RMB (curType 156) is left out because it is the paying side and cannot be
					// purchased. Display names are used as both labels and values, so later
					// lookups key on names.
					if (!"156".equals(jsonObject.getString("curType"))) {
						currencyNames.add(curDes);
						currencyValues.add(curDes);
					}
				}
			} catch (Exception e) {
				Logger.info("获取币种异常=" + e.toString());
			}
		}
		currencyPicker.setData(currencyNames, currencyValues);
		currencyPicker.setPosition(0);
		// Assumes at least one non-RMB currency was parsed. If the list is empty, get(0) throws.
		selectCurrency = currencyValues.get(0);
		currencyText.setText(currencyNames.get(0));
		currencyPicker.setTitle("");
		sourceName = new ArrayList<String>();
		sourceValue = new ArrayList<String>();
		sourcePicker = new TransferSelector(false);
		sourceName.add("外币金额");
		sourceName.add("人民币金额");
		sourceValue.add("外币金额");
		sourceValue.add("人民币金额");
		sourcePicker.setData(sourceName, sourceValue);
		sourcePicker.setPosition(0);
		sourceText.setText(sourceName.get(0));
		sourceType = sourceValue.get(0);
		sourcePicker.setTitle("");
		fundSourceName = new ArrayList<String>();
		fundSourceValue = new ArrayList<String>();
		purposePicker = new TransferSelector(false);
		adaptPurValue();
		purposePicker.setData(fundSourceName, fundSourceValue);
		purposePicker.setPosition(0);
		fundSourceText.setHint("请选择");
		// Preselects the first purpose code, although the label only shows a hint until the user
		// picks one.
		purposeCode = fundSourceValue.get(0);
		purposePicker.setTitle("");
		accountText.setText(AppHelper.maskMiddleDigits(accountType.getAccountNo()));
	}

	public void addAmountWatcher() {
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 最多保留两位小数
				if(s.toString().contains(".")){
					// Keeps at most two digits after the last dot. For example, "12.345" is cut to
					// "12.34" and the cursor is moved to its end. setText fires this watcher
					// again, but by then the text is short enough to pass unchanged.
					if(s.toString().length()-s.toString().lastIndexOf(".")>3){
						int position = s.toString().lastIndexOf(".");
						amountInput.setText(s.toString().substring(0,position+3));
						amountInput.setSelection(amountInput.getText().length());
					}
				}
			}
		});
	}

	public void adaptPurValue() {
        fundSourceValue.clear();
        fundSourceName.clear();
        try {
        	//goodsTrade
            String goodstrade = CommonParam.getParamValue( "PersonalPurchasingOne");
        	if(TextUtils.isEmpty(goodstrade)){
        		goodstrade = "[{\"peoperty\":\"货物贸易\",\"peopertycode\":\"310AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"货物贸易：一般货物、用于加工的货物、用于修理的货物、" +
                        "运输工具在机场、港口购买的货物（比如机场售油）和非货币黄金交易项目下的购汇。\"}," +
                        "{\"peoperty\":\"运输\",\"peopertycode\":\"321AN\",\"peopertyACcode\":\"321AC\",\"purchasePurpose\":" +
                        "\"运输：包括海运、空运、陆运和其他形式的运输（包括国内的水道系统、外层空间以及管道运输）及其辅助" +
                        "服务交易项目下的购汇。\"},{\"peoperty\":\"自费出境学习\",\"peopertycode\":\"3221AN\",\"peopertyACcode\":\"3221AC\",\"purchasePurpose\":" +
                        "\"自费出境学习：指自费跨境留学、出境学习等活动的购汇。\"}," +
                        "{\"peoperty\":\"因私旅游\",\"peopertycode\":\"3222AN\",\"peopertyACcode\":\"3222AC\",\"purchasePurpose\":" +
                    	"\"指境内个人因私人原因跨境从事旅游、观光等活动的购汇。\"},{\"peoperty\":\"公务及商务出国\",\"peopertycode\":\"3223AN\",\"peopertyACcode\":\"3223AC\",\"purchasePurpose\":" +
                        "\"公务及商务出国：指境内个人跨境从事商务、公务等活动的购汇。\"}]";
        	}
        	if(!TextUtils.isEmpty(goodstrade)){
        		try {
        			appnedPurpose(goodstrade);
        		}catch (Exception e) {
        		}
        	}
        	
        	//serviceTrade
        	String serviceTrade = CommonParam.getParamValue( "PersonalPurchasingTwo");
        	if(TextUtils.isEmpty(serviceTrade)){
        		serviceTrade="[{\"peoperty\":\"旅游项下其他\",\"peopertycode\":\"3225AN\",\"peopertyACcode\":\"3225AC\",\"purchasePurpose\":" +
                        "\"旅游项下其他：指上述未提及的关于旅游活动的购汇。\"}," +
                        "{\"peoperty\":\"金融和保险服务\",\"peopertycode\":\"323AN\",\"peopertyACcode\":\"323AC\",\"purchasePurpose\":" +
                        "\"金融和保险服务：金融服务指金融中介服务、辅助服务，包括金融服务中介费、手续费、" +
                        "担保费、承诺费、咨询费的购汇；保险服务包括人寿险、财产险、信用险、责任险等直接保险和再保险的保费收支以及保险" +
                        "经纪、代理、公估机构提供的服务的购汇。\"}," +
                        "{\"peoperty\":\"专有权利使用费和特许费\",\"peopertycode\":\"324AN\",\"peopertyACcode\":\"324AC\",\"purchasePurpose\":" +
                        "\"专有权利使用费和特许费：包括专利、专有技术、版权、商标、制作方法、经营权和经销权等许可使用费、原版手稿和照片的使用费的购汇。\"}," +
                        "{\"peoperty\":\"咨询服务\",\"peopertycode\":\"325AN\",\"peopertyACcode\":\"325AC\",\"purchasePurpose\":" +
                        "\"咨询服务：包括与法律、会计（含会计师事务所审计）、管理、技术等相关服务的购汇。\"}," +
                        "{\"peoperty\":\"其他服务\",\"peopertycode\":\"326AN\",\"peopertyACcode\":\"326AC\",\"purchasePurpose\":" +
                        "\"其他服务：指以上未提及的各类服务贸易项下的购汇。包括通讯、建筑、安装及劳务承包服务、计算机和信息服务、" +
                        "体育、文化和娱乐服务、政府服务等。\"}]";
        	}
        	if(!TextUtils.isEmpty(serviceTrade)){
        		try {
        			appnedPurpose(serviceTrade);
				}catch (Exception e) {
				}
        	}
        	
        	//收益
        	String on = CommonParam.getParamValue( "PersonalPurchasingThere");
        	if(TextUtils.isEmpty(on)){
        		on="[{\"peoperty\":\"职工报酬和赡家款\",\"peopertycode\":\"331AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"职工报酬和赡家款：包括职工报酬和赡家款项下的外汇购汇。\"}," +
                        "{\"peoperty\":\"投资收益\",\"peopertycode\":\"332AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"投资收益：指直接投资、证券投资及其他投资项下的利润、利息和股息等收益项下的购汇。\"}," +
                        "{\"peoperty\":\"其他经常转移\",\"peopertycode\":\"333AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"其他经常转移：指在无同等经济价值回报的情况下，我国与其他国家或者地区之间提供或者接受的金融资源，包括税款、捐赠、遗产、赔偿等所有非资本转移的转移项目下的购汇。\"}," +
                        "{\"peoperty\":\"资本账户\",\"peopertycode\":\"410AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                    	"\"资本账户：包括资本转移和非生产、非金融资产的收买和放弃项下的购汇。\"}," +
                        "{\"peoperty\":\"投资资本金\",\"peopertycode\":\"421AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"投资资本金：在直接投资企业的所有股份（包括股票和非股票股份）、其他认缴资本和直接投资前期费用的购汇\"}]";
        	}
        	if(!TextUtils.isEmpty(on)){
        		try {
        			appnedPurpose(on);
				}catch (Exception e) {
				}
        	}
        	
        	//其他直接投资
        	String invest = CommonParam.getParamValue( "PersonalPurchasingFour");
        	if(TextUtils.isEmpty(invest)){
        		invest="[{\"peoperty\":\"其他直接投资\",\"peopertycode\":\"42AAN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"其他直接投资：指未提及的直接投资企业的所有股份（包括股票和非股票股份）、其他认缴资本和直接投资前期费用的购汇。\"}," +
                        "{\"peoperty\":\"对境外证券投资\",\"peopertycode\":\"431AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"对境外证券投资：指境内机构和个人跨境证券投资（含B股）的投资资金的购汇。\"}," +
                        "{\"peoperty\":\"其他投资\",\"peopertycode\":\"44AAN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"其他投资：除直接投资、证券投资以外的其他投资项下的购汇。\"}," +
                        "{\"peoperty\":\"国内外汇贷款\",\"peopertycode\":\"450AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"国内外汇货款：指借款人将获得的国内外汇贷款的购汇。\"}," +
                        "{\"peoperty\":\"经批准的资本其他\",\"peopertycode\":\"470AN\",\"peopertyACcode\":\"\",\"purchasePurpose\":" +
                        "\"经批准的资本其他：指上述未提及的其他资本与金融交易项下的购汇。\"}]";
        	}
        	if(!TextUtils.isEmpty(invest)){
        		try {
        			appnedPurpose(invest);
				}catch (Exception e) {
				}
        	}

        } catch (Exception e) {
        }
    }
	
	public void appnedPurpose(String paramValue ){
		if (!TextUtils.isEmpty(paramValue)) {
			try {
				JSONArray jsonArray = new JSONArray(paramValue);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					String peposeValue1 = jsonObject.getString("peoperty");
					String peposeValue2 = jsonObject.getString("peopertycode");
					String peposeValue3 = jsonObject.getString("peopertyACcode");
					String peposeValue4 = jsonObject.getString("purchasePurpose");
					fundSourceName.add(peposeValue1);
					// When a purpose has an AC code, that code is sent instead of the AN code. The
					// value format is "name,code".
					if(TextUtils.isEmpty(peposeValue3)){
						fundSourceValue.add(peposeValue1+","+peposeValue2);
					}else {
						fundSourceValue.add(peposeValue1+","+peposeValue3);
					}
					// The counter is a field and is never reset, so numbering runs on across all
					// four parameter groups, and a second call to adaptPurValue would continue
					// from the previous count.
					this.i++;
					Logger.info("==========="+peposeValue1);
					Logger.info("==========="+peposeValue1+","+peposeValue3);
					pphDscrb.append(String.valueOf(this.i)+"."+peposeValue4+"\n\n");
				}
			} catch (Exception e) {
				Logger.info("获取币种异常=" + e.toString());
			}
		}
	}
	
	
	//查询年度购汇额度及客户状态
	public void queryRemainAmount() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("BK_TXCODE", "020031");
				jsonParams.put("TXCODE", "SJH006");
				jsonParams.put("Crdt_TpCd", "1010");
				// Quota is queried in USD (840) for the session customer ID, and the fields below
				// are read directly from the response.
				jsonParams.put("PERSON_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				jsonParams.put("ACCTBRN", ExchangeUtils.currentCurrency);
				jsonParams.put("CcyCd", "840");
				jsonParams.put("BRANCHID", accountType.getBranchNo());
				ExchangeUtils.fillCommonRequestParams(jsonParams);
				CcbBaseHandler handler = new CcbBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject json) throws JSONException {
						if(json.toString().contains("ERRORMSG")){
							handleDefaultErr(json);
							doAfter200(false);
						}else {
							forraignAmount = json.getString("ANN_FCYAMT_USD");
							forraignText.setText(forraignAmount);//年度总额度
							remainAmount = json.getString("ANN_REM_FCYAMT_USD");
							remainText.setText(remainAmount);//年度余额
							stateFlag = json.getString("TYPE_STATUS");
							String annStartDate = json.getString("IFS_PUB_DATE");
							String annEndDate = json.getString("IFS_END_DATE");
							String busPubReason = json.getString("PUB_REASON");
							// 02 marks pre-attention and 03 marks the attention list. Unless the
							// matching agreement is already signed (SIGN_STATUS not "0"), the
							// notice dialog is shown and the quota check is skipped. Signing then
							// re-runs this query.
							if("02".equals(stateFlag)){
								amountRemainText.setText("预关注");
								signStatus = json.getString("SIGN_STATUS");
								if("0".equals(signStatus)){//未签署预关注协议
									signFlag = "0";
									// The agreement key selects which notice text the NPX001
									// request returns. "jsh" is the risk notice.
									showNoticeDialog("jsh", annStartDate,annEndDate,busPubReason);//风险提示函
									return;
								}else {
									signFlag = "1";//已签署预关注协议
								}
							}else if("03".equals(stateFlag)){
								amountRemainText.setText("关注名单");
								signStatus = json.getString("SIGN_STATUS");//关注名单
								if("0".equals(signStatus)){//未签署关注名单告知书
									signFlag = "0";
									showNoticeDialog("gzmd", annStartDate,annEndDate,busPubReason);
									return;
								}else {
									signFlag = "1";
								}
							}else if("01".equals(stateFlag)){
								amountRemainText.setText("正常");
							}
							// If the remaining yearly quota is below 10 USD, rates are not
							// requested and the flow ends with doAfter200(false). Otherwise rate
							// loading continues the connection.
							if(checkRemainingAmount()){
								doAfter200(false);
								return;		
							}else {
								loadExchangeRates();
							}
						}
					}
				};
				AnnuitySmsHelper.sendRequest(RMBPurchaseDetailActivity.this, handler, jsonParams, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * 风险提示函/关注名单告知书弹框
	 */
	public void showRiskDialog(String title, String content) {
		ExchangeDialog.show(CcbApplication.jsonResults().currentActivity,
				null, false, title,
				content, false, false,
				null, "取消", new ExchangeDialog.DialogCallback() {
					@Override
					public void onCheckChanged(Dialog dialog, Boolean isChecked) {
					}
					@Override
					public void onButtonClick(Dialog d) {
						dialog = d;
						CcbApplication.jsonResults().currentActivity.runOnUiThread(dismissTask);
						dialog.dismiss();
						onConnOver(false);
					}
				}, "确定", new ExchangeDialog.DialogCallback() {
					@Override
					public void onCheckChanged(Dialog dialog, Boolean isChecked) {

					}

					@Override
					public void onButtonClick(Dialog d) {
						dialog = d;
						// The dismiss task is posted to the UI thread, and the dialog is also
						// dismissed directly here. Both paths use the same stored dialog
						// reference.
						CcbApplication.jsonResults().currentActivity.runOnUiThread(dismissTask);
						dialog.dismiss();
						signAgreement();
					}
				});
	}
	// 关闭当前弹框
	Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};
	
	
	// 关注名单告知书和风险提示函
	public void showNoticeDialog(String agreement, String date, String iFS_END_DATE2, String pubReason) {
		final String card_id = CcbApplication.jsonResults().getSessionValue("CARD_ID");
		final String nickname = CcbApplication.jsonResults().getSessionValue("USERNAME");
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("txCode", "NPX001");
		requestParams.put("agreement", agreement);// JSH风险提示函：agreement="jsh"
												// GZMD关注名单告知书：agreement="gzmd"
		RequestHelper.sendRequest(this, new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (json.toString().contains("errorCode")) {
					handleDefaultErr(json);
					doAfter200(false);
				} else {
					JSONArray responseArray = json.getJSONArray("response");
					JSONObject objectJSH = (JSONObject) responseArray.get(0);
					JSONObject resultJSH = objectJSH.getJSONObject("result");
					String respText = resultJSH.getString("respText");
					System.out.println(respText);
					// Placeholder tokens in the server text are replaced with session values and
					// dates. BR_LINE becomes a line break followed by a tab.
					String replace = respText.replace("cust_name",nickname).replace("card_id", card_id).replace("BR_LINE", "\n\t")
							.replace("IFS_PUB_DATE", date).replace("IFS_END_DATE", iFS_END_DATE2);
					if("jsh".equals(agreement)){
						showRiskDialog("风险提示函", replace);
					}else {
						showRiskDialog("\"关注名单\"告知书", replace);
					}
				}
			}

		}, requestParams);
	}
	//签署关注名单
	public void signAgreement(){
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("BK_TXCODE", "020028");
				jsonParams.put("TXCODE", "SJH005");
				jsonParams.put("Crdt_TpCd", "1010");
				jsonParams.put("PERSON_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				jsonParams.put("CUSTNAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				jsonParams.put("ACCTBRN", accountType.getBankBookNo());
				jsonParams.put("OPERID", "");
				ExchangeUtils.fillCommonRequestParams(jsonParams);
				CcbBaseHandler handler = new CcbBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject json) throws JSONException {
						if(Boolean.valueOf(json.toString().contains("ERRORCODE"))){
							handleDefaultErr(json);
						}else {
							String success = json.getString("SUCCESS");
							if(success.contains("true")){
								// After a successful signing the status query runs again, so the
								// now-signed customer passes on to the quota check and the rates.
								queryRemainAmount();
							}
						}
					}
				};
				AnnuitySmsHelper.sendRequest(RMBPurchaseDetailActivity.this, handler, jsonParams, true, AnnuityUrls.url);
			}
		});
	}
	
	//汇率报价
	public void loadExchangeRates() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJH008");
				params.put("BRANCHID", accountType.getBranchNo());
				CcbBaseHandler curRateHandler = new CcbBaseHandler() {
							@Override
							protected void handleRightJson(JSONObject json) throws JSONException {
								boolean isSuc = true;
								if (json.toString().contains("ERRORCODE")) {
										handleDefaultErr(json);
										isSuc = false;
										doAfter200(isSuc);
										return;
								}else {
									JSONArray array = json.getJSONArray("CURFXRLIST");
									currencyMap.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										String curCode = jsonObject.getString("CUR_CODE");
										Logger.info("=======" + curCode);
										// Codes that currencyCodeToName cannot map are skipped, so
										// currencyMap only holds currencies with a display name,
										// keyed by that name.
										if(!TextUtils.isEmpty(ExchangeUtils.currencyCodeToName(curCode))){
											// The displayed rate is matched by comparing the
											// mapped name with the currency label text, so the
											// label must hold the same name string that
											// currencyCodeToName returns.
											if (ExchangeUtils.currencyCodeToName(curCode).equals(currencyText.getText().toString())) {
												rate = jsonObject.getString("FXR_XCH_SELLOUT");
												rateText.setText(AppHelper.formatMoneyWithPattern(rate,"##.000000"));
											}
											if(ExchangeUtils.currencyCodeToName(curCode).equals("美元")) {
												usdRate = jsonObject.getString("FXR_XCH_SELLOUT");
											}
											currencyMap.put(ExchangeUtils.currencyCodeToName(curCode), jsonObject.getString("FXR_XCH_SELLOUT"));
										}
									}
									// Minimum purchase is 10 USD expressed in the selected
									// currency: with usdRate 6.5 and rate 0.9, 10*6.5/0.9 gives
									// about 72.22 units. The rates are per-unit selling prices, so
									// a zero or unparsed rate makes this Infinity or throws
									// NumberFormatException.
									double minForRate = 10*Double.valueOf(usdRate)/Double.valueOf(rate);
									minForRateExchange = AppHelper.formatMoney(String.valueOf(minForRate));
									// Minimum in RMB is 10 USD converted at the USD selling rate:
									// with usdRate 6.5 this gives 65.00 yuan.
									double minRmb = 10*Double.valueOf(usdRate);
									minRmbExchange = AppHelper.formatMoney(String.valueOf(minRmb));
									totalText.setText(minForRateExchange + selectCurrency);
								}
								// On the error path doAfter200(false) has already run and the
								// handler returns before reaching this call.
								doAfter200(isSuc);
							}
						};
				AnnuitySmsHelper.sendRequest(RMBPurchaseDetailActivity.this, curRateHandler, params, true, AnnuityUrls.url);
			}
		});
	}

	
	/**
	 * 点击事件处理
	 */
	public void showNext(View view) {
		switch (view.getId()) {
		case 2131497249: //购汇账户
			accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected(String text, Object obj) {
					accountText.setText(text);
					accountCode = accountCodes.get(accountPicker.getPosition());
				}
			});
			accountPicker.show(mContext, accountText);
			break;
		case 2131497257://购汇金额是人民币还是外币
			sourcePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected(String text, Object obj) {
					sourceText.setText(text);
					sourceType = sourceValue.get(sourcePicker.getPosition());
					if(sourceType.contains("人民币")){
						totalText.setText(minRmbExchange + "元");
					}else if(sourceType.contains("外币")){
						totalText.setText(minForRateExchange + selectCurrency);
					}
				}
			});
			sourcePicker.show(mContext, sourceText);
			break;
		case 2131497263: //购汇用途--选择框
			purposePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected(String text, Object obj) {
					fundSourceText.setText(text);
					purposeCode = fundSourceValue.get(purposePicker.getPosition());
				}
			});
			purposePicker.show(mContext, fundSourceText);
			break;

		case R.id.cuspurposedes: //购汇用途--说明查看
			ExchangeUtils.showResultDialog(CcbApplication.jsonResults().currentActivity, this,"确定", 
					"购汇资金用途说明",pphDscrb.toString());
			break;

		case R.id.btnnext://下一步
			if((amountInput==null||amountInput.getText().toString().trim().equals(""))){
				showWarning("您输入的购汇金额需大于等于10美元（或等值外币），请重新输入。");
			}else {
				String amount = amountInput.getText().toString().trim().replace(",", "");
				locationText=locationText.replace(",", "");
				if(minRmbExchange == null || minForRateExchange == null){
					checkRemainingAmount();
					return;
				}
				// Amounts are compared as doubles after stripping thousands separators;
				// formatMoney output such as "1,234.00" would otherwise fail Double.valueOf.
				if(sourceType.contains("人民币")&&Double.valueOf(minRmbExchange.replace(",","")) > Double.valueOf(amount)){
					showWarning("您输入的购汇金额需大于等于10美元（或等值外币），请重新输入。");
					return;
				}else if(sourceType.contains("外币") && Double.valueOf(minForRateExchange.replace(",","")) > Double.valueOf(amount)){
					showWarning("您输入的购汇金额需大于等于10美元（或等值外币），请重新输入。");
					return;
				}
				if(sourceType.contains("人民币")){
					Boolean flag = false;
					// An RMB amount is converted to USD at the USD selling rate before it is
					// checked against the yearly remaining quota, which is held in USD: with 650
					// yuan and usdRate 6.5 this gives 100 USD.
					double ReG_amt = Double.valueOf(amount)/Double.valueOf(usdRate);
					flag = Double.valueOf(ReG_amt) > Double.valueOf(remainAmount);
					Logger.info("人民币的最低结汇金额："+ReG_amt+"人民币结汇金额是否大于剩余金额金额="+flag);
					if(flag){
						showWarning("您输入的结汇金额已超过年度剩余额度，请提供证明材料前往网点办理。");
						return;
					}
				}else if(sourceType.contains("外币")){
					Boolean flag = false;
					if(selectCurrency.equals("美元")){
						flag = Double.valueOf(amount) > Double.valueOf(remainAmount);
					}else {
						// Foreign amounts are converted through RMB into USD: with 100 units at
						// rate 0.9 and usdRate 6.5 this gives 100*0.9/6.5, about 13.85 USD. If
						// selectCurrency has no entry in currencyMap, Double.valueOf(null) throws
						// here.
						double USDExchange = Double.valueOf(amount) * Double.valueOf(currencyMap.get(selectCurrency))/Double.valueOf(usdRate);
						flag = USDExchange > Double.valueOf(remainAmount);
					}
					if(flag){
						showWarning("您输入的结汇金额已超过年度剩余额度，请提供证明材料前往网点办理。");
						return;
					}
				}
				// The bitwise OR evaluates both operands, so both the empty check and the
				// placeholder check always run. The field only receives text once a purpose has
				// been picked, because only a hint is set at init.
				if(TextUtils.isEmpty(fundSourceText.getText().toString().trim()) | "请选择".equals(fundSourceText.getText().toString().trim())){
					showWarning("请选择结售汇购汇资金来源。");
				}else {
					Intent intent = new Intent(this,RMBPurchaseConfirmActivity.class);
					intent.putExtra("moneyType", selectCurrency);
					intent.putExtra("ppose", purposeCode);//购汇用途
					intent.putExtra("amount", amount);
					intent.putExtra("rate",rateText.getText().toString().trim());
					Bundle bundle = new Bundle();
					bundle.putSerializable("ACCTYPE", accountType);// 保存账户信息
					intent.putExtras(bundle);
					intent.putExtra("bankBookNo", bankBookNo);
					intent.putExtra("cashType", cashType);
					intent.putExtra("mountLocation", sourceType);
					intent.putExtra("usaRate", usdRate);
					startActivity(intent);
				}
			}
			break;

		case R.id.currencyrow://选择币种
			currencyPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected(String text, Object obj) {
					currencyText.setText(text);
					// Rates and minimums are recalculated only when the currency actually changes;
					// choosing the current one again only updates the label.
					if (!currencyValues.get(currencyPicker.getPosition()).equals(selectCurrency)) {
						selectCurrency = currencyValues.get(currencyPicker.getPosition());
						// The rate is read from the map filled by the last quote response. Before
						// any quote has loaded it is null, and the recalculation is skipped.
						if (currencyMap.get(selectCurrency) == null) {
							return;
						}
						rate = currencyMap.get(currencyValues.get(currencyPicker.getPosition()));
						System.out.println(rate);
						minForRateExchange = AppHelper.formatMoney(String.valueOf(10*Double.valueOf(usdRate)/Double.valueOf(rate)));
						if(sourceType.contains("人民币")){
							totalText.setText(AppHelper.formatMoney(String.valueOf(minRmbExchange))+"元");
						}else if(sourceType.contains("外币")){
							totalText.setText(minForRateExchange + selectCurrency);
						}
						Logger.info("人民币最低购汇金额"+minRmbExchange);
						Logger.info("外币最低购汇金额"+minForRateExchange);
						rateText.setText(AppHelper.formatMoneyWithPattern(rate, "##.000000"));
					}
				}
			});
			currencyPicker.show(mContext,currencyText);
			break;

		}

	}
	
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.annuity_customs),
				false, true);
	}
	
	public Boolean checkRemainingAmount(){
		Boolean flag = false;
        // Returns true, after showing a warning, when the quota cannot cover the 10 USD minimum.
        // This covers amounts between 0 and 10, and separately zero or negative amounts. A
        // non-numeric remainAmount throws.
        if(Double.valueOf(remainAmount) < 10  && Double.valueOf(remainAmount)>0){
                showWarning(CcbApplication.jsonResults().currentActivity.getResources().getString(R.string.ann_str4));
                flag = true;
        }else if (Double.valueOf(remainAmount) <=0){
                showWarning(CcbApplication.jsonResults().currentActivity.getResources().getString(R.string.ann_str6));
                flag = true;
        }
        return flag;
}
	
	public void showWarning(String message){
		DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().currentActivity , true, null, getResources().getDrawable(
				R.drawable.warning), message, null, null, "确定", new DialogUtil.DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});

	}
	
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, so the pair stays balanced for the
		// activity's lifetime.
		unregisterReceiver(rateRefreshReceiver);
		super.onDestroy();
	}
	
	class RateRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rates reload only when the extra is a substring of "1", which includes "1" itself
			// and the empty string. A missing extra throws inside contains.
			if ("1".contains(intent.getStringExtra("data"))) {
				loadExchangeRates();
				return;
			}
		}

	}
}
