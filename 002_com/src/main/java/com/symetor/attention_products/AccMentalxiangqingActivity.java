/*
 * Shows the quote detail view for the current market type. initTitle first initialises
 * AppConfigHolder with the application's current context and sets a title for market types 1, 4
 * and 5. initChart then adds AppConfigHolder's view to the quote_chart container.
 */
package com.symetor.attention_products;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.mpcnewtouch.activity.AppConfigHolder;

/**
 * 功    能:账户贵金属，双向，代理贵金属--自选(详情)
 */
public class AccMentalxiangqingActivity extends CcbBaseAct {
	
	Context context;
	private LinearLayout container = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.symetor.android.mif.R.layout.activity_attention_mental_xiangqing);
		context = this;
		initTitle();
		initChart();
	}
	
	private void initTitle() {
		// 根据行情类型设置标题
		AppConfigHolder.getInstance().init(CcbApplication.jsonResults().currentContext);
		
		String name = "";
		int marketType = AppConfigHolder.getInstance().getMarketType();
		
		// Only types 1, 4 and 5 call useDefaultTitle; any other market type leaves the title unset
		// here.
		if(marketType == 1){
			name = "代理贵金属";
			super.useDefaultTitle(name, false, true);
		}else if(marketType == 4){
			name = "账户贵金属";
			super.useDefaultTitle(name, false, true);
		}else if(marketType == 5){
			name = "贵金属双向交易";
			super.useDefaultTitle(name, false, true);
		}
	}
	
	private void initChart() {
        container = (LinearLayout) findViewById(com.symetor.android.mif.R.id.quote_chart);
        // This runs after initTitle, so AppConfigHolder has already been initialised with the
        // current context.
        container.addView(AppConfigHolder.getInstance().getView(true, 3000));
    }
	
}
