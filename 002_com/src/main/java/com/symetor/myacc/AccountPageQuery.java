package com.symetor.myacc;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;

import java.util.HashMap;

/**
 * 分页账户查询（公积金等 540000000 分行账户的信息和明细），走网银渠道，返回平铺的 SUCCESS 报文
 */
public class AccountPageQuery {

	private static AccountPageQuery instance;

	private AccountPageQuery() {
	}

	public static AccountPageQuery getInstance() {
		if (instance == null) {
			instance = new AccountPageQuery();
		}
		return instance;
	}

	/**
	 * @param funcCode 010601 账户信息, 010602 交易明细
	 * @param currPage 页码, "0" 表示不分页
	 * @param traceId  上一页返回的 Enqr_SYS_EVT_TRACE_ID, 首页为空
	 */
	public void queryAccountPage(CcbBaseAct act, String accNo, String queryType, String funcCode,
			String startDate, String endDate, String currPage, String traceId, EbsBaseHandler handler) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ3101");
		params.put("Cust_AccNo", accNo);
		params.put("Qry_Tp", queryType);
		params.put("Fnc_Cd", funcCode);
		params.put("StDt", startDate);
		params.put("EdDt", endDate);
		params.put("Crn_Pg", currPage);
		params.put("Enqr_SYS_EVT_TRACE_ID", traceId);
		params.put("BRANCHID", "540000000");
		AnnuitySmsHelper.sendRequest(act, handler, params, true, AnnuityUrls.url);
	}
}
