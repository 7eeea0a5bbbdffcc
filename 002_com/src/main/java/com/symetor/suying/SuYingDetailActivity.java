package com.symetor.suying;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.suying.model.FundItem;
import com.solvodor.framework.service.CcbClientProxy;

import java.util.HashMap;

/**
 * 基金详情：展示所选基金的净值、收益，点申购进入申购交易
 */
public class SuYingDetailActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suying_fund_detail);
		super.useDefaultTitle(getString(R.string.suying_detail_title), false, true);

		Intent intent = getIntent();
		final FundItem item = (FundItem) intent.getSerializableExtra("selectFundItem");
		final Bundle detail = intent.getExtras();

		((TextView) findViewById(R.id.suying_detail_name)).setText(
				detail.getString("fundName") + "(" + detail.getString("fundCode") + ")");
		((TextView) findViewById(R.id.suying_detail_net_value)).setText(detail.getString("netValue"));
		((TextView) findViewById(R.id.suying_detail_net_value_date)).setText(detail.getString("netValueDate"));
		((TextView) findViewById(R.id.suying_detail_profit)).setText(detail.getString("profit"));
		((TextView) findViewById(R.id.suying_detail_rate)).setText(detail.getString("rate"));
		((TextView) findViewById(R.id.suying_detail_risk_level)).setText(detail.getString("riskLevel"));
		((TextView) findViewById(R.id.suying_detail_min_amount)).setText(detail.getString("minAmount"));
		((TextView) findViewById(R.id.suying_detail_description)).setText(detail.getString("description"));

		// 申购
		findViewById(R.id.suying_detail_purchase).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SHBSY1");
				params.put("doFlag", "0");// 申购
				params.put("stockName", detail.getString("fundName"));// 证券名称
				params.put("marketType", detail.getString("marketType"));// 市场
				params.put("stockCode", item != null ? item.getFundCode() : detail.getString("fundCode"));// 股份代码
				CcbClientProxy.launch(SuYingDetailActivity.this, "/mobile/servlet/newClient", params,
						new HashMap<String, String>());
			}
		});
	}
}
