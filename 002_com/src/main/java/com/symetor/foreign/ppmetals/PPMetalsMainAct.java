/*
 * Queries the agreement list with NQYX03 and uses the reply to set up the shared QuoteListManager
 * quote window. The reply supplies the symbol codes, the type filter, the price and rate views,
 * and a refresh interval taken from the "metal_dlgjs" preference. Buttons call
 * PpMetalsAccountQuery.start with codes "0" to "3", and the settings button opens
 * MarketUpdateSettingAct. onResume resets the manager's adapter and applies the skin, and
 * onDestroy deactivates and unsubscribes it. initViews creates config before queryAgreements,
 * because the reply handler reads it.
 */
package com.symetor.foreign.ppmetals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.MarketUpdateSettingAct;
import com.symetor.mpcnewtouch.activity.QuoteListManager;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理贵金属主界面
 */
public class PPMetalsMainAct extends CcbBaseAct implements View.OnClickListener{
	
	private TextView priceView = null;
	
	private TextView rateView = null;
	
	/**
	 * Reads the private "noble_metal" preferences, which supply the refresh interval.
	 */
	private PrefsReader config = null;
	// 代理贵金属协议编号
	private ArrayList<String> agreementCodes = null;
	
	// 代理贵金属协议类型
	private ArrayList<String> agreementTypes = null;
	// 查询协议列表的回调
	private Handler responseHandler = new EbsBaseHandler() {
		
		// A reply is handled either as an error or as a quote setup, never both.
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			
			// Any reply whose text contains "errCode" anywhere is sent to the error dialog, and
			// nothing else runs.
			if(json.toString().contains("errCode")){
				handleDefaultErr(json);
				return ;
			}
			
			JSONArray accList = 	json.getJSONArray("response")
					.getJSONObject(0)
					.getJSONObject("result").getJSONArray("agrList");
			
			int num = accList.length();
			// The lists are rebuilt only when agrList is non-empty. With an empty list they keep
			// their earlier values, which are null on the first reply.
			if(num > 0){
				agreementCodes = new ArrayList<String>();
				agreementTypes = new ArrayList<String>();
				for(int i = 0; i < num; i++){
					agreementCodes.add(accList.getJSONObject(i).getString("agrCode"));
					agreementTypes.add(accList.getJSONObject(i).getString("agrType"));
				}
				
			}
			
			// 初始化报价窗
			QuoteListManager.getInstance().setMode(1);
			TradeConfig.getInstance().setMarketType(1);
			//报价窗的前端view加上去
			QuoteListManager.getInstance().attach(PPMetalsMainAct.this, priceView, rateView);
			// Agreement types act as the filter, and agreement codes are loaded as symbols below.
			QuoteListManager.getInstance().setFilterList(agreementTypes);
			// 报价窗的容器
			LinearLayout rootLayout = (LinearLayout)findViewById(R.id.pp_root_view);
			// 报价窗的刷新频率
			String interval = config.getString(
					"metal_dlgjs", "0");
			// "0" gives 1000 ms and "0.5" gives 30000 ms. Any other value is read as whole
			// minutes, so "5" gives 5 * 60 * 1000 = 300000 ms, and a non-integer value makes
			// Integer.parseInt throw. The view and the refresh interval always get the same
			// number.
			if("0".equals(interval)){
				rootLayout.addView(QuoteListManager.getInstance().obtainView(true, 1000));
				QuoteListManager.getInstance().setRefreshInterval(1000);
			}else if("0.5".equals(interval)){
				rootLayout.addView(QuoteListManager.getInstance().obtainView(true, 30000));
				QuoteListManager.getInstance().setRefreshInterval(30000);
			}else{
				
				rootLayout.addView(QuoteListManager.getInstance().obtainView(true, Integer.parseInt(interval) * 60 * 1000));
				QuoteListManager.getInstance().setRefreshInterval(Integer.parseInt(interval) * 60 * 1000);
			}
			// 加载产品报价
			QuoteListManager.getInstance().loadSymbols(agreementCodes, agreementCodes);
			// Gives the manager the package and the class name of the detail screen.
			QuoteListManager.getInstance().setAccount("com.brinolin.main", "com.symetor.foreign.ppmetals.PPMetalsDetailAct");
		}

		@Override
		public void handleDefaultErr(JSONObject json) throws JSONException {
			// "确定" only dismisses the dialog. "重试" dismisses it and calls queryAgreements again,
			// which reuses this same handler.
			DialogUtil.showDialog(CcbApplication.getInstance().rootGroup,
                    null, false, null,
                    getResources().getDrawable(R.drawable.warning),
                    getResources().getString(R.string.nqyx_message_body2),
                    "确定", new DialogUtil.DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					}, "重试", new DialogUtil.DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							queryAgreements();
						}
					});
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccb_pp_main);
		initViews();
	}
	
	private void initViews() {
		// Created before queryAgreements so the reply handler can read it.
		config = new PrefsReader(this, "noble_metal", MODE_PRIVATE);
		super.useDefaultTitle(RequestHelper.getString2(R.string.ccb1103), false, true);
		findViewById(R.id.dlgjs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MarketUpdateSettingAct.class);
				// The extras type 2 and id 1 tell the settings screen which setting to edit.
				intent.putExtra("type", 2);
				intent.putExtra("id", 1);
				startActivity(intent);
			}
		});
		priceView = (TextView)findViewById(R.id.pp_price);
		rateView = (TextView)findViewById(R.id.pp_rate);
		queryAgreements();
		
	}
	/**
	 * 查询 代理贵金属协议列表
	 */
	private void queryAgreements() {

		RequestInfo ri = new RequestInfo();
		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("txCode", "NQYX03");
		// Only the body and handler are set on this request.
		requestBody.put("ckFlag", "1");
		ri.body = requestBody;
		ri.handler = responseHandler;
		RequestQueue.getInstance().submit(ri);

	}
	
	@Override
	protected void onDestroy() {
		try {
			// A NullPointerException from the manager is logged so that super.onDestroy still
			// runs.
			QuoteListManager.getInstance().setActive(false);
			QuoteListManager.getInstance().sendUnsubscribe();
		} catch (NullPointerException e) {
			Logger.error(e.toString());
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		PpMetalsAccountQuery q = new PpMetalsAccountQuery(this);
		switch (v.getId()) {
		case R.id.openMyAcc:
			q.start("0");
			break;
		case R.id.recordList_:
			q.start("1");
			break;
		case R.id.qtd_:
			q.start("2");
			break;
		case R.id.rsp_:
			q.start("3");
			break;
		case R.id.refreshTime: // 刷新时间
			QuoteListManager.getInstance().pushCurrentTime();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The adapter is reset before super.onResume.
		QuoteListManager.getInstance().resetAdapter();
		super.onResume();
		SkinManager.getInstance(this);
		// A skin value of 1 gives a black background, and any other value gives white.
		int skinValue = SkinManager.getSkinValue("dlgjs_skin");
		findViewById(R.id.pp_main).setBackgroundColor(skinValue == 1 ? Color.BLACK : Color.WHITE);
	}

}
