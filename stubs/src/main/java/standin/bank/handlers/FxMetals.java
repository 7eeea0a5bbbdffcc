package standin.bank.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.Tx;
import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Precious metals: NQYX03 the agency precious-metal products the customer may trade (agrCode is
 * the product's quote code on the quote socket, agrType 1 spot, 2 deferred).
 */
final class FxMetals {

	/** agency precious-metal products: quote code, type */
	static final String[][] AGENCY = { { "Au99.99", "1" }, { "Au99.95", "1" }, { "Au(T+D)", "2" }, { "mAu(T+D)", "2" },
			{ "Ag(T+D)", "2" }, { "Pt99.95", "1" } };

	private FxMetals() {
	}

	static void register(FxHandler h) {
		h.code("NQYX03", true, FxMetals::agencyProducts);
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
