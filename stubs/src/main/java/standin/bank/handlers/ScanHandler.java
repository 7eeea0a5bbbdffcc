package standin.bank.handlers;

import java.math.BigDecimal;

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
 * Scan-to-buy (一拍享购, com.symetor.scan.ScanVolidate): SFK030 takes a scanned goods code
 * (TRANSQRC = "[CCB_TRANS]" + the goods number a merchant prints) and answers the page of those
 * goods (merchant, name, unit price, the customer's paying account, quantity to buy); its button
 * posts SFK031 (the stand-in's name for the purchase), which takes the price times the quantity
 * from the paying account and answers the receipt. The goods on sale are the stand-in's own list.
 */
public class ScanHandler extends AreaHandler {

	static final String COLLECTION_PREFIX = "[CCB_TRANS]";

	public ScanHandler() {
		add("SFK016", true, ScanHandler::collectionCode);
		add("SFK030", true, ScanHandler::goodsCode);
		add("SFK031", true, ScanHandler::buy);
	}

	/** goods on sale by scan: number, merchant, name, unit price */
	static final String[][] GOODS = {
			{ "G2019001", "建融便利店", "矿泉水（550ml）", "2.50" },
			{ "G2019002", "京西书店", "《算法导论》", "128.00" } };

	private static String[] goods(String number) throws TxError {
		for (String[] g : GOODS) {
			if (g[0].equals(number)) {
				return g;
			}
		}
		throw new TxError("SBX773", "该商品二维码无效或商品已下架");
	}

	private static Object goodsCode(Tx tx) throws TxError {
		String code = tx.require("TRANSQRC", "二维码内容不能为空").trim();
		if (!code.startsWith(COLLECTION_PREFIX)) {
			throw new TxError("SBX770", "不是本行二维码");
		}
		String[] g = goods(code.substring(COLLECTION_PREFIX.length()).trim());
		BankData.Account a = TransferHandler.defaultAccount(tx.customer());
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(WapPage.escape("商户：" + g[1])).append("</p>");
		body.append("<p>").append(WapPage.escape("商品：" + g[2])).append("</p>");
		body.append("<p>").append(WapPage.escape("单价：" + g[3] + "元")).append("</p>");
		if (a == null) {
			body.append("<p>您没有可用于支付的借记账户</p>");
			return WapHandler.page(null, "scanGoods", "一拍享购", null, body.toString());
		}
		body.append("<p>").append(WapPage.escape("付款账户：" + a.alias + "（" + TransferHandler.mask434(a.accNo) + "）可用余额"
				+ TransferHandler.money(a.usable()) + "元")).append("</p>");
		body.append("<p>购买数量：</p><input name=\"quantity\" type=\"text\"/>");
		body.append("<anchor type=\"button\" position=\"center\">购买<go href=\"").append(TransferHandler.SHAKE_SERVLET)
				.append("\" method=\"post\"><postfield name=\"TXCODE\" value=\"SFK031\"/>")
				.append("<postfield name=\"accNo\" value=\"").append(a.accNo).append("\"/>")
				.append("<postfield name=\"goodsNo\" value=\"").append(g[0]).append("\"/>")
				.append("<postfield name=\"quantity\" value=\"$(quantity)\"/></go></anchor>");
		return WapHandler.page(null, "scanGoods", "一拍享购", null, body.toString());
	}

	private static Object buy(Tx tx) throws TxError {
		BankData.Account from = TransferHandler.payer(tx, "accNo");
		String[] g = goods(tx.require("goodsNo", "请扫描商品二维码"));
		String quantity = tx.require("quantity", "请输入购买数量");
		if (!quantity.matches("[1-9]\\d?")) {
			throw new TxError("SBX774", "购买数量应为1至99的整数");
		}
		BigDecimal amount = new BigDecimal(g[3]).multiply(new BigDecimal(quantity));
		String serial = tx.bank().transfer(from, null, amount, "一拍享购", g[1]);
		StringBuilder body = new StringBuilder();
		body.append("<p>支付成功</p>");
		body.append("<p>").append(WapPage.escape("商品：" + g[2] + " × " + quantity)).append("</p>");
		body.append("<p>").append(WapPage.escape("支付金额：" + TransferHandler.money(amount) + "元")).append("</p>");
		body.append("<p>").append(WapPage.escape("付款账户余额：" + TransferHandler.money(from.balance()) + "元")).append("</p>");
		body.append("<p>").append(WapPage.escape("交易流水号：" + serial)).append("</p>");
		return WapPage.card("scanGoodsPaid", null, body.toString());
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
