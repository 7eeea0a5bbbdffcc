/*
 * Branch-map screen where the user switches between search modules, each keeping its own query in
 * CacheManager. The checked module decides which query fields show and which cached query the
 * inherited query screen edits. The relocate button asks the controller singleton to locate again.
 */
package com.symetor.mbs.wandianditu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.symetor.mbs.wandianditu.MapTypes.ModuleType;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.view.QueryActivity;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

public class BankBranchMapActivity extends QueryActivity {

	/**
	 * moduleType starts at SURROUNDING, so the first query shown is that module's, created with
	 * its defaults if none was saved.
	 */
	private ModuleType moduleType = ModuleType.SURROUNDING;

	@Override
	protected void initViews () {
		// the query of the module shown, as switchModule sets it
		this.setQuery(CacheManager.getInstance().getEntry(moduleType).getQuery());
	}

    @Override
	protected int getLayoutId() {
        return ResourceUtil2.getLayoutId("nt_wangdianditu_activity_main");
	}
    
    @Override
	protected View getContentView() {
        return null;
	}

	@Override
	protected void initData (Bundle savedInstanceState) {

		bindBackButton();

	}

	/**
	 * 绑定刷新按钮
	 */
	private void bindBackButton(){
		ImageView ivRelocate = (ImageView)findViewById(ResourceUtil2.getViewId("btn_relocate"));
		ivRelocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Logger.debug("BankBranchMapActivity", "Before refresh.");
				BankBranchMapController.getInstance().startLocating();
			}
			});

	}

	/**
	 * Click handler for the module radio buttons; v must be a RadioButton or the cast throws.
	 * QUEUING changes moduleType but leaves the field visibility as the previous module set it. An
	 * unchecked button leaves moduleType as it was, so the last line re-applies the current
	 * module's query.
	 */
	public void switchModule (View v) {
		boolean checked = ((RadioButton)v).isChecked();
		if (v.getId() == ResourceUtil2.getViewId("module_surrounding")) {
			if (checked) {
				moduleType = ModuleType.SURROUNDING;
				areaLayout.setVisibility(View.GONE);
				branchTypeText.setVisibility(View.VISIBLE);
				radiusText.setVisibility(View.VISIBLE);
				keyWordInput.setVisibility(View.GONE);
			}
		} else if (v.getId() == ResourceUtil2.getViewId("module_keyword")) {
			if (checked) {
				moduleType = ModuleType.KEYWORD;
				areaLayout.setVisibility(View.VISIBLE);
				branchTypeText.setVisibility(View.VISIBLE);
				radiusText.setVisibility(View.GONE);
				keyWordInput.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == ResourceUtil2.getViewId("module_poi")) {
			if (checked) {
				moduleType = ModuleType.POI_KEYWORD;
				areaLayout.setVisibility(View.VISIBLE);
				branchTypeText.setVisibility(View.GONE);
				radiusText.setVisibility(View.GONE);
				keyWordInput.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == ResourceUtil2.getViewId("module_queuing")) {
			if (checked) {
				moduleType = ModuleType.QUEUING;
			}
		}
		this.setQuery(CacheManager.getInstance().getEntry(moduleType).getQuery());
	}

}
