/*
 * Shows the outcome of the third step of a foreign-exchange purchase. onCreate reads the order
 * fields passed from the previous screen. onStartConn then submits the trade as NX0008 and fills
 * the result views from the response, converting currency flags back to names through
 * ForeignDataCache, which the input step filled. Both the confirm button and the back key set the
 * application finish flag.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外汇买卖 第三步买卖成功
 * 
 */
public class ForeignBuySuccessActivity  extends CcbBaseAct {

	private String accCard; // 卡号
	private String buyCurType; // 买入币种
	private String sellCurType; // 卖出币种
	private String buyMoey; // 输入的买入金额
	
	private String accBranch; // 账户开户网点
	private String subAccBranch; // 子账户开户网点
	private String accType; // 账户类型
	private String produceType; // 账户种类
	/**
	 * Sub-account flag taken from the NX0005 response in the input step and sent as SUBACCFLAG.
	 */
	private String flagsub; // 子账户标记
	
	private TextView fbSucCurToTV,fbSucCurFromTV,fbSucExchTV,fbSucBuyMoeyTV,fbSucLeftMoeyTV,fbSucDealingNoTV,fbSucDateTV;
	/**
	 * Passed in from the previous screen and sent unchanged as TRADINGNO.
	 */
	private String tradingNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_buy_success);
		super.mContext=this;
		super.useDefaultTitle("外汇买卖", false, true);
		
		// initViews runs here, so the intent fields the trade request reads are filled during
		// creation.
		initViews();
	}
	
	void initViews(){
		LinearLayout foreignTradingSuccessPan = (LinearLayout) findViewById(R.id.noticeContext);
		LinearLayout foreignTradingNonsummitPan = (LinearLayout) findViewById(R.id.foreginBuy_noSubmit);
		
		// The not-submitted panel is hidden and the success panel is shown before any response
		// arrives.
		foreignTradingNonsummitPan.setVisibility(View.GONE);
		foreignTradingSuccessPan.setVisibility(View.VISIBLE);
		
		TextAlignHelper.apply(this, true);
		
		fbSucDealingNoTV = (TextView) findViewById(R.id.fbSuc_tradingNo);
		fbSucDateTV=(TextView) findViewById(R.id.fbSuc_dealDate);
		fbSucExchTV = (TextView) findViewById(R.id.fbSuc_exchangeRate);
		fbSucCurFromTV=(TextView) findViewById(R.id.fbSuc_sellFrom);
		fbSucBuyMoeyTV =(TextView) findViewById(R.id.fbSuc_buyInMoey);
		fbSucCurToTV = (TextView) findViewById(R.id.fbSuc_buyTo);
		fbSucLeftMoeyTV = (TextView) findViewById(R.id.fbSuc_sellOut);
		// 获取上个页面传的值
		Intent intent = getIntent();
		accCard = intent.getStringExtra("extraCard");
		accType = intent.getStringExtra("accountsType");
		buyCurType = intent.getStringExtra("buyinType");
		sellCurType = intent.getStringExtra("buyoutType");
		buyMoey = intent.getStringExtra("inputBuy_moey");
		
		produceType = intent.getStringExtra("acctype");
		accBranch = intent.getStringExtra("accB");
		subAccBranch = intent.getStringExtra("accBB");
		flagsub = intent.getStringExtra("flagsub");
		
		tradingNo=intent.getStringExtra("tradingNo");
		

	}
	
	/**
	 * 外汇买入
	 */
	@Override
	public void onStartConn() {
		// 组装request
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("txCode", "NX0008");
		param.put("ACCNO", accCard);
		param.put("ACCBRANCH", accBranch);
		param.put("ACCBBRANCH", subAccBranch);
		param.put("ACCTYPE", produceType);
		// The buy and sell currency names are converted to the flags recorded by NX0009 through
		// descOf.
		param.put("BUYCURFLAG", ForeignDataCache.descOf(buyCurType));// ntx0009查询的记录里面取得标志位
		param.put("ENTRUSTPRICE", ""); // 空
		param.put("POSRATE", ""); // 空
		param.put("SELLCURFLAG", ForeignDataCache.descOf(sellCurType));	// 从ntx0009查询的记录里面取得标志位
		// SUBACCCASH copies accType when it is "0" or "1"; any other value leaves the key out of
		// the request.
		if ("0".equals(accType)) {{
			param.put("SUBACCCASH", "0");
		}} else if ("1".equals(accType)) {
			param.put("SUBACCCASH", "1");
		}
		param.put("SUBACCFLAG", flagsub);	// 从ntx0005查询的记录获得
		param.put("TRADETYPE", "0");//委托标识
		param.put("AMOUNT", buyMoey);			// 输入的买入金额
		param.put("TRADEDIR", "0");				// 买卖方向
		param.put("PORDERVALIDATE", ""); 		// 空
		param.put("MOBILENO",CcbApplication.getInstance().getMobileNo());			// 手机号码
		param.put("TRADINGNO",	tradingNo); 
		
		

		RequestHelper.sendRequest(this, new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				final Boolean resultFlag = json.toString().contains("errCode"); // errCode存在，
				// Any errCode text in the JSON counts as an error, and the result views keep their
				// layout contents.
				if (resultFlag) { // 服务器返回错误信息
					handleDefaultErr(json);					
				} else {

					JSONArray arrRes = json.getJSONArray("response");
					JSONObject jsonCont = ((JSONObject) (arrRes.get(0)))
							.getJSONObject("result");
					
					fbSucDealingNoTV.setText(jsonCont.getString("tradingNo"));  
					fbSucDateTV.setText(jsonCont.getString("cjdate"));
					fbSucExchTV.setText(jsonCont.getString("dealPosRate"));
					// Flags in the response are turned back into display names through typeOf.
					fbSucCurFromTV.setText(ForeignDataCache.typeOf(jsonCont.getString("buyCurFlag")));
					fbSucCurToTV.setText(ForeignDataCache.typeOf(jsonCont.getString("sellCurFlag")));
					fbSucBuyMoeyTV.setText(jsonCont.getString("jyamount"));
					fbSucLeftMoeyTV.setText(jsonCont.getString("curAmount"));

				}
				// Success is reported whenever no errCode text was found in the response.
				doAfter200(!resultFlag);
			}
		}, param);

	}
	/**
	 * 确定按钮
	 */
	public  void ClickNext(View view) {
		switch (view.getId()) {
		case R.id.one_transfer:
			// Only sets the finish flag; this method does not close the screen itself.
			CcbApplication.getInstance().setFinishFlag(true);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleBack(String method,int keyCode,KeyEvent event) {

	    CcbApplication.getInstance().setFinishFlag(true);
	    
	    // Returns false after setting the same finish flag as the confirm button.
	    return false;
	}


}
