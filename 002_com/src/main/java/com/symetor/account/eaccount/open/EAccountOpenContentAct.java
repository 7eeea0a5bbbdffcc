/*
 * Shows one agreement entry. The ResultMap comes from the "agreementMap" extra, and its values map
 * supplies the text. "index" and "content" go into one view, separated by three spaces, and
 * "contentDetail" goes into the other.
 */
package com.symetor.account.eaccount.open;

import android.os.Bundle;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.openservice.ResultMap;
import com.brinolin.main.R;

import java.util.HashMap;

public class EAccountOpenContentAct extends CcbBaseAct {
	private HashMap<String, Object> contentMap;
	private ResultMap agreementData;
	private TextView indexView;
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		agreementData = (ResultMap) getIntent().getExtras().get("agreementMap");
		contentMap = agreementData.getValues();

		setContentView(R.layout.act_eaccount_agreement);

		mContext = this;
		initTitle();
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle("e账户开户", false, true);
	}

	private void initViews() {
		indexView = (TextView) findViewById(R.id.tv_account_index);
		contentView = (TextView) findViewById(R.id.tv_account_content);
		// With no map, both views keep the text set in the layout.
		if (contentMap != null) {
			indexView.setText(contentMap.get("index").toString() + "   "
					+ contentMap.get("content").toString());
			contentView.setText(contentMap.get("contentDetail").toString());
		}
	}
}
