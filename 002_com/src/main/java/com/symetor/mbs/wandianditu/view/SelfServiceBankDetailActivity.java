/*
 * Detail screen for a self-service bank. initLayout inflates the layout and caches five text
 * views. showBranchDetail fills those views from a Notice: label as the name, title as the
 * managing branch, content as the type, link as the phone, and the location's name as the address.
 * getContentView returns the screen's root content view by its id.
 */
package com.symetor.mbs.wandianditu.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Notice;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 自助银行详情页。
 */
public class SelfServiceBankDetailActivity extends BranchDetailActivity {
	private TextView nameView = null;
	private TextView managerView = null;
	private TextView typeView = null;
	private TextView phoneView = null;
	private TextView addressView = null;
	@Override
	protected void showBranchDetail(BaseEntity2 obj) {
		// The entity passed in must be a Notice, or this cast throws ClassCastException.
		final Notice notice = (Notice) obj;
		nameView.setText(notice.getLabel());
		// The title and content are placed inside fixed label formats, while the name, phone and
		// address are shown as they are.
		managerView.setText(String.format("管理行：%s", notice.getTitle()));
		typeView.setText(String.format("类　型：%s", notice.getContent()));
		phoneView.setText(notice.getLink());
		addressView.setText(notice.getLocation().getName());
	}

	@Override
	protected void initLayout(Bundle savedInstanceState) {
		// initLayout must run before showBranchDetail, which writes into these fields.
		setContentView(ResourceUtil2.getLayoutId("nt_wangdianditu_self_service_bank_detail"));
		nameView = (TextView) findView(ResourceUtil2.getId("ssb_name"));
		managerView = (TextView) findView(ResourceUtil2.getId("ssb_manager"));
		typeView = (TextView) findView(ResourceUtil2.getId("ssb_type"));
		phoneView = (TextView) findView(ResourceUtil2.getId("branch_phone"));
		addressView = (TextView) findView(ResourceUtil2.getId("ssb_address"));
	}

	@Override
	protected View getContentView() {
		return findView(ResourceUtil2.getId("contentView_self_service_bank_detail"));
	}
}
