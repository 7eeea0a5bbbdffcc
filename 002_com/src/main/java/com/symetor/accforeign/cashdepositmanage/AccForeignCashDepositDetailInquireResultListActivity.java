package com.symetor.accforeign.cashdepositmanage;

import android.content.res.Resources;
import android.os.Bundle;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;

/**
 * 查看明细查询结果列表
 */
public class AccForeignCashDepositDetailInquireResultListActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private android.widget.LinearLayout listLayout;
	private static AccForeignCashDepositDetailInquireResultListActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance is kept here the same way as on the other screens.
		instance = this;
		setContentView( 2130903171 );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( 2131298024 );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		transferData = getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		listLayout = (android.widget.LinearLayout) findViewById(com.brinolin.main.R.id.ll_deposit_detail_list);
	}

	/** 默认保证金账户在查询区间的成交明细 */
	@Override
	public void onStartConn() {
		new com.symetor.accforeign.ForeignAccountService().queryFxTransactions(instance,
				com.symetor.accforeign.ForeignAccountManager.defaultMarginAccountId, "", "", "", "",
				transferData.getValue("StDt"), transferData.getValue("EdDt"),
				com.symetor.accforeign.ForeignAccountManager.productCode, "10", "1",
				new com.symetor.base.net.CcbBaseHandler() {
			@Override
			protected void handleRightJson(org.json.JSONObject json) throws org.json.JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (success) {
					org.json.JSONArray rows = json.getJSONArray("Jycj_Group");
					for (int i = 0; i < rows.length(); i++) {
						org.json.JSONObject row = rows.getJSONObject(i);
						android.widget.TextView text = new android.widget.TextView(mContext);
						text.setText(row.getString("Clspos_Dt") + " "
								+ com.symetor.accforeign.ForeignAccountManager.nameToCodePair(row.getString("CcyPair_EngShtNm"))
								+ " " + row.getString("Acc_FxTn_Insn_Itt_Lot") + "手 " + row.getString("MDl_Prc"));
						listLayout.addView(text);
					}
				} else {
					handleDefaultErr(json);
				}
				doAfter200(success);
			}
		});
	}
}
