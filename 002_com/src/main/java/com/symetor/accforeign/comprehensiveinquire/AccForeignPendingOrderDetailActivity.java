/*
 * Shows one pending order from the JSON passed under "kgStr" and offers amend and cancel actions.
 * onCreate parses the JSON and, before any view is filled, writes the currency pair and an account
 * type derived from it into ForeignAccountManager's shared static state. setupViews wires the two
 * buttons, which pass the order on under "kgStr", then copies the order fields into the layout.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.symetor.accforeign.AccForeignPendingOrderManageActivity;
import com.brinolin.main.R;

public class AccForeignPendingOrderDetailActivity extends CcbBaseAct {

	/**
	 * Set to this in onCreate so the text alignment helper can be given the activity.
	 */
	private AccForeignPendingOrderDetailActivity activity;
	private ForeignAccountService orderService = new ForeignAccountService();
	
	/**
	 * 界面控件变量
	 */
	private Button amendButton;
	private Button cancelButton;
	
	/**
	 * 数据变量
	 */
	private String detailJsonStr;	// 传入的详情JSON字符串
	
	/**
	 * Stays null if parsing fails, and the view filling below then throws at its first read.
	 */
	private JSONObject detailJson;	// 传入的详情JSON
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_foreign_pending_order_detail); 
        
        activity = this;
        
        // 获取传值 
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        detailJsonStr = bundle.getString("kgStr");
        
        try {
			detailJson = new JSONObject(detailJsonStr);
			
			// Any pair name containing "CNY" sets accountType "CNY" and every other pair sets
			// "Foreign". Later screens read this shared state, so it must be set before they open.
			ForeignAccountManager.currencyPair = detailJson.getString("CcyPair_EngShtNm");	// 设置货币对
			if (ForeignAccountManager.currencyPair.contains("CNY")) {
				ForeignAccountManager.accountType = "CNY";
			} else {
				ForeignAccountManager.accountType = "Foreign";
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // 设置标题
        this.setupTitle();
        // 初始化视图
        this.setupViews();
	}

	/**
     * 设置标题
     */
    private void setupTitle() {
    	super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_order_detail_title), false, true);
    }
	
    /**
     * 初始化视图
     */
	private void setupViews() {
		
		// 设置对齐
    	TextAlignHelper.alignText(activity);
		
		// “修改”按钮跳转
		amendButton = (Button)findViewById(R.id.btn_amend);
		// Passes the original extra string unchanged, with jump "amendPendingOrder", to the
		// pending-order manage screen.
		amendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到“修改挂单”页面
				Intent inputIntent = new Intent(mContext, AccForeignPendingOrderManageActivity.class);
				inputIntent.putExtra("jump", "amendPendingOrder");
				inputIntent.putExtra("kgStr", detailJsonStr);
				startActivity(inputIntent);
			}
			
		});

		// “撤单”按钮跳转
		cancelButton = (Button)findViewById(R.id.btn_cancel_order);
		// Passes the re-serialized JSON with jump "cancelPendingOrder" to the cancel confirmation
		// screen.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确认撤单页
				Intent cancelOrderIntent = new Intent(mContext, AccForeignPendingOrderCancelConfirmActivity.class);
				cancelOrderIntent.putExtra("kgStr", detailJson.toString());
				cancelOrderIntent.putExtra("jump", "cancelPendingOrder");
				startActivity(cancelOrderIntent);
			}
			
		});
		
		// 刷新全部控件
		try {
			((TextView)findViewById(R.id.pending_order_number)).setText(detailJson.getString("AccFxTnPdOrd_PdOrd_ID"));
			((TextView)findViewById(R.id.order_type)).setText((CharSequence) ForeignAccountManager.getOpenTypeMap().getValue(detailJson.getString("Acc_FxTn_Insn_TpCd")));
			((TextView)findViewById(R.id.account_number)).setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
			((TextView)findViewById(R.id.currency_type)).setText((CharSequence) ForeignAccountManager.getCurrencyMap().getValue(ForeignAccountManager.currencyCode));
			((TextView)findViewById(R.id.product_code_number)).setText(ForeignAccountManager.nameToCodePair(detailJson.getString("CcyPair_EngShtNm")));
			// Direction codes "B", "1" and "2" show as an opening buy and "S", "3" and "4" as an
			// opening sell; any other code leaves the layout's text.
			if(detailJson.getString("BySlDrc_Cd").equals("B") || detailJson.getString("BySlDrc_Cd").equals("1") || detailJson.getString("BySlDrc_Cd").equals("2")) {
				((TextView)findViewById(R.id.transparent_money_type)).setText("开仓买入");
			}
			if(detailJson.getString("BySlDrc_Cd").equals("S") || detailJson.getString("BySlDrc_Cd").equals("3") || detailJson.getString("BySlDrc_Cd").equals("4")) {
				((TextView)findViewById(R.id.transparent_money_type)).setText("开仓卖出");
			}
			((TextView)findViewById(R.id.lot_num)).setText(detailJson.getString("Acc_FxTn_Insn_Itt_Lot") + "手");
			((TextView)findViewById(R.id.transaction_price)).setText(detailJson.getString("Entrst_Opn_Prc"));
			((TextView)findViewById(R.id.get_profit_price)).setText(detailJson.getString("EntrstMxPrfClspos_Prc"));
			((TextView)findViewById(R.id.sell_price)).setText(detailJson.getString("EntrstStplsClspos_Prc"));
			((TextView)findViewById(R.id.order_date)).setText(AppHelper.formatDateSlashes(detailJson.getString("Cst_PdOrd_Dt")));
			
			// 止盈、止损为空时不显示
			try {
				// The prices were already shown above; an empty value hides that row and its
				// container, while a missing key skips only this hiding step.
				String profitPrice = detailJson.getString("EntrstMxPrfClspos_Prc");
				String lossPrice = detailJson.getString("EntrstStplsClspos_Prc");
				
				if (profitPrice.equals("")) {
					findViewById(R.id.get_profit_price_row).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.get_profit_price_container)).setVisibility(View.GONE);
				}
				if (lossPrice.equals("")) {
					findViewById(R.id.stop_loss_price_row).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.stop_loss_price_container)).setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			((TextView)findViewById(R.id.valid_date)).setText(AppHelper.formatDateSlashes(detailJson.getString("Opn_Vld_Dt")));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
