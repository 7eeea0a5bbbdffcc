/*
 * Queries the user's gold holding and shows it, with a button that opens RedeemMainAct. onCreate
 * records the page, sets the layout and binds the views. onStartConn first runs an
 * InvestmentAccountChecker, and its callback stores the account number and calls loadHolding.
 * loadHolding queues a login-guarded transfer that sends one request and writes the reply into the
 * bound views. The views must be bound before the reply arrives, because the handler writes to
 * them directly.
 */
package com.symetor.gold_investment.integrated_query.open_position_query;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.gold_investment.InvestmentAccountChecker;
import com.symetor.gold_investment.redeem.RedeemMainAct;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持仓查询
 */
public class OpenPositionQueryMain extends CcbBaseAct{

	// 行情、持仓查询
	private TextView prodCodeView;
    private TextView weightView;
    private TextView prodNameView;
    /**
     * Set first from the account check, then overwritten by ACCT_NO from the holding reply;
     * custNo, stvNo and prodCode are filled only from that reply.
     */
    private String acctNo;
    
    private String custNo;
    private String stvNo;
    private String prodCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the extra type equal to "1" the app calls showHoldingPage; any other value, or
		// none, records a page view under the holding-query name instead.
		if ("1".equals(BtwapUtils.getStringExtra(this, "type"))) {
            CcbApplication.jsonResults().showHoldingPage();
        } else {
            CcbApplication.jsonResults().trackPage("持仓查询",OpenPositionQueryMain.this);
        }
		setContentView(R.layout.gold_open_position_query_main);
		initTitle();
		initViews();
	}

	private void initViews() {

	    
	    // 按钮
		Button submitButton = (Button) findViewById(R.id.btnRedeem);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   Intent intent = new Intent(mContext, RedeemMainAct.class);
			   startActivity(intent);
			}
		});
		
		// 显示持仓
		prodCodeView = (TextView) findViewById(R.id.prod_code_view);
		weightView = (TextView) findViewById(R.id.position_query_detail_stv_no_view);
		prodNameView = (TextView) findViewById(R.id.position_query_confirm_cust_no_view);
	}
	
	/**
	 * 标题
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.gold_holding_query)
				, false, true);
	}
	
	/**
	 * The account check must finish before loadHolding runs, since the request sends the acctNo
	 * that the callback stores.
	 */
	@Override
	  public void onStartConn() {
	      // 获取持仓数据；
	      new InvestmentAccountChecker(this) {

	          @Override
	          protected void handleAccountInfo(JSONObject acctInfo) throws JSONException {
	              Logger.info("定投已签约数据：" + acctInfo);
	              acctNo = acctInfo.getString("ACCT_NO");
	              loadHolding();
	          }
	      };
	  }
	
	public void loadHolding() {
	    // 正式请求
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            
            @Override
            protected void doTransfer() {
                // Only ACCT_NO carries a looked-up value; CUST_NO and STV_NO are sent empty and
                // PROD_COD is a fixed literal.
                Map<String, String> data = new HashMap<>();
                data.put("TXCODE", "SJ1238"); 
                data.put("ACCT_NO", acctNo);
                data.put("CUST_NO", "");
                data.put("STV_NO", "");
                data.put("PROD_COD", "291000001");
                CcbBaseHandler jsonHandler = new CcbBaseHandler() {

                    @Override
                    protected void handleRightJson(JSONObject responseJson)
                            throws JSONException {
                        // A reply counts as failed when its text contains ERRORMSG; such a reply
                        // is reported through handleDefaultErr and the connection is closed as
                        // unsuccessful.
                        if(responseJson.toString().contains("ERRORMSG") || TextUtils.isEmpty(responseJson.toString())){
                            doAfter200(false);
                            handleDefaultErr(responseJson);
                            return;
                        }
                        // getString throws JSONException for a missing key, and that exception
                        // leaves handleRightJson before any view is updated.
                        acctNo = responseJson.getString("ACCT_NO");
                        custNo = responseJson.getString("CUST_NO");
                        stvNo = responseJson.getString("STV_NO");
                        prodCode = responseJson.getString("PROD_COD");
                        String name = responseJson.getString("PROD_NAME");
                        String weight = responseJson.getString("STV_WGT");          
                        // The views are filled before the weight check, so a zero holding is still
                        // displayed, for example "0克".
                        prodCodeView.setText(prodCode);
                        prodNameView.setText(name);
                        weightView.setText(weight + "克");
                        try {
                            // For example, STV_WGT "12.5" shows "12.5克" and ends with
                            // doAfter200(true), while "0" or "-1" shows the zero-holding dialog
                            // and ends with false.
                            if (Double.valueOf(weight)<=0) {
                                RequestHelper.showMessageDialog(null, " 您当前持有份额为0，您可通过“实时买入”或“定投买入”购买易存金");
                                doAfter200(false);
                                return;
                            }
                            doAfter200(true);
                        } catch (Exception e) {
                            Logger.info(e.toString());
                            doAfter200(false);
                        }   
                    }
                };  
                AnnuitySmsHelper.sendRequest(OpenPositionQueryMain.this, jsonHandler, data, true, AnnuityUrls.url);
            }
        });
	}
	
}
