/*
 * Fetches the instalment terms text and shows it in one text view. onCreate binds billTermText
 * through initViews, and the reply handler of the request built in onStartConn writes the text
 * into it after turning each "<br/>" into a line break.
 */
package com.symetor.myacc.cardapply;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardApplyReadActivity extends CcbBaseAct {
	
	private TextView billTermText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardapplyread_activity);
		initTitle();
		initViews();
	}
	
	@Override
	public void onStartConn() {
		Logger.info(tag + " ::分期申请条例");
		RequestInfo ri = new RequestInfo();
		ri.handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// Any reply containing the text "errCode" goes to default error handling, and the
				// view is left as it was.
				boolean errFlag = json.toString().contains("errCode");
				if (errFlag) {
					handleDefaultErr(json);
				} else {
					JSONArray jsonArray = json.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					JSONObject jsonResult = jsonObject.getJSONObject("result");
					String billTermItem = jsonResult.getString("billTermItem");
					// Only the exact lowercase "<br/>" is replaced. "a<br/>b" becomes "a" and "b"
					// on two lines, while "<br>" or "<BR/>" stays as literal text.
					String billTermItemN = billTermItem.replace("<br/>", "\n");
					
					billTermText.setText(billTermItemN);
				}
				doAfter200(!errFlag);
			}

		};
		ri.parserClass = CommonOperation.class.getName();

		Map<String, String> requestBodyMap = new HashMap<String, String>();
		// The body carries only the transaction code.
		requestBodyMap.put("txCode", "NB0004");

		ri.body = requestBodyMap;
		RequestQueue.getInstance().submit(ri);
	}
	
	private void initTitle() {
		super.useDefaultTitle(getResources().getString(R.string.tab_myacc_cardapply), false, true);
		View backBtn = findViewById(R.id.ccb_title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}

	private void initViews() {
		billTermText = (TextView) findViewById(R.id.billTerm_text);
	}

}
