package com.symetor.newfalsh;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：首页更多菜单“意见反馈”与语音助手打开的页面，在 CategoryActivity 组内显示。
 * <p>
 * 提交交易 FDBK01（MBS JSON 网关），参数 content（反馈内容）、contact（联系电话，可空）、
 * userId（已登录时的用户号，否则为空串）。成功（status 01）时提示感谢并关闭本页，失败时显示服务器错误信息。
 */
public class FeedBackActivity extends CcbBaseAct {

	/** 反馈交易码 */
	public static final String TX_CODE = "FDBK01";

	private EditText contentEdit;
	private EditText contactEdit;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_feedback);
		useDefaultTitle(getString(R.string.start_feedback_title), true, false);

		contentEdit = (EditText) findViewById(R.id.start_feedback_text);
		contactEdit = (EditText) findViewById(R.id.start_feedback_contact);
		submitButton = (Button) findViewById(R.id.start_feedback_submit);
		String mobile = CcbApplication.getInstance().getMobileNo();
		if (!TextUtils.isEmpty(mobile)) {
			contactEdit.setText(mobile);
		}
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			RequestHelper.showMessageDialog(null, getString(R.string.start_feedback_empty));
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode", TX_CODE);
		params.put("content", content);
		params.put("contact", contactEdit.getText().toString().trim());
		String userId = CcbApplication.getInstance().getLoginUserId();
		params.put("userId", userId == null ? "" : userId);
		RequestHelper.sendRequest(this, new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject data) throws JSONException {
				JSONObject obj = data.getJSONArray("response").getJSONObject(0);
				JSONObject result = obj.optJSONObject("result");
				if (!"01".equals(obj.optString("status"))) {
					RequestHelper.showErrorDialog(result == null ? new JSONObject() : result);
					return;
				}
				Logger.info("feedback sent");
				RequestHelper.showMessageDialog(null, getString(R.string.start_feedback_done));
				contentEdit.setText("");
				finish(null);
			}
		}, params);
	}
}
