/*
 * Dispatches HTTP replies as AnnuityHandler does, but adds a status 1000 path, an errcode check on
 * 200 bodies and an onFinished hook that subclasses can override. A non-encrypted 200 body goes to
 * handleText as raw text, and an encrypted one is parsed into JSON for handleRightJson. Both of
 * these do nothing by default.
 */
package com.symetor.base.net;

import android.os.Message;
import android.text.Html;

import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpResult;
import com.symetor.utils.AppHelper;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public abstract class CommonHandler extends EbsBaseHandler {

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {
    }

	protected void handleText(String path){
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		Logger.info("BaseHandler::handleMessage");
		
		// Each failure path calls onFinished after its handler; the 200 path leaves that to
		// handle200.
		if (null == msg || null == msg.obj) {
			
			handleUndefine("流程不正确::msg.obj不能为null,\n若用本地数据，请确认缓存文件存在");
			onFinished();
			
		} else if (!(msg.obj instanceof RequestInfo)) {
			
			handleUndefine("msg.obj 不是Command");
			onFinished();
			
		} else {

			currHandleCmd = (RequestInfo) msg.obj;
			currCmdId = currHandleCmd.msgWhat;
			Object reqObj = currHandleCmd.result;
			
			if (null == reqObj || !(reqObj instanceof HttpResult)) {
				
				handleUndefine("msg.obj._reqObj==null or msg.obj._reqObj不是MbsResult");
				onFinished();
				
			} else {

				HttpResult mbsResult = (HttpResult) reqObj;
				
				if (null != mbsResult.getException()) {
					
					handleConnException(mbsResult);
					onFinished();
					
				} else {

					int rc = mbsResult.getResponseCode();
					
					if (rc == HttpURLConnection.HTTP_OK) {
						
						String resultJson = mbsResult.getBody();
						handle200(resultJson);
						
					}else if(rc == 1000){
						
						String resultJson = mbsResult.getBody();
						onFinished();
						showNetworkError(resultJson);
						
					}else { // 其他网络错误

						handlerDefault(rc);
						onFinished();

					}
					
				}
				
			}
			
		}
		
	}
	
	private void showNetworkError(String json){
		
		destroyPendingAct();
		
		String text = "您的网络不给力";
		if (currHandleCmd.showDialog) {
			
			AppHelper.showWarningDialog(currHandleCmd.context,text);
			
		}
		
	}

	@Override
	protected void handle200(String json) {

		try {

			if (null == json) {

				handleUndefine("返回报文为空或格式不正确");
			
			} else {
				
				// Case-insensitive substring test, so any body containing "errCode" or "ERRCODE"
				// anywhere, even inside a value, counts as an error.
				if(json.toLowerCase().contains("errcode")){ //含有错误码，弹出错误信息
					
					// Only the HTML type shows a dialog; the JSON and text types fall through to
					// onFinished with nothing shown.
					if (currHandleCmd.errorResponseType == ErrorResponseType.TYPE_ERR_RESPONSE_HTML) {
						
						String plainString = Html.fromHtml(json).toString();
						
						if (currHandleCmd.showDialog) {
							
							AppHelper.showWarningDialog(currHandleCmd.context,plainString.substring(0, plainString.length()/2));
							
						}
						
					}else if(currHandleCmd.errorResponseType == ErrorResponseType.TYPE_ERR_RESPONSE_JSON){
						
					}else if(currHandleCmd.errorResponseType == ErrorResponseType.TYPE_ERR_RESPONSE_TEXT){
						
					}
					
					onFinished();
					destroyPendingAct();
					
				} else {
					
					// A successful 200 body does not call onFinished here, so handleText or
					// handleRightJson must do so if it is needed.
					if (!currHandleCmd.encrypted) {//由实现类自行处理
						
						handleText(json);
						
					}else{
						
					    JSONObject rightJson = new JSONObject(json);
						handleRightJson(rightJson);
						
					}
					
				}

			}

		} catch (JSONException e) {

			destroyPendingAct();

			String text = currHandleCmd.context.getResources().getString(R.string.annuity_request_failed);
			if (currHandleCmd.showDialog) {
				
				AppHelper.showWarningDialog(currHandleCmd.context, text);
				
			}

			Logger.error(e.toString());
			onFinished();

		}

	}
	
	protected void onFinished(){
		
	}

}
