package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The investment area: gold (易存金, {@link InvestGold}), gold accumulation (黄金积存,
 * {@link InvestGold}), funds ({@link InvestFunds}), wealth products and the risk questionnaire
 * ({@link InvestWealth}), personal FX settlement ({@link InvestFx}), the quick-redemption fund
 * ({@link InvestSuying}), investment orders ({@link InvestOrders}), annuity
 * ({@link InvestAnnuity}) and e-trade seats ({@link InvestTrade}). The codes of each part are
 * listed on its class; their data is {@link InvestData}.
 */
public class InvestHandler extends AreaHandler {

	public InvestHandler() {
		InvestGold.register(this);
		InvestFunds.register(this);
		InvestWealth.register(this);
		InvestFx.register(this);
		InvestSuying.register(this);
		InvestOrders.register(this);
		InvestAnnuity.register(this);
		InvestTrade.register(this);
	}

	/** registers a code of one of the parts */
	void code(String code, boolean needsLogin, Action action) {
		add(code, needsLogin, action);
	}

	/** a data file of one of the parts */
	void dataFile(String path, FileAction action) {
		file(path, action);
	}

	static InvestData data(Tx tx) {
		return tx.bank().invest;
	}

	/** the value as a number, or the refusal message */
	static BigDecimal number(Tx tx, String name, String message) throws TxError {
		String value = tx.require(name, message).replace(",", "");
		try {
			return new BigDecimal(value);
		} catch (NumberFormatException e) {
			throw new TxError("SBX200", message);
		}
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
		return (rows + size - 1) / size;
	}

	static int intParam(Tx tx, String name, int def) {
		try {
			return Integer.parseInt(tx.param(name, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** the customer's account, checked for being a debit card or passbook */
	static BankData.Account debitAccount(Tx tx, String accNo) throws TxError {
		if (accNo == null || accNo.trim().length() == 0) {
			throw new TxError("SBX103", "请选择账户");
		}
		BankData.Account account = tx.account(accNo.trim());
		if (account.isCredit()) {
			throw new TxError("SBX104", "该账户不支持此交易");
		}
		return account;
	}

	static Map<String, Object> result() {
		return Tx.result();
	}

	/** account number as shown to the customer: first 4 and last 4 digits */
	static String mask(String accNo) {
		if (accNo == null || accNo.length() < 8) {
			return accNo;
		}
		return accNo.substring(0, 4) + "****" + accNo.substring(accNo.length() - 4);
	}

	/**
	 * A btwap result page: the card's title, a heading line, one line per label/value pair and a
	 * "完成" button that closes the page (and runs the caller's completion callback).
	 */
	static WapPage resultPage(String id, String title, String heading, String[][] rows) {
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(WapPage.escape(heading)).append("</p>");
		for (String[] row : rows) {
			body.append("<p>").append(WapPage.escape(row[0])).append("：").append(WapPage.escape(row[1]))
					.append("</p>");
		}
		body.append("<anchor type=\"close\" position=\"center\">完成</anchor>");
		return new WapPage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wml><card id=\"" + WapPage.escape(id)
				+ "\" title=\"" + WapPage.escape(title) + "\">" + body + "</card></wml>");
	}
}
