package standin.bank.handlers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.bank.Json;

import standin.bank.Tx;
import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Precious metals: NQYX03 the agency precious-metal products the customer may trade (agrCode is
 * the product's quote code on the quote socket, agrType 1 spot, 2 deferred); the two-way
 * precious-metal board (data file /mbs_web/invest_metal_marketTrendList.do, the app's
 * path.marketTrend): each product with the bank's buy and sell price now.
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
}
