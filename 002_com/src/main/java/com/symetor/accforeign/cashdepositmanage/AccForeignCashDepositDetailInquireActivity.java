/*
 * Query form for margin deposit details. Two buttons open a date popup from OrderPopupHelper, each
 * with its own FieldListener that writes the chosen text into the start or end date view. When
 * clicked, the query button reads both views, strips the slashes and puts them into a ParceableMap
 * as StDt and EdDt. It then sends the map to the result-list screen, which passes the dates to the
 * transaction query.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.mbs.personalassert.data.OrderPopupHelper;
import com.symetor.common.log.Logger;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.brinolin.main.R;

public class AccForeignCashDepositDetailInquireActivity extends CcbBaseAct{
	
	/**
	 * Each click rewrites both keys, so the map holds only the latest range.
	 */
	private ParceableMap queryParams = new ParceableMap();
	private static AccForeignCashDepositDetailInquireActivity instance;
	private TextView startDateText, endDateText;
	private Button queryButton, startDateButton, endDateButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( R.layout.acc_foreign_cash_deposit_detail_inquire );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_detail_inquire_title );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		queryButton = ( Button )findViewById( R.id.deposit_detail_inquire_submit_button );
		queryButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				// 查询区间：选择的起止日期（yyyy/MM/dd）
				queryParams.putValue("StDt", startDateText.getText().toString().replace("/", ""));
				queryParams.putValue("EdDt", endDateText.getText().toString().replace("/", ""));
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_to_send", queryParams);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositDetailInquireResultListActivity.class);
				intent.putExtra("extra",bundle);
				Logger.info("传递数据:\n" + queryParams.toString());
				startActivity( intent );
			}
		} );
		// The query listener reads these views only when clicked, so they can be assigned after it
		// is registered, since this runs before any click.
		startDateText  = (TextView) findViewById(R.id.start_date_text);
		endDateText    = (TextView) findViewById(R.id.end_date_text);
		startDateButton = (Button) findViewById(R.id.start_date_button);
		startDateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup reports back through startDateListener, which keeps the two dates
				// apart.
				OrderPopupHelper.getInstance().showPopup(
						AccForeignCashDepositDetailInquireActivity.this, startDateListener, "起始日期");
			}
		});
		endDateButton = (Button) findViewById(R.id.end_date_button);
		endDateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderPopupHelper.getInstance().showPopup(
						AccForeignCashDepositDetailInquireActivity.this, endDateListener, "终止日期");
			}
		});
	}
	
	protected FrameworkCallbacks.FieldListener startDateListener = new FrameworkCallbacks.FieldListener() {

		@Override
		public void onResult(Object result, FrameworkException exception) {
			// The result is cast to String, and the exception argument is not examined.
			startDateText.setText((String) result);
		}
	};

	protected FrameworkCallbacks.FieldListener endDateListener = new FrameworkCallbacks.FieldListener() {

		@Override
		public void onResult(Object result, FrameworkException exception) {
			endDateText.setText((String) result);
		}
	};
}
