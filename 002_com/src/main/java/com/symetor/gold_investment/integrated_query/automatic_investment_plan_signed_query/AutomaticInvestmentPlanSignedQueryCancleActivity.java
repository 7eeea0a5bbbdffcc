/*
 * Shows one signed gold auto-investment plan and cancels it with transaction SJ1231 when the user
 * taps the cancel button. onCreate sets the layout, then the title, then initView, which reads the
 * plan bean, account number and customer number from the Intent extras and fills the labels. click
 * sends the button to cancelPlan, which hands a listener to AnnuitySmsHelper as the pending
 * transfer. When that listener's doTransfer runs, it sends the request, and a reply with STV_STS
 * "1" opens the success screen with the plan number.
 */
package com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.common.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutomaticInvestmentPlanSignedQueryCancleActivity extends CcbBaseAct {

	/** 定投签约信息 */
	private PlanDetailBean planDetail;
	private String acctNo;
	private String custNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_investment_plan_signed_query_cancle_layout);
		initTitle();
		initView();
	}

	private void initView() {
		TextAlignHelper.apply(this, true);
		// The "detaileBean" extra must hold a PlanDetailBean. If it is absent, planDetail is null
		// and the getters below throw a NullPointerException.
		planDetail = (PlanDetailBean) getIntent()
				.getSerializableExtra("detaileBean");
		acctNo = getIntent().getStringExtra("mACCT_NO");
		custNo = getIntent().getStringExtra("mCUST_NO");
		String signDate = getIntent().getStringExtra("signed_date");

		// 获取控件显示内容
		TextView type = (TextView) findViewById(R.id.planTypeTv);
		TextView accountNo = (TextView) findViewById(R.id.accountNoTv);
		TextView signNo = (TextView) findViewById(R.id.signNoTv);
		TextView expireDateTv = (TextView) findViewById(R.id.txDateTv);
		TextView productNameTv = (TextView) findViewById(R.id.productNameTv);
		TextView startDateTv = (TextView) findViewById(R.id.startDateTv);
		TextView periodFlagTv = (TextView) findViewById(R.id.periodFlagTv);
		TextView periodTv = (TextView) findViewById(R.id.periodTv);
		TextView periodTimeTv = (TextView) findViewById(R.id.periodTimeTv);
		TextView methodFlagTv = (TextView) findViewById(R.id.methodFlagTv);
		TextView weightAmountTv = (TextView) findViewById(R.id.weightAmountTv);

		// 设置控件显示内容
		accountNo.setText(AppHelper.maskMiddleDigits(acctNo));
		signNo.setText(planDetail.getStvNo());
		productNameTv.setText(planDetail.getProdName());
		startDateTv.setText(AppHelper.formatDateSlashes(planDetail
				.getStartDate()));
		expireDateTv.setText(AppHelper.formatDateSlashes(planDetail.getTxDate()));
		// Period flag "1" means one investment every N days, and "2" means one each month on day
		// N. For example, flag "2" with period "15" shows 每月15日定投一次. Any other flag leaves
		// periodLayout and periodFlagTv as the layout sets them.
		if ("1".equals(planDetail.getPeriodFlag())) {
			periodFlagTv.setText("按日");
			findViewById(R.id.periodLayout).setVisibility(View.VISIBLE);
			periodTv.setText("每" + planDetail.getPeriod() + "日定投1次");
		} else if ("2".equals(planDetail.getPeriodFlag())) {
			periodFlagTv.setText("按月");
			findViewById(R.id.periodLayout).setVisibility(View.VISIBLE);
			periodTv.setText("每月" + planDetail.getPeriod() + "日定投一次");
		}
		periodTimeTv.setText(planDetail.getPeriodTime());

		// Method flag "1" shows the weight in grams with four decimals through the "#,###.0000"
		// pattern. Flag "2" shows the amount in yuan as money. The type label changes with it, so
		// the row reads as weight or as amount.
		if ("1".equals(planDetail.getMethodFlag())) {
			type.setText("定投重量：");
			methodFlagTv.setText("按重量(克)");
			weightAmountTv.setText(AppHelper.formatMoneyWithPattern(
					planDetail.getWeight(), "#,###.0000") + "克");
		} else if ("2".equals(planDetail.getMethodFlag())) {
			type.setText("定投金额：");
			methodFlagTv.setText("按金额(元)");
			weightAmountTv.setText(AppHelper.formatMoney(planDetail.getAmount())
					+ "元");
		}

	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		String title = RequestHelper.getString2(R.string.account_signing_query);
		super.useDefaultTitle(title, false, true);
	}

	/**
	 * Picks the action by view id. Only cancle_but does anything; every other id is ignored.
	 */
	public void click(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancle_but:
			cancelPlan();
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is sent in this method itself. The request is built and sent in doTransfer of the
	 * listener passed to setPendingTransfer, at whatever point that is called.
	 */
	public void cancelPlan() {
		AnnuitySmsHelper
			.setPendingTransfer(new AnnuityLoginListener(
					AutomaticInvestmentPlanSignedQueryCancleActivity.this) {

				@Override
				protected void doTransfer() {
					Map<String, String> params = new HashMap<String, String>();
					// These request fields are fixed: TXCODE SJ1231, FUND_COD "4" and PROD_COD
					// "291000001". Only ACCT_NO and STV_NO carry plan data, and the remaining keys
					// are sent as empty strings.
					params.put("TXCODE", "SJ1231");
					params.put("FUND_COD", "4");
					params.put("ACCT_NO", acctNo);
					params.put("BNK_BOK_NO", "");
					params.put("DRW_PSWD", "");
					params.put("SEC_MT_CON", "");
					params.put("PROD_COD", "291000001");
					params.put("STV_PERIOD_FLG", "");
					params.put("STV_PERIOD", "");
					params.put("STV_PERIOD_TM", "");
					params.put("STV_STR_DT", "");
					params.put("STV_METHOD_FLG", "");// 定投方式
					params.put("STV_WGT", "");
					params.put("STV_AMT", "");
					params.put("STV_NO", planDetail.getStvNo());// 定投计划号
					params.put("RECOM_TRL", "");
					params.put("RECOM_NAME", "");
					params.put("CRD_SEQ_NO", "");

					CcbBaseHandler handler = new CcbBaseHandler() {

						@Override
						protected void handleRightJson(JSONObject json)
								throws JSONException {
							// A reply whose text contains ERRORMSG counts as a failure.
							// doAfter200(false) runs first, then the default error handling.
							if (json.toString().contains("ERRORMSG")
									|| TextUtils.isEmpty(json.toString())) {
								doAfter200(false);
								handleDefaultErr(json);
							} else {
								// getString throws JSONException if STV_STS is missing. Only
								// status "1" opens the success screen; any other value starts
								// nothing here.
								String stvSts = json.getString("STV_STS");
								if ("1".equals(stvSts)) {
									Intent intent = new Intent(
											AutomaticInvestmentPlanSignedQueryCancleActivity.this,
											AutomaticInvestmentPlanSignedQuerySueccssActivity.class);
									intent.putExtra("query_no", planDetail.getStvNo());
									AutomaticInvestmentPlanSignedQueryCancleActivity.this.startActivity(intent);
								}
							}
						}
					};
					AnnuitySmsHelper.sendRequest(
							AutomaticInvestmentPlanSignedQueryCancleActivity.this,
							handler, params, true, AnnuityUrls.url);
				}
			});
	}

}
