/*
 * Builds the GET URL for a net-bank request. The constructor checks the server token and cached
 * branch, makes sure an e-banking session exists, and seeds a query string with fixed platform
 * fields. The with-methods and appendParam then add name=value pairs to that same buffer, and
 * build() encrypts the whole buffer into one ccbParam value placed after a few plain config
 * fields. Parameters are only ever appended, so calling a with-method twice sends its fields
 * twice.
 */
package com.symetor.mbs.personalassert.netbank;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.common.listener.ResponseListener;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.safe.SafeHelper;
import com.symetor.mbs.personalassert.DictionaryMaps;
import com.symetor.mbs.personalassert.util.AssetUtils;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ByteCodec;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

public class NetBankRequestBuilder {

	private static final String TAG = "NetBankRequestBuilder";
	
	private String serverUrl = null;
	private StringBuilder params = null;
	private String branchId = null;
	
	public NetBankRequestBuilder() throws FrameworkException {
		String appServer = CcbClientProxy.getToken();
		if (appServer == null)
			throw new IllegalArgumentException("Server must be valid");
		this.serverUrl = appServer + "/app/MobileClientMainPlat";
		
		// A missing or empty BRANCHID throws before ensureLogin runs, so no login is requested
		// without a branch.
		this.branchId = CcbClientProxy.getCachedValue("BRANCHID");
		if (this.branchId == null || this.branchId.length() == 0)
			throw new BusinessException("000", "\u672a\u767b\u5f55", null);
		
		// Login runs before the buffer exists, so a failed login throws out of the constructor and
		// no builder is returned.
		ensureLogin();

		this.params = new StringBuilder();
		this.params.append("CCB_IBSVersion=V5");
		this.params.append("&SERVLET_NAME=CCBMobileClientPlat");
		this.params.append("&PT_STYLE=3");
		this.params.append("&APP_TYPE=02");
		this.params.append("&USERID=").append(CcbClientProxy.getCachedValue("USERID"));
		// the net-bank session ensureLogin opened, named as the other net-bank requests name it
		this.params.append("&ECTIP_SKEY=").append(CcbApplication.jsonResults().getEctipSkey());
		this.params.append("&DEVICEID=Android");
		this.params.append("&BRANCHID=").append(this.branchId);
		this.params.append("&SIGN=sign");
		// TRAN_TIME is 17 digits, from the 4-digit year through the milliseconds. It is fixed when
		// the builder is constructed, not when build() runs.
		this.params.append("&TRAN_TIME=").append(
				CardNoFormatter.format(new Date(), "yyyyMMddHHmmssSSS"));
	}
	
