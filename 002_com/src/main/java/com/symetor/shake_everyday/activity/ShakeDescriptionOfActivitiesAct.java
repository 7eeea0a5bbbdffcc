/*
 * Shows the activity description text fetched with request code SYJ001. onCreate sets the layout,
 * then initViews sets the title, finds the text view and builds the handler. onStartConn sends the
 * request. The handler puts either the parsed content or the server's error message into the same
 * text view.
 */
package com.symetor.shake_everyday.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.BaseRequestHandler;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.lottery.ShakeJsonParser;
import com.symetor.shake_everyday.mode.ResultMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class ShakeDescriptionOfActivitiesAct extends CcbBaseAct {
	private TextView				descriptionView			= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_des_of_act);
		initViews();
	}
	
	@Override
	public void onStartConn() {
		// The reply goes to loadCallback, which initViews must already have assigned, because the
		// field starts as null.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("TXCODE", "SYJ001");
		ShakeHelper.startLotteryWithContext(this, param, 0, loadCallback, true);
	}
	
	private void initViews() {
			
		super.useDefaultTitle(RequestHelper.getString2(R.string.shake_activity_description_title), false, true);
		
		descriptionView = (TextView)findViewById(R.id.descriptionView);
		
		// A parse failure is logged and leaves the text unchanged. doAfter200(true) runs on both
		// the normal path and the error path.
		loadCallback = new BaseRequestHandler() {
			@Override
			protected void handleRightJson(JSONObject obj) throws JSONException {
				try {
					String instructionsContent = ShakeJsonParser.parseContent(obj.toString());
					descriptionView.setText(instructionsContent);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				doAfter200(true);
			}
			@Override
			protected void showErrorInfo(ResultMessage msg) {
				descriptionView.setText(msg.getMsg());
				doAfter200(true);
			}
		};
	
	}
	
	
	private BaseRequestHandler loadCallback = null;
	
}
