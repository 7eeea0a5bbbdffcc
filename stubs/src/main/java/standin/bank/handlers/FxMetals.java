package standin.bank.handlers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Json;

import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;
import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Precious metals: NQYX03 the agency precious-metal products the customer may trade (agrCode is
 * the product's quote code on the quote socket, agrType 1 spot, 2 deferred); the two-way
 * precious-metal board (data file /mbs_web/invest_metal_marketTrendList.do, the app's
 * path.marketTrend): each product with the bank's buy and sell price now.
 * Agency metals accounts (the cards in FxData.agencyHoldings): NQYX01 the customer's signed cards
 * (retValue 0 one card, taken at once; 1 several, to choose; 2 none, with the notice), NQYX02 the
 * chosen card (retValue 2 when it is not signed), the "my account" menu (data file
 * invest_ametal_queryMenu.wml, its entry posts the card kept in $(ACC_NO)) and STA505 the card's
 * funds and holdings (grams, valued at the quote's bid price).
 */
final class FxMetals {

	/** agency precious-metal products: quote code, type */
	static final String[][] AGENCY = { { "Au99.99", "1" }, { "Au99.95", "1" }, { "Au(T+D)", "2" }, { "mAu(T+D)", "2" },
			{ "Ag(T+D)", "2" }, { "Pt99.95", "1" } };

	/** two-way precious-metal products: product code, market code, name, quote instrument */
	static final String[][] TWO_WAY = { { "019999", "AU9999", "人民币账户黄金", "AUB/CNY" },
			{ "020001", "AG9999", "人民币账户白银", "AGA/CNY" }, { "030001", "PT9995", "人民币账户铂金", "PTA/CNY" },
			{ "010003", "XAUUSD", "美元账户黄金", "XAU/USD" }, { "020003", "XAGUSD", "美元账户白银", "XAG/USD" } };

	private FxMetals() {
	}

	static void register(FxHandler h) {
		h.code("NQYX03", true, FxMetals::agencyProducts);
		h.code("NQYX01", true, FxMetals::agencyAccounts);
		h.code("NQYX02", true, FxMetals::agencyAccount);
		h.code("STA505", true, FxMetals::agencyHoldings);
		h.dataFile("/cmccb/client/NEWUI/invest/ametal/invest_ametal_queryMenu.wml", (bank, fields) -> WapPage.card(
				"ametalQueryMenu", null, "<p>代理贵金属账户查询</p><anchor position=\"center\">持仓及资金查询"
						+ "<go href=\"/cmccb/servlet/ccbNewClient\" method=\"post\"><postfield name=\"TXCODE\" value=\"STA505\"/>"
						+ "<postfield name=\"ACC_NO\" value=\"$(ACC_NO)\"/></go></anchor>"
						+ "<anchor type=\"close\" position=\"center\">返回</anchor>").xml);
		h.dataFile("/mbs_web/invest_metal_marketTrendList.do", (data, fields) -> twoWayBoard());
	}

	/** the two-way board: every product with the bank's buy (bid) and sell (ask) price now */
	static String twoWayBoard() {
		List<Object> fields = new ArrayList<Object>();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (String[] p : TWO_WAY) {
			QuoteMarket.Instrument in = QuoteMarket.instrument(p[3]);
			QuoteMarket.Quote q = QuoteMarket.quote(in);
			String move = q.last > q.open ? "1" : q.last < q.open ? "-1" : "0";
			Map<String, Object> m = FxHandler.result();
			m.put("id", p[0]);
			m.put("secMarketCode", p[3].endsWith("CNY") ? "CNY" : "USD");
			m.put("secCode", p[1]);
			m.put("secName", p[2]);
			m.put("sellPrice", String.valueOf(in.round(q.ask)));
			m.put("buyPrice", String.valueOf(in.round(q.bid)));
			m.put("offerTime", now);
			m.put("upDownBuy", move);
			m.put("upDownSell", move);
			m.put("unitPrice", String.valueOf(in.round(q.low)));
			m.put("unitAmount", String.valueOf(in.round(q.preClose)));
			m.put("unitNumber", String.valueOf(in.round(q.last)));
			m.put("imgCode", p[0]);
			fields.add(m);
		}
		Map<String, Object> header = FxHandler.result();
		header.put("msgCode", "200");
		header.put("msg", "");
		Map<String, Object> body = FxHandler.result();
		body.put("secType", "2");
		body.put("validate", "行情更新时间：");
		body.put("timeStamp", now);
		body.put("fieldList", fields);
		Map<String, Object> response = FxHandler.result();
		response.put("header", header);
		response.put("body", body);
		Map<String, Object> root = FxHandler.result();
		root.put("response", response);
		return Json.write(root);
	}

	private static Object agencyProducts(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (String[] p : AGENCY) {
			Map<String, Object> m = FxHandler.result();
			m.put("agrCode", p[0]);
			m.put("agrType", p[1]);
			m.put("agrName", QuoteMarket.instrument(p[0]).name);
			list.add(m);
		}
		Map<String, Object> result = FxHandler.result();
		result.put("agrList", list);
		return result;
	}

	private static Object agencyAccounts(Tx tx) throws TxError {
		List<Object> list = new ArrayList<Object>();
		for (BankData.Account a : FxHandler.debitAccounts(tx)) {
			if (FxHandler.data(tx).agencyHoldings.containsKey(a.accNo)) {
				Map<String, Object> m = FxHandler.result();
				m.put("accNo", a.accNo);
				m.put("accDisplay", masked(a.accNo));
				m.put("accAlias", a.alias);
				m.put("accType", a.accType);
				m.put("accBBranchCode", a.bBranchCode);
				m.put("accBranchCode", a.branchCode);
				m.put("accCpwFlag", "1");
				m.put("accSignStatus", "1");
				m.put("accName", a.accName);
				list.add(m);
			}
		}
		Map<String, Object> result = FxHandler.result();
		result.put("retValue", list.isEmpty() ? "2" : list.size() == 1 ? "0" : "1");
		result.put("retResult", list.isEmpty() ? "您尚未开通代理贵金属业务，请到网点签约" : "");
		result.put("YESTERDAY", InvestData.compact(BankData.daysAgo(1)));
		result.put("desc", "");
		result.put("accList", list);
		return result;
	}

	private static Object agencyAccount(Tx tx) throws TxError {
		BankData.Account a = FxHandler.debitAccount(tx, tx.param("ACC_NO"));
		boolean signed = FxHandler.data(tx).agencyHoldings.containsKey(a.accNo);
		Map<String, Object> result = FxHandler.result();
		result.put("retValue", signed ? "0" : "2");
		result.put("retResult", signed ? "" : "该账户未开通代理贵金属业务");
		result.put("YESTERDAY", InvestData.compact(BankData.daysAgo(1)));
		result.put("desc", "");
		result.put("accNo", a.accNo);
		result.put("accDisplay", masked(a.accNo));
		return result;
	}

	private static Object agencyHoldings(Tx tx) throws TxError {
		BankData.Account a = FxHandler.debitAccount(tx, tx.param("ACC_NO"));
		Map<String, BigDecimal> held = FxHandler.data(tx).agencyHoldings.get(a.accNo);
		if (held == null) {
			throw new TxError("NQ0001", "该账户未开通代理贵金属业务");
		}
		StringBuilder body = new StringBuilder(line("账户", a.alias + " " + masked(a.accNo)));
		body.append(line("可用资金", InvestData.money(a.balance()) + "元"));
		for (Map.Entry<String, BigDecimal> e : held.entrySet()) {
			QuoteMarket.Instrument in = QuoteMarket.instrument(e.getKey());
			BigDecimal bid = BigDecimal.valueOf(in.round(QuoteMarket.quote(in).bid));
			body.append(line(e.getKey(), InvestData.grams(e.getValue()) + "克，参考市值"
					+ InvestData.money(e.getValue().multiply(bid)) + "元"));
		}
		return WapPage.card("ametalHoldings", null, "<p>持仓及资金</p>" + body
				+ "<anchor type=\"close\" position=\"center\">完成</anchor>");
	}

	private static String masked(String accNo) {
		return accNo.substring(0, 4) + "****" + accNo.substring(accNo.length() - 4);
	}

	private static String line(String name, String value) {
		return "<p>" + WapPage.escape(name) + "：" + WapPage.escape(value) + "</p>";
	}
}
