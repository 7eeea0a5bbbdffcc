/*
 * Drives a signature check through IbankUtil.startLink and sends the signed result to the server.
 * On state 0, the signed part is posted as transaction NJC001 on the activity's UI thread. The
 * reply's JSON text is handed to the registered VerifyCallback unless it contains "errMessage".
 * buildSignMessage formats the text to be signed.
 */
package com.symetor.login.verify2;

import android.app.Activity;
import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.log.Logger;
import com.symetor.ibank.IbankUtil;
import com.symetor.ibank.LinkCallBack;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignVerifyManager {

	/**
	 * Created lazily on the first getInstance call, so all callers share one instance and one
	 * callback field.
	 */
	private static SignVerifyManager instance = null;
	
	/**
	 * Overwritten by each startSignVerify call, so a reply goes to the most recent caller.
	 */
	private VerifyCallback callback = null;
	
	public interface VerifyCallback {
		public void onSignResult(String res);
	}
	
	private SignVerifyManager() {
		
	}
	
	public static SignVerifyManager getInstance() {
		if (instance == null) {
			instance = new SignVerifyManager();
		}
		return instance;
	}
	
	/*
	 * 验签驱动
	 */
	public void startSignVerify(final Context context, final String type, String content, final VerifyCallback callback) {
		this.callback = callback;
		
		IbankUtil.startLink(context, content, new LinkCallBack(){

			@Override
			public void linkResult(String arg0) {
				Logger.debug("回调验签结果--------------------->>>" + arg0);
				// The link result is read as "state,signed". Example: "0,ABC" gives state 0 and
				// sends "ABC" as signedResult. A non-numeric state makes parseInt throw.
				final String[] parts = arg0.split(",");
				int state = Integer.parseInt(parts[0]);

				if (state == 0) {
					//成功
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HashMap<String, String> queryMap = new HashMap<String, String>();

							// 设置交易码
	            			queryMap.put("txCode", "NJC001");
							queryMap.put("signedResult", parts[1]);
							queryMap.put("type", type);

		        			RequestHelper.sendRequest(context, queryMap, 0, jsonCallback, true, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3));
						}
					});
					
				} else {
					//失败
					Logger.debug("--------------------->>>通用盾验签失败");
				}
			}
		});
	}
	
	public String buildSignMessage(String content) {
		// The login ID is joined into the text before formatting; content fills the %s between the
		// # markers.
		return String.format("SH=\"1\";SN=\"请确认手机银行绑定设备\";IN=\"0\";SI=\"" + CcbApplication.jsonResults().getLoginId() + "\";|#%s#123456789", content);
	}
	
	private EbsBaseHandler jsonCallback = new EbsBaseHandler() {
    	
    	/**
		 * 返回正确信息时调用
		 */
    	@Override
    	protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.debug("----------json----------" + json);
			// A reply containing "errMessage" goes to the default error handling, and the callback
			// is not invoked.
			if (json.toString().contains("errMessage")) {
				handleDefaultErr(json);
			} else {
				if (callback != null) {
					callback.onSignResult(json.toString());
				}
			}
		}
    };
}
