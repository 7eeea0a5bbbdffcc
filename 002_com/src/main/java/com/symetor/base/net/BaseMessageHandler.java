/*
 * Turns a finished request into UI reactions on the handler's thread; the request arrives as a
 * Message whose obj is a RequestInfo holding an HttpResult. A transport exception shows a
 * request-failed dialog. Otherwise the HTTP code picks the branch: 701 and 702 send the user to
 * login, 200 goes to the subclass's handleXml when the body contains the XML tag and is otherwise
 * read as a JSON error reply, and 404 or any other code shows a warning. Failure branches call
 * finishPendingAct, which tells the activity on top of the shared activity stack that its
 * connection is over.
 */
package com.symetor.base.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.utils.AppHelper;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMessageHandler extends Handler {

	/**
	 * Set from each incoming message; handleSessionTimeout and handleSessionInvalid read it after
	 * handleMessage has assigned it.
	 */
	protected RequestInfo request;
	
	protected int responseCode = -1;
	
	@Override
	public void handleMessage(Message msg) {
		
		Logger.info("BaseHandler::handleMessage");
		
		Object obj;
		
		// A missing payload first releases the waiting activity, then fails with a
		// RuntimeException instead of returning quietly.
		if (msg == null || msg.obj == null) {
			obj = "流程不正确::msg.obj不能为null,\n如果是使用本地模拟数据，请确认缓存文件存在";
			this.finishPendingAct();
			throw new RuntimeException(obj.toString());
			
		} 
		
		this.request = (RequestInfo) msg.obj;
		// The caller's msgWhat is kept here, not the HTTP status; the HTTP status is held in the
		// local responseCode below.
		this.responseCode = this.request.msgWhat;
		HttpResult httpResult = (HttpResult) this.request.result;
		
		Exception e = httpResult.getException();
		// A non-null exception means no usable response arrived, so the status code is not looked
		// at.
		if (e != null) {
			
			// 如果网络异常，需要提示用户
			obj = this.request.context.getResources().getString(R.string.request_failed);
			if (this.request.showDialog) {
				DialogUtil.showMessage(this.request.context, (String)obj);
			}
			this.finishPendingAct();
			
		} else {
			final int responseCode = httpResult.getResponseCode();
			if (responseCode == 701) {
				this.handleSessionTimeout();
			} else if (responseCode == 702) {
				this.handleSessionInvalid();
			} else if (responseCode == 200) {
				String body = httpResult.getBody();
				// A 200 body is either XML, handed to the subclass, or JSON that this class treats
				// only as an error report.
				if (isXmlResponse(body)) {
					try {
						this.handleXml(body);
					} catch (Exception e1) {
						Logger.error(e1.toString());
						this.finishPendingAct();
					}
				} else {
					try {
						// Expects an object "response" holding errCode and errMessage;
						// getJSONObject and getString throw JSONException when a key is missing,
						// which lands in the catch below. For errCode E1 and errMessage bad, the
						// dialog text is E1, a newline, then bad.
						JSONObject json = new JSONObject(body);
						json = json.getJSONObject("response");
						
						// 200返回的错误信息，需要弹出提示
						String error = json.getString("errCode");
						String desc = json.getString("errMessage");

						StringBuilder message = new StringBuilder();
						if (error != null) {
							message.append(error);
						}
						if (desc != null) {
							message.append("\n" + desc);
						}
						AppHelper.showWarningDialog(this.request.context,
								message.toString());
						this.finishPendingAct();
					} catch (JSONException e2) {
						this.finishPendingAct();
						Logger.error(e2.toString());
					}
				}
			} else if (responseCode == 404) {
				obj = this.request.context.getResources().getString(R.string.not_found);
				this.finishPendingAct();
				AppHelper.showWarningDialog(this.request.context, (String)obj);
			} else {
				Logger.error("BaseHandler::msg.obj未知类型");
				obj = this.request.context.getResources().getString(R.string.request_failed);
				this.finishPendingAct();
				AppHelper.showWarningDialog(this.request.context, (String)obj);
			}				
		}
	}

	private static boolean isXmlResponse(String body) {
		boolean result = false;
		// Matches the literal tag anywhere in the body, not only at the start.
		int index = body.indexOf("<xml>");
		if (index != -1) {
			result = true;
		}
		return result;
	}
	
	protected abstract void handleXml(String body) throws Exception;

	/**
	 * When the stack holds exactly one activity, the request is parked in the application's
	 * pendingRequest so it can be sent again after login. The login screen starts in every case,
	 * so request.context must be an Activity.
	 */
	protected void handleSessionTimeout() {
		Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
		if (operations.size() == 1) {
			// 需要重做请求
			CcbApplication.jsonResults().pendingRequest = this.request;
			Logger.info(operations.peek().getClass().getSimpleName()
					+ "启动登录模块");
		}

		LoginLauncher.startLogin((Activity)this.request.context);
	}
	
	/**
	 * Same steps as handleSessionTimeout, used for code 702.
	 */
	protected void handleSessionInvalid() {
		Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
		if (operations.size() == 1) {
			// 需要重做请求
			CcbApplication.jsonResults().pendingRequest = this.request;
			Logger.info(operations.peek().getClass().getSimpleName()
					+ "启动登录模块");
		}

		LoginLauncher.startLogin((Activity)this.request.context);
	}
	
	/**
	 * 销毁挂起act
	 */
	private void finishPendingAct() {
		// Only the top of the stack is told, via onConnOver(false); an empty stack is only logged.
		Logger.info("BaseHandler::onException");
		
		Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
		if (!operations.isEmpty()) {
			CcbBaseAct act = operations.peek();
			Logger.verbose("BaseHandler::onException，pending List 销毁" + act.getClass().getSimpleName());
			act.onConnOver(false);
		} else {
			Logger.verbose("BaseHandler::onException，pending List empty");
		}
	}
}
