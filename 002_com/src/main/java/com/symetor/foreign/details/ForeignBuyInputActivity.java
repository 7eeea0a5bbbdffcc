/*
 * Runs the first step of a foreign-exchange purchase, as a chain of requests where each one starts
 * from the previous one's success handler. onStartConn loads the tradable currency list (NX0009)
 * into the shared ForeignDataCache. It then sets up the views from the intent, loads the
 * sub-account balances (NX0005), and finally loads the rate for the chosen pair (NX0006). A
 * response containing errCode stops the chain through handleDefaultErr and doAfter200(false).
 * ClickNext forwards the entered amount and the account fields to the confirmation screen.
 */
package com.symetor.foreign.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mpcnewtouch.bean.KeyValueRecord;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外汇买卖 第一步买卖输入
 * 
 */
public class ForeignBuyInputActivity extends CcbBaseAct {

	private String accBranch; // 账户开户网点
	private String subAccBranch; // 子账户开户网点
	private String accType; // 账户类型
	private String produceType; // 账户种类
	/**
	 * Overwritten by every NX0005 list entry, so after the loop it holds the last entry's flag
	 * whether or not that entry matched; ClickNext forwards it as flagsub.
	 */
	private String subAccFlag; // 子账户标记
	private String subAccCash; // 子账户现钞标记
	private String accCard; // 卡号
	/**
	 * Both rates come from NX0006: accType "1" displays sportESellRate and accType "0" displays
	 * longGSellRate.
	 */
	private String longGSellRate; // 售汇价
	private String sportESellRate; // 售汇价
	private String weekCode;
	private String buyPurv;

	private TransferSelector moneyRateItem1 = null;
	private List<String> listItem1 = null;
	private List<String> listItem2 = null;
	private TransferSelector moneyRateItem2 = null;
	private List<String> listItem = null;
	private List<String> sortedList = null;
	/**
	 * Buy and sell currency names split from the ForeginType extra; they are the lookup keys for
	 * ForeignDataCache.nameOf and for the balance shown.
	 */
	String buyinType = "";
	String buyoutType = "";

	private EditText inputBuy_moey;
	private TextView purBuyTypeTV, purSellTypeTV, moneyBalTV, moneyBuyRate;

	/**
	 * Sell-side balances from NX0005, keyed by record title or id depending on
	 * ForeignDataCache.enabled; it is created in initViews, which must run before queryBalances
	 * fills it.
	 */
	private HashMap<String, String> balanceMap = null;

	/**
	 * Only sets the layout and title; views and intent fields stay unset until initViews runs from
	 * the NX0009 success handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_buy_input);
		super.mContext = this;
		super.useDefaultTitle("外汇买卖",false, true);
	}

	/**
	 * Reads the account extras and binds the views; it runs only once the currency query has
	 * succeeded.
	 */
	void initViews() {

		balanceMap = new HashMap<String, String>();
		Intent intent = getIntent();
		accCard = intent.getStringExtra("extraCard");
		accType = intent.getStringExtra("accountsType");
		buyPurv = intent.getStringExtra("ForeginType");
		produceType = intent.getStringExtra("acctype");
		accBranch = intent.getStringExtra("accB");
		subAccBranch = intent.getStringExtra("accBB");
		Logger.info(" Intent  to ForeignBuyInputActivity的参数"+accCard+"<><>" + accType+"<><>"+accBranch+"<><>"+subAccBranch);

		// 初始化控件
		purBuyTypeTV = (TextView) findViewById(R.id.buyType);
		purSellTypeTV = (TextView) findViewById(R.id.sellType);
		moneyBuyRate = (TextView) findViewById(R.id.rate);
		moneyBalTV = (TextView) findViewById(R.id.mobilbal);
		inputBuy_moey = (EditText) findViewById(R.id.inBuy_money);


        // 为金额输入框绑定键盘
        SecureKeyboard.attach(inputBuy_moey, null, null);



		// 填充买入卖出自动赋值

		String[] str = buyPurv.split("/");
		// The ForeginType extra must contain a "/" or str[1] throws; "X/Y" gives buy X and sell Y,
		// and anything after a second "/" is dropped.
		buyinType = str[0];
		buyoutType = str[1];
		purBuyTypeTV.setText(buyinType);
		purSellTypeTV.setText(buyoutType);

	}

	/**
	 * 查询币种列表
	 */
	@Override
	public void onStartConn() {
		queryCurrencies();
	}

