/*
 * Shows the result screen after a recurring gold-deposit plan is signed. onCreate fills the card
 * field at once, and onStartConn sends a sign-up request whose reply fills the contract number,
 * amount and start month. The request takes the amount, isAutoRoll, isMessageNotify and managerNo
 * extras from the launching Intent, plus session data from CcbApplication.jsonResults(). The
 * main-page button, the title's left button and the back key all call backToMain(false).
 */
package com.symetor.golddeposit.regular_deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.listener.ConfigStore;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.golddeposit.my_deposit_info.DepositPlanCheckActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 积存计划签约成功页面
 */
public class RegularDepositSuccessActivity extends CcbBaseAct {
	private TextView cardCodeView;
	private TextView contractNoView;
	private TextView accumAmountView;
	private TextView startMonthView;
	private Intent intent;
	/**
	 * Assigned in onStartConn before the pending transfer is registered, so doTransfer can pass it
	 * to sendRequest.
	 */
	private EbsBaseHandler connResult = null;

	// 系统生命周期开始++
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_golddeposit_regular_deposit_success);

		TextAlignHelper.applyTextAlign(this);

		// Kept in a field because doTransfer reads the extras later, outside onCreate.
		intent = getIntent();
		initTitle();
		initViews();

	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.regular_deposit_name), false, true);
	}

	@Override
	public void onStartConn() {
		connResult = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject obj) throws JSONException {
				// getBoolean throws JSONException when SUCCESS is missing, so a reply without it
				// never reaches doAfter200.
				boolean ifSuc = obj.getBoolean("SUCCESS");
				if (ifSuc) {
					// 设置合同号
					contractNoView.setText(AppHelper.maskMiddleDigits(obj.getString("CONTRACT_NO")));

					// 积存金额
					accumAmountView.setText(obj.getString("ACCUM_AMOUNT") + "元");

					// 积存计划开始月份
					startMonthView.setText(
							"您的积存计划将于" + formatYearMonth(obj.getString("ACCUM_START_MONTH")) + "开始执行");
				} else {
					handleDefaultErr(obj); // 处理错误信息
				}

				// 处理返回数据之后..
				doAfter200(ifSuc);

			}
		};

		// The request is built inside doTransfer of the listener given to setPendingTransfer, so
		// it is sent only when that callback runs, not during onStartConn itself.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {

				HashMap<String, String> defaultRequestMap = new HashMap<>();

				// BRANCHID is added only when it is non-empty, so the request then has no such key
				// instead of a blank value.
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
					defaultRequestMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				}

				defaultRequestMap.put("TXCODE", "SJ0559");
				defaultRequestMap.put("FUN_CODE", "1");
				defaultRequestMap.put("CONTRACT_NO", "");

				// 客户代码，黄金客户号
				defaultRequestMap.put("STOCK_CARD_CODE", CcbApplication.jsonResults().getStockCardCode());
				defaultRequestMap.put("PWD", "0x88");
				defaultRequestMap.put("SEC_MKT_COD", "201");
				defaultRequestMap.put("SEC_COD", "010001");

				// getStringExtra returns null for a missing extra, and HashMap stores that null as
				// the value.
				defaultRequestMap.put("STV_AMT", intent.getStringExtra("amount"));
				defaultRequestMap.put("TIME_LIMIT", "1");

				defaultRequestMap.put("sfzq", intent.getStringExtra("isAutoRoll"));
				defaultRequestMap.put("setMobile", intent.getStringExtra("isMessageNotify"));

				// 获取短信手机号
				defaultRequestMap.put("VMOBILE", ConfigStore.getValueWithFlag("MOBILENO", true));
				defaultRequestMap.put("khjl", intent.getStringExtra("managerNo"));

				defaultRequestMap.put("ReferrerName", "");
				AnnuitySmsHelper.sendRequest(RegularDepositSuccessActivity.this, connResult, defaultRequestMap, true,
						AnnuityUrls.url);

			}
		});

	}

	// 初始化界面控件
	private void initViews() {
		this.cardCodeView = (TextView) findViewById(R.id.regularDepositSuccessCardCode);
		this.contractNoView = (TextView) findViewById(R.id.regularDepositSuccessContractNo);
		this.accumAmountView = (TextView) findViewById(R.id.regularDepositSuccessAccountAmount);
		this.startMonthView = (TextView) findViewById(R.id.regularDepositSuccessStartMonth);

		// When a custom name is set it is shown as is; otherwise the stock card code is shown with
		// its middle digits masked.
		if (GoldDepositDialogs.useCustomName) {
			this.cardCodeView.setText(GoldDepositDialogs.customName);
		} else {
			this.cardCodeView.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getStockCardCode()));
		}

		// 返回积存金产品主页面
		((Button) findViewById(R.id.golddepositMainGotoGrowTreeMainBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().backToMain(false);
			}
		});

		// 查看积存进度
		((Button) findViewById(R.id.golddepositMainGotoMyDepositBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This local Intent shadows the field, which still holds the launching intent.
				Intent intent = new Intent(mContext, DepositPlanCheckActivity.class);

				startActivity(intent);
			}
		});

		// 标题的左上角
		View titleView = this.findViewById(R.id.ccb_title_left_btn);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().backToMain(false);
			}
		});

	}

	@Override
	public boolean handleBack(String source, int keyCode, KeyEvent keyEvent) {
		CcbApplication.jsonResults().backToMain(false);
		// Returns to the main page before the base class handles the key and supplies the return
		// value.
		return super.handleBack(source, keyCode, keyEvent);
	}

	// 格式化年月
	public static String formatYearMonth(String yearMonth) {
		String result = "";
		// Null or empty input gives ""; otherwise slashes are removed and one is inserted after
		// the fourth character, so "123456" becomes "1234/56". Input that is shorter than four
		// characters after the slashes are removed makes insert throw
		// StringIndexOutOfBoundsException.
		if (yearMonth != null && yearMonth.length() >= 1) {
			// 去除斜线
			result = yearMonth.replace("/", "");
			// 在第四位插入斜线
			StringBuffer sb = new StringBuffer(result);
			sb.insert(4, "/");
			result = sb.toString();
		}
		return result;
	}

}
