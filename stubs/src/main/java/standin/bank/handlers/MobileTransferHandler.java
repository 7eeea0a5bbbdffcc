package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Phone-to-phone transfer, the page that takes the amount once more when it is limited
 * (TransferPhoneToPhoneMain_V1_Activity): NM0005 checks the payee's name against the mobile's
 * owner and the amount against the single limit of transfers to a mobile number: amountLimitType
 * 1 above it; 0 within it, with the SMS code the confirmation (NM0002 / NM0003) checks.
 */
public class MobileTransferHandler extends AreaHandler {

	/** the most one transfer to a mobile number may carry */
	static final BigDecimal LIMIT = new BigDecimal("50000.00");

	public MobileTransferHandler() {
		add("NM0005", true, MobileTransferHandler::check);
	}

	private static Object check(Tx tx) throws TxError {
		BankData.Account from = TransferHandler.payer(tx, "accNo");
		String mobile = tx.require("mobile", "请输入收款人手机号").replace(" ", "");
		if (!mobile.matches("1\\d{10}")) {
			throw new TxError("SBX520", "收款人手机号格式不正确");
		}
		String inName = tx.require("inName", "请输入收款人姓名");
		BankData.Customer payee = TransferHandler.byMobile(tx, mobile);
		BankData.Account to = payee == null ? null : TransferHandler.defaultAccount(payee);
		if (payee == tx.customer()) {
			throw new TxError("SBX521", "不能向本人手机号转账");
		}
		if (to != null && !inName.equals(to.accName)) {
			throw new TxError("SBX504", "收款人姓名与手机号登记的姓名不符");
		}
		Map<String, Object> result = Tx.result();
		if (tx.amount("amount").compareTo(LIMIT) > 0) {
			result.put("amountLimitType", "1");
			return result;
		}
		TransferHandler.amountFrom(tx, "amount", from);
		BankData.SmsCode sms = TransferHandler.sms(tx);
		result.put("amountLimitType", "0");
		result.put("secCodeTip", TransferHandler.smsTip(tx));
		result.put("secCodeNo", TransferHandler.index2(sms));
		result.put("secFlow", sms.flowNo);
		result.put("secCodeTimeInterval", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("timeLimit", to != null ? "实时到账" : "收款人须在7天内凭短信到本行领取");
		return result;
	}
}
