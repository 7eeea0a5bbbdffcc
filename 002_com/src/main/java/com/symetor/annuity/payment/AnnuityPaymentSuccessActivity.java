/*
 * Shows the annuity payment success screen. onCreate loads the layout and sets the title, then
 * initViews reads the ParceableMap passed under the "intentdata" extra and shows a fixed progress
 * hint. A click either returns to the main screen or opens the progress query screen, copying four
 * entries from that stored map into its extras. The back key is consumed after pending tags are
 * flushed.
 */
package com.symetor.annuity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.apply.progressquery.PensionBusinessProgressQueryResultActivity;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 年金缴费成功页面
 */
public class AnnuityPaymentSuccessActivity extends CcbBaseAct implements View.OnClickListener {
	private TextView tipView = null;
	/**
	 * Set once in initViews from the launching intent; the progress query branch of onClick reads
	 * it, so it must be non-null before any click.
	 */
	private ParceableMap paymentParams = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_annuity_payment_success);
		setupTitleBar();
		initViews();
	}
	
	private void setupTitleBar(){
		String title = RequestHelper.getString(R.string.annuity_title);
		super.useDefaultTitle(title, false, true);
	}

	private void initViews() {
		RequestHelper.getString2(getId());
		tipView = (TextView) findViewById(R.id.tipView);
		
		Intent intent = this.getIntent();
		paymentParams = intent.getParcelableExtra("intentdata");
		// Stops on a missing map at creation, because the progress query button would otherwise
		// have no values to forward.
		if( paymentParams == null ){
			throw new NullPointerException("The intentdata is null");
		}
		CharSequence des = "您可通过进度查询功能查看业务进度。";
		tipView.setText(des);
		
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.back_to_main_btn:
			CcbApplication.jsonResults().backToMain( false );
			break;
		
		case R.id.progressQueryBtn:
			
			Intent intent = new Intent( this, PensionBusinessProgressQueryResultActivity.class );
			Bundle extras = new Bundle();
			// The receiving screen expects keys with an m prefix; the company name is read from
			// the map's Unit_Cst_Nm entry but sent as mEntp_ECD_NAME.
			extras.putString("mEntp_ECD", AnnuitySmsHelper.getMapValue(paymentParams, "Entp_ECD") );
			extras.putString("mBsPl_ID", AnnuitySmsHelper.getMapValue(paymentParams, "BsPl_ID") );
			extras.putString("mAnuty_EpA_Pln_Nm", AnnuitySmsHelper.getMapValue(paymentParams, "Anuty_EpA_Pln_Nm") );
			extras.putString("mEntp_ECD_NAME", AnnuitySmsHelper.getMapValue(paymentParams, "Unit_Cst_Nm") );
			extras.putBoolean("isDestroyMod", true);
			
			intent.putExtras(extras);
			startActivity( intent );
			
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public boolean handleBack( String tag, int keyCode, KeyEvent event ){
		// Every back key press flushes pending tags and then returns true, marking the key as
		// handled here.
		RequestHelper.flushPendingTags();
		return true;
	}
}
