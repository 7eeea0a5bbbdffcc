package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Accumulation precious metals (积存金, held in the customer's fund trading account): NZHJ01 the
 * account's state with NEXTPAGE FSFC010 (TXFLAG FSFC010 ready, with FUNDID and the session's
 * query dates; FSFC010_5 no fund account yet; FSFC010_1 the certificate the account was opened
 * with is to be confirmed, with the certificate types; FSFC010_0 the trading notice is to be
 * accepted, which FLAG U does; FSFC010_2 the account is not tied to mobile banking yet).
 * doFlag 2 checks idType / idNumber against the customer first.
 * The metals menu's btwap pages (FUNDID / TRD_CRD_NUM must be the customer's fund account):
 * SFC410 the account's cash (its card's balance), SFC440 the metals held (grams, valued at the
 * buy-back price), SFC004 / SFC005 orders not filled (today / in a range), SFC431 / SFC430 filled
 * orders (today / in a range); a range is the last qryFlag days, else START_DATE..END_DATE
 * (BEG_DAT..END_DAT for orders), yyyyMMdd.
 */
final class FxAccMetals {

	private FxAccMetals() {
	}

	static void register(FxHandler h) {
		h.code("NZHJ01", true, FxAccMetals::status);
		h.code("SFC410", true, FxAccMetals::balance);
		h.code("SFC440", true, FxAccMetals::positions);
		h.code("SFC004", true, tx -> orders(tx, false, true));
		h.code("SFC005", true, tx -> orders(tx, false, false));
		h.code("SFC431", true, tx -> orders(tx, true, true));
		h.code("SFC430", true, tx -> orders(tx, true, false));
	}

	private static Object status(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData.FundAccount fa = tx.bank().invest.fundAccount(c);
		if ("2".equals(tx.param("doFlag"))) {
			String idNo = tx.require("idNumber", "请输入证件号码");
			if (!idNo.equals(c.idNo) || !tx.param("idType", "").equals(c.idType)) {
				throw new TxError("SBX702", "证件信息与客户信息不符");
			}
			synchronized (tx.bank()) {
				fa.idChecked = true;
			}
		}
		Map<String, Object> result = FxHandler.result();
		String today = InvestData.compact(BankData.today());
		synchronized (tx.bank()) {
			if (fa.fundId == null) {
				result.put("TXFLAG", "FSFC010_5");
				result.put("FUNDID", "");
				result.put("MESSAGE", "您尚未开立基金账户，请先开户");
				return result;
			}
			if (!fa.idChecked) {
				result.put("TXFLAG", "FSFC010_1");
				result.put("FUNDID", fa.fundId);
				result.put("TYPE", "1");
				result.put("MESSAGE", "请确认开立基金账户时使用的证件");
				List<Object> types = new ArrayList<Object>();
				String[][] known = { { "01", "居民身份证" }, { "02", "军官证" }, { "06", "护照" } };
				for (String[] t : known) {
					Map<String, Object> m = FxHandler.result();
					m.put("idCode", t[0]);
					m.put("idDesc", t[1]);
					types.add(m);
				}
				result.put("idTypes", types);
				return result;
			}
			if ("U".equals(tx.param("FLAG"))) {
				fa.metalsAgreed = true;
			}
			if (!fa.metalsAgreed) {
				result.put("TXFLAG", "FSFC010_0");
				result.put("FUNDID", fa.fundId);
				return result;
			}
			if (!fa.channelBound) {
				result.put("TXFLAG", "FSFC010_2");
				result.put("FUNDID", fa.fundId);
				result.put("FUNDBRANCHID", fa.branch);
				result.put("CARDID", fa.card);
				result.put("IDNO", c.idNo);
				result.put("IDTYPE", c.idType);
				return result;
			}
			result.put("TXFLAG", "FSFC010");
			result.put("FUNDID", fa.fundId);
			result.put("FUNDBRANCHID", fa.branch);
			result.put("BRANCHCODE", fa.branch);
			result.put("BONDFLAG", "1");
			result.put("TODAY", today);
			result.put("MONTHONE", today.substring(0, 6) + "01");
			result.put("YESTERDAY", InvestData.compact(BankData.daysAgo(1)));
			result.put("FUNDQUERYSTART", InvestData.compact(BankData.daysAgo(30)));
			result.put("fundViewFlag", "1");
			result.put("MESSAGE", "");
		}
		return result;
	}

