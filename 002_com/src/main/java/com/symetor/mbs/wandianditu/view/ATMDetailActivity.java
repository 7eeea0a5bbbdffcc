/*
 * Shows one ATM's details on the shared branch-detail screen. It supplies its own layout and the
 * content view to recycle. It then fills five text fields from the entity that the base class
 * reads from the launching intent.
 */
package com.symetor.mbs.wandianditu.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.ServiceResult;
import com.solvodor.framework.util.ResourceUtil2;

public class ATMDetailActivity extends BranchDetailActivity {

	private TextView atmName = null;
	private TextView atmType = null;
	private TextView atmFeature = null;
	private TextView atmNumber = null;
	private TextView atmAddress = null;

	@Override
	protected View getContentView() {
		// Returned to the base onCreate, which passes it to recycleView only after the fields have
		// been filled.
		return findView(ResourceUtil2.getViewId("contentView_atm_detail"));
	}

	@Override
	protected void initLayout(Bundle savedInstanceState) {
		setContentView(ResourceUtil2.getLayoutId("nt_wangdianditu_atm_detail"));
		atmName = findView(ResourceUtil2.getViewId("atm_name"));
		atmType = findView(ResourceUtil2.getViewId("atm_type"));
		atmFeature = findView(ResourceUtil2.getViewId("atm_feature"));
		atmNumber = findView(ResourceUtil2.getViewId("atm_number"));
		atmAddress = findView(ResourceUtil2.getViewId("atm_address"));
	}

	@Override
	protected void showBranchDetail(BaseEntity2 branch) {
		// The entity must be a ServiceResult, or this cast throws ClassCastException. Its code,
		// message and type fields carry the ATM type, features and machine count, and each is
		// shown after a fixed label.
		ServiceResult atm = (ServiceResult) branch;
		atmName.setText(atm.getLabel());
		atmType.setText(String.format("类　型：%s", atm.getCode()));
		atmFeature.setText(String.format("功　能：%s", atm.getMessage()));
		atmNumber.setText(String.format("台　数：%s", atm.getType()));
		// getLocation() must return non-null here, or this line throws.
		atmAddress.setText(atm.getLocation().getName());
	}

}
