/*
 * Screen where the user views and sets their reserved message. When onStartConn runs it sends
 * query NZ0001; the reply fills the three labels and stores existFlag and msgInfo. The submit
 * button checks that the trimmed input is not empty, then submitMessage sends NZ0002 with
 * existFlag and with cFlag 3 when a message already exists or 2 when none does. The submit reply
 * is shown in a dialog. Input is limited by ChineseLengthFilter, which counts each CJK character
 * as two units, up to 40.
 */
package com.symetor.safecenter;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   安全中心-预留信息设置页面
 */
public class SafeMessageActivity extends CcbBaseAct {

	private TextView titleView = null;
	private TextView messageView = null;
	private TextView confirmView = null;
	private EditText messageInput = null;
	private Button submitButton = null;
	private RequestInfo submitRequest = null;
	/**
	 * Taken from the query reply and sent back unchanged with the submit request.
	 */
	private String existFlag = null;
	private String errCode = null;
	private String info = null;
	/**
	 * Set by both replies; whether it is empty decides the cFlag and the labels.
	 */
	private String msgInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_safe_message);
		setupTitleBar();
		initViews();
	}
	
	/** 初始化控件 */
	private void initViews() {
		titleView = (TextView)findViewById(R.id.title);
		messageView = (TextView)findViewById(R.id.message);
		confirmView = (TextView)findViewById(R.id.confirm);
		submitButton = (Button)findViewById(R.id.submit);
		messageInput = (EditText)findViewById(R.id.input_data);
		//设置输入框字符长度
		InputFilter[] filters = new InputFilter[]{new ChineseLengthFilter(40)};
		messageInput.setFilters(filters);
		//确定按钮
		submitButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The check uses the trimmed text, but submitMessage sends the field's untrimmed
				// content.
				String inputStr = messageInput.getText().toString().trim();
				if(inputStr == null || "".equals(inputStr)){
					AppHelper.showWarningDialog(MainActivity.getInstance(), "预留信息不能设置为空，请重新输入。");
					return;
				}
				submitMessage();	
			}
		});
	}
	
	/** 对文本框输入文字做长度限制 */
	private class ChineseLengthFilter implements InputFilter {
        int maxLength;    
 
        public ChineseLengthFilter(int maxLen) {
            maxLength = maxLen;
        }
 
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Example: "ab中" counts 3 characters plus 1 Chinese character, which makes 4 units.
            int sourceLen = source.toString().length() + countChineseChars(source.toString());
            String destKept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            int destLen = destKept.length() + countChineseChars(destKept);
            // Insertions that go over the limit are dropped whole, not cut down. The replaced
            // range in dest is not counted.
            if (sourceLen + destLen > maxLength) {
                return "";
            }
            return source;
        }
        
        // 定义中文字符类型
    	String chinesePattern = "[\\u4e00-\\u9fa5]";
		/**
		 *  根据正则表达式，获取字符串中中文字符的个数
		 * @param str
		 * @return 中文字符个数
		 */
		private int countChineseChars(String str) {
			int count = 0;
			Pattern pattern = Pattern.compile(chinesePattern);// 使用正则表达式匹配
			Matcher matcher = pattern.matcher(str);
			while (matcher.find()) {
				// The pattern has no groups, so groupCount() is 0 and this loop adds exactly one
				// per match.
				for (int startI = 0; startI <= matcher.groupCount(); startI++) {
					count++;
				}
			}
			return count;
		}
    }
	
	/**  设置标题栏 */
	private void setupTitleBar() {
		super.useDefaultTitle("预留信息设置", false, true);
	}
	
	/** 向后台发送请求 */
	@Override
	public void onStartConn() {
		// The request goes out with cFlag 1, which marks it as a query.
		queryRequest.handler = queryCallback; // 指定回调
		queryRequest.parserClass = CommonOperation.class.getName(); // 加入解析后台请求的类
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NZ0001");
		map.put("cFlag", "1");
		queryRequest.body = map; // 指定请求参数
		RequestQueue.getInstance().submit(queryRequest); // 提交后台请求任务
	}
	
	/** 查询预留信息后台请求*/
	private RequestInfo queryRequest = new RequestInfo();
	/** 查询预留信息回调*/
	private EbsBaseHandler queryCallback = new EbsBaseHandler(queryRequest) {

		@Override
		protected void handleRightJson(JSONObject rightJson) throws JSONException {
			// Any JSON text that contains "errCode" anywhere is handed to handleDefaultErr, and
			// the labels are left as they were.
			boolean isTrue = rightJson.toString().contains("errCode");
			if (isTrue) {
				handleDefaultErr(rightJson);
			} else {
				// Reads response[0].result; a missing key throws JSONException out of this
				// handler.
				JSONArray response = rightJson.getJSONArray("response");
				JSONObject oBaseJson = (JSONObject) response.get(0);
				JSONObject result = oBaseJson.getJSONObject("result");
				// 存在标识
				existFlag = result.getString("existFlag");
				// 预留信息
				msgInfo = result.getString("msgInfo");
				// A message that is not empty shows the "is set" and "modify" labels; an empty one
				// clears the message view and shows the "not set" and "set" labels.
				if(!TextUtils.isEmpty(msgInfo)){
					titleView.setText(R.string.safe_message_is_set);
					messageView.setText(msgInfo);
					confirmView.setText(R.string.safe_message_modify);
				} else {
					titleView.setText(R.string.safe_message_not_set);
					messageView.setText(null);
					confirmView.setText(R.string.safe_message_set);
				}
			}
			//修改标志位
			doAfter200(!isTrue);
		}
	};
	
	/** 提交预留信息*/
	private void submitMessage() {
		// A new RequestInfo is built for every submission and tagged with a fresh command id.
		submitRequest = new RequestInfo();
		submitRequest.msgWhat = getCmdId(); // 唯一标识任务
		submitRequest.handler = submitCallback; // 指定回调
		submitRequest.parserClass = CommonOperation.class.getName(); // 加入解析后台请求的类
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NZ0002");
		// Uses msgInfo from the most recent reply: 3 when a message exists, 2 when none does.
		if(!TextUtils.isEmpty(msgInfo)){
			map.put("cFlag", "3");
		} else {
			map.put("cFlag", "2");
		}
		// 存在标识
		map.put("existFlag", existFlag);
		// 预留信息
		map.put("msgInfo", messageInput.getText().toString());
		submitRequest.body = map; // 指定请求参数
		RequestQueue.getInstance().submit(submitRequest); // 提交后台请求任务
	}
	
	/** 提交预留信息回调*/
	private EbsBaseHandler submitCallback = new EbsBaseHandler(submitRequest) {

		@Override
		protected void handleRightJson(JSONObject rightJson) throws JSONException {
			// Reads err, info and msgInfo from response[0].result; all three must be present, or
			// getString throws.
			JSONArray response = rightJson.getJSONArray("response");
			JSONObject oBaseJson = (JSONObject) response.get(0);
			JSONObject result = oBaseJson.getJSONObject("result");
			// 错误码
			errCode = result.getString("err");
			// 错误信息
			info = result.getString("info");
			// 预留信息
			msgInfo = result.getString("msgInfo");
			Drawable mIcon = getResources().getDrawable(R.drawable.isok);// 图片
			// On err "0" the server's info text is shown and the input is cleared; on any other
			// code the dialog shows the reason with msgInfo, and closing it sets the labels to the
			// "is set" state.
			if ("0".equals(errCode)) {
				DialogUtil.showDialog(MainActivity.getInstance(),false, null,
						mIcon, info, null, null,
						getResources().getString(R.string.confirm),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								messageInput.setText("");
							}
						});
			} else {
				DialogUtil.showDialog(MainActivity.getInstance(),false, null,
						mIcon, getResources().getString(R.string.safe_message_set_tip) + "\n" + getResources().getString(R.string.safe_message_set_cause) + "：" + msgInfo, null, null,
						getResources().getString(R.string.confirm),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								titleView.setText(R.string.safe_message_is_set);
								messageView.setText(msgInfo);
								confirmView.setText(R.string.safe_message_modify);
								messageInput.setText("");
							}
						});
			}
		}

	};
}
