package com.symetor.myacc;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;

import java.util.HashMap;

/**
 * 信用卡分期交易查询（列表 SJ5003、明细 SJ5004），走网银渠道，返回平铺的 SUCCESS 报文
 */
public class AccountTxnRequester {

	/**
	 * 分期交易列表（旧版页面）
	 */
	public void queryInstallmentList(CcbBaseAct act, String org, String currency, String acctType,
			String cardNo, String instlType, String queryFlag, String pageNo, String pageKey,
			EbsBaseHandler handler) {
		queryInstallmentList(act, org, currency, acctType, cardNo, null, null, queryFlag, instlType,
				pageNo, pageKey, handler);
	}

	/**
	 * 分期交易列表（新版页面，可带起止日期）
	 */
	public void queryInstallmentList(CcbBaseAct act, String org, String currency, String acctType,
			String cardNo, String startDate, String endDate, String queryFlag, String instlType,
			String pageNo, String pageKey, EbsBaseHandler handler) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ5003");
		params.put("ORG", org);
		params.put("CURR_CD", currency);
		putIfSet(params, "ACCT_TYPE", acctType);
		params.put("CARD_NO", cardNo);
		putIfSet(params, "START_DATE", startDate);
		putIfSet(params, "END_DATE", endDate);
		putIfSet(params, "QUERY_FLAG", queryFlag);
		putIfSet(params, "INSTL_TYPE", instlType);
		putIfSet(params, "PAGE_NO", pageNo);
		putIfSet(params, "PAGE_KEY", pageKey);
		AnnuitySmsHelper.sendRequest(act, handler, params, true, AnnuityUrls.url);
	}

	/**
	 * 分期交易明细（旧版页面）
	 */
	public void queryTransferRecords(CcbBaseAct act, String org, String currency, String acctType,
			String cardNo, String tradeDate, String tradeTime, EbsBaseHandler handler) {
		queryTransDetail(act, org, currency, acctType, cardNo, tradeDate, tradeTime, handler);
	}

	/**
	 * 分期交易明细，由卡号、交易日期和交易时间确定一笔分期
	 */
	public void queryTransDetail(CcbBaseAct act, String org, String currency, String acctType,
			String cardNo, String tradeDate, String tradeTime, EbsBaseHandler handler) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ5004");
		params.put("ORG", org);
		params.put("CURR_CD", currency);
		putIfSet(params, "ACCT_TYPE", acctType);
		params.put("CARD_NO", cardNo);
		params.put("TRAN_DATE", tradeDate);
		params.put("TRAN_TIME", tradeTime);
		AnnuitySmsHelper.sendRequest(act, handler, params, true, AnnuityUrls.url);
	}

	private static void putIfSet(HashMap<String, String> params, String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
