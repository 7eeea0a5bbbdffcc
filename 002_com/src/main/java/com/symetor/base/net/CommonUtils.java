/*
 * Assembles the header and parameter maps that the operations in this package attach to requests,
 * using shared state from CcbApplication, the config store, preferences and device info. Callers
 * usually start from a build method, then layer their own values with a merge or add method.
 * Finally, encryptRequest or encryptForm can replace the whole map with an encoded, signed form.
 * The add methods change and return the map they are given, while the build and merge methods
 * return new maps. Other helpers read assets and streams, find mock entries in JSON arrays and map
 * error codes to messages.
 */
package com.symetor.base.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.symetor.base.CcbApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import CCB.NETBANK.SAFE.SafeManager;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.prefs.PrefsStore;
import com.symetor.utils.AppHelper;
import com.symetor.utils.DeviceInfo;
import com.symetor.utils.DeviceInfo2;
import com.solvodor.framework.config.ConfigStore;

public class CommonUtils {

	/**
	 * Builds a new header map for each call. The tx code only chooses which cached user-agent
	 * variant is used, and a code not found in the encrypted list gets the plain variant.
	 */
	public static HashMap<String, String> buildSessionHeaders(String sTXCodee) {
		HashMap<String,String> headers = new HashMap<String,String>();
		headers.put("MBC-User-Agent", buildUserAgent(sTXCodee));
		headers.put("UserToken", getUserToken());
		headers.put("DN", CcbApplication.getInstance().getDn());
		Logger.info("userinfo=" + new DeviceInfo2().getDeviceInfo());
		headers.put("MBC-User-Info", RequestUtils.getUserInfo());
		return headers;
	}
	
	/**
	 * New map of login session values. SKEY here holds the global skey, whereas buildSystemParams
	 * sends getSkey under SKEY and the global skey under GLOBAL_SKEY.
	 */
	public static HashMap<String, String> buildSessionParams() {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("SKEY", CcbApplication.getInstance().getGlobalSkey());
		params.put("MBSKEY", CcbApplication.getInstance().getMbsKey());
		params.put("USERID", CcbApplication.getInstance().getLoginUserId());
		params.put("BRANCHID", CcbApplication.getInstance().getBranchId());
		return params;
	}
	