	/** the customer's fund account, refused when the request names another */
	private static InvestData.FundAccount account(Tx tx) throws TxError {
		InvestData.FundAccount fa = tx.bank().invest.fundAccount(tx.customer());
		String fundId = tx.param("FUNDID", tx.param("TRD_CRD_NUM", ""));
		if (fa.fundId == null || !fa.fundId.equals(fundId)) {
			throw new TxError("SBX705", "基金账户不符");
		}
		return fa;
	}

	private static Object balance(Tx tx) throws TxError {
		InvestData.FundAccount fa = account(tx);
		BankData.Account card = tx.account(fa.card);
		return page("accMetalsBalance", "余额查询", line("资金账户", fa.fundId) + line("签约账户", card.accNo)
				+ line("可用余额", InvestData.money(card.balance()) + "元"));
	}

	private static Object positions(Tx tx) throws TxError {
		InvestData.FundAccount fa = account(tx);
		StringBuilder body = new StringBuilder(line("资金账户", fa.fundId));
		synchronized (tx.bank()) {
			for (Map.Entry<String, BigDecimal> e : fa.metals.entrySet()) {
				body.append(line(e.getKey(), InvestData.grams(e.getValue()) + "克，参考市值"
						+ InvestData.money(e.getValue().multiply(InvestData.DEPOSIT_BUY_PRICE)) + "元"));
			}
		}
		if (fa.metals.isEmpty()) {
			body.append(line("持仓", "无"));
		}
		return page("accMetalsPositions", "持仓查询", body.toString());
	}

	private static Object orders(Tx tx, boolean filled, boolean today) throws TxError {
		InvestData.FundAccount fa = account(tx);
		String end = InvestData.compact(BankData.today());
		String start = end;
		if (!today) {
			int days = FxHandler.intParam(tx, "qryFlag", 0);
			if (days > 0) {
				start = InvestData.compact(BankData.daysAgo(days));
			} else {
				start = tx.param(filled ? "START_DATE" : "BEG_DAT", "");
				end = tx.param(filled ? "END_DATE" : "END_DAT", "");
				if (!start.matches("\\d{8}") || !end.matches("\\d{8}") || start.compareTo(end) > 0) {
					throw new TxError("SBX706", "查询日期有误");
				}
			}
		}
		StringBuilder body = new StringBuilder(line("查询期间", start + "-" + end));
		int n = 0;
		synchronized (tx.bank()) {
			for (String[] o : fa.metalOrders) {
				if (filled == "已成交".equals(o[5]) && o[0].compareTo(start) >= 0 && o[0].compareTo(end) <= 0) {
					body.append(line(o[0] + " " + o[1], o[2] + o[3] + "克，价格" + o[4] + "元/克，" + o[5]));
					n++;
				}
			}
		}
		if (n == 0) {
			body.append(line(filled ? "成交" : "挂单", "无记录"));
		}
		return page(filled ? "accMetalsDeals" : "accMetalsOrders", filled ? "成交查询" : "挂单查询", body.toString());
	}

	private static String line(String name, String value) {
		return "<p>" + WapPage.escape(name) + "：" + WapPage.escape(value) + "</p>";
	}

	private static WapPage page(String id, String title, String body) {
		return new WapPage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wml><card id=\"" + id + "\" title=\"" + title
				+ "\">" + body + "<anchor type=\"close\" position=\"center\">完成</anchor></card></wml>");
	}
}
