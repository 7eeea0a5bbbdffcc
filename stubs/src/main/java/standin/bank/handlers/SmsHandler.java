package standin.bank.handlers;

import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * SMS codes: NP0010 starts a flow and sends the first code (modelId names the purpose),
 * NP0008 sends another code in the flow (smsFlowNo). The code goes to the logged-in customer's
 * mobile, else to mobileNo. Commit codes check it with tx.bank().checkSms(secFlow, secCode).
 */
public class SmsHandler extends AreaHandler {

	public SmsHandler() {
		add("NP0010", false, tx -> send(tx, null));
		add("NP0008", false, tx -> send(tx, tx.require("smsFlowNo", "短信流水号不能为空")));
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
		result.put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
		result.put("tip", "短信验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7)
				+ "，序号" + sms.index + "，" + BankData.SMS_VALID_MINUTES + "分钟内有效");
		return result;
	}
}
