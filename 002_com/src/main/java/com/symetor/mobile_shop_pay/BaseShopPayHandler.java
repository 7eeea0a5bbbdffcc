/*
 * Routes each finished HTTP request delivered as a Message. handleMessage checks that the message
 * carries a RequestInfo whose result is an HttpResult, stores that request in currHandleCmd and
 * currCmdId for the later steps, and then dispatches on a connection exception, the status code
 * or, for a 200 response, the JSON body. handle200 parses the body, and classifyResponse sorts it
 * into business data, login required, login timeout or malformed input, each sent to a different
 * hook of the base handler. handleDefaultErr and showErrorFromJson turn a body whose SUCCESS is
 * false into a dialog showing ERRORCODE and ERRORMSG.
 */
package com.symetor.mobile_shop_pay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.symetor.android.mif.R;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpResult;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public abstract class BaseShopPayHandler extends EbsBaseHandler{	
	/**
	 * 根据返回报文信息，筛选定位错误
	 */
	@Override
	public void handleMessage(Message msg) {
		Logger.info("BaseHandler::handleMessage");
		// The do/while(false) lets each failed check break straight to the end, so only one
		// handler runs per message.
		do {			
			if (msg == null || msg.obj == null) {
				handleUndefine("流程不正确::msg.obj不能为null,\n若用本地数据，请确认缓存文件存在");// 流程处理出错
				break;
			}		
			if (!(msg.obj instanceof RequestInfo)) {
				handleUndefine("msg.obj 不是Command");
				break;
			}	
			// currHandleCmd is set before any body handling because handle200, handleDefaultErr
			// and showErrorFromJson later read its context and showDialog.
			currHandleCmd = (RequestInfo) msg.obj;
			currCmdId = currHandleCmd.msgWhat;
			Object obj = currHandleCmd.result;
			if (obj == null || !(obj instanceof HttpResult)) {
				handleUndefine("msg.obj._reqObj==null or msg.obj._reqObj不是MbsResult");// 流程处理出错
				break;
			}	
			HttpResult mbsResult = (HttpResult) obj;
			Exception ex = mbsResult.getException();
			// A transport exception takes precedence, so the response code is not read in that
			// case.
			if (null != ex) {
				this.handleConnException(mbsResult);
				break;
			}		
			//获取响应码
			int start_code = mbsResult.getResponseCode();
			// Runs for every response that carries a status code, 200 or not, but not after a
			// connection exception or a malformed message.
			clearAnnuityCache(currHandleCmd.context);
			if(start_code==HttpURLConnection.HTTP_OK) {
				this.handle200(mbsResult.getBody());
			}else {
				// Any other code, for example 404 or 500, goes to handlerDefault unchanged.
				handlerDefault(start_code);
			}
		} while (false);		
	}
	
	/**
	 * 弹框显示报文中的错误
	 * @param jsonObj
	 * @param activity
	 * @throws JSONException
	 */
	public void showErrorFromJson(JSONObject jsonObj,Activity activity) throws JSONException {
		// Only a body with SUCCESS present and false shows a dialog; null throws
		// NullPointerException, a missing SUCCESS goes to handleUndefine, and SUCCESS true throws
		// IllegalStateException to the caller.
		if (jsonObj == null){ // json 解析异常，报文错误
			throw new NullPointerException("AnnuityHandler::handleDefaultErr，json is null");
		}else if(!jsonObj.has("SUCCESS")){
			this.handleUndefine("AnnuityHandler::handleDefaultErr has no 'SUCCESS' node");
		}else if(jsonObj.getBoolean("SUCCESS")){ // 无错误节点
			throw new IllegalStateException("AnnuityHandler::handleDefaultErr，无error节点");
		}else{ // 有错误节点
			String errorCode = "";
			String errorMsg = "";
			if (jsonObj.has("ERRORCODE")) {
				errorCode = jsonObj.getString("ERRORCODE");
			}
			if (jsonObj.has("ERRORMSG")) {
				errorMsg = jsonObj.getString("ERRORMSG");
			}
			
			// A missing ERRORCODE or ERRORMSG stays an empty string, so with only ERRORMSG "x" the
			// text is "\nx".
			StringBuffer msg	= new StringBuffer().append(errorCode 	+ "\n")
												    .append(errorMsg);
			if (currHandleCmd.showDialog) {
				// Uses the two-button dialog from ShopPayHelper, whose second button closes the
				// shop-pay screens through the given context.
				ShopPayHelper.showErrorDialog(activity, currHandleCmd.context,msg.toString());
			}			
		}
	}
	
	/**
	 * 处理http请求成功，报文正确但返回错误节点
	 * @param jsonObj
	 * @throws JSONException
	 */
	@Override
	public void handleDefaultErr(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null){ // json 解析异常，报文错误
			throw new NullPointerException("AnnuityHandler::handleDefaultErr，json is null");
		}else if(!jsonObj.has("SUCCESS")){
			this.handleUndefine("AnnuityHandler::handleDefaultErr has no 'SUCCESS' node");
		}else if(jsonObj.getBoolean("SUCCESS")){ // 无错误节点
			throw new IllegalStateException("AnnuityHandler::handleDefaultErr，无error节点");
		}else{ // 有错误节点
			String errorCode = "";
			String errorMsg = "";
			if (jsonObj.has("ERRORCODE")) {
				errorCode = jsonObj.getString("ERRORCODE");
			}
			if (jsonObj.has("ERRORMSG")) {
				errorMsg = jsonObj.getString("ERRORMSG");
			}
			
			StringBuffer msg	= new StringBuffer().append(errorCode 	+ "\n")
												    .append(errorMsg);

			if (currHandleCmd.showDialog) {
				// Same checks as showErrorFromJson, but shows a single warning dialog on the
				// request's own context.
				AppHelper.showWarningDialog(currHandleCmd.context, msg.toString());
			}			
		}
	}
	
	/**
	 * 清空缓存
	 * @param context
	 */
	protected void clearAnnuityCache(Context context) {
		AnnuitySmsHelper.keepMbsAlive(context);
	}
	
	private static enum ResultKind {
		LOGIN, LOGIN_TIMEOUT, BUSINESS, EXCEPTION 
	}
	@Override
	protected void handle200(String json) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
			ResultKind resultKind = classifyResponse(jsonObj);
			switch (resultKind) {
			case BUSINESS:
				handleRightJson(jsonObj);
				break;
			case LOGIN:
				handle702();
				break;
			case LOGIN_TIMEOUT:
				handle701();
				break;
			case EXCEPTION:// 返回报文为空或格式不正确：
				handleUndefine("返回报文为空或格式不正确");// 流程处理出错
				break;
			default:
				break;
			}	
		} catch (JSONException e) {
			destroyPendingAct();			
			String errorMsg = currHandleCmd.context.getResources().getString(R.string.common_err_json);
			AppHelper.showWarningDialog(currHandleCmd.context, errorMsg);
			Logger.error(e.toString());
		}
	}
	/**
	 * Checks run in order: null, or none of SUCCESS, status and SUCCESS_B, gives EXCEPTION; no
	 * ERRORCODE gives BUSINESS; two codes matched ignoring case give LOGIN; a third, matched with
	 * case, gives LOGIN_TIMEOUT; any other code gives BUSINESS. For example
	 * {"SUCCESS":false,"ERRORCODE":"X"} is BUSINESS and is left to handleRightJson.
	 */
	private ResultKind classifyResponse(JSONObject jsonObj)
			throws JSONException {
		if (jsonObj == null)
			return ResultKind.EXCEPTION;
		if (!jsonObj.has("SUCCESS") && !jsonObj.has("status")
				&& !jsonObj.has("SUCCESS_B"))
			return ResultKind.EXCEPTION;
		if (!jsonObj.has("ERRORCODE"))
			return ResultKind.BUSINESS;
		String errorCode = jsonObj.getString("ERRORCODE");
		if ("0130Z1108006".equalsIgnoreCase(errorCode)
				|| "0130Z1108007".equalsIgnoreCase(errorCode)) {
			return ResultKind.LOGIN;
		}
		if ("0130Z1108912".equals(errorCode)) // 超时
			return ResultKind.LOGIN_TIMEOUT;
		return ResultKind.BUSINESS;
	}
}
