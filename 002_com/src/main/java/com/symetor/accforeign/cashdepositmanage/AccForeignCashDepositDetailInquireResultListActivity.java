/*
 * Lists margin transactions for the date range chosen on the inquiry form. initViews unpacks the
 * map that carries StDt and EdDt. onStartConn queries ForeignAccountService for the default margin
 * account and product code over that range. On success it appends one TextView to listLayout for
 * each row of the Jycj_Group array.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.ParceableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看明细查询结果列表
 */
public class AccForeignCashDepositDetailInquireResultListActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private LinearLayout listLayout;
	private static AccForeignCashDepositDetailInquireResultListActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( R.layout.acc_foreign_cash_deposit_detail_inquire_result_list );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_account_detail_title );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		// onStartConn reads StDt and EdDt from this map.
		transferData = getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		listLayout = (LinearLayout) findViewById(R.id.ll_deposit_detail_list);
	}

	/** 默认保证金账户在查询区间的成交明细 */
	@Override
	public void onStartConn() {
		// The account and product code come from ForeignAccountManager's static values, not from
		// the inquiry form.
		new ForeignAccountService().queryFxTransactions(instance,
				ForeignAccountManager.defaultMarginAccountId, "", "", "", "",
				transferData.getValue("StDt"), transferData.getValue("EdDt"),
				ForeignAccountManager.productCode, "10", "1",
				new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (success) {
					JSONArray rows = json.getJSONArray("Jycj_Group");
					// An empty array adds no rows; each row becomes one line of text.
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						TextView text = new TextView(mContext);
						// Each line joins, separated by spaces, the close date, the currency pair
						// passed through nameToCodePair, the lot count followed by 手, and MDl_Prc.
						text.setText(row.getString("Clspos_Dt") + " "
								+ ForeignAccountManager.nameToCodePair(row.getString("CcyPair_EngShtNm"))
								+ " " + row.getString("Acc_FxTn_Insn_Itt_Lot") + "手 " + row.getString("MDl_Prc"));
						listLayout.addView(text);
					}
				} else {
					handleDefaultErr(json);
				}
				// Reports the SUCCESS flag on both branches.
				doAfter200(success);
			}
		});
	}
}
