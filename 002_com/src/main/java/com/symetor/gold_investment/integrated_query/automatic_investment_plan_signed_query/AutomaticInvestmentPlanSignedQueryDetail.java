/*
 * Shows the full details of one signed plan picked from the list, with two buttons that pass the
 * plan on to other screens. initView reads the plan bean, customer number, account number and
 * signing date from the Intent and fills the labels. Both buttons are hidden unless the plan
 * status is "0". In click, cancle_but opens BuyInvestmentMainAct with fixed extras. change_but
 * opens the cancel screen with the bean plus the account, customer and date extras.
 */
package com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.gold_investment.buy_investment.BuyInvestmentMainAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.common.R;

public class AutomaticInvestmentPlanSignedQueryDetail extends CcbBaseAct {
	
	private PlanDetailBean planDetail;
	private String custNo;
	private String signedDate;
	private String acctNo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_investment_plan_signed_query_detail);
		initTitle();
		initView();
	}
	
	private void initView() {
		TextAlignHelper.apply(this, true);
		planDetail = (PlanDetailBean) getIntent().getSerializableExtra("detaileBean");
		
		// This is read under the key "CUST_NO", but click passes it to the cancel screen as
		// "mCUST_NO".
		custNo = getIntent().getStringExtra("CUST_NO");
		acctNo = getIntent().getStringExtra("mACCT_NO");
		signedDate = getIntent().getStringExtra("signed_date");
        
        // 获取控件显示内容
        TextView type = (TextView) findViewById(R.id.planTypeTv);
		TextView accountNo = (TextView) findViewById(R.id.accountNoTv);
		TextView signNo = (TextView) findViewById(R.id.signNoTv);
		TextView productNameTv = (TextView) findViewById(R.id.productNameTv);
		TextView startDateTv = (TextView) findViewById(R.id.startDateTv);
		TextView periodFlagTv = (TextView) findViewById(R.id.periodFlagTv);
		TextView periodTv = (TextView) findViewById(R.id.periodTv);
		TextView periodTimeTv = (TextView) findViewById(R.id.periodTimeTv);
		TextView methodFlagTv = (TextView) findViewById(R.id.methodFlagTv);
		TextView weightAmountTv = (TextView) findViewById(R.id.weightAmountTv);
		TextView expireDateTv = (TextView) findViewById(R.id.expireDateTv);

		// 设置控件显示内容
		accountNo.setText(AppHelper.maskMiddleDigits(acctNo));
		signNo.setText(planDetail.getStvNo());
		productNameTv.setText(planDetail.getProdName());
		startDateTv.setText(AppHelper.formatDateSlashes(planDetail
				.getStartDate()));
		// Uses the same period rules as the list: flag "1" means every N days, and "2" means
		// monthly on day N. For example, flag "1" with period "5" gives 每5日定投1次. Other flags leave
		// periodLayout as the layout sets it.
		if ("1".equals(planDetail.getPeriodFlag())) {
			periodFlagTv.setText("按日定投");
			findViewById(R.id.periodLayout).setVisibility(View.VISIBLE);
			periodTv.setText("每" + planDetail.getPeriod() + "日定投1次");
		} else if ("2".equals(planDetail.getPeriodFlag())) {
			periodFlagTv.setText("按月定投");
			findViewById(R.id.periodLayout).setVisibility(View.VISIBLE);
			periodTv.setText("每月" + planDetail.getPeriod() + "日定投一次");
		}
		periodTimeTv.setText(planDetail.getPeriodTime());

		if ("1".equals(planDetail.getMethodFlag())) {
			type.setText("定投重量：");
			methodFlagTv.setText("按重量(克)");
			// The weight string is shown as received, with 克 added. Amounts are formatted with the
			// "#,###.00" pattern instead.
			weightAmountTv.setText(planDetail.getWeight() + "克");
		} else if ("2".equals(planDetail.getMethodFlag())) {
			type.setText("定投金额：");
			methodFlagTv.setText("按金额(元)");
			weightAmountTv.setText(AppHelper.formatMoneyWithPattern(planDetail.getAmount(), "#,###.00") + "元");
		}
		expireDateTv.setText("--");//不提供
		// 如果不是有效定投，隐藏变更计划和撤销计划按钮
		if (!"0".equals(planDetail.getStatus())) {
			findViewById(R.id.cancle_but).setVisibility(View.GONE);
			findViewById(R.id.change_but).setVisibility(View.GONE);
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
	 * Picks the target screen by view id. The bean goes out under "detaileBean", the key the
	 * cancel screen reads it from.
	 */
	public void click (View v) {
		int id = v.getId();
		Intent intent;
		switch (id) {
		case R.id.cancle_but:
			intent = new Intent(AutomaticInvestmentPlanSignedQueryDetail.this,
					BuyInvestmentMainAct.class);
			// type "1", state "0" and fund_code "3" are fixed values; only the bean depends on the
			// chosen plan.
			intent.putExtra("type", "1");
			intent.putExtra("state", "0");
			intent.putExtra("fund_code", "3");
			intent.putExtra("detaileBean", planDetail);
			startActivity(intent);
			break;
		case R.id.change_but:
			intent = new Intent(
					AutomaticInvestmentPlanSignedQueryDetail.this,
					AutomaticInvestmentPlanSignedQueryCancleActivity.class);
			intent.putExtra("detaileBean", planDetail);
			// These keys match what AutomaticInvestmentPlanSignedQueryCancleActivity reads:
			// mACCT_NO, mCUST_NO and signed_date.
			intent.putExtra("mACCT_NO", acctNo);
			intent.putExtra("mCUST_NO", custNo);
			intent.putExtra("signed_date", signedDate);
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}

}
