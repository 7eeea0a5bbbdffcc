package com.symetor.base.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Message;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.ibank.TransferSafeMode;
import com.symetor.login.LoginLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.mode.ResultMessage;
import com.symetor.utils.AppHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Stack;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础请求处理类 约定 1.json中"error"字段，定义该节点失败 2.json中屏幕刷新字段：errCode=0760I3000002
 */
public abstract class BaseRequestHandler extends EbsBaseHandler {

	protected int responseCode = -1;

	protected RequestInfo request;

	private final String errorCodeFile;

	public BaseRequestHandler() {
		errorCodeFile = "errorcode/default_errorcode.json";
	}

	@Override
	public void handleMessage(Message msg) {

		Logger.info("BaseHandler::handleMessage");

		Object obj;
		if (msg == null || msg.obj == null) {
			obj = "流程不正确::msg.obj不能为null,\n"
					+ "若用本地数据，请确认缓存文件存在";
			handleUndefine(obj.toString());
			return;
		}

		if (!(msg.obj instanceof RequestInfo)) {
			obj = "msg.obj 不是Command";
			handleUndefine(obj.toString());
			return;
		}

		// 拿到请求对象
		request = (RequestInfo) msg.obj;
		responseCode = request.msgWhat;
		obj = request.result;
		if (obj == null || (obj instanceof HttpResult) == false) {
			obj = "msg.obj._reqObj==null or msg.obj._reqObj不是MbsResult";
			handleUndefine(obj.toString());
			return;
		}

		// 返回的结果
		HttpResult httpResult = (HttpResult) obj;
		if (httpResult.getException() != null) {
			this.handleConnException(httpResult);
			return;
		}

		final int responseCode = httpResult.getResponseCode();

		if (responseCode == 701) {
			handle701();

		} else if (responseCode == 702) {
			handle702();

		} else if (responseCode == 200) {
			String body = httpResult.getBody();
			// 判断报文格式是否为xml
			if (ShakeHelper.isXmlResponse(body)) {
				showBtwapCard(body);
			} else {
				try {
					Logger.debug("--------jsonresult-----" + new JSONObject(body));
				} catch (JSONException e) {
					this.showErrorInfo(null);
					return;
				}

				boolean containsError = ShakeHelper.containsError(body);
				if (containsError) {
					ResultMessage result = null;
					try {
						result = ShakeHelper.parseResult(body);
					} catch (Exception e) {
						Logger.debug("--------生成error对象出错------");
					}
					this.showErrorInfo(result);
				} else {
					handle200(body);
				}
			}
		} else {
			// 待处理的状态码
			handlerDefault(responseCode);
		}
	}

	/**
	 * 处理网络异常
	 */
	@Override
	protected void handleConnException(HttpResult httpResult) {

		Resources resources = this.request.context.getResources();
		String msg = resources.getString(R.string.request_failed);

		// 如果是证书问题
		Exception e = httpResult.getException();
		if (e instanceof SSLHandshakeException) {
			if (e.toString().contains(resources.getString(R.string.ssl_certificate))) {
				msg = request.context.getResources().getString(
						R.string.ssl_expired_or_wronged);
			}
		} else if (e instanceof SSLPeerUnverifiedException) {
			msg = request.context.getResources().getString(
					R.string.ssl_expired_or_wronged);
		}

		if (this.request.showDialog) {
			AppHelper.showWarningDialog(this.request.context, msg);
		}
		this.destroyPendingAct();
	}

	// 会话失败 701
	@Override
	protected void handle701() {
		Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
		if (operations.size() == 1) {
			// 需要重做请求
			CcbApplication.jsonResults().pendingRequest = request;
			Logger.info("" + operations.peek().getClass().getSimpleName()
					+ "启动登录处理");
		}

		Activity context = (Activity) request.context;
		int type = request.loginType;
		LoginLauncher launcher;
		if (type == 0) {
			launcher = new LoginLauncher(context);
		} else {
			launcher = new LoginLauncher(context, type);
		}
		launcher.promptLogin(context, true);
	}

