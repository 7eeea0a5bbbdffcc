/*
 * Builds network requests, submits them to the shared RequestQueue, keeps two server sessions
 * alive with throttled heartbeat calls, and wires SMS verification-code layouts to send-code
 * transactions. Each request builder fills a RequestInfo with url, handler, dialog flag and a
 * parser class name, and tags any HashMap body with an "id" entry before submitting. The two
 * heartbeat methods each use a static running flag. The flag is set when the call is submitted and
 * cleared when its callback handler receives a message, so a new call of that kind is not started
 * while one is running. Binding an SMS layout stores it in a static field, and the success
 * handlers write their tip text into that field, so the most recently bound layout shows every
 * tip. Send-code actions that need login are wrapped in AnnuityLoginListener objects and handed to
 * setPendingTransfer, which stores them and calls init on them.
 */
package com.symetor.annuity.request;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.login.ResultCallback;
import com.symetor.annuity.model.InvestmentConversionModel;
import com.symetor.annuity.model.InvestmentProgramModel;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommandHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonOperation2;
import com.symetor.base.net.CommonOperationForLoan;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.http.CookieJar;
import com.symetor.common.http.HeaderCache;
import com.symetor.common.http.HttpResult;
import com.symetor.common.listener.ViewActionListener;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.netbankphonepay.PayErrorHandler;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the request field, the running flags, the bound layout and the
 * pending transfer are shared by every caller in the process.
 */
public class AnnuitySmsHelper {

	/**
	 * Holds the last RequestInfo built by the three send methods that reassign it. Each of them
	 * replaces it with a fresh instance before filling it, so no field carries over from an
	 * earlier request.
	 */
	private static RequestInfo request = new RequestInfo();
	/**
	 * Application object that the heartbeat switch and the interval checks read configuration
	 * values from.
	 */
	private final static CcbApplication app = CcbApplication.jsonResults();

