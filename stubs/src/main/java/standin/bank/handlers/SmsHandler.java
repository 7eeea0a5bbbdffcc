package standin.bank.handlers;

import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * SMS codes: NP0010 starts a flow and sends the first code (modelId names the purpose; every
 * page that sends it is one of a logged-in customer, so it asks for the login),
 * NP0008 sends another code in the flow (smsFlowNo). The code goes to the logged-in customer's
 * mobile, else to mobileNo. Commit codes check it with tx.bank().checkSms(secFlow, secCode).
 * SJ5005 (net-bank) sends a code for the transaction named by V_TXCODE; commits that send the
 * code alone check it with checkForTransaction.
 */
public class SmsHandler extends AreaHandler {

	public SmsHandler() {
		add("NP0010", true, tx -> send(tx, null));
		add("NP0008", false, tx -> send(tx, tx.require("smsFlowNo", "短信流水号不能为空")));
		add("SJ5005", true, SmsHandler::sendForTransaction);
		// the card holders' variant (AnnuitySmsHelper card codes, EbsSmsCodeDialog), same reply
		add("SJ5007", true, SmsHandler::sendForTransaction);
	}

	/**
	 * SJ5005 / SJ5007 (net-bank): a new code for the transaction V_TXCODE to the customer's mobile; the
	 * commit sends the code alone and is checked with checkForTransaction.
	 */
	private static Object sendForTransaction(Tx tx) throws TxError {
		String purpose = tx.require("V_TXCODE", "交易码不能为空");
		BankData.Customer customer = tx.customer();
		BankData.SmsCode sms = tx.bank().issueSms(null, customer.mobile, purpose);
		Map<String, Object> result = Tx.result();
		// the send's own flag, which the e-commerce pay and commodity signing pages read
		result.put("status", Boolean.TRUE);
		result.put("mobile", customer.mobile);
		result.put("smsFlowNo", sms.flowNo);
		result.put("msgIndex", String.valueOf(sms.index));
		return result;
	}

	/**
	 * Checks and uses up the code a commit sends without its flow: the last code SJ5005 issued
	 * to the customer's mobile for the transaction purpose.
	 * @throws TxError when no code was issued, or it is wrong, expired or used
	 */
	public static void checkForTransaction(Tx tx, String purpose, String code) throws TxError {
		if (code == null || code.trim().length() == 0) {
			throw new TxError("SBX305", "请输入短信验证码");
		}
		BankData.SmsCode sms = tx.bank().lastSmsFor(tx.customer().mobile, purpose);
		tx.bank().checkSms(sms == null ? null : sms.flowNo, code.trim());
	}

	private static Object send(Tx tx, String flowNo) throws TxError {
		String mobile = tx.session() != null ? tx.session().customer.mobile
				: tx.require("mobileNo", "请输入手机号");
		BankData.SmsCode sms = tx.bank().issueSms(flowNo, mobile, tx.param("modelId", tx.code));
		Map<String, Object> result = Tx.result();
		result.put("smsFlowNo", sms.flowNo);
		result.put("msgIndex", String.valueOf(sms.index));
		result.put("timeStr", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("num", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("needFlag", "1");
		result.put("retValue", "0");
		result.put("retValue", "0");
		result.put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
		result.put("tip", "短信验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7)
				+ "，序号" + sms.index + "，" + BankData.SMS_VALID_MINUTES + "分钟内有效");
		return result;
	}
}
