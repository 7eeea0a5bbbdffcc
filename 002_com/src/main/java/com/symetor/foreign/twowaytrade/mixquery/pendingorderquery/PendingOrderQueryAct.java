/*
 * Collects the conditions for an order query and hands them to PendingOrderQuerySummAct. The
 * variety and status pickers show display names, and each selection is translated through a
 * name-to-code map into tradeType or tradeStatus. onStartConn fetches a default start and end date
 * from the server into the two date fields, and SelectDateAct can replace either one through
 * onActivityResult. When the query button is pressed, checkDates checks the yyyyMMdd strings
 * against each other, a 180-day limit and today. Only then is the activity's own intent forwarded
 * with the four conditions.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.mixquery.SelectDateAct;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 委托登记查询 */
public class PendingOrderQueryAct extends CcbBaseAct {
	private final byte typeFlag = 0;
	/** 交易品种 */
	private TextView tradeTypeView = null;
	/** 委托状态 */
	private TextView tradeStatusView = null;
	/** 交易品种 */
	private List<String> tradeTypeNames = null;
	/**
	 * Maps each entry of tradeTypeNames to the code sent with the query. Every name in the list
	 * must be a key here, or selecting it gives a null tradeType.
	 */
	private Map<String, String> tradeTypeCodes = null;
	/** 委托状态 */
	private List<String> statusNames = null;
	/**
	 * Maps each entry of statusNames to its status code, looked up by the display text the picker
	 * returns.
	 */
	private Map<String, String> statusCodes = null;
	/**
	 * Both pickers are built once in initViews and shown again on every click of their row.
	 */
	private TransferSelector tradeTypePicker = null;
	private TransferSelector statusPicker = null;
	/** 起始日期 */
	private EditText startDateEdit = null;
	/** 终止日期 */
	private EditText endDateEdit = null;
	/** 交易品种和委托状态 */
	private String tradeType = "9";
	/**
	 * Both codes start at "9", which is the code the maps give to the names first shown in the two
	 * views, so an untouched picker still sends the code that matches its text.
	 */
	private String tradeStatus = "9";
	/** 起始日期，终止日期dialog标识 */
	private String startDateFlag = null;
	/**
	 * The two flags are sent to SelectDateAct as the flag extra and compared with the flag it
	 * returns to decide which field receives the date.
	 */
	private String endDateFlag = null;
	/** 当天日期 */
	private String today = null;
	/** 跳转数据 */
	private Intent intent = null;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.foreign7_pendingorder_query_conditon );
		super.useDefaultTitle( getResources().getString( R.string.foreign_pendingorder_query_title ), false, true );
		// 添加退出、刷新监听
		CcbApplication.jsonResults().registerActivity( getResources().getString( R.string.foreign_pendingorder_query_title ), this );
		// 初始化界面
		initViews();
	}

	/** 初始化界面 */
	private void initViews() {
		this.intent = getIntent();

		this.tradeTypeCodes = new HashMap<String, String>();
		// Keys must match the entries of tradeTypeNames character for character, because
		// selections are looked up here by their display text.
		this.tradeTypeCodes.put("全部", "9");
		this.tradeTypeCodes.put("AU9999","AUB/CNY/C");
		this.tradeTypeCodes.put("人民币银","AGA/CNY/C");
		this.tradeTypeCodes.put("人民币铂","PTA/CNY/C");
		this.tradeTypeCodes.put("美元金（钞）", "XAU/USD/C");
		this.tradeTypeCodes.put("美元银（钞）", "XAG/USD/C");
		this.tradeTypeCodes.put("美元铂（钞）", "XPT/USD/C");
		this.tradeTypeCodes.put("美元金（汇）", "XAU/USD/T");
		this.tradeTypeCodes.put("美元银（汇）", "XAG/USD/T");
		this.tradeTypeCodes.put("美元铂（汇）", "XPT/USD/T");
		// List order sets the order of the picker entries, and the first entry is also the text
		// shown at the start.
		this.tradeTypeNames = new ArrayList<String>();
		this.tradeTypeNames.add( "全部" );
		this.tradeTypeNames.add( "AU9999" );
		this.tradeTypeNames.add( "人民币银" );
		this.tradeTypeNames.add( "人民币铂" );
		this.tradeTypeNames.add( "美元金（钞）" );
		this.tradeTypeNames.add( "美元银（钞）" );
		this.tradeTypeNames.add( "美元铂（钞）" );
		this.tradeTypeNames.add( "美元金（汇）" );
		this.tradeTypeNames.add( "美元银（汇）" );
		this.tradeTypeNames.add( "美元铂（汇）" );

		this.statusCodes = new HashMap<String, String>();
		this.statusCodes.put( "全部", "9" );
		this.statusCodes.put( "已委托", "01" );
		this.statusCodes.put( "已成交", "03" );
		this.statusCodes.put( "已撤销", "04" );
		this.statusCodes.put( "主单成交本单撤销", "05" );
		this.statusCodes.put( "主单撤销本单撤销", "06" );
		this.statusCodes.put( "追加单待委托", "07" );
		this.statusCodes.put( "过期失效", "08" );
		this.statusNames = new ArrayList<String>();
		this.statusNames.add( "全部" );
		this.statusNames.add( "已委托" );
		this.statusNames.add( "已成交" );
		this.statusNames.add( "已撤销" );
		this.statusNames.add( "主单成交本单撤销" );
		this.statusNames.add( "主单撤销本单撤销" );
		this.statusNames.add( "追加单待委托" );
		this.statusNames.add( "过期失效" );

		this.tradeTypeView = (TextView) findViewById( R.id.foreign6_pendingorder_query_condition_acc_trade_type );
		this.tradeTypeView.setText( tradeTypeNames.get(0));

		this.tradeStatusView = (TextView) findViewById( R.id.foreign7_pendingorder_orderstatus_types );
		this.tradeStatusView.setText( statusNames.get(0));

		TextView xAUDiffView = (TextView) findViewById( R.id.foreign6_pendingorder_query_detail_xaudiff );
		xAUDiffView.setText( getResources().getString( R.string.foreign_pendingorder_query_detail_xaudiff ) );

		// 起始日期，终止日期 dialog标识
		this.startDateFlag = getResources().getString( R.string.total_startdate_lable );
		this.endDateFlag = getResources().getString( R.string.total_enddate_lable );
		// java.sql.Date prints as yyyy-mm-dd, so dropping the hyphens yields the yyyyMMdd form
		// that isDateBeyondDays parses.
		this.today = new Date( (new java.util.Date()).getTime() ).toString().replaceAll( "-", "" );

		this.startDateEdit = (EditText) findViewById( R.id.total_query_startdate_edit );
		SecureKeyboard.attach(this.startDateEdit, null,null);
		this.endDateEdit = (EditText) findViewById( R.id.total_query_enddate_edit );
		SecureKeyboard.attach(this.endDateEdit, null,null);

		this.tradeTypePicker = new TransferSelector( false );
		this.tradeTypePicker.setData( this.tradeTypeNames,null );
		this.statusPicker = new TransferSelector( false );
		this.statusPicker.setData( this.statusNames, null );
	}

	/** 请求规定的查询开始，终起始日期时间 */
	@Override
	public void onStartConn() {
		AnnuitySmsHelper.setPendingTransfer( new AnnuityLoginListener( this ) {
			@Override
			protected void doTransfer() {
				HashMap map = new HashMap();
				map.put( "TXCODE", "SJ7010" );
				map.put( "MARGIN_ACCT_CODE", "S_CNY/C" );// 双向宝S_CNY/C

				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getSelectedBranchId())) {
				    map.put("BRANCHID", CcbApplication.jsonResults().getSelectedBranchId());
                } else {
                    map.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
                }
				// The returned dates overwrite whatever the two fields hold, and doAfter200
				// receives the success flag in both branches.
				CcbBaseHandler dateCallback = new CcbBaseHandler() {
					@Override
					protected void handleRightJson( JSONObject json ) throws JSONException {
						boolean success = json.getBoolean( "SUCCESS" );
						if( success ) {
							startDateEdit.setText( json.getString( "START_DATE" ) );
							endDateEdit.setText( json.getString( "END_DATE" ) );
						} else {
							handleDefaultErr( json );
						}
						doAfter200( success );
					}
				};

				AnnuitySmsHelper.sendRequest(PendingOrderQueryAct.this, dateCallback, map, true, AnnuityUrls.url);
			}
		} );
	}

	/** 界面点击事件 */
	public void onClick( View view ) {
		int _id = view.getId();
		switch( _id ) {
		// 起始日期选择
		case R.id.total_query_startdate_btn:
			// Both date buttons use request code 0, so the flag extra is the only thing that tells
			// the two results apart in onActivityResult.
			Intent intent = new Intent();
			intent.putExtra( "flag", startDateFlag );
			intent.setClass( PendingOrderQueryAct.this, SelectDateAct.class );
			startActivityForResult( intent, 0 );
			break;

		// 终止日期选择
		case R.id.total_query_enddate_btn:
			Intent intent1 = new Intent();
			intent1.putExtra( "flag", endDateFlag );
			intent1.setClass( PendingOrderQueryAct.this, SelectDateAct.class );
			startActivityForResult( intent1, 0 );
			break;

		case R.id.foreign6_pendingorder_query_condition_acc_trade_type_linear:// 点击选择交易品种
			// 显示品种选择器
			this.tradeTypePicker.show( PendingOrderQueryAct.this, this.tradeTypeView );
			// A new listener is attached on each click. It shows the selected name and sets
			// tradeType to that name's code from tradeTypeCodes.
			this.tradeTypePicker.setOnItemSelectedListener( new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected( String selectData, Object relative ) {
					tradeTypeView.setText( selectData );
					tradeType = tradeTypeCodes.get( selectData );
				}
			} );
			break;

		case R.id.foreign7_pendingorder_orderstatus:// 点击选择委托状态
			// 显示委托状态选择器
			this.statusPicker.show( PendingOrderQueryAct.this, this.tradeStatusView );
			// Works like the variety picker, but writes the looked-up code from statusCodes into
			// tradeStatus.
			this.statusPicker.setOnItemSelectedListener( new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected( String selectData, Object relative ) {
					tradeStatusView.setText( selectData );
					tradeStatus = statusCodes.get( selectData );
				}
			} );
			break;

		case R.id.total_query_query_btn:
			// 获取起始，终止日期
			String startDate = this.startDateEdit.getText().toString().trim();
			String endDate = this.endDateEdit.getText().toString().trim();

			//检查起始和终止日期
			if( checkDates( startDate, endDate ) ){
				// 将查询数据带至查询结果汇总界面
				this.intent.setClass( PendingOrderQueryAct.this, PendingOrderQuerySummAct.class );
				this.intent.putExtra( "tradeType", tradeType );
				this.intent.putExtra( "tradeStatus", tradeStatus );
				this.intent.putExtra( "startDate", startDate );
				this.intent.putExtra( "endDate", endDate );
				startActivity( this.intent );
			}
			break;
		}
	}

	/**
	 * 检查起始和终止日期
	 * @param startDate 起始日期
	 * @param endDate 终止日期
	 * @return true：通过，false:不通过
	 */
	private boolean checkDates( String startDate, String endDate ) {
		// Checks run in order, and only the first one that fails shows its message. The tests
		// reject a start after the end, a span over 180 days, and an end or start later than
		// today. Equal dates pass because isDateBeyondDays uses a strict after().
		boolean result = false;

		if( isDateBeyondDays( endDate, startDate, 0 ) ){
			//起始日期大于终止日期
			DialogUtil.showMessage( CcbApplication.jsonResults().currentActivity, "开始日期应该小于或者等于终止日期" );
		}else if( isDateBeyondDays( startDate, endDate, 180 ) ){
			//单次查询日期超过180天
			DialogUtil.showMessage( CcbApplication.jsonResults().currentActivity, "单次查询时间应该少于或者等于180天" );
		}else if( isDateBeyondDays( today, endDate, 0 ) ){
			// today is the yyyyMMdd string built in initViews, so an end date equal to today
			// passes.
			DialogUtil.showMessage( CcbApplication.jsonResults().currentActivity, "终止日期不能大于当前日期" );
		}else if( isDateBeyondDays( today, startDate, 0 ) ){
			DialogUtil.showMessage( CcbApplication.jsonResults().currentActivity, "起始日期不能大于当前日期" );
		}else{
			result = true;
		}

		return result;
	}

	/**
	 * 两个日期相差天数是否超过days天
	 * @param earlyDateStr 日期1
	 * @param afterDateStr 日期2
	 * @param days 天数
	 * @return true：日期2-日期1>days
	 */
	private boolean isDateBeyondDays( String earlyDateStr, String afterDateStr, int days ){
		boolean result = false;
		// Both strings are parsed as yyyyMMdd. A string that fails to parse is logged, and its
		// calendar keeps the current time set by getInstance.
		DateFormat df = new SimpleDateFormat( "yyyyMMdd" );
		Calendar  earlyDate = Calendar.getInstance();
		Calendar  afterDate = Calendar.getInstance();

		try {
			earlyDate.setTime(df.parse(earlyDateStr));
			afterDate.setTime(df.parse(afterDateStr));
		} catch ( ParseException e ) {
			Logger.error( e.toString() );
		}

		// Moves the earlier date forward by days, then tests whether the later date is strictly
		// after it. With days 180, an end 180 days after the start gives false and an end 181 days
		// after gives true. With days 0, the result is true only when the second date is later.
		earlyDate.add( Calendar.DAY_OF_YEAR, days );
		result = afterDate.after( earlyDate );

		return result;
	}

	/**
	 * activity结束回调
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Only result code 1 is handled. Hyphens are removed from selectTime before the text is
		// shown and later parsed by checkDates.
		if( 1 == resultCode ) {
			String txDate = data.getStringExtra( "selectTime" ).replaceAll( "-", "" );
			String flag = data.getStringExtra( "flag" );
			// An empty date or a missing flag leaves both fields unchanged, and a flag matching
			// neither date flag is ignored.
			if( !"".equals( txDate ) && flag != null ) {
				if( this.startDateFlag.equals( flag ) ) {
					startDateEdit.setText( txDate );
				} else if( this.endDateFlag.equals( flag ) ) {
					endDateEdit.setText( txDate );
				}
			}
		}
	}

}
