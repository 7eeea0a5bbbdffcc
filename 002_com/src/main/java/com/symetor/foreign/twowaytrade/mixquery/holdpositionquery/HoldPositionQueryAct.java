/*
 * Shows the account's holdings in a list. onCreate sets the layout and title, registers the
 * activity under its title with the application's result store, and reads the account number from
 * the launching intent. onStartConn sends a holdings request through AnnuitySmsHelper.
 * queryCallback then fills the list with a HoldPositionAdapter built from the returned Array_PMT
 * array, passing the account number along so each row can forward it to the detail screen.
 */
package com.symetor.foreign.twowaytrade.mixquery.holdpositionquery;

import android.os.Bundle;
import android.widget.ListView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双向宝  持仓查询
 */
public class HoldPositionQueryAct extends CcbBaseAct {

	/** 通用的List,使用setAdapter来绑定View */
	private ListView listView = null;
	/** 账号 */
	private String accNo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.foreign6_holdposition_query );

		super.useDefaultTitle( getResources().getString( R.string.foreign_holdposition_query_title ), false, true );
		CcbApplication.jsonResults().registerActivity(getResources().getString( R.string.foreign_holdposition_query_title ), this);
		initViews();

	}

	private void initViews() {
		this.listView = (ListView) findViewById( R.id.foreign_holdposition_query_list );
		// accNo is kept in a field so that queryCallback can hand it to the adapter it builds.
		accNo = getIntent().getStringExtra("accNo");
	}

	@Override
	public void onStartConn() {
		AnnuitySmsHelper.setPendingTransfer( new AnnuityLoginListener( this ) {
			@Override
			protected void doTransfer() {
	
				HashMap map = new HashMap();
				// The request asks for variety code "9". The branch id is the user's selected
				// branch when that is non-empty, otherwise the default branch.
				map.put( "TXCODE", "SJ7006");
				map.put( "VARIETY_CODE", "9");

				if(!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getSelectedBranchId())){
					map.put("BRANCHID", CcbApplication.jsonResults().getSelectedBranchId());
				}else{
					map.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
				}
				AnnuitySmsHelper.sendRequest( HoldPositionQueryAct.this, queryCallback, map, true, AnnuityUrls.url );
			}

		} );
	}

	/** 持仓查询的服务器回调 */
	private EbsBaseHandler queryCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson( JSONObject json ) throws JSONException {
			boolean success = json.getBoolean( "SUCCESS" );
			if( success ) {
				JSONArray records = json.getJSONArray( "Array_PMT" );
				// An empty array is treated as a failure: a message is shown and success is
				// cleared, so doAfter200 receives false, just as it does after handleDefaultErr.
				if( records.length() > 0 ) {
					listView.setAdapter( new HoldPositionAdapter( HoldPositionQueryAct.this, records ,accNo));
				}else{
					DialogUtil.showMessage( CcbApplication.jsonResults().currentActivity,
							getResources().getString( R.string.no_records_try_a_new_query ));
					success = false;
				}
			} else {
				handleDefaultErr( json );
			}
			doAfter200( success );
		}
	};

}
