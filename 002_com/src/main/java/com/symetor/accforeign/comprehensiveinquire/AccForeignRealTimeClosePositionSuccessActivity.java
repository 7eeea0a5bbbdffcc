/*
 * Shows the result of closing a foreign-exchange position in real time. onCreate reads the close
 * quantity and a "jump" value from the intent extras. onStartConn then sends the close request,
 * built from the static fields of ForeignAccountManager plus that quantity. The reply handler
 * fills the result views. The confirm button and the back key both go through returnToHoldList,
 * which raises the app's refresh flag and opens the hold list with "jump" passed on. The static
 * instance serves as the Context for the request, the alignment helper and the return intent.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity-即时平仓成功界面
 */
public class AccForeignRealTimeClosePositionSuccessActivity extends CcbBaseAct {

	/**
	 * Cleared in onDestroy only when it still points at this activity, so a newer screen's
	 * reference survives when an older screen is destroyed.
	 */
	private static AccForeignRealTimeClosePositionSuccessActivity instance;
	private Button closeButton;
	private String closePositionNum;
	private String jump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.acc_foreign_layout_hystripe_subpackage_realtimeclose_success);
		// Both values come from the extras bundle: getExtras() returning null would throw here,
		// and a missing key yields null.
		closePositionNum = this.getIntent().getExtras().getString("ClosePositionNum");
		jump = this.getIntent().getExtras().getString("jump");
		setupTitle();
		setupViews();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 发起网络请求
	 * @see com.symetor.base.CcbBaseAct#onStartConn()
	 */
	@Override
	public void onStartConn() {
		ForeignAccountService request = new ForeignAccountService();
		CcbBaseHandler handler = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// getBoolean and every getString below throw JSONException when the key is absent,
				// so a success reply missing any field stops before doAfter200 runs.
				boolean flag = json.getBoolean("SUCCESS");
				if(!flag){
					this.handleDefaultErr(json);
				} else {
					String ratesNo = json.getString("FrClt_FnMkTn_AR_ID");
					String openPositionNo = json.getString("FrCltFnMktMrgn_Acc_ID");
					String closePositionNo = json.getString("Clspos_Num");
					String addPrice = json.getString("MDl_Prc");
					String addBlance = json.getString("FrClt_FxTn_Ccy_1_Amt");
					String usableBlance = json.getString("Acc_FX_Ocp_Mrgn_Bal");
					String profitRate = json.getString("Cst_Prft_Pnt");
					((TextView)findViewById(R.id.sc_tv_ratesNo)).setText(ratesNo);
					((TextView) findViewById(R.id.ehcs_tv_openPositionNo)).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
					((TextView) findViewById(R.id.plcs_tv_userNo)).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.getCurrencyMap().getValue(ForeignAccountManager.currencyCode)));
					((TextView) findViewById(R.id.ehcs_tv_pair)).setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
					((TextView) findViewById(R.id.tv_close_position_num)).setText(closePositionNo + "手");
					((TextView) findViewById(R.id.tv_price)).setText(addPrice);
					((TextView) findViewById(R.id.tv_add_blance)).setText(addBlance);
					((TextView) findViewById(R.id.tv_profitRate)).setText(profitRate);
					// Only an empty profit value or exactly "0" hides the profit title and its
					// row; other text, such as "0.00", stays visible.
					if(profitRate.equals("")||profitRate.equals("0")) {
						findViewById(R.id.et_profit_title).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.ll_profitRate)).setVisibility(View.GONE);
					}
				}
				// Called for both outcomes, after the default error handler on failure, so the
				// base activity gets the flag either way.
				doAfter200(flag);
			}
		};
		// These come from ForeignAccountManager statics, which must hold the current product,
		// margin account and pair before the request is sent.
		String prdCode = ForeignAccountManager.productCode, marginAccountNo = ForeignAccountManager.defaultMarginAccountId, pair = ForeignAccountManager.currencyPair;
		request.closeFxPosition(instance, marginAccountNo, ForeignAccountManager.custId, pair,
				prdCode, closePositionNum, ForeignAccountManager.customerName, "04", handler);
	}

	private void setupTitle() {
		super.useDefaultTitle(
				CcbApplication.jsonResults().getResources()
						.getString(R.string.title_realtime_close_position),
				false, true);
	}

	private void setupViews() {
		TextAlignHelper.apply(instance);
		closeButton = (Button) findViewById(R.id.btn_confirm);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				returnToHoldList();
			}
		});
	}

	@Override
	public boolean handleBack(String BackStr, int keyCode, KeyEvent event) {
		boolean handled = false;
		try {
			// If returnToHoldList throws, the exception is dropped and false is returned, so the
			// caller is told the back key was not handled.
			returnToHoldList();
			handled = true;
		} catch(Exception e) {

		}
		return handled;
	}

	private void returnToHoldList() {
		// Raises the app-wide refresh flag before the hold list is opened.
		CcbApplication.jsonResults().setNeedRefresh(true);
		Intent intent = new Intent(instance, AccForeignHoldPositionListActivity.class);
		// "SuccessReturn" marks the hold list as reached from this screen; "jump" is forwarded
		// unchanged, even when it is null.
		intent.putExtra("flag","SuccessReturn");
		intent.putExtra("jump", jump);
		startActivity(intent);
	}
}
