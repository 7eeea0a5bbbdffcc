package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.TwoWayBook;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Two-way precious metals, margin: SJ7003 the signing (SIGN_STAT 00 signed, ACCT_NO, MOBILE);
 * SJ7008 the margin accounts (Array_PMT, each MARGIN_ACCT_CODE with its balances); SJ7042 money
 * from the card into a margin account (TRANS_BAL to MARGIN_ACCT_CODE; the RMB one is paid from
 * the card's balance). The card for the trading (SJ7048) and what it holds (SJ7046) are answered
 * by InvestGold, whose card is the one signed here.
 */
final class FxTwoWay {

	private FxTwoWay() {
	}

	static void register(FxHandler h) {
		h.code("SJ7003", true, FxTwoWay::signing);
		h.code("SJ7008", true, FxTwoWay::margins);
		h.code("SJ7042", true, FxTwoWay::into);
	}

	private static TwoWayBook.Customer tw(Tx tx) throws TxError {
		return FxHandler.data(tx).twoWay.customer(tx.customer());
	}

	private static TwoWayBook.Customer signed(Tx tx) throws TxError {
		TwoWayBook.Customer c = tw(tx);
		if (!"00".equals(c.signStat)) {
			throw new TxError("0450EPM00007", "您尚未签约账户贵金属双向交易");
		}
		return c;
	}

	private static Object signing(Tx tx) throws TxError {
		TwoWayBook.Customer c = tw(tx);
		Map<String, Object> r = FxHandler.result();
		r.put("SIGN_STAT", c.signStat);
		r.put("ACCT_NO", c.acctNo);
		r.put("MOBILE", c.mobile);
		return r;
	}

	private static Object margins(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		List<Object> list = new ArrayList<Object>();
		synchronized (c) {
			for (Map.Entry<String, BigDecimal> e : c.margins.entrySet()) {
				Map<String, Object> m = FxHandler.result();
				String bal = FxHandler.plain(e.getValue(), 2);
				m.put("MARGIN_ACCT_CODE", e.getKey());
				m.put("MARGIN_TOTAL_BAL", bal);
				m.put("MARGIN_BAL", bal);
				m.put("ENTR_MARGIN_FROZ_BAL", "0.00");
				m.put("WAIT_TRANS_BAL", "0.00");
				m.put("POSI_MARGIN_FROZ_BAL", "0.00");
				m.put("MARGIN_RATE", "");
				m.put("PL_BAL", "0.00");
				list.add(m);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("FLAG_MARGIN_BAL", "1");
		r.put("ACCT_NO", c.acctNo);
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("SUCCESS_FLAG", "1");
		r.put("Array_PMT", list);
		return r;
	}

	private static Object into(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String code = tx.require("MARGIN_ACCT_CODE", "请选择保证金账户");
		BigDecimal amount = FxHandler.positive(tx, "TRANS_BAL", "请输入正确的转入金额");
		synchronized (c) {
			BigDecimal bal = c.margins.get(code);
			if (bal == null || !code.startsWith("S_CNY")) {
				throw new TxError("0450EPM00011", "该保证金账户暂不能转入");
			}
			BankData.Account card = tx.account(c.acctNo);
			tx.bank().transfer(card, null, amount, "贵金属双向保证金转入", "账户贵金属");
			c.margins.put(code, bal.add(amount));
		}
		Map<String, Object> r = FxHandler.result();
		r.put("TRANS_BAL", FxHandler.plain(amount, 2));
		r.put("MARGIN_ACCT_CODE", code);
		r.put("MARGIN_ACCT_NAME", tx.param("MARGIN_ACCT_NAME", "人民币"));
		return r;
	}
}
