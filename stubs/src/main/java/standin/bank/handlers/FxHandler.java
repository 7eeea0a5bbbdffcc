package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.FxData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The FX, precious-metal and commodity trading area: FX trading ({@link FxTrade}), precious
 * metals ({@link FxMetals}), account FX ({@link FxAccount}) and account commodities
 * ({@link FxCommodity}). The codes of each part are listed on its class; their data is
 * {@link FxData}, their prices those of the quote stand-in (standin.quote.QuoteMarket).
 */
public class FxHandler extends AreaHandler {

	public FxHandler() {
		FxTrade.register(this);
		FxAccount.register(this);
		FxCommodity.register(this);
		FxMetals.register(this);
		FxTwoWay.register(this);
		FxAccMetals.register(this);
	}

	/** registers a code of one of the parts */
	void code(String code, boolean needsLogin, Action action) {
		add(code, needsLogin, action);
	}

	/** a data file of one of the parts */
	void dataFile(String path, FileAction action) {
		file(path, action);
	}

	static FxData data(Tx tx) {
		return tx.bank().fx;
	}

	/** the value as a positive number, or the refusal message */
	static BigDecimal positive(Tx tx, String name, String message) throws TxError {
		String value = tx.require(name, message).replace(",", "");
		try {
			BigDecimal n = new BigDecimal(value);
			if (n.signum() <= 0) {
				throw new TxError("FX0002", message);
			}
			return n;
		} catch (NumberFormatException e) {
			throw new TxError("FX0001", message);
		}
	}

	static int intParam(Tx tx, String name, int def) {
		try {
			return Integer.parseInt(tx.param(name, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** the customer's card, refused when it is a credit card */
	static BankData.Account debitAccount(Tx tx, String accNo) throws TxError {
		if (accNo == null || accNo.trim().length() == 0) {
			throw new TxError("FX0003", "请选择账户");
		}
		BankData.Account account = tx.account(accNo.trim());
		if (account.isCredit()) {
			throw new TxError("FX0004", "该账户不支持此交易");
		}
		return account;
	}

	/** the customer's debit cards and passbooks */
	static List<BankData.Account> debitAccounts(Tx tx) throws TxError {
		List<BankData.Account> list = new ArrayList<BankData.Account>();
		for (BankData.Account a : tx.customer().accounts) {
			if (!a.isCredit()) {
				list.add(a);
			}
		}
		return list;
	}

	/** one page (1-based) of rows */
	static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		if (from >= rows.size()) {
			return rows.subList(0, 0);
		}
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	static int pages(int rows, int size) {
		return Math.max(1, (rows + size - 1) / size);
	}

	static String plain(BigDecimal n, int scale) {
		return n.setScale(scale, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	static Map<String, Object> result() {
		return Tx.result();
	}
}
