/*
 * Lets the user pick an account for OrderStore's selected order. onCreate reads MBC_ACCOUNT rows
 * of the listed account types and keeps those whose CHANNEL is "C" as AssetItems. From their
 * non-null account numbers it builds two parallel JSON arrays, one raw and one masked. The chooser
 * updates selectedIndex, an index into those arrays kept as a string. The next button attaches the
 * matching AssetItem to the order. It then opens ExecutionOrderDetailActivity directly when the
 * order's customer name is "02", and otherwise only after saveAssetItem succeeds.
 */
package com.symetor.mbs.personalassert.view.buyfund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.personalassert.data.OrderStore;
import com.symetor.mbs.personalassert.model.AssetItem;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.symetor.mbs.personalassert.util.AssetUtils;
import com.symetor.mbs.personalassert.util.ChoiceCallback;
import com.symetor.mbs.personalassert.util.ChoiceItem;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.android.mif.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutionOrderSelectAccountActivity extends BuyfundActivity {
    private final String title = "执行订单";
    private List<AssetItem> accounts;
    /**
     * Holds the chooser's value as text; it is parsed with Integer.parseInt when the next button
     * is pressed, and "0" selects the first account.
     */
    private String selectedIndex = "0";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(R.layout.nt_personalassert_executionorderselectaccount);
		super.onCreate(savedInstanceState);
		JSONObject accountList = null;
		JSONArray accountSelcetedList = new JSONArray();
		JSONArray accountSelcetedTypeList = new JSONArray();
		RelativeLayout panel = (RelativeLayout) findViewById(R.id.panel);
		final TextView accountView = (TextView) findViewById(R.id.account);
		try {
			accountList = AssetUtils.querySqlToJson("select ACC_NO,ACC_ALIAS,ACC_TYPE,BRANCH_CODE,BBRANCH_CODE,CHANNEL,CPW_FLAG from MBC_ACCOUNT WHERE (ACC_TYPE='11' OR ACC_TYPE = '12' OR ACC_TYPE = '13' OR ACC_TYPE = '14' OR ACC_TYPE = '16' OR ACC_TYPE = '61')");
			JSONArray array = accountList.getJSONArray("data");
			accounts = new ArrayList<AssetItem>();
			for (int i = 0; i < array.length(); i++) {
				// Rows from any channel other than "C" are skipped entirely.
				if (array.getJSONObject(i).get("CHANNEL").equals("C")){
					String accountName = (String) array.getJSONObject(i).get("ACC_NO");
					String subAccountName = (String)array.getJSONObject(i).get("BRANCH_CODE");
					AssetItem item = new AssetItem();
					item.setTitle(OrderStore.getInstance().getSelectedOrder().getProductCode());
					item.setCode(subAccountName);
					item.setName(accountName);
					accounts.add(item);
				    // Only non-null account numbers enter the two arrays, and each number is added
				    // to both, so index i refers to the same account in each.
				    if(accountName != null){
					accountSelcetedList.put(accountName);
					accountSelcetedTypeList.put(AssetUtils.maskAccount(accountName));
				    }
				}
			}
			// When no row matched, getString(0) throws a JSONException; it is caught below and the
			// account view keeps its layout text.
			accountView.setText(accountSelcetedTypeList.getString(0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONArray toJson;
				try {
					toJson = accountSelcetedTypeList;
				    ChoiceCallback listener = new ChoiceCallback() {
				    	@Override
				    	public void onChoose(ChoiceItem selected) {
				    		if (selected != null) {
				    			accountView.setText(selected.getLabel().toString());
				    			selectedIndex = selected.getValue().toString();
				    		}
				    	}
				    };

					// The masked list is passed twice, and selectedIndex marks the current choice;
					// onChoose writes the chosen label and value back.
					AssetUtils.showChooseWindow("0", selectedIndex, null, toJson, accountSelcetedTypeList, ExecutionOrderSelectAccountActivity. this, listener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		Button button = (Button) findViewById(R.id.double8next);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					for(AssetItem item:accounts){
								// For example, selectedIndex "1" looks up the second raw account
								// number, and each AssetItem with that name is attached to the
								// selected order.
								if(item.getName().equals(accountSelcetedList.getString(Integer.parseInt(selectedIndex)))){
								   OrderStore.getInstance().getSelectedOrder().setAssetItem(item);
								   item.setTitle(OrderStore.getInstance().getSelectedOrder().getProductCode());
								   // Customer name "02" skips the save call and goes straight to
								   // the detail screen.
								   if(OrderStore.getInstance().getSelectedOrder().getCustomerName().equals("02")){
									   Intent intent = new Intent(ExecutionOrderSelectAccountActivity.this, ExecutionOrderDetailActivity.class);
									   startActivity(intent);
								   }
									else{
										ToastUtil.showProgress("正在通讯");
										PersonalAssertService.getInstance().saveAssetItem(item, accountCallback);
									}
								}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    }
	});
 }
	/**
	 * doLogin re-sends the asset item already attached to the selected order. On success, the item
	 * returned by the service replaces it before the detail screen opens.
	 */
	protected LoginListener accountCallback = new LoginListener() {
		@Override
		protected void doLogin() {
			ToastUtil.showProgress("正在通讯...");
			PersonalAssertService.getInstance().saveAssetItem(OrderStore.getInstance().getSelectedOrder().getAssetItem(), accountCallback);
		}
		@Override
		protected void onLoginSucceeded(Object result) {
			AssetItem assetItem = (AssetItem) result;
			OrderStore.getInstance().getSelectedOrder().setAssetItem(assetItem);
			Intent intent = new Intent(ExecutionOrderSelectAccountActivity.this, ExecutionOrderDetailActivity.class);
			startActivity(intent);
		}
	};
}
