package com.vellarex.mobilepayment.ysh;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

/**
 * 确认页面
 */
public class RecieveComfirmInfoActivity extends BaseActivity {

	/**
	 * Only the views are bound here. Nothing in this class sets their text.
	 */
	private TextView paySumView,payerView,payContentView,barNumberView,barTimesView,feeView,dateView,mentionView;

	private EditText remarkInput;
	
	Context context = this;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recieve_confirm);
		try {
			initTitleBar("收银台",null);
			bindViews();
		} catch (Exception e) {
			// getStackTrace() on an array logs the array reference, not the frames.
			AppLogger.warn("RecieveComfirmInfoActivity", "异常信息："+e.getStackTrace());
		}
	}
	
	private void bindViews() {
		barNumberView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_bar_number);
		barTimesView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_bar_times);
		paySumView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_pay_sum);
		barNumberView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_bar_number);
		payContentView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_pay_content);
		mentionView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_mention);
		dateView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_date);
		payerView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_payer);
		feeView = (TextView) findViewById(R.id.ysh_recieve_confirm_info_fee);
		remarkInput = (EditText) findViewById(R.id.ysh_recieve_confirm_info_text);
	}

	/* (non-Javadoc)
	 * @see com.vellarex.mobilepayment.ysh.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		
		// The cancel branch does nothing, so only OK leaves this screen.
		if(vid == R.id.ysh_recieve_confirm_info_button_cancel){
			
		}else if(vid == R.id.ysh_recieve_confirm_info_button_ok){
			
			// finish() is called before applyBackTransition so the exit animation applies to this
			// activity closing.
			this.finish();
			applyBackTransition();
			
		}
	}

}