	// Blocks the calling thread until the e-banking login started on the UI thread reports back
	private void ensureLogin() throws FrameworkException {
		Logger.debug(TAG, "processNetBankLogin begin...");
		// When a session is already available, the wait is skipped and nothing is posted to the UI
		// thread.
		if(!SessionManager.isAvailable()){
			Logger.debug(TAG,"--------------AnnuityLoginLisenter checkEbsKey not login-----------");
			// waiting is set before the login is posted. A callback that arrives before this
			// thread reaches the wait loop therefore clears it, and the loop is skipped instead of
			// waiting for a notification that was already sent.
			synchronized(LOCK){
				waiting = true;
			}
			try {
				// If posting fails, including the NullPointerException a null current activity
				// would cause, the exception is logged and rethrown as a FrameworkException.
				AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						SessionManager.requestForEbsLogin(AppContext.getInstance().getCurrentActivity(), new ResponseListener(){
							@Override
							public void onSuccess(JSONObject json){
								Logger.debug(TAG, "ebsLoginSuccess");
								onLoginResult((Exception)null);
							}
							@Override
							public void onError(Context context, Exception e){
								Logger.error(TAG, "ebsLoginFailure", e);
								onLoginResult(e);
							}
						});
					}});
			} catch (Exception e) {
				Logger.error(TAG,"Failed to call CcbUtils.requestForEbsLogin(...)", e);
				throw new FrameworkException("\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb555-0100");
			}
			// Waits until this builder's login has reported back; spurious wakeups, interrupts and
			// notifications for other builders wait again.
			synchronized(LOCK){
				while(waiting){
					try {
						LOCK.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			// error stays null after onSuccess, so only a reported failure throws, and the new
			// exception carries just that error's message.
			if(error != null){
				throw new FrameworkException(error.getMessage());
			}
		}
		Logger.debug(TAG, "processNetBankLogin end.");
	}
	
	/**
	 * LOCK is static and shared by every builder, while error and waiting belong to one builder.
	 * onLoginResult writes both under LOCK, and ensureLogin reads them.
	 */
	private static final Object LOCK = new Object();
	private Exception error = null;
	private boolean waiting = false;
	
	/**
	 * Called by the login listener, with a null argument meaning success. notifyAll wakes every
	 * builder waiting on the shared LOCK, and each rechecks only its own waiting flag.
	 */
	private void onLoginResult(Exception e){
		synchronized(LOCK){
			waiting = false;
			error = e;
			LOCK.notifyAll();
		}
	}
	
	/**
	 * Passing null makes withBranch fall back to the branch cached at construction.
	 */
	public NetBankRequestBuilder withDefaultBranch() throws FrameworkException {
		return withBranch((String) null);
	}
	
	public NetBankRequestBuilder withBranch(String branchId) throws FrameworkException {
		String insId = branchId;
		if (insId == null || insId.trim().length() == 0) {
			insId = this.branchId;
		}
		insId = insId.trim();
		// Prefixes are checked in this order: "441" becomes "440000000", then "42063" becomes
		// "422000000", then "211" becomes "210000000", and other IDs pass unchanged, so
		// "441234567" is sent as "440000000". The ID needs at least 3 characters, and 5 unless it
		// starts with "441"; otherwise substring throws StringIndexOutOfBoundsException.
		if (insId.substring(0, 3).equals("441"))
			insId = "440000000";
		else if (insId.substring(0, 5).equals("42063"))
			insId = "422000000";
		else if (insId.substring(0, 3).equals("211"))
			insId = "210000000";
		this.params.append("&TXN_INSID=").append(insId);
		this.params.append("&TXN_ITT_CHNL_ID=0006");
		this.params.append("&TXN_ITT_CHNL_CGY=10030006");
		// These fields are sent with empty values, but their names are still included.
		this.params.append("&TXN_DT=");
		this.params.append("&TXN_TM=");
		this.params.append("&TXN_STFF_ID=");
		this.params.append("&MULTI_TENANCY_ID=");
		this.params.append("&LNG_ID=");
		return this;
	}
	
	public NetBankRequestBuilder withBankInfo() {
		try {
			// The field name is appended before the value is encoded, so if GBK encoding fails the
			// field is still sent, with an empty value.
			this.params.append("&BLNG_INST_NM=").append(
					URLEncoder.encode("\u793a\u4f8b\u673a\u6784", "GBK"));
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "\u65e0\u6cd5\u7f16\u7801\"\u793a\u4f8b\u673a\u6784\"", e);
		}
		this.params.append("&LCT_INST_LVL=0");
		try {
			this.params.append("&EMPE_NM=").append(
					URLEncoder.encode("\u624b\u673a\u7528\u6237", "GBK"));
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "\u65e0\u6cd5\u7f16\u7801\"\u624b\u673a\u7528\u6237\"", e);
		}
		this.params.append("&PID=77777777");
		this.params.append("&RL_ID=0");
		return this;
	}
	
	public NetBankRequestBuilder withCustomerInfo() {
		// Only the customer name is GBK URL-encoded; the certificate type and number are appended
		// as they are.
		this.appendParam("Cst_Nm", CcbClientProxy.convertTextWithFlag("USERNAME"), "GBK");
		
		// 证件类型
		String cardType = CcbClientProxy.convertTextWithFlag("CARD_TYPE");
		// The CARD_TYPE value is translated through DictionaryMaps.buyTypeToCertificateCode; if
		// that yields null, appendParam sends an empty value.
		this.appendParam("Crdt_TpCd", DictionaryMaps.buyTypeToCertificateCode.get(cardType));
		this.appendParam("Crdt_No", CcbClientProxy.convertTextWithFlag("CARD_ID"));
		
		return this;
	}
	
	/**
	 * The numeric overloads trim the name but, unlike the String overload, do not skip a blank
	 * name, and a null name throws NullPointerException. Values use Java's default formatting, so
	 * 1500.0 is sent as "1500.0" and 12000000.0 as "1.2E7".
	 */
	public NetBankRequestBuilder appendParam(String name, double value) {
		this.params.append("&").append(name.trim()).append("=").append(value);
		return this;
	}
	
	public NetBankRequestBuilder appendParam(String name, int value) {
		this.params.append("&").append(name.trim()).append("=").append(value);
		return this;
	}
	
	public NetBankRequestBuilder appendParam(String name, long value) {
		this.params.append("&").append(name.trim()).append("=").append(value);
		return this;
	}

	public NetBankRequestBuilder appendParam(String name, String value) {
		return appendParam(name, value, null);
	}
	
	public NetBankRequestBuilder appendParam(String name, String value,
			String charset) {
		// A null or blank name adds nothing, and a null value is sent as an empty string.
		if (name == null || name.trim().length() == 0)
			return this;
		this.params.append("&").append(name.trim()).append("=");
		if (value == null)
			value = "";
		// Without a charset the value is appended raw; with GBK, "a b" becomes "a+b". If the
		// charset is unsupported, a warning is logged and the unencoded value is appended.
		if (charset != null && charset.trim().length() > 0) {
			try {
				value = URLEncoder.encode(value, charset.trim());
			} catch (UnsupportedEncodingException e) {
				Logger.warn(TAG, String.format("Failed to encode %s to %s", value, charset));
			}
		}
		this.params.append(value);
		return this;
	}
	
	private String buildCcbParam() {
		StringBuilder result = new StringBuilder();
		try {
			// All four config values are re-read and decoded as UTF-8 text on every build() call.
			String versionName = new String(ByteCodec.decode(AssetUtils.getInstance().readConfig("paParameters", "verson_name"), 0), "utf-8");
			String mpcode = new String(ByteCodec.decode(AssetUtils.getInstance().readConfig("paParameters", "mp_code"), 0), "utf-8");
			String syscode = new String(ByteCodec.decode(AssetUtils.getInstance().readConfig("paParameters", "sys_code"), 0), "utf-8");
			String appname = new String(ByteCodec.decode(AssetUtils.getInstance().readConfig("paParameters", "app_name"), 0), "utf-8");
			
			result.append("VERSION_NAME=" + versionName);
			result.append("&MP_CODE=" + mpcode);
			result.append("&SYS_CODE=" + syscode);
			result.append("&SEC_VERSION=" + SafeHelper.getSafeToken());
			result.append("&APP_NAME=" + appname);
			result.append("&ccbParam=");
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		// Logs only the length of the params string before encryption.
		Logger.debug(TAG, "ccbParam[" + this.params.length() + " chars]");
		// The encrypted text of the whole buffer becomes the GBK URL-encoded value of ccbParam, so
		// every field added to this builder travels only inside that one value.
		String enc = SafeHelper.encrypt(this.params.toString());
		try {
			result.append(URLEncoder.encode(enc, "GBK"));
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "\u65e0\u6cd5\u7f16\u7801\u52a0\u5bc6\u53c2\u6570", e);
		}
		return result.toString();
	}
	
	/**
	 * Each call works from the current buffer without clearing it, so more parameters can be
	 * appended and build() called again.
	 */
	public String build() {
		 StringBuilder url = new StringBuilder();
		 url.append(this.serverUrl).append("?").append(buildCcbParam());
		 return url.toString();
	}
}
