/*
 * Shows one holding in detail and lets the user start a follow-up trade from it. initViews parses
 * the orderMsg JSON sent by HoldPositionAdapter, fills the name, total, available, frozen, cost
 * price and profit fields, and stores the variety code both in a field and as an extra on the
 * activity's own intent. A click on either trade control points that same intent at the chosen
 * activity, and requestQuote then sends a quote request for the variety. On success,
 * detailCallback adds the ask and bid prices and several flags to the intent and starts it. The
 * next screen therefore receives orderMsg, accNo and VARIETY_CODE along with the quote.
 */
package com.symetor.foreign.twowaytrade.mixquery.holdpositionquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.gd.GoldTwowayTradeGuaDanActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCActivity;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双向宝  持仓汇总详情 
 */
public class HoldPositionQueryDetailAct extends CcbBaseAct {

	/** 币种名称 */
	private TextView stockNameView = null;
	/** 总持仓量 */
	private TextView totalView = null;
	/** 可用持仓量 */
	private TextView positionView = null;
	/** 冻结持仓量 */
	private TextView frozenView = null;
	/** 持仓成本价 */
	private TextView costView = null;
	/** 盈亏 */
	private TextView profitView = null;
	/** 订单数据 */
	private JSONObject orderJson = null;
	/**
	 * The launching intent, reused as the intent for the next screen so the extras it arrived with
	 * are passed on.
	 */
	private Intent intent = null;
	/** 标的品种 */
	private String varietyCode = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.foreign6_holdposition_query_detail );
		super.useDefaultTitle( getResources().getString( R.string.foreign_holdposition_query_title ),false, true );
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		this.intent = getIntent();
		this.stockNameView = (TextView) findViewById( R.id.stock_name_view );
		// The total field is found by the same id as the list row's amount view, looked up here
		// within this activity's own layout.
		this.totalView = (TextView) findViewById( R.id.foreign_holdposition_query_item_posiamount );
		this.positionView = (TextView) findViewById( R.id.foreign6_holdposition_query_detail_posiamount );
		this.frozenView = (TextView) findViewById( R.id.foreign6_holdposition_query_detail_frozen_amount );
		this.costView = (TextView) findViewById( R.id.foreign6_holdposition_query_detail_price );
		this.profitView = (TextView) findViewById( R.id.foreign6_holdposition_query_detail_plbal );
		// 界面数据绑定
		try {
			// A malformed orderMsg or a missing key is logged, and every field after the failing
			// step keeps its layout text.
			orderJson = new JSONObject( this.intent.getStringExtra( "orderMsg" ) );
			varietyCode = orderJson.getString( "VARIETY_CODE" );
			// Adding VARIETY_CODE to the reused intent means the trade screen receives it even
			// before the quote extras are merged in.
			this.intent.putExtra( "VARIETY_CODE", varietyCode );
			String[] UnitLabel = MetalLabels.getUnitLabels( varietyCode );
			stockNameView.setText( orderJson.getString("STOCK_FNAME"));

			String position = orderJson.getString( "POSI_AMOUT");
			positionView.setText( AppHelper.formatMoneyWithPattern(position, UnitLabel[3])+ UnitLabel[1] );

			String frozen = orderJson.getString( "C_FROZEN_AMOUT");
			frozenView.setText( AppHelper.formatMoneyWithPattern(frozen, UnitLabel[3])+ UnitLabel[1] );

			// The total is recomputed from the two amounts instead of being read from the record:
			// available "3" and frozen "1.5" give 4.5, which is formatted as "4.5".
			double totalVal = Double.parseDouble(position) + Double.parseDouble(frozen);
			totalView.setText( AppHelper.formatMoneyWithPattern(""+totalVal, UnitLabel[3]) + UnitLabel[1] );
			// Cost price and profit go through formatMoney with label indexes 2 and 0. The amounts
			// above use the index 3 pattern and the index 1 suffix instead.
			costView.setText( AppHelper.formatMoney( orderJson.getString( "POSI_COST_PRICE" ) )+ UnitLabel[2] );
			profitView.setText( AppHelper.formatMoney( orderJson.getString( "PL_BAL" ) ) + UnitLabel[0] );
		} catch ( JSONException e ) {
			Logger.error( e.toString() );
		}
		TextAlignHelper.align( this );
	}

	/**
	 * 点击事件
	 */
	public void onClick( View view ) {
		// setClass must come before requestQuote, because detailCallback starts whichever class
		// the intent holds when the quote arrives.
		if( R.id.fm_kt_kc_linearlayout== view.getId() ) {
			this.intent.setClass( this, GoldTwowayTradeKTKCActivity.class );
			requestQuote();

		} else if( R.id.foreign9_gold_twowaytrade_button_input == view.getId() ) {
			this.intent.setClass( this, GoldTwowayTradeGuaDanActivity.class );
			requestQuote();
		}
	}

	/** 请求行情 */
	private void requestQuote() {
		AnnuitySmsHelper.setPendingTransfer( new AnnuityLoginListener( this ) {

			@Override
			protected void doTransfer() {
				HashMap map = new HashMap();
				map.put( "TXCODE", "SJ7024" );
				// varietyCode is the field set in initViews from the order record.
				map.put( "VARIETY_CODE", varietyCode );
				if(!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getSelectedBranchId())){
					map.put("BRANCHID", CcbApplication.jsonResults().getSelectedBranchId());
				}else{
					map.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
				}
				AnnuitySmsHelper.sendRequest( HoldPositionQueryDetailAct.this, detailCallback, map, true, AnnuityUrls.url );
			}
		} );
	}

	/** 行情查询的服务器回调 */
	private EbsBaseHandler detailCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson( JSONObject json ) throws JSONException {
			boolean success = json.getBoolean( "SUCCESS" );
			if( success ) {
				// The quote extras are merged into the intent that already holds orderMsg, accNo
				// and VARIETY_CODE, and values under the same key are replaced. TRADETYPE is
				// always "0" and fromHoldPositionQuery is always true for launches from this
				// screen.
				Bundle b = new Bundle();
				// 将买入价 和卖出价通过bundle传递到下一个页面
				b.putString( "ASK_PRICE", json.getString( "ASK_PRICE" ) );
				b.putString( "BID_PRICE", json.getString( "BID_PRICE" ) );
				b.putString( "VARIETY_CODE",varietyCode);
				b.putString( "TRADETYPE","0" );
				b.putBoolean( "isTypeO", false );
				b.putString( "accNo", intent.getStringExtra("accNo") );
				b.putBoolean( "fromHoldPositionQuery", true);
				intent.putExtras( b );
				HoldPositionQueryDetailAct.this.startActivity( intent );
			} else {
				handleDefaultErr( json );
			}
		}
	};
}
