/*
 * Shows self-service bank details. The base onCreate calls initViews to inflate the layout and
 * find five text views, then passes the intent's entry to bindData. bindData casts it to
 * BranchContact and fills in the name, managing branch, type, phone and address. getRootView
 * supplies the container that the base class passes to closeKeyboard.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.component.model.BranchContact;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 自助银行详细信息页
 * 
 */
public class SelfServiceBankDetailActivity extends BranchDetailActivity {
	private TextView nameView   = null; // 名称
	private TextView managerView   = null; // 管理行
	private TextView typeView = null;// 类型
	private TextView phoneView = null;// 电话
	private TextView addressView = null; // 地址

	/** 绑定数据 */
	@Override
	protected void bindData(BranchEntry entry) {
		// The entry must be a BranchContact, or this cast throws ClassCastException.
		BranchContact branchData = (BranchContact)entry;
		nameView.setText(branchData.getLabel());
		managerView.setText(String.format("管理行：%s", branchData.getName()));
		typeView.setText(String.format("类　型：%s", branchData.getPhone()));
		// getEmail fills branch_phone with no label prefix, because the base class's call button
		// reads this text as the number to dial.
		phoneView.setText(branchData.getEmail()); 
		addressView.setText(branchData.getLocation().getAddress());
	}
	

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(ResourceUtil2.getLayout("nt_branchmap_v2_self_service_bank_detail"));
		nameView   = (TextView) findView(ResourceUtil2.getId("ssb_name"));
		managerView  = (TextView) findView(ResourceUtil2.getId("ssb_manager"));
		typeView    = (TextView) findView(ResourceUtil2.getId("ssb_type"));
		phoneView  = (TextView) findView(ResourceUtil2.getId("branch_phone"));
		addressView = (TextView) findView(ResourceUtil2.getId("ssb_address"));
	}

	@Override
	protected View getRootView() {
		return findView(ResourceUtil2.getId("contentView_self_service_bank_detail"));
	}
}
