/*
 * Lists agreement rows from a string-array resource and opens the matching parsed agreement in
 * AccountOpenServiceAgreementDetailAct when a row is tapped. Intent extras supply the title,
 * button text, agreement name, optional extra note, the array resource id and the asset file name.
 * The asset file is read and parsed on a background thread, while the rows are built at once on
 * the main thread. The tap handler reads the list through the volatile field and does nothing
 * until parsing has finished.
 */
package com.symetor.customization.sxzhl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.vellarex.accountpayment.pay.bean.KeyValueBean;
import com.vellarex.accountpayment.pay.json.ProtocolParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

/**
 * 协议界面 协议列表
 *
 */
public class AccountOpenServiceAgreementAct extends CcbBaseAct {
	private PaymentItemAdapter mProtocolAdapter;
	/**
	 * Written by the loader thread and read by the click handlers; it stays null until parsing
	 * finishes, or for good if reading or parsing fails.
	 */
	private volatile List<KeyValueBean> mProtocolList;
	private Intent mIntent;
	private LinearLayout mProtocolContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_open_service_agreement_act);

		mIntent = getIntent();

		super.useDefaultTitle(mIntent.getStringExtra("title"), false, true);

		loadProtocolFile();//读取协议文件
		initViews();
	}

	private void initViews() {

		if (mIntent.getStringExtra("btnStr") != null) {
			Button btn = (Button) findViewById(R.id.btn_submit);
			btn.setText(mIntent.getStringExtra("btnStr"));
		}
		if (mIntent.getStringExtra("protocolName") != null) {
			TextView tv = (TextView) findViewById(R.id.tv_protocol_name);
			tv.setText(mIntent.getStringExtra("protocolName"));
		}
		if (mIntent.getStringExtra("protocolExtra") != null) {
			View layout = findViewById(R.id.ll_protocol_extra);
			layout.setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.tv_protocol_extra);
			tv.setText(mIntent.getStringExtra("protocolExtra"));
		}
		mProtocolContainer = (LinearLayout) findViewById(R.id.ll_protocol_container);

		// Row labels come from the array in "protocolResId"; tapping row i opens entry i of the
		// parsed list.
		String[] strArr = getResources().getStringArray(
				mIntent.getIntExtra("protocolResId", 0));

		mProtocolAdapter = new PaymentItemAdapter(this, strArr);

		addProtocolViews();
	}
	
	// 布局中 onClick 属性的点击处理
	public void onClick(View v) {
		int id = v.getId();
		// Only the title's left button reacts here, closing the screen with finish(null); the
		// submit button falls through.
		if (id != R.id.btn_submit && id == R.id.ccb_title_left_btn) {
			finish(null);
		}
	}

	private void loadProtocolFile() {
		new Thread() {
			public void run() {
				InputStream inputStream;
				try {
					inputStream = getResources().getAssets().open(
							mIntent.getStringExtra("protocolFileName"));

					String temp;
					String result = "";
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));//逐行读取协议文件
					// Lines are joined without separators, so the asset's line breaks are dropped
					// before parsing.
					while ((temp = reader.readLine()) != null) {
						result += temp;
					}
					reader.close();

					mProtocolList = ProtocolParser
							.parseProtocols(result);

				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();

	}

	private void addProtocolViews() {
		mProtocolContainer.removeAllViews();
		int count = mProtocolAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// The index is copied into a final local so each listener opens its own entry.
			final int index = i;
			View childView = mProtocolAdapter.getView(i, null, null);
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read once into a local so the null check and the get use the
					// same list.
					List<KeyValueBean> protocolList = mProtocolList;
					if (protocolList == null) {
						return;
					}
					Intent intent = new Intent(
							AccountOpenServiceAgreementAct.this,
							AccountOpenServiceAgreementDetailAct.class);
					intent.putExtra("PayProtocol", (Serializable) protocolList.get(index));
					intent.putExtra("protocolTitleResId",mIntent.getIntExtra("protocolTitleResId",0 ));
					startActivity(intent);
				}
			});
			mProtocolContainer.addView(childView, i);
		}
	}
}
