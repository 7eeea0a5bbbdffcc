/*
 * Shows the position-query detail screen with an amount field and a fill button. Its submit button
 * moves on to OpenPositionQueryConfirm. Like the other screens here, onCreate sets the layout
 * first and then runs initTitle and initViews, so the view lookups resolve against it.
 */
package com.symetor.gold_investment.integrated_query.open_position_query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

/**
 * 持仓查询
 */
public class OpenPositionQueryDetail extends CcbBaseAct{

	private TextView acctNoView;
	private TextView custNoView;
	private TextView prodCodeView;
	private TextView stvNoView;
	private TextView prodNameView;
	private TextView weightView;
	
	/**
	 * Written only by the fill button; nothing in this class reads the entered text.
	 */
	private EditText amountEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_open_position_query_detail);
		initTitle();
		initViews();
	}

	private void initViews() {
	    TextAlignHelper.setAlignment(this, true);
	    
	    // 确认
  		Button submitButton = (Button) findViewById(R.id.deposit_detail_inquire_submit_button);
  		// Only the screen change happens here; neither the amount nor any view value is passed as
  		// an extra.
  		submitButton.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  			   Intent intent = new Intent(mContext, OpenPositionQueryConfirm.class);
  			   startActivity(intent);
  			}
  		});
	    
  		// amountEdit is assigned lower in this method, but this listener runs only on a tap after
  		// initViews has returned, so the field is set by then.
  		findViewById(R.id.open_position_fill_button).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Overwrites whatever the user typed with the fixed text "100".
                amountEdit.setText("100");
            }
        });
		
		// 7行文字
		prodCodeView = (TextView) findViewById(R.id.prod_code_view);
		stvNoView = (TextView) findViewById(R.id.position_query_detail_stv_no_view);
		acctNoView = (TextView) findViewById(R.id.position_query_confirm_cust_no_view);		
		prodNameView = (TextView) findViewById(R.id.prodName);		
		weightView = (TextView) findViewById(R.id.position_query_detail_weight_view);		
		custNoView = (TextView) findViewById(R.id.position_query_detail_cust_no_view);
		
		amountEdit = (EditText) findViewById(R.id.amount);
	}
	
	
	// 标题
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.gold_main_info_title)
				, false, true);
	}
}
