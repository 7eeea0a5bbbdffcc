package standin.bank.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Accumulation precious metals (积存金, held in the customer's fund trading account): NZHJ01 the
 * account's state with NEXTPAGE FSFC010 (TXFLAG FSFC010 ready, with FUNDID and the session's
 * query dates; FSFC010_5 no fund account yet; FSFC010_1 the certificate the account was opened
 * with is to be confirmed, with the certificate types; FSFC010_2 the account is not tied to
 * mobile banking yet). doFlag 2 checks idType / idNumber against the customer first.
 */
final class FxAccMetals {

	private FxAccMetals() {
	}

	static void register(FxHandler h) {
		h.code("NZHJ01", true, FxAccMetals::status);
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
}
