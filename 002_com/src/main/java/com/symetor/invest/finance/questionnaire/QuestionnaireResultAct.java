/*
 * Shows the score, date and result passed in through the Intent extras and routes two buttons by
 * enterFlag, which is read from the shared WapViewController. For flag "0", button_1 clears the
 * page stack and fires any pending MenuAction callback. For other flags, it builds a product
 * request for the encoded page. button_2 reopens a risk-modify page, adding product params unless
 * the flag is "0". Pages opened from either button send the closeFinanceDetailActivity broadcast
 * when they complete.
 */
package com.symetor.invest.finance.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.PageState;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.AnalyticsSink;
import com.symetor.menu.MenuAction;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

/**
 * 风险评估结果页面
 */
public class QuestionnaireResultAct extends CcbBaseAct implements View.OnClickListener{
	private TextView initTitle = null;
	private TextView score_date = null;
	private TextView questionnaireResult = null;
	private Button button_1 = null;
	private WapViewController dateStore = null;
	private String flag = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_questionnaire_result);
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.invest_risk_test),
				false, true);
	}

	private void initViews() {
		// Going by the ids, initTitle holds the score and questionnaireResult holds the result
		// text, despite the field names.
		initTitle = (TextView)findViewById(R.id.questionnaireScore);
		score_date = (TextView)findViewById(R.id.score_date);
		questionnaireResult = (TextView)findViewById(R.id.initTitle);
		button_1 = (Button)findViewById(R.id.button_1);
		String temp1 = BtwapUtils.getStringExtra(this, "score");
		String temp2 = BtwapUtils.getStringExtra(this, "date");
		String temp3 = BtwapUtils.getStringExtra(this, "result");
		initTitle.setText(temp1);
		score_date.setText(temp2);
		questionnaireResult.setText(temp3);
		// There is no null fallback here, so a shared controller must already exist when this page
		// opens.
		dateStore = CcbApplication.jsonResults().getWapViewController();
		PageState p = new PageState(this, CcbApplication.jsonResults()
				.getQueryResult(), null, null, null, null);
		p.setPageTag("set");
		dateStore.addPage(p);
		// The flag chosen here also drives both click branches; only "0" shows the complete label.
		flag = dateStore.getParam("enterFlag");
		if("0".equals(flag)){
			button_1.setText(R.string.invest_complete);
		}else{
			button_1.setText(R.string.invest_redo_finial);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_1:
			HashMap<String, String> map1 = new HashMap<String, String>();
			// A flag of "0" means the user came in through the risk-assessment entry: the
			// navigation stack is cleared and the stored callback runs once before it is cleared.
			if ("0".equals(flag)) {
				//风险评估入口进入
				if (dateStore != null && dateStore.pageStack != null) {
					dateStore.pageStack.clearPages();
				}
				//用于其他页面调用风险评估的回调
				if((null!=MenuAction.getCallback())){
					MenuAction.getCallback().onComplete();
					MenuAction.clearCallback();
				}
			}else{
				// TXCODE choice, for example: flag "1" gives S39203; flag "2" gives SC3923 when
				// CFLAG is "1", else SA3923. Any other non-"0" flag sends the map without a
				// TXCODE.
				if ("1".equals(flag)) {//理财入口风险评估跳转购买
					map1.put("TXCODE", "S39203");
				}else if("2".equals(flag)){
					if ("1".equals(dateStore.getParam("CFLAG"))) {
						map1.put("TXCODE", "SC3923");
					}else{
						map1.put("TXCODE", "SA3923");
					}
				}
				map1.put("PrctCode", dateStore.getParam("PrctCode"));
				map1.put("accNo", dateStore.getParam("accNo"));
				map1.put("profitType", dateStore.getParam("profitType"));
				map1.put("curFlag", dateStore.getParam("curFlag"));
				map1.put("amount", dateStore.getParam("amount"));
				map1.put("txFlag", "0");
				map1.put("mobile", dateStore.getParam("mobile"));
				map1.put("tradeDate", dateStore.getParam("tradeDate"));
				map1.put("transFlag", dateStore.getParam("transFlag"));
				map1.put("Flag", dateStore.getParam("Flag"));
				map1.put("strInfo1", dateStore.getParam("strInfo1"));
				map1.put("versionFlag", dateStore.getParam("versionFlag"));
				map1.put("isNonDomestic", dateStore.getParam("isNonDomestic"));
				map1.put("ckFlag", dateStore.getParam("ckFlag"));
				// The two amount fields are forwarded only when curFlag is not "01".
				if(!"01".equals(dateStore.getParam("curFlag"))){
					map1.put("amountBknt", dateStore.getParam("amountBknt"));//金额
					map1.put("amountFnex", dateStore.getParam("amountFnex"));//金额
				}
				// The target comes from StringTable.decode; on completion the detail page is asked
				// to close.
				MenuAction.openWebPageWithCallbackOptional(QuestionnaireResultAct.this, StringTable.decode(StringTable.encodedTable2),
						map1, null, new AnalyticsSink.CompletionCallback() {
							@Override
							public void onComplete() {
								//关闭理财信息详情页面
								closeDetailActivity();
							}
						}, false);
			}	
			break;
		case R.id.button_2:
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("enterFlag",flag);
			map2.put("questionId",dateStore.getParam("questionId"));
			map2.put("custCertType",dateStore.getParam("custCertType"));
			map2.put("custCertNum",dateStore.getParam("custCertNum"));
			map2.put("userName",dateStore.getParam("userName"));
			map2.put("isNewVersion","1");
			// The assessment entry opens its own modify page and breaks out before any product
			// params are added.
			if ("0".equals(flag)) {
				//风险评估入口的重新测评
				MenuAction.openWebPageWithCallbackOptional(QuestionnaireResultAct.this, "/cmccb/client/NEWUI/invest/financing/riskModify.wml",
						null, map2, new AnalyticsSink.CompletionCallback() {
							@Override
							public void onComplete() {
								//关闭详情页
								closeDetailActivity();
							}
						}, false);
				break;
			}else if ("1".equals(flag)) {//理财入口的风险评估
				// Flag "1" passes the product fields under L_-prefixed keys and ACC_NO, while flag
				// "2" uses the plain names.
				map2.put("L_PrctCode",dateStore.getParam("PrctCode"));
				map2.put("ACC_NO",dateStore.getParam("accNo"));
				map2.put("L_curFlag",dateStore.getParam("curFlag"));
				map2.put("L_Flag",dateStore.getParam("Flag"));
			}else if("2".equals(flag)){
				map2.put("PrctCode",dateStore.getParam("PrctCode"));
				map2.put("accNo",dateStore.getParam("accNo"));
				map2.put("curFlag",dateStore.getParam("curFlag"));
				map2.put("Flag",dateStore.getParam("Flag"));
			}
			// Shared params; the mobile value is forwarded under MOBILENO, and unlike button_1,
			// both amount fields are always included.
			map2.put("CFLAG", dateStore.getParam("CFLAG"));
			map2.put("profitType", dateStore.getParam("profitType"));
			map2.put("amount", dateStore.getParam("amount"));
			map2.put("MOBILENO", dateStore.getParam("mobile"));
			map2.put("tradeDate", dateStore.getParam("tradeDate"));
			map2.put("transFlag", dateStore.getParam("transFlag"));
			map2.put("strInfo1", dateStore.getParam("strInfo1"));
			map2.put("versionFlag", dateStore.getParam("versionFlag"));
			map2.put("isNonDomestic", dateStore.getParam("isNonDomestic"));
			map2.put("ckFlag", dateStore.getParam("ckFlag"));
			map2.put("amountBknt", dateStore.getParam("amountBknt"));
			map2.put("amountFnex", dateStore.getParam("amountFnex"));
			
			MenuAction.openWebPageWithCallbackOptional(QuestionnaireResultAct.this, "/cmccb/client/NEWUI/invest/financing/lriskModify.wml",
					null, map2, new AnalyticsSink.CompletionCallback() {
						@Override
						public void onComplete() {
							//关闭详情页
							closeDetailActivity();
						}
					}, false);
			
			
			break;
		}
	}
	//关闭详情页
	private void closeDetailActivity(){
		// Only sends the broadcast; the closing itself is left to receivers registered for that
		// action.
		Intent intent = new Intent("closeFinanceDetailActivity");
		QuestionnaireResultAct.this.sendBroadcast(intent);
	}

}
