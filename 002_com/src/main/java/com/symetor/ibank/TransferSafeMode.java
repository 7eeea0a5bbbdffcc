/*
 * Runs the verification step named in a response's safe node: doSafe maps safeCode to the
 * audio-sign flow or the transfer flow and hands that flow the safeData node. Each flow reports
 * through a LinkCallBack, which splits a comma-separated result, builds a Message and posts it to
 * ondoneHandler. The handler then ends the step with onDone, given the result map, or with
 * onCancel.
 */
package com.symetor.ibank;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.symetor.base.net.RequestInfo;
import com.symetor.base.handler.safe.SafeComponent;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferSafeMode extends SafeComponent
{

	public TransferSafeMode(JSONObject result, RequestInfo requestInfo)
	{
		super(result, requestInfo);
	}

	/* (non-Javadoc)
	 * @see com.symetor.base.handler.safe.SafeComponent#doSafe(org.json.JSONObject)
	 */
	@Override
	public void doSafe(JSONObject result)
	{
		try {
			JSONObject safe = result.getJSONObject(SAFE_NODE);
			SafeCode safedCode = SafeCode.getCode(safe.getString(SAFE_CODE));
			// safeData is read before the code is checked, so a response without it throws
			// JSONException, which is only logged; neither onDone nor onCancel is called.
			JSONObject safeNode = safe.getJSONObject("safeData");
			// an unrecognised safe code maps to null and cannot be switched on
			if (safedCode == null) {
				Logger.debug("--------------->>>未知safe节点");
				onCancel();
				return;
			}
			switch (safedCode) {
			case CODE_LINK:
				startVoiceSafeMode(safeNode);
				break;
			case CODE_TRANSFER:
				startTransferSafeMode(safeNode);
				break;
			default:
				Logger.debug("--------------->>>未知safe节点");
				break;
			}
		} catch (JSONException e) {
			Logger.debug(e.toString());
		}

	}

	private final String CODE_LINK = "suc";
	private final String SAFE_NODE = "safe";
	private final String SAFE_CODE = "safeCode";
	/**
	 * Message codes for ondoneHandler; both callbacks set msg.what to one of these two values.
	 */
	private final int DONE_CODE = 0x00ff0000;
	private final int CANCLE_CODE = 0x00ff0001;
	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs this
	 * object, so onDone and onCancel run there rather than on the callback's thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler ondoneHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DONE_CODE:
				onDone((Map) msg.obj);
				break;
			case CANCLE_CODE:
				onCancel();
				break;
			default:
				Logger.error("----------未定义的code-----------");
				break;
			}
		};
	};

	private void startVoiceSafeMode(JSONObject safeNode) {
		try {
			final String errorCode = safeNode.getString("_A_SIGN_E");
			String signTarget = safeNode.getString("_A_SIGN_T");
			// Only an error field equal to "suc" starts the link; any other value cancels and
			// shows the _A_SIGN_M text.
			if (CODE_LINK.equals(errorCode)) {
				IbankUtil.startLink(signTarget, new LinkCallBack() {

					@Override
					public void linkResult(String result) {
						Logger.debug("回调验签结果--------------------->>>"+result);
						String[] arr = result.split(",");
						Message msg;
						// A result of "0,XYZ" gives arr[0] = "0", so onDone receives
						// {_A_SIGN_R=XYZ}; any other leading number cancels.
						if (Integer.parseInt(arr[0]) == 0) {
							Map<String, String> resultMap = new HashMap<String, String>();
							resultMap.put("_A_SIGN_R", arr[1]);
							msg = new Message();
							msg.obj = resultMap;
							msg.what = DONE_CODE;
						}else {
							msg = new Message();
							msg.what = CANCLE_CODE;
							Logger.debug("--------------------->>>音频盾验签失败");
						}
						ondoneHandler.sendMessage(msg);
					}
				});
			} else {
				onCancel();
				RequestHelper.showMessageDialog(null, safeNode.getString("_A_SIGN_M"));
			}
		} catch (JSONException e) {
			Logger.debug(e.toString());
		}
	}

	private void startTransferSafeMode(JSONObject safeData) {
		SafeTransFer safeTransFer = new SafeTransFer(new LinkCallBack() {

			@Override
			public void linkResult(String result) {
				String[] arr = result.split(",");
				Message msg;
				// The flag is the second field: "abc,true" sends {safeAccPsw=abc,
				// operation=verifyPassword} to onDone, while "abc,false" cancels.
				if (Boolean.parseBoolean(arr[1])) {
					Map<String, String> resultMap = new HashMap<String, String>();
					resultMap.put("safeAccPsw", arr[0]);
					resultMap.put("operation", "verifyPassword");
					msg = new Message();
					msg.obj = resultMap;
					msg.what = DONE_CODE;
				}else {
					msg = new Message();
					msg.what = CANCLE_CODE;
				}
				ondoneHandler.sendMessage(msg);
			}
		});
		safeTransFer.startTransFer(safeData);
	}

	private enum SafeCode {
		CODE_LINK,
		CODE_TRANSFER;

		/**
		 * Maps the server's safeCode string to a flow; any other string, including null, gives
		 * null.
		 */
		public static SafeCode getCode(String code) {
			if ("VERIFY_FIRST".equals(code)) {
				return CODE_TRANSFER;
			}
			if ("AUDIO_SIGN".equals(code)) {
				return CODE_LINK;
			}
			return null;
		}
	}
}
