package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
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
 * the seeded products, with a value date picked on the calendar (optional); its form posts SLCJS1
 * (a page's own code: product code, amount, value date), answered with the result page (expected
 * income = amount x yearly rate x term days / 365, and from a value date the maturity date), an
 * alert card when the amount is not a number, or one that takes another amount (showinput) when it
 * is below the product's minimum.
 * <p>
 * 申请信用卡 (menu xinyongka_kaika): the application page ({@link #CARD_PAGE}) lists the card
 * products, with the branch to collect the card at picked from SXYK02's list (optional); its form
 * posts SXYK01 (the page's own code: name, ID number, mobile, card product, yearly income, branch,
 * the days of the month to be reminded of the repayment, picked on the days grid),
 * answered with the accepted application (its number and the credit line the bank
 * proposes, 3 x the monthly income rounded down to a thousand, at most the product's ceiling) or
 * an alert card for a malformed ID number or mobile, or an applicant who already holds the bank's
 * credit card.
 */
public class WapHandler extends AreaHandler {

	/** the input page's path under the mobile-banking address (the menu item's link) */
	public static final String CALC_PAGE = "/cmccb/client/NEWUI/special/profitCalc.wml";

	/** where the page's form posts (the mobile-banking servlet) */
	static final String SERVLET = "/cmccb/servlet/ccbNewClient";

	/** the credit-card application page's path (menu xinyongka_kaika) */
	public static final String CARD_PAGE = "/cmccb/client/NEWUI/creditcard/creditCard_open_input.wml";

	/** the card products on the application page: code, name, credit-line ceiling */
	static final String[][] CARDS = { { "LKPT", "龙卡信用卡（普卡）", "10000" }, { "LKJK", "龙卡信用卡（金卡）", "50000" },
			{ "LKBJ", "龙卡信用卡（白金卡）", "200000" } };

	private static int applications;

	public WapHandler() {
		file(CALC_PAGE, WapHandler::calcPage);
		add("SLCJS1", false, WapHandler::calc);
		file(CARD_PAGE, WapHandler::cardPage);
		add("SXYK01", false, WapHandler::applyCard);
		add("SXYK02", false, WapHandler::branches);
	}

	/** the branches a card can be collected at, as the list the page's 选择网点 opens */
	private static Object branches(Tx tx) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml><datatable>");
		for (BankData.Branch b : tx.bank().branches) {
			xml.append("<datacell display=\"").append(WapPage.escape(b.name)).append("\" des=\"")
					.append(WapPage.escape(b.address)).append("\" value=\"").append(WapPage.escape(b.name)).append("\"/>");
		}
		return new WapPage(xml.append("</datatable></xml>").toString());
	}

	static String cardPage(BankData data, Map<String, String> fields) {
		StringBuilder body = new StringBuilder();
		body.append("<p>请选择卡片：</p><select name=\"CARD_TYPE\">");
		for (String[] card : CARDS) {
			body.append("<option value=\"").append(card[0]).append("\">").append(WapPage.escape(card[1]))
					.append("</option>");
		}
		body.append("</select>");
		body.append("<p>姓名：</p><input name=\"CUST_NAME\" title=\"请输入姓名\" maxlength=\"20\"/>");
		body.append("<p>身份证号码：</p><input name=\"ID_NO\" title=\"请输入身份证号码\" maxlength=\"18\"/>");
		body.append("<p>手机号码：</p><input name=\"MOBILE\" title=\"请输入手机号码\" format=\"*n\" maxlength=\"11\"/>");
		body.append("<p>年收入（元）：</p><input name=\"INCOME\" title=\"请输入年收入\" format=\"*n\" maxlength=\"10\"/>");
		// where the card is collected, picked from the bank's branches (SXYK02's list; optional)
		body.append("<p>领卡网点：</p><cpinput name=\"BRANCH\" title=\"请选择领卡网点\" buttontext=\"选择网点\"")
				.append(" emptyok=\"true\"><function><go href=\"").append(SERVLET)
				.append("\" method=\"post\"><postfield name=\"TXCODE\" value=\"SXYK02\"/></go>领卡网点</function></cpinput>");
		body.append("<p>还款提醒日（可多选）：</p><cpinput name=\"REMIND_DAYS\" title=\"每月提醒还款的日期\" editable=\"false\""
				+ " emptyok=\"true\" buttontext=\"选择\"><function type=\"date\" datestyle=\"manydays\"/></cpinput>");
		body.append("<anchor type=\"button\" position=\"center\">提交申请<go href=\"").append(SERVLET)
				.append("\" method=\"post\"><postfield name=\"TXCODE\" value=\"SXYK01\"/>");
		for (String name : new String[] { "CARD_TYPE", "CUST_NAME", "ID_NO", "MOBILE", "INCOME", "BRANCH" }) {
			body.append("<postfield name=\"").append(name).append("\" value=\"$(").append(name).append(")\"/>");
		}
		// the days picked (BTCCalendarManyDaysAct keeps them as inDate, "3,15")
		body.append("<postfield name=\"REMIND_DAYS\" value=\"$(inDate)\"/>");
		body.append("</go></anchor>");
		return page("/creditcard/creditCard_open_input.wml", "creditCardOpen", "申请信用卡", "creditCardOpen",
				body.toString()).xml;
	}

	private static Object applyCard(Tx tx) throws TxError {
		String[] card = null;
		String type = tx.require("CARD_TYPE", "请选择卡片");
		for (String[] c : CARDS) {
			if (c[0].equals(type)) {
				card = c;
			}
		}
		if (card == null) {
			throw new TxError("SBX710", "卡片" + type + "不存在");
		}
		String name = tx.require("CUST_NAME", "请输入姓名").trim();
		String idNo = tx.require("ID_NO", "请输入身份证号码").trim().toUpperCase();
		if (!idNo.matches("\\d{17}[\\dX]")) {
			throw new TxError("SBX711", "身份证号码格式不正确");
		}
		String mobile = tx.require("MOBILE", "请输入手机号码").trim();
		if (!mobile.matches("1\\d{10}")) {
			throw new TxError("SBX712", "手机号码格式不正确");
		}
		BigDecimal income = tx.amount("INCOME");
		String days = tx.param("REMIND_DAYS", "").trim();
		if (days.length() > 0 && !days.matches("([1-9]|1\\d|2[0-8])(,([1-9]|1\\d|2[0-8]))*")) {
			throw new TxError("SBX715", "还款提醒日须为每月1日至28日");
		}
		String branch = tx.param("BRANCH", "").trim();
		boolean known = branch.isEmpty();
		for (BankData.Branch b : tx.bank().branches) {
			known |= b.name.equals(branch);
		}
		if (!known) {
			throw new TxError("SBX714", "领卡网点" + branch + "不存在");
		}
		for (BankData.Customer c : tx.bank().customers) {
			if (c.idNo.equals(idNo)) {
				for (BankData.Account a : c.accounts) {
					if (a.isCredit()) {
						throw new TxError("SBX713", "您已持有本行信用卡（尾号" + a.accNo.substring(a.accNo.length() - 4)
								+ "），请勿重复申请");
					}
				}
			}
		}
		BigDecimal line = income.divide(BigDecimal.valueOf(4), 0, RoundingMode.DOWN)
				.divide(BigDecimal.valueOf(1000), 0, RoundingMode.DOWN).multiply(BigDecimal.valueOf(1000));
		BigDecimal ceiling = new BigDecimal(card[2]);
		if (line.compareTo(ceiling) > 0) {
			line = ceiling;
		}
		String number;
		synchronized (WapHandler.class) {
			number = String.format("XYK%s%04d", BankData.today().replace("-", ""), ++applications);
		}
		StringBuilder body = new StringBuilder();
		body.append(line("申请已受理"));
		body.append(line("申请编号：" + number));
		body.append(line("申请卡片：" + card[1]));
		body.append(line("申请人：" + name));
		body.append(line("预审额度：" + money(line) + "元"));
		if (!branch.isEmpty()) {
			body.append(line("领卡网点：" + branch));
		}
		if (days.length() > 0) {
			body.append(line("还款提醒日：每月" + days.replace(",", "日、") + "日"));
		}
		body.append("<p>审核结果将以短信通知至" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "。</p>");
		return page(null, "creditCardOpenResult", "申请结果", null, body.toString());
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
		// the value date, picked on the calendar (optional)
		body.append("<p>起息日：</p><cpinput name=\"START_DATE\" title=\"请选择起息日\" buttontext=\"选择日期\"")
				.append(" calendar=\"valueDate\" emptyok=\"true\"><function type=\"date\" valueformat=\"yyyyMMdd\"/></cpinput>");
		body.append("<anchor type=\"button\" position=\"center\">试算<go href=\"").append(SERVLET)
				.append("\" method=\"post\"><postfield name=\"TXCODE\" value=\"SLCJS1\"/>")
				.append("<postfield name=\"PROD_CODE\" value=\"$(PROD_CODE)\"/>")
				.append("<postfield name=\"AMOUNT\" value=\"$(AMOUNT)\"/>")
				.append("<postfield name=\"START_DATE\" value=\"$(START_DATE)\"/></go></anchor>");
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
		LocalDate start = null;
		String startDate = tx.param("START_DATE", "").trim();
		if (!startDate.isEmpty()) {
			try {
				start = LocalDate.parse(startDate, DateTimeFormatter.BASIC_ISO_DATE);
			} catch (DateTimeParseException e) {
				throw new TxError("SBX703", "起息日格式不正确");
			}
		}
		BigDecimal amount = tx.amount("AMOUNT");
		if (amount.compareTo(product.minAmount) < 0) {
			// an alert that takes the amount again and calculates with it
			String title = product.name + "起购金额为" + money(product.minAmount) + "元";
			return new WapPage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wml><card id=\"amountBelowMinimum\""
					+ " type=\"alert\" showinput=\"yes\" icon=\"warn\" title=\"" + WapPage.escape(title) + "\">"
					+ "<p>请重新输入购买金额（元）：</p><input name=\"NEW_AMOUNT\" format=\"*n\" maxlength=\"12\"/>"
					+ "<anchor>试算<go href=\"" + SERVLET + "\" method=\"post\"><postfield name=\"TXCODE\" value=\"SLCJS1\"/>"
					+ "<postfield name=\"PROD_CODE\" value=\"" + WapPage.escape(product.code) + "\"/>"
					+ "<postfield name=\"AMOUNT\" value=\"$(NEW_AMOUNT)\"/>"
					+ "<postfield name=\"START_DATE\" value=\"" + WapPage.escape(startDate) + "\"/></go></anchor>"
					+ "<anchor>取消</anchor></card></wml>");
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
		if (start != null) {
			body.append(line("起息日：" + start));
			body.append(line("到期日：" + start.plusDays(days)));
		}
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