	/**
	 * NX0006 取所选买入卖出币种对应的汇率
	 * @purv_btmp 币种
	 * @FXR_EFFDT 时间
	 * @txCode NX0006
	 */
	public void queryExchangeRate() {

		// 组装data
		HashMap<String, String> paramData = new HashMap<String, String>();
		paramData.put("DataDic", "1");// 这里只是标记
		
		// 组装request
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("txCode", "NX0006");
		param.put("FUN_CODE", "2");
		param.put("FXR_EFFDT", ForeignDataCache.currentDate());
		// The pair is sent as server codes looked up from the display names, which queryCurrencies
		// has just stored.
		param.put("purv_btmp", ForeignDataCache.nameOf(buyinType) + "/"
				+ ForeignDataCache.nameOf(buyoutType));

		Logger.info("NX0006交易 FXE_EFFDT=" + ForeignDataCache.currentDate() + "币种="
				+ ForeignDataCache.nameOf(buyinType) + "/"
				+ ForeignDataCache.nameOf(buyoutType));
		
			RequestHelper.sendRequest(this, new EbsBaseHandler() {
			// 解析成功返回的数据
			@Override
			protected void handleRightJson(JSONObject json)
						throws JSONException {
				// Any occurrence of the text errCode anywhere in the JSON, even inside a value, is
				// treated as a failure.
				final Boolean resultFlag = json.toString().contains("errCode"); // errCode存在，
				if (resultFlag) {
					handleDefaultErr(json);
					doAfter200(false);
				} else {
					JSONArray arrRes = json.getJSONArray("response");
					// Only the result object of the first response element is read; a missing key
					// makes getString throw JSONException.
					JSONObject jsonCont = ((JSONObject) (arrRes.get(0))).getJSONObject("result");
					weekCode = jsonCont.getString("weekCode");
					longGSellRate = jsonCont.getString("longGSellRate");
					sportESellRate = jsonCont.getString("sportESellRate");
					// 判断汇价是否为空
					if ("".equals(sportESellRate)) {
						// An empty sportESellRate shows "--" even for accType "0", whose displayed
						// rate would otherwise be longGSellRate.
						moneyBuyRate.setText("--");
					} else {
						// An accType other than "0" or "1" leaves the rate text as it was.
						if ("1".equals(accType)) {
							moneyBuyRate.setText(AppHelper.formatMoneyWithPattern(sportESellRate, "#,###.0000"));
						} else if ("0".equals(accType)) {
							moneyBuyRate.setText(AppHelper.formatMoneyWithPattern(longGSellRate, "#,###.0000"));
						}
					}
					// 填充预计可买入金额
					String inputExcMoney = ForeignDataCache.calcRatio(moneyBuyRate.getText().toString(),moneyBalTV.getText().toString().trim());
					
					// The hint is computed from the displayed texts, so it uses the formatted rate
					// (or "--") and the balance text (or "--") set by queryBalances.
					inputBuy_moey.setHint("预计最多可买入"
							+ AppHelper.formatMoneyWithPattern(inputExcMoney, "#,###.00")
							+ "");
					// Success is reported only after the rate and the hint are both shown.
					doAfter200(true);
				}
			}
		}, param, paramData);

	}
	

