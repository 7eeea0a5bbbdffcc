package standin.bank.handlers;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Scan (扫一扫, com.symetor.scan.zxing.SweepMainAct): SFK016 takes a scanned collection code
 * (TRANSQRC = "[CCB_TRANS]" + the payee's account number) of a logged-in customer and answers the
 * btwap page of the transfer to that payee (name, masked account, account type); a code naming no
 * account of the bank, or the customer's own account, is answered with an alert card.
 */
public class ScanHandler extends AreaHandler {

	static final String COLLECTION_PREFIX = "[CCB_TRANS]";

	public ScanHandler() {
		add("SFK016", true, ScanHandler::collectionCode);
	}

	private static Object collectionCode(Tx tx) throws TxError {
		String code = tx.require("TRANSQRC", "二维码内容不能为空").trim();
		if (!code.startsWith(COLLECTION_PREFIX)) {
			throw new TxError("SBX770", "不是本行收款二维码");
		}
		String accNo = code.substring(COLLECTION_PREFIX.length()).trim();
		BankData.Account payee = tx.bank().findAnyAccount(accNo);
		if (payee == null) {
			throw new TxError("SBX771", "收款二维码无效或已失效");
		}
		if (tx.bank().findAccount(tx.customer(), accNo) != null) {
			throw new TxError("SBX772", "不能向本人账户付款");
		}
		String masked = accNo.substring(0, 4) + "****" + accNo.substring(accNo.length() - 4);
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(WapPage.escape("收款人：" + payee.accName)).append("</p>");
		body.append("<p>").append(WapPage.escape("收款账号：" + masked)).append("</p>");
		body.append("<p>").append(WapPage.escape("账户类型：" + payee.accTypeDesc)).append("</p>");
		return WapHandler.page(null, "scanCollection", "扫码转账", null, body.toString());
	}
}
