/*
 * Builds back-end queries for the commodity screens. Each method registers an AnnuityLoginListener
 * as the pending transfer. The parameter map, keyed by TXCODE, is only sent to AnnuityUrls.url
 * when that listener's doTransfer runs, and the reply goes to the caller's handler.
 */
package com.symetor.account_commodity;

import android.content.Context;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;

import java.util.HashMap;

/**
 * 综合金融服务平台请求类
 */

public class CommodityRequests {

	/**
	 * 资源信息查询
	 */
	public void queryResourceDetail(final Context context, final String resId,
																				 final EbsBaseHandler handler) {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			@Override
			protected void doTransfer() {
				HashMap map = new HashMap<>();
				map.put("TXCODE", "SJ8039");
				map.put("RES_ID", resId);
				// The context is cast to CbbBaseAct when the request is sent, so any other kind of
				// Context fails at that point with ClassCastException.
				AnnuitySmsHelper.sendRequest((CcbBaseAct) context, handler, map, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * 风险评估信息查询
	 */
	public void queryRiskEvaluation(final Context context, final String idType, final String idCard, final String acctName,
																				final String rskEvalTpcd, final String qrsrchId,
																				final EbsBaseHandler handler) {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			@Override
			protected void doTransfer() {
				HashMap map = new HashMap<>();
				// Follows the same flow as queryResourceDetail, using transaction code SJ8036 and
				// putting the caller's identity and evaluation fields into the map as given.
				map.put("TXCODE", "SJ8036");
				map.put("ID_TYPE", idType);
				map.put("ID_CARD", idCard);
				map.put("ACCT_NAME", acctName);
				map.put("RSK_EVAL_TPCD", rskEvalTpcd);
				map.put("QRSRCH_ID", qrsrchId);
				AnnuitySmsHelper.sendRequest((CcbBaseAct) context, handler, map, true, AnnuityUrls.url);
			}
		});

	}
}
