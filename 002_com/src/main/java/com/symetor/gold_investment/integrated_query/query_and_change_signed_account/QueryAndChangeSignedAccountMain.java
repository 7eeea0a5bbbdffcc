/*
 * Shows the signed investment account, with its holder name and sign date, and offers two ways to
 * change it. onStartConn runs an InvestmentAccountChecker whose callback fills acctNo and the
 * three views, then ends the connection as successful. Both buttons open the account-selection
 * screen with the old account number. The change button passes flag "1" and the update button
 * passes flag "2".
 */
package com.symetor.gold_investment.integrated_query.query_and_change_signed_account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.gold_investment.InvestmentAccountChecker;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class QueryAndChangeSignedAccountMain extends CcbBaseAct{

	/**
	 * Null until the account check's callback runs; the buttons read it when tapped, so a tap
	 * before that passes a null old account.
	 */
	private String acctNo;
	private TextView userNameView;
	private TextView signDateView;
	private TextView acctNoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().trackPage("签约账户变更",QueryAndChangeSignedAccountMain.this);
		setContentView(R.layout.gold_queryandchangesignedaccountmain);
		initTitle();
		initViews();
	}

	private void initViews() {
	    TextAlignHelper.setAlignment(this, true);
	    
	    // 换卡
	    Button cardBtn = (Button) findViewById(R.id.btn_change_card);
	    // Flag "1" makes the selection screen work in change mode, and flag "2" below makes it
	    // work in update mode.
	    cardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, QueryAndChangeSignedAccountChangeAnaUpdateSelectAccountActivity.class);
            	intent.putExtra("flag", "1");
            	intent.putExtra("oldmACCT_NO", acctNo);
            	startActivity(intent);
            }
        });
	    
	    // 更新签约账户
        Button acctBtn = (Button) findViewById(R.id.btn_update_account);
        acctBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, QueryAndChangeSignedAccountChangeAnaUpdateSelectAccountActivity.class);
            	intent.putExtra("flag", "2");
            	intent.putExtra("oldmACCT_NO", acctNo);
            	startActivity(intent);
            }
        });
	    
		acctNoView = (TextView) findViewById(R.id.signed_account_main_acct_no_view);
		signDateView = (TextView) findViewById(R.id.sign_date);
		userNameView = (TextView) findViewById(R.id.position_query_confirm_cust_no_view);
	}
	
	
	@Override
	  public void onStartConn() {
	      // 查询易存金账号的定投签约数据；
	      new InvestmentAccountChecker(this) {

	          // The JSON getString calls throw JSONException if a key is missing, which leaves the
	          // callback before any view is filled.
	          @Override
	          protected void handleAccountInfo(JSONObject acctInfo) throws JSONException {
	              Logger.info("定投已签约数据：" + acctInfo);
	              acctNo = acctInfo.getString("ACCT_NO");
	              String userName = acctInfo.getString("USER_NAME");
	              String signDate = acctInfo.getString("SIGN_DATE");

	              // The number is masked for display, but the unmasked acctNo is what the buttons
	              // pass on.
	              acctNoView.setText(AppHelper.maskMiddleDigits(acctNo));
	              signDateView.setText(AppHelper.formatDateSlashes(signDate));
	              userNameView.setText(userName);
	              
	              // onConnOver(true) is reached only after all three views are set.
	              onConnOver(true);
	          }
	      };
	  }
	
	// 标题
	private void initTitle() {
		super.useDefaultTitle("签约账户查询"
				, false, true);
	}
}