	/**
	 * 查询子账户余额
	 */
	public void queryBalances() {
		// 组装request
		HashMap<String, String> param = new HashMap<String, String>();
		// NX0005 lists the card's sub-account balances, scoped by the branch codes and account
		// kind taken from the intent.
		param.put("txCode", "NX0005");
		param.put("accNo", accCard);
		param.put("accBBranchCode", subAccBranch);
		param.put("accBranchCode", accBranch);
		param.put("accType", produceType);

	RequestHelper.sendRequest(this, new EbsBaseHandler() {
			// 解析成功返回的数据
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
						Logger.info("NX0005:" + json.toString());
						final Boolean resultFlag = json.toString().contains("errCode"); // errCode存在，
						if (resultFlag) {
				handleDefaultErr(json);
				doAfter200(false);
			} else {
				JSONArray arrRes = json.getJSONArray("response");
				JSONObject jsonCont = ((JSONObject) (arrRes.get(0)))
						.getJSONObject("result");
				JSONArray acctArray = jsonCont.getJSONArray("List");
				// 子账户资金余额查询
				for (int i = 0; i < acctArray.length(); i++) {
					JSONObject jsonObj = acctArray.getJSONObject(i);
					String amount = jsonObj.getString("amount");// 资金
					String money = jsonObj.getString("useamt");// 余额
					subAccFlag = jsonObj.getString("SUBACCFLAG");// 子账户标记
					subAccCash = jsonObj.getString("subAcccash");// 子账户现钞标记
					boolean isEmpty = TextUtils.isEmpty(amount);
					String curcodeflag = jsonObj.getString("curType");// 币种标记
					// Only entries whose cash flag equals accType are kept; other entries still
					// update subAccFlag and subAccCash.
					if (accType.equals(subAccCash)) {
						if (!ForeignDataCache.enabled) {
							// 英文版
							Logger.info("====英文");

							// A curType code absent from itemMap is logged and skipped, so that
							// currency gets no balance.
							KeyValueRecord record = ForeignDataCache.itemMap.get(curcodeflag);
							if (record == null) {
								Logger.info("====子账户的币种不能进行外汇交易： 币种代码=" + curcodeflag);
							} else {
								Logger.info("====币种：" + record.getTitle() + "+++++++++++++++++++余额："
										+ money);
								// Keyed by title when enabled is false and by id when it is true;
								// either way the key must match the sell-currency text for the
								// lookup after the loop, and a repeated currency overwrites the
								// earlier balance.
								balanceMap.put(record.getTitle(), money);
							}
						} else {
							// 中文版
							Logger.info("====中文");

							KeyValueRecord record = ForeignDataCache.itemMap.get(curcodeflag);
							if (record == null) {
								Logger.info("====子账户的币种不能进行外汇交易： 币种代码=" + curcodeflag);
							} else {
								Logger.info("====币种：" + record.getTitle() + "+++++++++++++++++++余额："
										+ money);
								balanceMap.put(record.getId(), money);
							}

						}
					}
				}
				Logger.info("====跳出循环");
				// A missing or empty balance for the sell currency shows "--".
				if (TextUtils.isEmpty(balanceMap.get(purSellTypeTV.getText().toString()))) {
					moneyBalTV.setText("--");
				} else {
					moneyBalTV.setText(balanceMap.get(purSellTypeTV.getText()
							.toString()));
				}

				// The rate query starts only after the balance text is set, because its hint reads
				// that text.
				queryExchangeRate();
			}
		}
		}, param);

	}

	/**
	 * 获取买入卖出币种列表
	 */
	public void queryCurrencies() {
		// These three collections are emptied before the request is sent, so they stay empty if
		// NX0009 fails.
		ForeignDataCache.keyList.clear();
		ForeignDataCache.nameMap.clear();
		ForeignDataCache.valueMap.clear();
		Logger.info("币种对不存在,通信获取币种..");

		// 组装request
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("txCode", "NX0009");

		RequestHelper.sendRequest(this, new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				Logger.info("NX0009:" + json.toString());
				final Boolean resultFlag = json.toString().contains("errCode"); // errCode存在，
				if (resultFlag) {
					handleDefaultErr(json);
					doAfter200(false);
					return;
					
				} else {
					JSONArray arrRes = json.getJSONArray("response");
					JSONObject jsonCont = ((JSONObject) (arrRes.get(0)))
							.getJSONObject("result");

					// 解析币种
					JSONArray acctArray = jsonCont.getJSONArray("List");
					ForeignDataCache.clearAll();
					for (int i = 0; i < acctArray.length(); i++) {
						JSONObject jsonObj = acctArray.getJSONObject(i);

						// 记录币种代码、名称与标记的对应关系
						String curType = jsonObj.getString("curType");
						String curDes = jsonObj.getString("curDes");
						String curFlag = jsonObj.getString("curFlag");
						if (!ForeignDataCache.enabled) {
							// A curFlag missing from itemMap keeps the server description.
							KeyValueRecord record = ForeignDataCache.itemMap.get(curFlag);
							if (record != null) {
								curDes = record.getTitle();
							}
						}
						// GBP, by either its Chinese or its English name, is moved to the front of
						// keyList while other names keep server order; server order A, GBP, B
						// gives GBP, A, B.
						if ("英镑".equals(curDes) || "GBP".equals(curDes)) {
							ForeignDataCache.keyList.add(0, curDes);
						} else {
							ForeignDataCache.keyList.add(curDes);
						}

						// The four maps convert between server code, display name and flag in both
						// directions; a repeated name or flag overwrites its earlier entries.
						ForeignDataCache.valueMap.put(curType, curDes);
						ForeignDataCache.nameMap.put(curDes, curType);
						ForeignDataCache.descMap.put(curDes, curFlag);
						ForeignDataCache.typeMap.put(curFlag, curDes);
					}
					ForeignDataCache.flag = false;
				}
				// Runs only when the query succeeded, so the views are set up and the balance
				// query runs against filled maps.
				initViews();
				// 继续查询子账户余额
				queryBalances();
			}
		}, param);

	}

	/**
	 * 点击事件
	 */
	public void ClickNext(View view) {
		switch (view.getId()) {
		case R.id.one_transfer:
			// A blank amount, after trimming, shows a warning dialog and returns before
			// navigation; no other check on the amount is made here.
			if (TextUtils.isEmpty((inputBuy_moey.getText().toString().trim()))) {
				DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.getInstance().dialogParent, true, null,
						getResources().getDrawable(R.drawable.warning),"请输入买入金额" , null, null,
						"确定", new DialogUtil.DialogButtonListener() {

							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();

							}
						});
				return;
			}
			// Sends the trimmed amount together with the account fields; flagsub is the value left
			// by the last NX0005 entry.
			Intent intent = new Intent(this, ForeignBuyConfireActivity.class);
			intent.putExtra("extraCard", accCard);
			intent.putExtra("accountsType", accType);
			intent.putExtra("buyinType", buyinType);
			intent.putExtra("buyoutType", buyoutType);
			intent.putExtra("inputBuy_moey", inputBuy_moey.getText().toString()
					.trim());
			intent.putExtra("accB", accBranch);
			intent.putExtra("acctype", produceType);
			intent.putExtra("accBB", subAccBranch);
			intent.putExtra("flagsub", subAccFlag);
			startActivity(intent);
			break;
		}
	}
}
