/*
 * Shows the redemption confirmation screen from the extras passed by the entry screen, with a
 * masked account number and the price and weight formatted to four decimals. onStartConn starts
 * the amount query, and tapping submit starts the redemption request. Each request has the same
 * shape: a CcbBaseHandler checks the SUCCESS flag of the reply, and an AnnuityLoginListener builds
 * the parameters in doTransfer. The listener is then registered with
 * AnnuitySmsHelper.setPendingTransfer. Both requests read accNo, prodCodeStr and wgt, which
 * initView fills first, so initView must run before either request.
 */
package com.symetor.gold_investment.redeem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 赎回确认页面
 */
public class RedeemComfirmAct extends CcbBaseAct implements View.OnClickListener {
	/**账号***/
	private TextView jgName = null;
	/**商品名称***/
	private TextView prodName = null;
	/**商品代码***/
	private TextView prodCode = null;
	/**赎回价格***/
	private TextView prodPrice = null;
	/**赎回重量***/
	private TextView stvWgt = null;
	/**赎回金额***/
	private TextView stvAmt = null;
	/**账号***/
	private String accNo = null;
	/**商品代码***/
	private String prodCodeStr = null;
	/**持有重量***/
	private String stvWgtStr = null;
	/**赎回重量***/
	private String wgt = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glod_redeem_comfirm_act);
		initView();
	}

	private void initView() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.redeem_confirm_title), false,
				true);
		accNo = BtwapUtils.getStringExtra(this, "accNo");
		prodCodeStr = BtwapUtils.getStringExtra(this, "prodCode");
		stvWgtStr = BtwapUtils.getStringExtra(this, "stv_wgt");
		String prodNameStr = BtwapUtils.getStringExtra(this, "prodName");
		String stvAmtStr = BtwapUtils.getStringExtra(this, "prodPrice");
		wgt = BtwapUtils.getStringExtra(this, "wgt");
		String priceUnit = BtwapUtils.getStringExtra(this, "priceUnit");
		jgName = (TextView) findViewById(R.id.redeem_confirm_price_name_text);
		prodName = (TextView) findViewById(R.id.prod_name);
		prodCode = (TextView) findViewById(R.id.prod_code);
		prodPrice = (TextView) findViewById(R.id.prod_price);
		stvWgt = (TextView) findViewById(R.id.redeem_comfirm_stv_wgt);
		stvAmt = (TextView) findViewById(R.id.stv_amt);

		// The account number is shown only through maskMiddleDigits; the unmasked accNo is kept
		// for the request parameters.
		jgName.setText(AppHelper.maskMiddleDigits(accNo));
		prodName.setText(prodNameStr);
		prodCode.setText(prodCodeStr);
		// 赎回价格遮罩
		prodPrice.setText(AppHelper.formatMoneyWithPattern(stvAmtStr, "#,###.0000") + priceUnit);
		// 赎回重量遮罩
		stvWgt.setText(AppHelper.formatMoneyWithPattern(wgt, "#,###.0000") + "克");
		
		// 加载动态对其
		TextAlignHelper.apply(this);
	}
	
	/**
	 * Runs the amount query, whose reply fills the amount label left empty by initView.
	 */
	@Override
	public void onStartConn() {
		queryAmount();
	}
	
	@Override
	public void onClick(View v) {
		// Only the submit button is handled; clicks on any other view do nothing.
		switch (v.getId()) {
		case R.id.deposit_detail_inquire_submit_button:
			submitRedeem();
			break;
		default:
			break;
		}
	}

	private void submitRedeem() {
		// On a reply with SUCCESS true the success screen opens; on false handleDefaultErr shows
		// the error and this screen stays.
		EbsBaseHandler mHandler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean reqSuccess = json.getBoolean("SUCCESS");
				if (!reqSuccess) {
					handleDefaultErr(json);
					return;
				}
				startActivity(new Intent(RedeemComfirmAct.this,RedeemSuccessAct.class));
			};
		};

		
		
		AnnuityLoginListener r = new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ1234");
				params.put("FUND_COD", "1");
				params.put("ACCT_NO", accNo);
				params.put("STV_PROD_COD", prodCodeStr);
				// A weight that is empty or string-equal to the holding sends flag "1" with no
				// weight. Otherwise flag "2" is sent with the weight. For example, holding
				// "10.5000" with wgt "10.5000" gives flag "1", while wgt "3" gives flag "2" and
				// STV_COLB_WGT "3". Because the comparison is on text, "10.5" against "10.5000"
				// gives flag "2".
				if(TextUtils.isEmpty(wgt) ||stvWgtStr.equals(wgt)){
					params.put("STV_COLB_FLG", "1");
				}else{
					params.put("STV_COLB_FLG", "2");
					params.put("STV_COLB_WGT",wgt);
				}
				AnnuitySmsHelper.sendRequest(RedeemComfirmAct.this, mHandler,
						params, true, AnnuityUrls.url);
			}
		};
		// Nothing is sent here: the listener is only registered, and the parameters are built when
		// its doTransfer runs.
		AnnuitySmsHelper
				.setPendingTransfer(r);
		
		
	}
	
	/**   查询赎回金额
	 *  SJ1235 */
	private void queryAmount() {
		EbsBaseHandler mHandler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean reqSuccess = json.getBoolean("SUCCESS");
				if (!reqSuccess) {
					handleDefaultErr(json);
				} else {
					// TX_AMT is shown as returned, with only the currency suffix added and no
					// number formatting.
					String stvWeightStr = json.getString("TX_AMT");
					stvAmt.setText(stvWeightStr+"元");
				}
				// doAfter200 receives the success flag on both paths, so it also runs after an
				// error.
				doAfter200(reqSuccess);
			};
		};

		
		
		AnnuityLoginListener r = new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ1235");
				params.put("FUND_COD", "3");
				params.put("STV_PROD_COD", prodCodeStr);
				// Only the product code and the chosen weight carry values; the other quantity
				// fields go out as empty strings.
				params.put("DRW_PROD_COD", "");
				params.put("TX_QTY", "");
				params.put("STV_WGT", "");
				params.put("STV_AMT", "");
				params.put("STV_COLB_WGT", wgt);
				AnnuitySmsHelper.sendRequest(RedeemComfirmAct.this, mHandler,
						params, true, AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper
				.setPendingTransfer(r);
		
		
	}
}
