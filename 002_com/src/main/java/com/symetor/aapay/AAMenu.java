/*
 * Builds and sends the network requests for AA split payments. Each public method fills a new
 * HashMap with a txCode for the transaction plus the fields that transaction needs, then passes it
 * to RequestHelper.sendRequest with the caller's activity and response handler. Every method
 * builds the request id the same way, by appending the result of StringTable.decode on
 * StringTable.encodedTable2 to StringTable.getAppKey(). The class keeps no fields, so any instance
 * works and the methods can be called in any order. Results reach the caller only through the
 * EbsBaseHandler passed in.
 */
package com.symetor.aapay;

import android.util.Log;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;
import java.util.Map;

public class AAMenu {
	public AAMenu() {

	}

	// 校验支付手机号状态
	public void checkMobileStatus(CcbBaseAct activity, String phone, String userName, String cardId, String ifPayStatus, EbsBaseHandler handler) {
		// Sends PAA010 with the phone, name and id card number. Arguments go into the map as
		// given, with no checks, so a null phone or name is sent as a null value, which HashMap
		// accepts.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA010");
		params.put("MOBILE", phone);
		params.put("CUST_NM", userName);
		params.put("CUST_ID", cardId);
		params.put("FLAG", "0");
		Log.e("params", params.toString());
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		// The boolean true is the same flag that queryAaStatus exposes as isCanceable. Most
		// methods here pass true; queryPayDetail passes false, and queryAaStatus takes the value
		// from its caller.
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 支付门户添加(修改)账户信息
	 */
	public void addAccount(CcbBaseAct context, String mAccountNo, String mAccountName, String mAccountType, String mStatus, String mAccountDesc,
			String mMobilePhone, String type, String opType, EbsBaseHandler responseCallback) {
		// Sends PAA002. Values are placed by position, not by parameter name: mAccountNo fills
		// CUST_ID, mAccountName fills CUST_NM, mAccountType fills ACC_NO, mStatus fills ACC_TYPE
		// and type fills CUR_TYPE. A caller must therefore pass values in the order of these keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA002");
		params.put("CUST_ID", mAccountNo);
		params.put("CUST_NM", mAccountName);
		params.put("ACC_NO", mAccountType);
		params.put("ACC_TYPE", mStatus);
		params.put("ACC_DESC", mAccountDesc);
		params.put("MOBILE", mMobilePhone);
		params.put("CUR_TYPE", type);
		params.put("OP_TYPE", opType);
		Log.e("params", params.toString());
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(context, responseCallback, params, true, requestId);
	}

	/**
	 * 创建AA
	 */
	public void createAaOrder(CcbBaseAct activity, String custName, String mobile, String custId, String lgt, String ltt, String topicName,
			String totalPayNum, String totalAmount, String totalRandomAmount, String aaType, String payNameList, String payMobileList, String revecifCustNo,
			EbsBaseHandler handler) {
		// Sends PAA009. PAY_NM_LIST and PAY_CUST_MOBILE_LIST are single strings that the caller
		// must already have built. This method does not split or check them, and it does not check
		// that the amounts match the total.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA009");
		params.put("CUST_NM", custName);
		params.put("MOBILE", mobile);
		params.put("CUST_ID", custId);
		params.put("LGT", lgt);
		params.put("LTT", ltt);
		params.put("TOPC_AVY_NM", topicName);
		params.put("TOT_PAY_NUM", totalPayNum);
		params.put("TOT_PYMT_AMT", totalAmount);
		params.put("TOT_RANDOM_AMT", totalRandomAmount);
		params.put("AA_TYPE", aaType);
		params.put("PAY_NM_LIST", payNameList);
		params.put("PAY_CUST_MOBILE_LIST", payMobileList);
		params.put("REV_ECIFCUST_NO", revecifCustNo);
		Log.e("map", params.toString());
		String requestId = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 编辑修改AA
	 */
	public void modifyAaOrder(CcbBaseAct activity, String custName, String mobile, String custId, String lgt, String ltt, String secretCode, String orderId,
			String aaType, String modifyStatusFlag, EbsBaseHandler handler) {
		// Sends PAA006. orderId goes out under the key AA_ID, as in the other order calls. Unlike
		// most methods here, it does not log the map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA006");
		params.put("CUST_NM", custName);
		params.put("MOBILE", mobile);
		params.put("CUST_ID", custId);
		params.put("LGT", lgt);
		params.put("LTT", ltt);
		params.put("SECRET_CODE", secretCode);
		params.put("AA_ID", orderId);
		params.put("AA_TYPE", aaType);
		params.put("MODIFY_STATUS_FLAG", modifyStatusFlag);
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 删除AA
	 */
	public void deleteAaOrder(CcbBaseAct activity, String custName, String mobile, String custId, String lgt, String ltt, String orderId,
			EbsBaseHandler handler) {
		// PAA013 carries only the customer fields, LGT, LTT and AA_ID; no secret code is sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA013");
		params.put("CUST_NM", custName);
		params.put("MOBILE", mobile);
		params.put("CUST_ID", custId);
		params.put("LGT", lgt);
		params.put("LTT", ltt);
		params.put("AA_ID", orderId);
		Log.e("map", params.toString());
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 发送发起页面组装好的AA请求，收款账号随请求一起上送
	 */
	public void connect(CcbBaseAct activity, String txCode, String cardNo, Map<String, String> requestData, EbsBaseHandler handler) {
		// Copies requestData into a new map, so the caller's map is left unchanged; a null
		// requestData throws NullPointerException here. txCode and RCV_ACCNO are put after the
		// copy, so they replace any entries with the same name. For example, if requestData holds
		// txCode "PAA009" and the txCode argument is "PAA006", PAA006 is sent.
		Map<String, String> params = new HashMap<String, String>(requestData);
		params.put("txCode", txCode);
		params.put("RCV_ACCNO", cardNo);
		String requestId = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 查询付款人支付状态
	 */
	public void queryPayStatus(CcbBaseAct activity, String custName, String mobile, String custId, String lgt, String ltt, String secretCode,
			String orderId, String queryType, String payFlag, EbsBaseHandler handler) {
		// Sends PAA005. The wait-for-pay page calls this with empty LGT, LTT and SECRET_CODE,
		// QUERY_TYPE "2" and PAY_FLAG "0", and then reads PAY_STATUS and AA_STATUS from the reply.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA005");
		params.put("CUST_NM", custName);
		params.put("MOBILE", mobile);
		params.put("CUST_ID", custId);
		params.put("LGT", lgt);
		params.put("LTT", ltt);
		params.put("SECRET_CODE", secretCode);
		params.put("AA_ID", orderId);
		params.put("QUERY_TYPE", queryType);
		params.put("PAY_FLAG", payFlag);
		String requestId = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 查询AA状态
	 */
	public void queryAaStatus(CcbBaseAct activity, String custName, String mobile, String custId, String orderId, EbsBaseHandler handler,
			boolean isCanceable) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA011");
		params.put("CUST_NM", custName);
		params.put("MOBILE", mobile);
		params.put("CUST_ID", custId);
		params.put("AA_ID", orderId);
		Log.e("map", params.toString());
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		// This is the only method here that lets the caller choose the flag; the others pass a
		// fixed value.
		RequestHelper.sendRequest(activity, handler, params, isCanceable, requestId);
	}

	/**
	 * 闪付列表查询
	 */
	public void queryAaList(CcbBaseAct activity, String custName, String mobile, String custId, EbsBaseHandler handler) {
		// The PAA003 list query needs only the customer's name, mobile and id, and no order id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA003");
		params.put("CUST_NM", custName);
		params.put("MOBILE", mobile);
		params.put("CUST_ID", custId);
		Log.e("map", params.toString());
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 查询AA单详情
	 */
	public void queryAaDetail(CcbBaseAct activity, String custName, String mobile, String custId, String orderId, EbsBaseHandler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA012");
		params.put("CUST_NM", custName);
		params.put("MOBILE", mobile);
		params.put("CUST_ID", custId);
		params.put("AA_ID", orderId);
		Log.e("map", params.toString());
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 关闭AA
	 */
	public void closeAaOrder(CcbBaseAct activity, String custName, String mobile, String custId, String orderId, EbsBaseHandler handler) {
		// Sends the same four fields as queryAaDetail, but under PAA014.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA014");
		params.put("CUST_NM", custName);
		params.put("MOBILE", mobile);
		params.put("CUST_ID", custId);
		params.put("AA_ID", orderId);
		Log.e("map", params.toString());
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 支付明细查询
	 */
	public void queryPayDetail(CcbBaseAct context, String UserId, String Cst_IDS, String ClientType, String SecStr, String SessionKey, String FLAG,
			String DataDic, EbsBaseHandler handler) {
		// Uses a different key style from the PAA calls: txCode PP3007 and mixed-case keys such as
		// UserId and SessionKey, filled from the arguments unchanged. It passes false where most
		// other methods pass true.
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PP3007");
		params.put("UserId", UserId);
		params.put("Cst_IDS", Cst_IDS);
		params.put("ClientType", ClientType);
		params.put("SecStr", SecStr);
		params.put("SessionKey", SessionKey);
		params.put("FLAG", FLAG);
		params.put("DataDic", DataDic);
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(context, handler, params, false, requestId);
	}

	/**
	 * 用户信息获取
	 */
	public void queryUserInfo(CcbBaseAct context, String userToken, EbsBaseHandler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA001");
		params.put("UserToken", userToken);
		// Only the key set is logged here, so the user token value itself is not written to the
		// log.
		Log.e("map", params.keySet().toString());
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(context, handler, params, true, requestId);
	}

	/**
	 * 状态提交
	 */
	public void submitPayStatus(CcbBaseAct activity, String mobile, String ifPayStatus, String secCode, String smsFlowNo, String flag, EbsBaseHandler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "PAA004");
		// The name and id number come from CcbApplication.jsonResults() at call time, not from
		// arguments. The stored results must therefore already hold USERNAME and CARDID before
		// this method is called. Keys mix styles (If_Pay_Status, sec_code, smsFlowNo) and are sent
		// exactly as written.
		params.put("CUST_NM", CcbApplication.jsonResults().getString("USERNAME"));
		params.put("MOBILE", mobile);
		params.put("CUST_ID", CcbApplication.jsonResults().getString("CARDID"));
		params.put("If_Pay_Status", ifPayStatus);
		params.put("sec_code", secCode);
		params.put("smsFlowNo", smsFlowNo);
		params.put("flag", flag);
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, params, true, requestId);
	}

	/**
	 * 智能PUSH服务随机码生成
	 */
	public void sendSmsCode(CcbBaseAct activity, String mobileNo, EbsBaseHandler handler) {
		Map<String, String> map = new HashMap<String, String>();
		// DataDic is fixed at "1", and the phone number goes under the key mobil_no, spelled as
		// written.
		map.put("txCode", "PAA018");
		map.put("mobil_no", mobileNo);
		map.put("DataDic", "1");
		String str = StringTable.getAppKey();
		String requestId = str + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, map, true, requestId);
	}

	/**
	 * 智能PUSH服务AA结果查询
	 */
	public void querySmsResult(CcbBaseAct activity, String smsFlowNo, String msgIndex, String num, String timeStr, String mobileNo, EbsBaseHandler handler) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// All five values pass through as strings. msgIndex, num and timeStr are not parsed or
		// formatted here, so their format is the caller's responsibility.
		paramMap.put("txCode", "PAA019");
		paramMap.put("smsFlowNo", smsFlowNo);
		paramMap.put("msgIndex", msgIndex);
		paramMap.put("num", num);
		paramMap.put("timeStr", timeStr);
		paramMap.put("mobileNo", mobileNo);
		String requestId = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
		RequestHelper.sendRequest(activity, handler, paramMap, true, requestId);
	}
}