	/**
	 * Submits body for parsing by CommonOperation2. The message code comes from act.getCmdId(), so
	 * the handler can tell replies apart. No login type or context is set here, unlike
	 * sendDelayedRequest.
	 */
	public static final void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog,
			String url) {
		// HashMap bodies are changed in place: an "id" entry with value "id1" is added or
		// overwritten, so the caller's map still holds it afterwards. Bodies of any other type are
		// passed on untouched.
		if (body instanceof HashMap) {
			((HashMap) body).put("id", "id1");
		}
		request = new RequestInfo();
		request.url = url;
		request.msgWhat = act.getCmdId();
		request.handler = handler;
		request.showDialog = showDialog;
		request.parserClass = CommonOperation2.class.getName();
		request.body = body;
		RequestQueue.getInstance().submit(request);
	}

	/**
	 * 附带请求头
	 */
	public static final void sendRequestWithHeaders(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog,
			String url, HashMap<String, String> headers) {

		// Same steps as sendRequest, except that the given header map is also attached to the
		// request.
		if(body instanceof HashMap) {
			((HashMap) body).put("id", "id1");
		}
		request = new RequestInfo();
		request.headers = headers;
		request.url = url;
		request.msgWhat = act.getCmdId();
		request.handler = handler;
		request.showDialog = showDialog;
		request.parserClass = CommonOperation2.class.getName();
		request.body = body;
		RequestQueue.getInstance().submit(request);
	}

	/**
	 * Differs from sendRequest only in the parser class: replies are handled through
	 * CommonOperationForLoan.
	 */
	public static final void sendAsyncRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog,
			String url) {
		if (body instanceof HashMap) {
			((HashMap) body).put("id", "id1");
		}
		request = new RequestInfo();
		request.url = url;
		request.msgWhat = act.getCmdId();
		request.handler = handler;
		request.showDialog = showDialog;
		request.parserClass = CommonOperationForLoan.class.getName();
		request.body = body;
		RequestQueue.getInstance().submit(request);
	}

	/**
	 * 按指定登录方式提交请求
	 */
	public static void sendDelayedRequest(Context context, Object body, int loginType, EbsBaseHandler handler, boolean showDialog, String url) {
		// Builds a fresh local RequestInfo with the given loginType and the CommonOperation2
		// parser. Unlike sendRequest, it sets no msgWhat and leaves the shared request field
		// alone.
		RequestInfo req = new RequestInfo();
		// context must be an Activity because of this cast. It is attached to the request only
		// when AppHelper reports that it is not the main activity.
		if(!AppHelper.isInMainActivity((Activity) context)) {
			req.context = context;
		}
		if(body instanceof HashMap) {
			((HashMap) body).put("id", "id1");
		}
		req.showDialog = showDialog;
		req.body = body;
		req.loginType = loginType;
		req.handler = handler;
		req.url = url;
		req.parserClass = CommonOperation2.class.getName();
		RequestQueue.getInstance().submit(req);
	}

	/**
	 * Same steps as sendDelayedRequest, except that replies are parsed by CommonOperation instead
	 * of CommonOperation2.
	 */
	public static void sendJsonRequest(Context context, Object body, int loginType, EbsBaseHandler handler, boolean showDialog, String url) {
		RequestInfo req = new RequestInfo();
		if(!AppHelper.isInMainActivity((Activity) context)) {
			req.context = context;
		}
		if(body instanceof HashMap) {
			((HashMap) body).put("id", "id1");
		}
		req.showDialog = showDialog;
		req.body = body;
		req.loginType = loginType;
		req.handler = handler;
		req.url = url;
		req.parserClass = CommonOperation.class.getName();
		RequestQueue.getInstance().submit(req);
	}

	/**
	 * Never returns null: gives an empty string when the map is null or holds no value for key,
	 * and otherwise the value's toString().
	 */
	public static String getMapValue(ParceableMap mParameter, String key) {
		return mParameter == null ? "" : (mParameter.getValue(key) == null ? "" : mParameter
				.getValue(key).toString());
	}

	/**
	 * Clears cookies and sets both the header and cookie timestamps to now. It then sends SJ1001
	 * with the stored mobile number and ECTIP_SKEY, using login type 0. The reply goes to
	 * callback, and on success its session fields are copied into the application object.
	 * showError controls both the loading dialog and whether the error hooks show anything.
	 */
	public static void loadSessionInfo(final Context context, final ResultCallback callback, final boolean showError) {

		CcbBaseHandler loadsessionhandler = new CcbBaseHandler() {

			@Override
			public void handleMessage(Message msg) {
				// The callback is optional. It receives msg.obj before the base class processes
				// the message.
				if (callback != null) {
					callback.onResult(msg.obj);
				}
				super.handleMessage(msg);
			}

			// Does nothing but log, so this handler never starts a keep-alive call of its own.
			@Override
			protected void keepCCBAlive(Context context) {
				Logger.debug("-------免登录特殊处理不发会话保持---------");

			}

			@Override
			  protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			    if (jsonObject != null){
			    	
			    	// A reply with SUCCESS false goes to handleDefaultErr, which shows nothing
			    	// when showError is false, and is then logged. getBoolean throws JSONException
			    	// if SUCCESS is absent.
			    	if (!jsonObject.getBoolean("SUCCESS")){
			    		handleDefaultErr(jsonObject);
			    		Logger.error(jsonObject.toString());
			    	}else{
			    		//key
			    		String ect_skey = "";
			    		// A missing or empty SKEY shows an alert and closes pending screens
			    		// through destroyPendingAct. Even then, the remaining fields are still
			    		// read and stored below.
			    		if(jsonObject.has("SKEY")){
			    			ect_skey = jsonObject.getString("SKEY");
			    		}	
			    		if(AppHelper.isNullOrEmpty(ect_skey)){
			    			StringBuffer sb = new StringBuffer();
				    		sb.append("SJ1001").append("\n");
				    		sb.append("系统错误，请联系95533");
			    			
				    		DialogUtil.showAlert(context, sb.toString());
				    		destroyPendingAct();	
			    		}
			    		
			    		//簿记卡
			    		String act_flag ="";
			    		// A missing key keeps the empty-string default, so the stored value is
			    		// overwritten with an empty string rather than kept.
			    		if(jsonObject.has("STOCK_CARD_FLAG")){
			    			act_flag = jsonObject.getString("STOCK_CARD_FLAG");
			    		}	
			    		String branchId = "";
			    		if(jsonObject.has("STOCK_CARD_BRANCHID")){
			    			branchId = jsonObject.getString("STOCK_CARD_BRANCHID");
			    		}
			    		String stockCard = "";
			    		if(jsonObject.has("STOCK_CARD")){
			    			stockCard = jsonObject.getString("STOCK_CARD");
			    		}
			    		//ECIF客户号
			    		String ecifCustNo = "";
			    		if(jsonObject.has("ECIF_CUST_NO")){
			    			ecifCustNo = jsonObject.getString("ECIF_CUST_NO");
			    		}
			    		
			    		CcbApplication.jsonResults().setEctSkey(ect_skey);
			    		CcbApplication.jsonResults().setStockCardBranchId(branchId);
			    		CcbApplication.jsonResults().setStockCardFlag(act_flag);
			    		CcbApplication.jsonResults().setStockCard(stockCard);
			    		CcbApplication.jsonResults().setEcifCustNo(ecifCustNo);
			    		// The stock card number and branch id are stored a second time, as the
			    		// card number and the card branch id.
			    		CcbApplication.jsonResults().setCardNo(stockCard);
			    		CcbApplication.jsonResults().setCardBranchId(branchId);
			    		
			    		Logger.error("-----" + jsonObject.toString() + "---------");
			    	}
			    }
			  }

			// The four error hooks below pass to the base class only when showError is true. A
			// silent load therefore swallows connection, parse and default errors.
			@Override
			protected void handleConnException(HttpResult result) {
				if (showError) {
					super.handleConnException(result);
				}
			}

			@Override
			protected void handleParseException(Exception e) {
				if (showError) {
					super.handleParseException(e);
				}
			}

			@Override
			public void handleDefaultErr(JSONObject jsonObject) throws JSONException {
				if (showError) {
					super.handleDefaultErr(jsonObject);
				}
			}

			@Override
			protected void handlerDefault(int code) {
				if (showError) {
					super.handlerDefault(code);
				}
			}
		};

		// Runs before the request goes out: cookies are cleared and both timestamps are set to
		// now. These are the timestamps that isEbsHeartbeatDue and isMbsHeartbeatDue measure from.
		CookieJar.getInstance().clear();
		HeaderCache.getInstance().setTimestamp(System.currentTimeMillis());
		CookieJar.getInstance().setTimestamp(System.currentTimeMillis());

	    HashMap<String, String> parameter = new HashMap<String, String>();
	    parameter.put("TXCODE", "SJ1001");
	    parameter.put("MOBIL_NO",   CcbApplication.jsonResults().getMobileNo() );
	    parameter.put("PT_STYLE", "3");
	    parameter.put("ECTIP_SKEY", CcbApplication.jsonResults().getEctipSkey());
	    parameter.put("CCB_IBSVersion", "V5");
		// Login type 0 with the shared url. showError also decides whether the loading dialog is
		// shown.
		sendDelayedRequest(context, parameter, 0, loadsessionhandler, showError, AnnuityUrls.url);

	}

	/**
	 * Default heartbeat interval in milliseconds: 1,500,000 ms is 25 minutes. Each check replaces
	 * it with the NETBANK_HEARTBEAT value when that value parses to a non-zero int.
	 */
	private static long ebsHeartbeatInterval = 1500000; //默认25分钟

	/**
	 * Read without its own lock. keepSessionAlive holds the class lock while reading it, and the
	 * synchronized setter uses the same lock.
	 */
	private static boolean isSessionKeepAliveRunning() {
		return sessionKeepAliveRunning;
	}

	private static synchronized void setSessionKeepAliveRunning(boolean b) {
		sessionKeepAliveRunning = b;
	}

	/**
	 * Completion handler for SJ1002. After the base handler runs, it clears the running flag and
	 * copies the session key into the pin session key. From then on isSessionKeyUnchanged returns
	 * true, so no further SJ1002 is sent until the session key changes.
	 */
	private static EbsBaseHandler sessionKeepAliveCallback = new CommandHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setSessionKeepAliveRunning(false);
			syncSessionKey();
		}

		// Undefined transaction codes are only logged.
		@Override
		protected void handleUndefine(String txCode) {
			Logger.debug(txCode);
		}

		@Override
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			Logger.debug("-----SJ1002------" + jsonObject.toString());

		}
	};
	/**
	 * True from the moment SJ1002 is submitted until its handler receives a message. It stops a
	 * second keep-alive call from starting while one is outstanding.
	 */
	private static boolean sessionKeepAliveRunning = false;

	/**
	 * 保持ebs会话
	 *
	 * @param context
	 */
	public synchronized static void keepSessionAlive(Context context) {
		// The switch is on only when HB_SESSION_SWITCH equals "1". Any exception while reading it,
		// including a null value reaching equals, leaves the switch on.
		boolean flag = true;
		try {
			flag = app.getConfigValue("HB_SESSION_SWITCH").equals("1");
		} catch (Exception e) {
			// 读取配置失败时默认开关是打开的
			flag = true;
		}

		// SJ1002 is sent only when all of these hold: the switch is on, no call is running, a
		// session key and USERID exist, the session key differs from the pin session key, and the
		// interval has passed since the cookie timestamp. Example: with the default interval, a
		// cookie timestamp 26 minutes old is due, since 1,560,000 > 1,500,000 ms.
		if (flag && !isSessionKeepAliveRunning() && !AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getSessionKey())
				&& !isSessionKeyUnchanged() && !AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getLoginInfo("USERID")) && isEbsHeartbeatDue()) {
			HashMap parameter = new HashMap();
			parameter.put("TXCODE", "SJ1002");
			parameter.put("USERID", CcbApplication.jsonResults().getLoginUserId());
			sendDelayedRequest(context, parameter, 0, sessionKeepAliveCallback, false,
					AnnuityUrls.url);
			Logger.debug("-------------会话保持接口SJ1002 start-----------------");
			// Set after submitting. Because this method holds the class lock, two callers cannot
			// both pass the check above.
			setSessionKeepAliveRunning(true);
		}
	}

	/**
	 * Records the current session key as the one already kept alive.
	 */
	private static void syncSessionKey() {
		CcbApplication.jsonResults().setPinSessionKey(CcbApplication.jsonResults().getSessionKey());
	}

	/**
	 * Returns false when either key is null, so a missing pin key does not block the keep-alive.
	 */
	private static boolean isSessionKeyUnchanged() {
		String skey = CcbApplication.jsonResults().getSessionKey();
		String skey_pin = CcbApplication.jsonResults().getPinSessionKey();
		if (skey == null || skey_pin == null) {
			return false;
		}
		return skey_pin.equals(skey);
	}

	/**
	 * Same 25-minute default as the other interval, replaced from MBS_HEARTBEAT on each check.
	 */
	private static long mbsHeartbeatInterval = 1500000; //默认25分钟

	private static boolean isMbsKeepAliveRunning() {
		return mbsKeepAliveRunning;
	}

	private static synchronized void setMbsKeepAliveRunning(boolean b) {
		mbsKeepAliveRunning = b;
	}

	/**
	 * Completion handler for NP0020. It clears the running flag once the base handler has
	 * processed the reply, and unlike the SJ1002 handler it records no key.
	 */
	private static EbsBaseHandler mbsKeepAliveCallback = new CommandHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setMbsKeepAliveRunning(false);
		}

		@Override
		protected void handleUndefine(String txCode) {
			Logger.debug(txCode);
		}

		@Override
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			Logger.debug("-----NP0020------" + jsonObject.toString());

		}
	};
	private static boolean mbsKeepAliveRunning = false;

	/**
	 * 保持mbs会话
	 *
	 * @param context
	 */
	public synchronized static void keepMbsAlive(Context context) {
		boolean flag = true;
		try {
			flag = app.getConfigValue("HB_SESSION_SWITCH").equals("1");
		} catch (Exception e) {
			// 读取配置失败时默认开关是打开的
			flag = true;
		}

		// Requires only that the switch is on, no call is running, a session key exists and the
		// HeaderCache timestamp has aged past the interval. It does not check USERID or whether
		// the key changed.
		if (flag && !isMbsKeepAliveRunning() && !AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getSessionKey()) && isMbsHeartbeatDue()) {
			// This local variable shadows the static request field, which stays untouched. The
			// body uses a lowercase txCode key and sets id directly. No url, parser class or login
			// type is set.
			RequestInfo request = new RequestInfo();
			HashMap map = new HashMap();
			map.put("txCode", "NP0020");
			map.put("id", "id1");
			request.body = map;
			request.showDialog = false;
			request.handler = mbsKeepAliveCallback;
			RequestQueue.getInstance().submit(request);
			Logger.debug("-------------会话保持接口NP0020 start-----------------");
			setMbsKeepAliveRunning(true);
		}
	}

	/**
	 * 构建多个参数到字符串
	 *
	 * @param paramList
	 *            需要构造的参数
	 * @return 构造成的参数串
	 */
	public static String buildQueryStringList(List<HashMap<String, String>> paramList) {
		// Returns an empty string for a null or empty list. Otherwise it joins each map's string
		// with no separator, which works because every piece already ends in "&". Example:
		// [{a=1},{b=2}] gives "a=1&b=2&".
		String result = "";
		if (paramList != null && paramList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (HashMap<String, String> map : paramList) {
				sb.append(buildQueryString(map));
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * 构建参数到字符串
	 *
	 * @param params
	 *            需要构造的参数
	 * @return 构造成的参数串
	 */
	public static String buildQueryString(Map<String, String> params) {
		// Keys and values are appended raw, without URL encoding, and a null value becomes the
		// text "null". Each pair is followed by "&", so non-empty output ends with "&". Pair order
		// follows the map's iteration order. An empty map gives "", and a null params throws
		// NullPointerException.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		return sb.toString();
	}

	/**
	 * Layout most recently passed to a bind method. The success handlers below write their tip
	 * text into it, so it must be bound before any send-code reply arrives.
	 */
	private static MbsAnnuitySmsCodeLayout smsCodeLayout = null;
	/**
	 * Success handler for the SJ5005 and SJ5007 send-code calls. It prefers the mobile field from
	 * the reply and falls back to the stored mobile number, masking either one with
	 * maskMiddleDigits before showing it.
	 */
	private static EbsBaseHandler smsSendCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			if (jsonObject.has("mobile")) {
				smsCodeLayout.setTipsText("已向您" + AppHelper.maskMiddleDigits(jsonObject.optString("mobile")) + "的手机号发送验证码");
			} else {
				smsCodeLayout.setTipsText("已向您"
						+ AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobileNo()) + "的手机号发送验证码");
			}
		}
	};

	/**
	 * Stores the layout and sets its listeners: a click sends SJ5005 through a login-wrapped
	 * transfer, and focus shows the logout dialog. It then starts the layout's countdown.
	 */
	public static void bindSmsCodeLayout(final String txCode, MbsAnnuitySmsCodeLayout layout, final CcbBaseAct act) {
		if (layout == null) {
			new NullPointerException("The SmsCodeLayout can not be null");
		}
		smsCodeLayout = layout;
		smsCodeLayout.setCcbOnclickLisenter(new ViewActionListener() {

			@Override
			public void onFocus(View view) {
				RequestHelper.showLogoutDialog(act);
			}

			@Override
			public void onClick(View view) {
				sendTransferSmsCode(act, txCode);
			}
		});
		smsCodeLayout.startCountdownWithRetries(60, 3);
	}

	/**
	 * Same binding as bindSmsCodeLayout, except that a click sends SJ5007 with the customer id
	 * through sendCardSmsCode.
	 */
	public static void bindSmsCodeLayoutForRetrieve(final String txCode, MbsAnnuitySmsCodeLayout layout, final CcbBaseAct act) {
		if (layout == null) {
			new NullPointerException("The SmsCodeLayout can not be null");
		}
		smsCodeLayout = layout;
		smsCodeLayout.setCcbOnclickLisenter(new ViewActionListener() {

			@Override
			public void onFocus(View view) {
				RequestHelper.showLogoutDialog(act);
			}

			@Override
			public void onClick(View view) {
				sendCardSmsCode(act, txCode);
			}
		});
		smsCodeLayout.startCountdownWithRetries(60, 3);
	}

	/**
	 * This overload with signData only delegates to bindSmsCodeLayoutDispatch, so its clicks send
	 * without a login wrapper.
	 */
	public static void bindSmsCodeLayoutForRetrieve(final String txCode, MbsAnnuitySmsCodeLayout layout,
			final CcbBaseAct act, final String signData) {
		bindSmsCodeLayoutDispatch(txCode, layout, act, signData);
	}

	/**
	 * 携带签名数据发送短信验证码
	 * @param txCode
	 * @param layout
	 * @param act
	 */
	public static void bindSmsCodeLayoutWithSignData(final String txCode, MbsAnnuitySmsCodeLayout layout, final CcbBaseAct act,
													 final String signData) {
		if (layout == null) {
			new NullPointerException("The SmsCodeLayout can not be null");
		}
		// A click sends SJ5005 carrying signData through a login-wrapped transfer.
		smsCodeLayout = layout;
		smsCodeLayout.setCcbOnclickLisenter(new ViewActionListener() {

			@Override
			public void onFocus(View view) {
				RequestHelper.showLogoutDialog(act);
			}

			@Override
			public void onClick(View view) {
				sendTransferSmsCodeWithSign(act, txCode, signData);
			}
		});
		smsCodeLayout.startCountdownWithRetries(60, 3);
	}

	/**
	 * The send path is chosen on each click from txCode. SJ6024 goes to sendAccountSmsCode, which
	 * needs signData to hold comma-separated account number, key and the number shown in the tip.
	 * Any other code sends SJ5005 directly with signData.
	 */
	public static void bindSmsCodeLayoutDispatch(final String txCode,
			MbsAnnuitySmsCodeLayout layout, final CcbBaseAct act, final String signData) {
		if (layout == null) {
			new NullPointerException("The SmsCodeLayout can not be null");
		}
		smsCodeLayout = layout;
		smsCodeLayout.setCcbOnclickLisenter(new ViewActionListener() {

			@Override
			public void onFocus(View view) {
				RequestHelper.showLogoutDialog(act);
			}

			@Override
			public void onClick(View view) {

				if ("SJ6024".equals(txCode)) {
					sendAccountSmsCode(act, txCode, signData);

				} else {
					sendSignedSmsCode(act, txCode, signData);
				}

			}
		});
		smsCodeLayout.startCountdownWithRetries(60, 3);
	}

	/**
	 * NETBANK_HEARTBEAT is read as milliseconds, and a missing, unparsable or zero value keeps the
	 * 1,500,000 ms default. The elapsed time is the absolute difference from the CookieJar
	 * timestamp, so a timestamp in the future also counts as elapsed.
	 */
	private static boolean isEbsHeartbeatDue() {
		int gb = 0;
        try {
            gb = Integer.parseInt(app.getConfigValue("NETBANK_HEARTBEAT"));
        } catch (Exception e) {

        }
        ebsHeartbeatInterval = (gb == 0) ? 1500000 : gb;

		// Example: with an interval of 600000 and a timestamp 700,000 ms ago, 700000 > 600000, so
		// the call is due. An exactly equal offset is not due.
		long ebskeepalivetimeoffset = Math.abs(System.currentTimeMillis() - CookieJar.getInstance().getTimestamp());
		boolean isTimeout = ebskeepalivetimeoffset > ebsHeartbeatInterval;
		Logger.debug("----ebskeepalivetimeoffset----" + ebskeepalivetimeoffset + "两次通讯时间大于"
				+ ebsHeartbeatInterval + "?" + "====>>>" + isTimeout);
		return isTimeout;
	}

	/**
	 * Same rule as isEbsHeartbeatDue, but with MBS_HEARTBEAT and the HeaderCache timestamp.
	 */
	private static boolean isMbsHeartbeatDue() {
		int gb = 0;
        try {
            gb = Integer.parseInt(app.getConfigValue("MBS_HEARTBEAT"));
        } catch (Exception e) {

        }
        mbsHeartbeatInterval = (gb == 0) ? 1500000 : gb;

		long ccbkeepalivetimeoffset = Math.abs(System.currentTimeMillis() - HeaderCache.getInstance().getTimestamp());
		boolean isTimeout = ccbkeepalivetimeoffset > mbsHeartbeatInterval;
		Logger.debug("----ccbkeepalivetimeoffset----" + ccbkeepalivetimeoffset + "两次通讯时间大于" + mbsHeartbeatInterval + "?"
				+ "====>>>" + isTimeout);
		return isTimeout;
	}

	/**
	 * accountInfo must split on commas into at least three parts, or the indexing throws
	 * ArrayIndexOutOfBoundsException. For "a,b,c": a is sent as ACCT_NO, b as NSKEY, and c is
	 * shown in the tip without masking.
	 */
	private static void sendAccountSmsCode(CcbBaseAct act, String txCode, String accountInfo) {
		final String[] parts = accountInfo.split(",");

		EbsBaseHandler h = new PayErrorHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				smsCodeLayout.setTipsText("已向您" + parts[2] + "的手机号发送验证码");
			}

		};

		Map<String, String> m = new HashMap();
		m.put("TXCODE", "SJ6024");
		m.put("ACCT_NO", parts[0]);
		m.put("NSKEY", parts[1]);

		// Goes through sendRequest, so msgWhat comes from act and no loading dialog is shown.
		sendRequest(act, h, m, false, AnnuityUrls.url);
	}

	/**
	 * The request is built inside doTransfer, which runs when the AnnuityLoginListener calls it.
	 * The listener itself is stored and initialised through setPendingTransfer. SIGNDATA is sent
	 * empty.
	 */
	private static void sendTransferSmsCode(final CcbBaseAct act, final String txCode) {
		AnnuityLoginListener transfer = new AnnuityLoginListener(act) {
			@Override
			protected void doTransfer() {
				Map<String, String> parameters = new HashMap();
				parameters.put("TXCODE", "SJ5005");
				parameters.put("V_TXCODE", txCode);
				parameters.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				parameters.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				parameters.put("SIGNDATA", "");
				sendRequest(act, smsSendCallback, parameters, false,
						AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(transfer);
	}

	/**
	 * Same as sendTransferSmsCode, except that SIGNDATA carries signData.
	 */
	private static void sendTransferSmsCodeWithSign(final CcbBaseAct act, final String txCode, final String signData) {
		AnnuityLoginListener transfer = new AnnuityLoginListener(act) {
			@Override
			protected void doTransfer() {
				Map<String, String> parameters = new HashMap();
				parameters.put("TXCODE", "SJ5005");
				parameters.put("V_TXCODE", txCode);
				parameters.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				parameters.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				parameters.put("SIGNDATA", signData);
				sendRequest(act, smsSendCallback, parameters, false,
						AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(transfer);
	}

	/**
	 * Sends SJ5007 with Svc_ID "1" and the customer id through sendDelayedRequest, using the
	 * listener's mContext. No msgWhat is set, and mContext must be an Activity.
	 */
	private static void sendCardSmsCode(final CcbBaseAct act, final String txCode) {
		AnnuityLoginListener transfer = new AnnuityLoginListener(act) {
			@Override
			protected void doTransfer() {
				Map<String, String> parameters = new HashMap();
				parameters.put("TXCODE", "SJ5007");
				parameters.put("V_TXCODE", txCode);
				parameters.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				parameters.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				parameters.put("SIGNDATA", "");
				parameters.put("Svc_ID", "1");
				parameters.put("Cst_ID", CcbApplication.jsonResults().getCustomerId());
				sendDelayedRequest(mContext, parameters, 0, smsSendCallback, false, AnnuityUrls.url);

			}
		};
		AnnuitySmsHelper.setPendingTransfer(transfer);
	}

	/**
	 * Sends SJ5005 immediately, without a login wrapper. Its own handler shows the stored mobile
	 * number, masked.
	 */
	private static void sendSignedSmsCode(final CcbBaseAct act, final String txCode, final String signData) {
		EbsBaseHandler h = new PayErrorHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				smsCodeLayout.setTipsText("已向您"
						+ AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobileNo()) + "的手机号发送验证码");
			}

		};
		Map<String, String> parameters = new HashMap();
		parameters.put("TXCODE", "SJ5005");
		parameters.put("V_TXCODE", txCode);
		parameters.put("USERID", CcbApplication.jsonResults().getLoginUserId());
		parameters.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
		parameters.put("SIGNDATA", signData);
		sendRequest(act, h, parameters, false, AnnuityUrls.url);
	}


	/**
	 * Last listener handed in. Each new listener replaces it, and only clearPendingTransfer clears
	 * it outright.
	 */
	private static AnnuityLoginListener pendingTransfer = null;

	/**
	 * Stores the listener and calls init on it. A null argument clears the stored listener without
	 * calling anything.
	 */
	public static void setPendingTransfer(AnnuityLoginListener transfer) {
		pendingTransfer = transfer;
		if(pendingTransfer != null) {
			pendingTransfer.init();
		}
	}

	/**
	 * The seven methods sendRequest, sendAsyncRequest, executeTransfer, runWithLogin,
	 * executeWithLogin, doWithLogin and checkLogin that take a listener all store and initialise
	 * it the same way.
	 */
	public static void sendRequest(AnnuityLoginListener transfer) {
		setPendingTransfer(transfer);
	}

	public static void sendAsyncRequest(AnnuityLoginListener transfer) {
		setPendingTransfer(transfer);
	}

	public static void executeTransfer(AnnuityLoginListener transfer) {
		setPendingTransfer(transfer);
	}

	public static void runWithLogin(AnnuityLoginListener transfer) {
		setPendingTransfer(transfer);
	}

	public static void executeWithLogin(AnnuityLoginListener transfer) {
		setPendingTransfer(transfer);
	}

	public static void doWithLogin(AnnuityLoginListener transfer) {
		setPendingTransfer(transfer);
	}

	public static void checkLogin(AnnuityLoginListener transfer) {
		setPendingTransfer(transfer);
	}

	/**
	 * Forwards to sendRequest unchanged.
	 */
	public static final void sendTransactionRequest(CcbBaseAct act, EbsBaseHandler handler, Object body,
			boolean showDialog, String url) {
		sendRequest(act, handler, body, showDialog, url);
	}

	public static void clearPendingTransfer() {
		pendingTransfer = null;
	}

	public static AnnuityLoginListener getPendingTransfer() {
		return pendingTransfer;
	}

	/**
	 * Adds up the amount strings of InvestmentConversionModel and InvestmentProgramModel entries
	 * and skips entries of any other type. Returns 0 for a null or empty list, -2 at the first
	 * empty amount and -1 at the first unparsable one, so callers must check for negative results.
	 * Example: "1.5" and "2" give 3.5, while "1.5" followed by "" gives -2.
	 */
	public static double sumInvestmentAmounts(List<?> list) {
		if (list == null || list.size() == 0) {
			return 0d;
		}
		double m = 0.00d;
		for (Object object : list) {
			if(object instanceof InvestmentConversionModel){
				InvestmentConversionModel com = (InvestmentConversionModel) object;
				try {
					if (AppHelper.isNullOrEmpty(com.getAmount())) {
						return -2; //是空字符串
					}
					m = m + Double.valueOf(com.getAmount());

				} catch (NumberFormatException e) {
					return -1; // 转换出错

				}
			}else if(object instanceof InvestmentProgramModel){
				InvestmentProgramModel com = (InvestmentProgramModel) object;
				try {
					if (AppHelper.isNullOrEmpty(com.getAmount())) {
                        return -2; //是空字符串
                    }
					m = m + Double.valueOf(com.getAmount());

				} catch (NumberFormatException e) {
					return -1; // 转换出错

				}
			}
		}
		return m;
	}

}
