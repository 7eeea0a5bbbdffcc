/*
 * Adds one error rule on top of EbsBaseHandler: a JSON 200 body that ShakeHelper reports as
 * containing an error is shown as a msgCode/msg dialog instead of reaching the normal 200
 * handling. handleMessage records the RequestInfo before it delegates, so handle200 and
 * showErrorInfo can read its context and showDialog.
 */
package com.symetor.base.net;

import android.os.Message;

import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.mode.ResultMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础请求处理类 约定 1.json中"error"字段，定义该节点失败 2.json中屏幕刷新字段：errCode=0760I3000002
 * <p>
 * 应答的分派(701/702/200、safe、屏幕刷新、顶层错误、btwap卡片)在EbsBaseHandler中; 这里只多出
 * response.error(msgCode/msg)的错误约定。
 */
public abstract class BaseRequestHandler extends EbsBaseHandler {

	protected int responseCode = -1;

	protected RequestInfo request;

	@Override
	public void handleMessage(Message msg) {
		// 拿到请求对象
		if (msg != null && msg.obj instanceof RequestInfo) {
			request = (RequestInfo) msg.obj;
			responseCode = request.msgWhat;
		}
		super.handleMessage(msg);
	}

	/**
	 * 报文中含"error"时按response.error显示错误, 否则按EbsBaseHandler处理
	 */
	@Override
	protected void handle200(final String body) {
		// 判断报文格式是否为xml
		if (!ShakeHelper.isXmlResponse(body)) {
			try {
				// Parsing here also checks the body: text that is not JSON ends at
				// showErrorInfo(null), which only logs.
				Logger.debug("--------jsonresult-----" + new JSONObject(body));
			} catch (JSONException e) {
				this.showErrorInfo(null);
				return;
			}

			boolean containsError = ShakeHelper.containsError(body);
			if (containsError) {
				ResultMessage result = null;
				try {
					// If parsing fails, result stays null, so showErrorInfo logs instead of
					// showing a dialog.
					result = ShakeHelper.parseResult(body);
				} catch (Exception e) {
					Logger.debug("--------生成error对象出错------");
				}
				this.showErrorInfo(result);
				return;
			}
		}
		super.handle200(body);
	}

	protected void showErrorInfo(ResultMessage result) {
		boolean error = true;
		// A dialog needs both a parsed result and showDialog; for msgCode 100 and msg fail, the
		// text is 100 with fail on the next line.
		if (result != null && this.request.showDialog) {
			RequestHelper.showMessageDialog(this.request.context, null,
					result.getMsgCode() + "\n" + result.getMsg());
			error = false;
		}
		if (error)
			Logger.error("-----生成错误信息对象失败-----");
	}

	/**
	 * 处理正确的json响应
	 */
	@Override
	protected abstract void handleRightJson(JSONObject jobj)
			throws JSONException;
}