	/**
	 * Reads five values from the paParameters config group, then adds the two session keys.
	 */
	public static HashMap<String, String> buildSystemParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		String verson_name = ConfigStore.getString("paParameters", "verson_name");
		String mp_code = ConfigStore.getString("paParameters", "mp_code");
		String sys_code = ConfigStore.getString("paParameters", "sys_code");
		String sec_version = ConfigStore.getString("paParameters", "sec_version");
		String app_name = ConfigStore.getString("paParameters", "app_name");
		params.put("SYS_CODE", sys_code);
		params.put("SEC_VERSION", sec_version);
		params.put("VERSION_NAME", verson_name);
		params.put("MP_CODE", mp_code);
		params.put("APP_NAME", app_name);
		params.put("SKEY", CcbApplication.getInstance().getSkey());
		params.put("GLOBAL_SKEY", CcbApplication.getInstance().getGlobalSkey());
		return params;
	}
	
	/**
	 * Overwrites the fixed channel and language fields. BRANCHID and USERID are filled only when
	 * the key is absent, so a key present with a null or empty value is kept as is, unlike in
	 * addUserParams.
	 */
	public static Map<String, String> addCommonParams(Map<String, String> param) {
		param.put("CCB_IBSVersion", "V5");
		param.put("PT_STYLE","3");
		param.put("Chnl_TpCd", "0006");
		param.put("PT_LANGUAGE", "CN");
		if(!param.containsKey("BRANCHID")){
			param.put("BRANCHID", CcbApplication.getInstance().getDefaultBranchId());
		}
		if(!param.containsKey("USERID")){
			param.put("USERID", CcbApplication.getInstance().getLoginUserId());
		}
		return param;
	}
	/**
	 * Same fixed fields as addCommonParams, but BRANCHID is also replaced when present with a null
	 * or empty value, and USERID is always overwritten with the logged-in user.
	 */
	public static Map<String, String> addUserParams(Map<String, String> param) {
		param.put("CCB_IBSVersion", "V5");
		param.put("PT_STYLE", "3");
		param.put("Chnl_TpCd", "0006");
		param.put("PT_LANGUAGE", "CN");
		if(!param.containsKey("BRANCHID") || param.get("BRANCHID") == null || "".equals(param.get("BRANCHID"))){
			param.put("BRANCHID", CcbApplication.getInstance().getDefaultBranchId());
		}
		param.put("USERID", CcbApplication.getInstance().getLoginUserId());
		return param;
	}
	public static Map<String, String> addChannelParam(Map<String, String> param) {
		param.put("Channel", "01");
		return param;
	}
	/**
	 * Overwrites the four app identity fields; SEC_VERSION is read from SafeManager on every call.
	 */
	public static Map<String, String> addAppParams(Map<String,String> param) {
		param.put("APP_NAME", "com.brinolin.main");
		param.put("MP_CODE", "01");
		param.put("SEC_VERSION", SafeManager.getVersion());
		param.put("SYS_CODE", "0760");
		return param;
	}
	/**
	 * Marks the request as an ajax call to the fixed servlet; SessionOperation adds these after
	 * building ccbParam.
	 */
	public static Map<String, String> addWebParams(Map<String,String> param) {
		param.put("CCB_IBSVersion", "V5");
		param.put("isAjaxRequest", "true");
		param.put("SERVLET_NAME", "WCCMainPlatV5");
		return param;		
		
	}
	
	/**
	 * Starts a new map when given null; otherwise it changes and returns the given map, replacing
	 * any existing User-Agent and Accept.
	 */
	public static HashMap<String, String> addBrowserHeaders(HashMap<String, String> headers) {
		if (headers == null) {
            headers = new HashMap<String, String>();
        }
		headers.put("User-Agent","Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
		headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		return headers;
		
	}
	
	/**
	 * Starts from a new session map and copies every caller entry over it, so caller values win on
	 * shared keys. The caller map is left unchanged, and passing null throws NullPointerException.
	 */
	public static HashMap<String,String> mergeWithSessionParams(HashMap<String,String> params){
		HashMap<String, String> sessionParams = buildSessionParams();
		for(String key : params.keySet()){
			sessionParams.put(key, params.get(key));
		}
		return sessionParams;
	}
	
	/**
	 * Same overlay as mergeWithSessionParams, applied on top of the system params.
	 */
	public static HashMap<String,String> mergeWithSystemParams(HashMap<String,String> params){
		HashMap<String, String> sessionParams = buildSystemParams();
		for(String key : params.keySet()){
			sessionParams.put(key, params.get(key));
		}
		return sessionParams;
	}
	
	/**
	 * Reads UserToken from the private keychain preferences and falls back to an empty string.
	 */
	private static String getUserToken() {
        return CcbApplication.getInstance().getSharedPreferences("keychain", Context.MODE_PRIVATE).getString("UserToken", "");
    }
	
	
	/**
	 * Two user-agent caches, one per variant. Each is built once per process and then reused, so
	 * later changes to preferences or screen size are not picked up.
	 */
	private static String agentCache = null;
	private static String decryptAgentCache = null;
	private static String buildUserAgent(String sTXCodee) {
		//判断是否需要解密的agent
		Boolean isDecypt = false;
		// Membership is a plain substring test on the string from getEncryptedTxCodes, so a list
		// "A100,B200" also matches the code "A10".
		String ico = CcbApplication.getInstance().getEncryptedTxCodes();
		if (!BtwapUtils.isEmpty(ico) && !BtwapUtils.isEmpty(sTXCodee) && ico.contains(sTXCodee)) {
			isDecypt = true;
		}

		String ua = null;
		if (isDecypt && decryptAgentCache != null) {
			ua = decryptAgentCache;
		}else if (!isDecypt && agentCache != null) {
			ua = agentCache;
		}else {

			StringBuffer sb = new StringBuffer();

			sb.append("MBCCCB/Android/");

			sb.append(("Android " + DeviceInfo.releaseVersion)).append("/");

			sb.append("3.51").append("/");

			Context ctx = CcbApplication.getInstance();
			PrefsStore cmwPstore = new PrefsStore(ctx,"pversion",0);

			PrefsStore cmwPversionPstore = new PrefsStore(ctx,"cmw",0);
			// Two-step lookup: the cmw store's HOST entry (default "pversion") names the key to
			// read from the pversion store (default "1.00"). With neither stored, the segment is
			// "1.00".
			String hhh = cmwPversionPstore.getEncodedString("HOST","pversion");
			sb.append(cmwPstore.getEncodedString(hhh,"1.00")).append("/");

			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// When the device id is null or empty, fourteen zeros are written in its place.
			sb.append(
				(AppHelper.isNullOrEmpty(tm.getDeviceId()) ? "00000000000000" : tm.getDeviceId())
			);
			// This variant segment is the only difference between the two cached strings.
			if (isDecypt) {
				sb.append("/").append("Decrypt").append("-UTF8");
			}else {
				sb.append("/").append("brinolin").append("/");
			}
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			// Screen size as width*height in pixels, for example 1080*1920.
			sb.append(dm.widthPixels+"*"+dm.heightPixels).append("/");
			ua = sb.toString();

			if (isDecypt) {
				decryptAgentCache = ua;
			}else {
				agentCache = ua;
			}
		}

		return ua;
		
	}
	
	/**
	 * Copies buildDeviceInfo into a JSONObject. If a put throws JSONException, it is printed and
	 * the partly filled object is still returned.
	 */
	public static JSONObject buildDeviceJson(){

		JSONObject jsonObject = new JSONObject();

		try {
			Map<String, String> device = buildDeviceInfo();

			for(String key : device.keySet()){
                jsonObject.put(key, device.get(key));
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
		
	}

	/**
	 * Fixed agent, version and locale fields, plus model, brand, SDK level and the user-info
	 * string.
	 */
	private static HashMap<String,String> buildDeviceInfo() {

		HashMap<String,String> map = new HashMap<String,String>();

		map.put("agent", "android");

		map.put("version", "3.51");

		map.put("device", DeviceInfo.buildModel + "," + DeviceInfo.buildBrand);

		map.put("platform", "Android," + DeviceInfo.sdkInt);

		map.put("local", "zh_cn");

		map.put("ext", "");

		map.put("MBC-User-Info", RequestUtils.getUserInfo());

		return map;
	}

	/**
	 * 打开asset文件
	 */
	public static InputStream openAsset(String mockFile){
		// Returns null after logging when the asset cannot be opened; the caller owns the returned
		// stream and must close it.
		InputStream in = null;
		try {
			AssetManager am = CcbApplication.getInstance().getAssets();
			in = am.open(mockFile);
		} catch (IOException e) {
			Logger.error("asset:" + mockFile + ",no exist");
		}

		return in;
	}

	/**
	 * 从数组中找到对应txCode的json对象，如果没找到，返回null
	 */
	public static JSONObject findTransactionJson(String txCode, String id,
												 JSONArray mocks) throws JSONException{
		// A null txCode is rejected with RuntimeException, and a null id returns the first entry
		// whose txCode matches. Each element must be a JSONObject, or the cast throws
		// ClassCastException.
		if(txCode == null){
			throw new RuntimeException("参数不合法");
		}
		if(mocks == null || mocks.length() == 0){
			return null;
		}
		int size = mocks.length();
		for(int i = 0 ; i < size ; i++){
			JSONObject jsonObject = (JSONObject) mocks.get(i);

			if(txCode.equals(jsonObject.get("txCode"))){
				if(id == null || id.equals(jsonObject.get("id"))){
					return jsonObject;
				}
			}
		}
		return null;
	}

	/**
	 * 读取流中的数据
	 * @return 未指定编码时使用utf-8编码
	 */
	public static String readStream(InputStream in, String charset) throws IOException {
		// Copies byte by byte until end of stream and leaves the input open for the caller to
		// close; a null stream gives null.
		if(in != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int b;
			while((b = in.read()) != -1){
				bos.write(b);
			}
			bos.close();
			return bos.toString(charset != null ? charset : "utf-8");//默认采用utf-8
		}
		return null;
	}

	/**
	 * Returns null after logging if the charset is unsupported; a null s throws
	 * NullPointerException.
	 */
	public static InputStream stringToStream(String s,String charset) {
		InputStream in = null;
		try {
			byte[] b = s.getBytes(charset != null ? charset : "utf-8");
			in = new ByteArrayInputStream(b);

		} catch (UnsupportedEncodingException e) {
			Logger.error(e.toString());
		}

		return in;
	}

	/**
	 * 对数据加密
	 */
	public static HashMap<String, String> encryptRequest(HashMap<String, String> encypt,String sTXCodee){
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		com.google.gson.Gson gson = new com.google.gson.Gson();
		
		
		// Gson serializes the map before it is cleared, so the JSON keeps every entry.
		String jsonEncypt = gson.toJson(encypt);
		
		// The caller's map is emptied here and stays empty after this call returns.
		encypt.clear();
		
		// The bytes use the platform default charset. The signer signs the plain JSON text, while
		// the server receives the encoded form together with SIGN and TXCODES in a new map.
		String JSON = SafeManager.toSafeString(jsonEncypt.getBytes());
		String SIGN =  CcbApplication.getInstance().getSigner().sign(jsonEncypt);

		params.put("JSON", JSON);
		params.put("SIGN", SIGN);
		params.put("TXCODES", sTXCodee);
		
		System.gc();
		
		return params;
	}
	
	/**
	 * Performs the same steps as encryptRequest, including clearing the given map.
	 */
	public static HashMap<String, String> encryptForm(HashMap<String, String> encypt,String sTXCodee){
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		com.google.gson.Gson gson = new com.google.gson.Gson();
		
		String jsonEncypt = gson.toJson(encypt);
		
		encypt.clear();
		
		String JSON = SafeManager.toSafeString(jsonEncypt.getBytes());
		String SIGN =  CcbApplication.getInstance().getSigner().sign(jsonEncypt);

		params.put("JSON", JSON);
		params.put("SIGN", SIGN);		
		params.put("TXCODES", sTXCodee);
		
		System.gc();
		
		return params;
	}

	/**
	 * Returns an empty string when the asset cannot be read, the JSON is malformed, or the code
	 * has no entry.
	 */
	public static String getErrorMessage(int errorCode) {
		String json = null;
		String errorStr = "";

		//读取错误码文件
		InputStream in = null;
		try {
			in = openAsset("errorcode/default_errorcode.json");
			json = readStream(in,null);
		} catch (IOException e) {
			Logger.error("-------读取错误码出错---------");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}

		if(json != null){
			try {
				JSONObject jsonObject = new JSONObject(json);
				if(jsonObject.has(String.valueOf(errorCode))){
					// The value stored for the code is itself used as a key, and the message is
					// the value found under that second key.
					errorStr = jsonObject.getString(jsonObject.getString(String.valueOf(errorCode)));
				}
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		}else{
			Logger.error("errorjson is null");
		}

		return errorStr;
	}
}