	// 登录失败 702
	@Override
	protected void handle702() {
		Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
		if (operations.size() == 1) {
			CcbApplication.jsonResults().pendingRequest = request;
			Logger.info("" + operations.peek().getClass().getSimpleName() + "启动登录处理");
		}

		Activity context = (Activity) request.context;
		int type = request.loginType;
		LoginLauncher launcher;
		if (type == 0) launcher = new LoginLauncher(context);
		else launcher = new LoginLauncher(context, type);

		launcher.promptLogin(context, false);
	}

	/**
	 * 处理未定义的响应码
	 */
	@Override
	protected void handlerDefault(int code) {
		// 加载错误码文件

		String json = null;
		try {
			json = CommonUtils.readStream(CommonUtils.openAsset(errorCodeFile), null);
		} catch (IOException e) {
			Object obj = "-------读取错误码出错---------";
			Logger.error(obj.toString());
		}

		if (json != null) {
			try {
				JSONObject jobj = new JSONObject(json);
				String key = String.valueOf(code);
				if (jobj.has(key) && this.request.showDialog) {

					AppHelper.showWarningDialog(this.request.context,
							jobj.getString(key));
					this.destroyPendingAct();
				} else {
					handleUndefine("未定义的response code=" + code);
				}
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		} else {
			Object obj = "errorjson is null";
			Logger.error(obj.toString());
		}
	}

	/**
	 * 处理http=200 处理的json应为{“error” : {} } 或者 “safe”, 或者”0760I3000002“
	 */
	@Override
	protected void handle200(final String jsonStr) {

		try {
			JSONObject jobj = new JSONObject(jsonStr);

			// 区分响应结果
			ResultType resultType = classifyResponse(jobj);

			switch (resultType) {
			case SAFE:
				this.doSafeTransfer(jobj);
				break;
			case FLUSH:
				this.handleFlush(jobj);
				break;
			case TOP_COMMON_ERROR:
				handle200TopCommonErr(jobj);
				break;
			default:
				handleRightJson(jobj);
			}
		} catch (JSONException e) {
			// json解析或处理出错，提示错误
			destroyPendingAct();

			String msg = request.context.getResources().getString(R.string.json_error);
			if (this.request.showDialog) {
				AppHelper.showWarningDialog(this.request.context, msg);
			}

			Logger.error(e.toString());
		}
	}

	/**
	 * 返回safe类型的处理
	 */
	private void doSafeTransfer(JSONObject jobj) throws JSONException {
		TransferSafeMode trans = new TransferSafeMode(jobj, this.request);
		trans.doSafe(jobj);
	}

	/**
	 * 屏幕刷新
	 * 
	 * @throws JSONException
	 */
	private void handleFlush(JSONObject jobj) throws JSONException {
		JSONObject errorObj = jobj.getJSONObject("error");
		String errMsg = errorObj.getString("errCode") + "\n"
				+ errorObj.getString("errMessage");
		destroyPendingAct();
		DialogUtil.OnClickListener listener = new DialogUtil.OnClickListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
				Object obj = "监测到冲号:回到首页";
				Logger.info((String) obj);
				CcbApplication.jsonResults().returnToHome();

				// 清除登录信息
				CcbApplication.jsonResults().context.clearState();
				CcbApplication.jsonResults().setLoggedIn(false);

			}
		};
		AppHelper.showWarningDialogWithCallback(this.request.context, errMsg,
				listener);
	}

	/**
	 * 处理200的顶层错误
	 */
	@Override
	protected void handle200TopCommonErr(final JSONObject jobj)
			throws JSONException {
		// 获得错误节点
		JSONObject errObj = jobj.getJSONObject("error");
		String errmsg = errObj.getString("errCode")
				+ "\n" + errObj.getString("errMessage");
		destroyPendingAct();
		AppHelper.showWarningDialog(this.request.context, errmsg);
	}

	/**
	 * 处理行内约定处理没有覆盖的情况
	 */
	@Override
	protected void handleUndefine(String reason) {
		destroyPendingAct();
		Logger.error(reason);
	}

	/**
	 * 对返回的结果进行分类
	 * 
	 * @param jobj
	 * @return
	 * @throws JSONException
	 */
	private ResultType classifyResponse(JSONObject jobj) throws JSONException {
		ResultType resultType = ResultType.BUSINESS;
		if (jobj.has("safe")) {
			resultType = ResultType.SAFE;
		} else if (jobj.has("0760I3000002")) {
			resultType = ResultType.FLUSH;
		} else if (jobj.has("error")) {

			JSONObject errObj = jobj.getJSONObject("error");

			if ("0760I3000002".equals(errObj.getString("errCode"))) {
				// 屏幕刷新
				resultType = ResultType.FLUSH;
			} else {
				// 顶层通用错误，提示框显示
				resultType = ResultType.TOP_COMMON_ERROR;
			}
		}
		return resultType;
	}

	@Override
	protected void doAfter200(boolean succ) {
		String obj = "BaseHandler::doAfter200,showActivity=" + succ;
		Logger.info(obj.toString());

		if (succ) {
			this.onSucceed();
		} else {
			this.destroyPendingAct();
		}
	}

	@Override
	@Deprecated
	/**
	 * 已废弃
	 */
	public void handleDefaultErr(JSONObject jobj) throws JSONException {

		JSONObject result;
		StringBuilder message = new StringBuilder();
		String errCode;
		String errMessage;

		JSONArray jarray = jobj.getJSONArray("response");
		JSONObject tempObj = null;
		for (int i = 0, size = jarray.length(); i < size; i++) {
			JSONObject item = jarray.getJSONObject(i);
			String status = item.getString("status");
			if ("00".equals(status)) {
				tempObj = item;
				break;
			}
		}

		if (null == tempObj) {
			throw new IllegalStateException("BaseHandler::handleDefaultErr，无error节点");
		}

		result = tempObj.getJSONObject("result");
		errCode = result.getString("errCode");
		errMessage = result.getString("errMessage");
		if (errCode != null)
			message.append(errCode);
		if (errMessage != null)
			message.append("\n" + errMessage);
		if (this.request.showDialog)
			AppHelper.showWarningDialog(this.request.context,
					message.toString());
	}

	/**
	 * 显示btwap卡片
	 * 
	 * @param result
	 */
	protected void showBtwapCard(String result) {
		WapViewController controller = new WapViewController(
				request.context);
		controller.setCacheEnabled(true);
		controller.setKeepHistory(true);
		controller.setLongTimeout(false);
		FormDataResolver resolver = new FormDataResolver(request.context,
				controller);
		QueryResult queryResult = null;
		try {
			queryResult = controller.loadAndRender(result);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (queryResult != null) {
			ElementNode entry = null;
			Iterator<ElementNode> it = queryResult.getRows().iterator();
			while (it.hasNext()) {
				ElementNode node = it.next();
				if (node != null && "card".equals(node.getType())) {
					entry = node;
					break;
				}
			}
			if (entry == null) {
				String message = request.context.getResources().getString(
						R.string.no_result_may_be_instructions);
				resolver.showMessageDialog(message);
				return;
			}

			if (entry.getParams() != null) {
				if ("alert".equals(entry.getParams().get("type"))) {
					BTCElementFactory.create(request.context, entry, controller)
							.draw(FormDataResolver.MODE_ALERT,
									FormDataResolver.ACTION_DIALOG, null, 0, null);
				}
			}
			destroyPendingAct();
		} else {
			String message = request.context.getResources().getString(
					R.string.no_result_may_be_instructions);
			resolver.showMessageDialog(message);
		}
	}

	protected void showErrorInfo(ResultMessage result) {
		boolean error = true;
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

	private enum ResultType {
		SAFE, FLUSH, TOP_COMMON_ERROR, BUSINESS
	}
}
