package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Server-driven pages of the btwap renderer (WML-like XML: &lt;wml&gt;&lt;card&gt; with &lt;p&gt;,
 * &lt;select&gt;/&lt;option&gt;, &lt;input&gt;, &lt;anchor&gt;&lt;go&gt;&lt;postfield&gt;).
 * <p>
 * 理财收益试算 (menu item of type 2 in 特色服务): the input page is a page the app fetches by its
 * path ({@link #CALC_PAGE}, its &lt;wml local=..&gt; lets the app keep it in its page cache), listing
 * the seeded products; its form posts SLCJS1 (a page's own code: product code and amount), answered
 * with the result page (expected income = amount x yearly rate x term days / 365) or an alert card
 * when the amount is not a number or below the product's minimum.
 */
public class WapHandler extends AreaHandler {

	/** the input page's path under the mobile-banking address (the menu item's link) */
	public static final String CALC_PAGE = "/cmccb/client/NEWUI/special/profitCalc.wml";

	/** where the page's form posts (the mobile-banking servlet) */
	static final String SERVLET = "/cmccb/servlet/ccbNewClient";

	public WapHandler() {
		file(CALC_PAGE, WapHandler::calcPage);
		add("SLCJS1", false, WapHandler::calc);
	}

	private static String calcPage(BankData data, Map<String, String> fields) {
		StringBuilder body = new StringBuilder();
		body.append("<p>请选择理财产品：</p><select name=\"PROD_CODE\">");
		for (BankData.Product p : data.products) {
			body.append("<option value=\"").append(WapPage.escape(p.code)).append("\">")
					.append(WapPage.escape(p.name + "（年化" + p.rate.toPlainString() + "%）")).append("</option>");
		}
		body.append("</select>");
		body.append("<p>购买金额（元）：</p><input name=\"AMOUNT\" title=\"请输入购买金额\" format=\"*n\" maxlength=\"12\"/>");
		body.append("<anchor type=\"button\" position=\"center\">试算<go href=\"").append(SERVLET)
				.append("\" method=\"post\"><postfield name=\"TXCODE\" value=\"SLCJS1\"/>")
				.append("<postfield name=\"PROD_CODE\" value=\"$(PROD_CODE)\"/>")
				.append("<postfield name=\"AMOUNT\" value=\"$(AMOUNT)\"/></go></anchor>");
		return page("/special/profitCalc.wml", "profitCalc", "理财收益试算", "profitCalc", body.toString()).xml;
	}

	private static Object calc(Tx tx) throws TxError {
		String code = tx.require("PROD_CODE", "请选择理财产品");
		BankData.Product product = null;
		for (BankData.Product p : tx.bank().products) {
			if (p.code.equals(code)) {
				product = p;
			}
		}
		if (product == null) {
			throw new TxError("SBX701", "理财产品" + code + "不存在");
		}
		BigDecimal amount = tx.amount("AMOUNT");
		if (amount.compareTo(product.minAmount) < 0) {
			throw new TxError("SBX702", product.name + "起购金额为" + money(product.minAmount) + "元");
		}
		// a product without a fixed term is reckoned over one year
		int days = product.termDays > 0 ? product.termDays : 365;
		BigDecimal income = amount.multiply(product.rate).multiply(BigDecimal.valueOf(days))
				.divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
		StringBuilder body = new StringBuilder();
		body.append(line("产品名称：" + product.name));
		body.append(line("年化收益率：" + product.rate.toPlainString() + "%"));
		body.append(line("投资期限：" + days + "天"));
		body.append(line("购买金额：" + money(amount) + "元"));
		body.append(line("预期收益：" + money(income) + "元"));
		body.append(line("到期本息合计：" + money(amount.add(income)) + "元"));
		body.append("<p>以上为试算结果，实际收益以产品到期兑付为准。</p>");
		return page(null, "profitCalcResult", "试算结果", null, body.toString());
	}

	/** a one-card page: wml@local (the page cache's name), card@id, card@title, card@nav (kept in history) */
	static WapPage page(String local, String id, String title, String nav, String body) {
		return new WapPage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wml"
				+ (local == null ? "" : " local=\"" + WapPage.escape(local) + "\"") + "><card id=\"" + WapPage.escape(id)
				+ "\" title=\"" + WapPage.escape(title) + "\"" + (nav == null ? "" : " nav=\"" + WapPage.escape(nav) + "\"")
				+ ">" + body + "</card></wml>");
	}

	private static String line(String text) {
		return "<p>" + WapPage.escape(text) + "</p>";
	}

	private static String money(BigDecimal amount) {
		return String.format("%,.2f", amount.setScale(2, RoundingMode.HALF_UP));
	}
}
