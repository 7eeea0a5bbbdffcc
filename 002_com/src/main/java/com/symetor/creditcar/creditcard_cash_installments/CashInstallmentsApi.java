/*
 * Builds request parameter maps for cash-installment credit card operations and hands them to one
 * of two senders. The three SJE-coded calls wrap their work in a login listener passed to
 * AnnuitySmsHelper.executeWithLogin, so their map is only built and sent when doTransfer is
 * invoked. The two NP-coded calls build their map at once and send it through RequestHelper. No
 * method returns a result; each outcome reaches the caller only through the EbsBaseHandler it
 * passes in. A static table maps collect-type codes to display labels.
 */
package com.symetor.creditcar.creditcard_cash_installments;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

public class CashInstallmentsApi {

	/**
	 * Maps a fee collection type code to its label. Codes "1" and "2" share one label and "3" and
	 * "4" share the other, so four codes reduce to two labels; any other code gets null from get.
	 */
	static HashMap<String, String> collectTypeNames = new HashMap<String, String>();

	static {
		collectTypeNames.put("1", "一次性收取");
		collectTypeNames.put("2", "一次性收取");
		collectTypeNames.put("3", "分期收取");
		collectTypeNames.put("4", "分期收取");
	}

	/**
	 * Returns the shared map itself, so a caller that puts or removes entries changes the labels
	 * every other caller sees.
	 */
	public static HashMap<String, String> getCollectTypeNames() {
		return collectTypeNames;
	}

	// 现金分期提交SJE100
	public void submitInstallment(final CcbBaseAct activity, final String cardNo,
			final String periodNum, final String amount, final String txnChannelCd,
			final EbsBaseHandler handler) {

		// Parameters are final so the anonymous listener can read them later, when doTransfer runs
		// inside executeWithLogin rather than at the time of this call.
		AnnuitySmsHelper.executeWithLogin(new AnnuityLoginListener(activity) {

			@Override
			protected void doTransfer() {

				HashMap<String, String> params = new HashMap<String, String>();

				// TXCODE selects the backend transaction; card number, period count, amount and
				// channel are forwarded exactly as passed, with no checks here.
				params.put("TXCODE", "SJE100");
				params.put("CrCrd_CardNo", cardNo);
				params.put("Instm_Prd_Num", periodNum);
				params.put("Ahn_TxnAmt", amount);
				params.put("Txn_Chnl_Cd", txnChannelCd);

				// All three SJE methods pass the same boolean flag and AnnuityUrls.url, so they
				// differ only in their parameter maps.
				AnnuitySmsHelper.sendRequest(activity, handler,params,true, AnnuityUrls.url);
			}
		});
	}

	// 现金分期账户状态查询 SJE101
	public void queryInstallmentAccount(final CcbBaseAct activity, final String acctNo,
			final EbsBaseHandler handler) {

		AnnuitySmsHelper.executeWithLogin(new AnnuityLoginListener(activity) {

			@Override
			protected void doTransfer() {

				HashMap<String, String> params = new HashMap<String, String>();

				params.put("TXCODE", "SJE101");
				params.put("ACCT_NO", acctNo);

				AnnuitySmsHelper.sendRequest(activity, handler,params,true, AnnuityUrls.url);
			}
		});
	}

	// 代扣款转入 SJE102
	public void submitRepayTransfer(final CcbBaseAct activity, final String payCardNo,
			final String colaCardNo, final String colaAcctNo, final String amount,
			final String time, final String channelNo, final String fundType,
			final String smsCode, final String fpBranchCd,final EbsBaseHandler handler) {

		AnnuitySmsHelper.executeWithLogin(new AnnuityLoginListener(activity) {

			@Override
			protected void doTransfer() {

				HashMap<String, String> params = new HashMap<String, String>();

				// Ten fields go out unchanged, including the SMS code, so the caller has to supply
				// that code before calling this method.
				params.put("TXCODE", "SJE102");
				params.put("PAY_CRD_NO", payCardNo);
				params.put("COLA_CRD_NO", colaCardNo);
				params.put("COLA_ACCT_NO", colaAcctNo);
				params.put("TRS_AMT", amount);
				params.put("TIM", time);
				params.put("CHL_NO", channelNo);
				params.put("FUND_TYPE", fundType);
				params.put("SMSCODE", smsCode);
				params.put("FP_BRANCH_CD", fpBranchCd);

				AnnuitySmsHelper.sendRequest(activity, handler,params,true, AnnuityUrls.url);
			}
		});
	}
	
	// 查询签约信息
		public void queryBindInfo(CcbBaseAct activity, String type, final EbsBaseHandler handler) {

			HashMap<String, String> params = new HashMap<String, String>();
			// NP-coded requests use a lowercase txCode key and go straight to RequestHelper with
			// no login wrapper; the fixed id value "id2" is sent with every call.
			params.put("txCode", "NP0001");
			params.put("type", type);

			params.put("id", "id2");

			RequestHelper.sendRequest(activity, handler, params);
			
		}
		
		/**
		 * 网银转账
		 * @param act
		 * @param tranType
		 * @param flag
		 * @param outAcc
		 * @param handler
		 */
		public void submitNpTransfer(CcbBaseAct act, String tranType, String flag, String outAcc, EbsBaseHandler handler) {
			
			HashMap<String, String> params = new HashMap<String, String>();
			// tranType, flag and outAcc are forwarded as given, with no checks or defaults.
			params.put("txCode", "NP0003");
			params.put("tranType", tranType);
			params.put("flag", flag);
			params.put("outAcc", outAcc);
			
			RequestHelper.sendRequest(act, handler, params);

		}
}
