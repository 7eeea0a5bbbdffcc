/*
 * Shows one ATM's details. The base onCreate first calls initViews to inflate the layout and find
 * five text views, then hands the intent's branch entry to bindData, which casts it to
 * BranchSummary and fills those views. getRootView names the container that the base class passes
 * to closeKeyboard.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchSummary;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * ATM详细信息页
 * 
 */
public class ATMDetailActivity extends BranchDetailActivity {
	private TextView atmNameView   = null; // 名称
	private TextView atmTypeView   = null; // 类型
	private TextView atmFeatureView = null;// 功能
	private TextView atmNumberView = null;// 台数
	private TextView atmAddressView = null; // 地址

	/** 绑定数据 */
	@Override
	protected void bindData(BranchEntry entry) {
		// The entry must be a BranchSummary, or this cast throws ClassCastException.
		BranchSummary summary = (BranchSummary)entry;
		atmNameView.setText(summary.getLabel());
		atmTypeView.setText(String.format("类　型：%s", summary.getName()));
		atmFeatureView.setText(String.format("功　能：%s", summary.getCode()));
		atmNumberView.setText(String.format("台　数：%s", summary.getSort()));
		atmAddressView.setText(summary.getLocation().getAddress());
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(ResourceUtil2.getLayout("nt_branchmap_v2_atm_detail"));
		// These lookups must finish before bindData writes into the views; the base onCreate
		// ensures this by calling initViews first.
		atmNameView   = (TextView) findView(ResourceUtil2.getId("atm_name"));
		atmTypeView    = (TextView) findView(ResourceUtil2.getId("atm_type"));
		atmFeatureView = (TextView) findView(ResourceUtil2.getId("atm_feature"));
		atmNumberView  = (TextView) findView(ResourceUtil2.getId("atm_number"));
		atmAddressView = (TextView) findView(ResourceUtil2.getId("atm_address"));
	}

	@Override
	protected View getRootView() {
		return findView(ResourceUtil2.getId("contentView_atm_detail"));
	}

}
