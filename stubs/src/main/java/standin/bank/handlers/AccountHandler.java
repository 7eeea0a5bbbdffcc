package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Account codes:
 * NP0001 the customer's accounts (type: "0"/absent all, "12" e-accounts, "1" and "13" debit cards and
 * passbooks, "3" and "9" credit cards (an empty result for "9" and "12" when there is none), "7", "8", "10"
 * and "11" the debit accounts a card may be repaid from, "16" those a cash withdrawal may be booked from,
 * another two-digit value that account type only), NP0013 one
 * account's balance and sub-accounts (accNo; seqNo a new serial number), NA0001 account information, NA0024 credit-card
 * limits; managing the list: NA0003 rename, NA0007 default account, NA0006 / NA0004 delete a card
 * (last-account check, delete), NA0005 delete a provident-fund account; NA0011 transaction
 * details (paged, by date); NP0002 activation (account password + SMS code); NA0010 loss report
 * (the client's code for it is blank in the tree, this name is the stand-in's); adding accounts:
 * NA0012 accounts held but not yet added, NA0014 whether there are such accounts to pick (isSignStatus;
 * the client's code for it is blank in the tree, this name is the stand-in's), NA0013 add a savings / credit card (account password +
 * SMS code) or an e-account (addFlag 3, SMS code), NA0016 add a provident-fund account, NA0015 the city a provident-fund account is added
 * in (the customer's branch; the client's code for it is blank in the tree, this name is the
 * stand-in's); provident fund: NA0030 query types, NA0031
 * account information, NA0032 deposit details, NA0033 withdrawals; family accounts: NA0020 query,
 * NA0021 bind, NA0023 unbind; other-bank accounts: PGJ002 channel customer number, SJTH01 signed
 * accounts, SJTH02 their protocols, SJ4563 an account's history (or a fund collection plan's).
 */
public class AccountHandler extends AreaHandler {

	/** rows of one page of the paged lists */
	static final int PAGE_SIZE = 10;

	public AccountHandler() {
		add("NP0001", true, AccountHandler::accountList);
		add("NP0013", true, AccountHandler::balance);
		add("NA0001", true, AccountHandler::accountInfo);
		add("NA0024", true, AccountHandler::creditLimits);
		add("NA0003", true, AccountHandler::rename);
		add("NA0007", true, AccountHandler::setDefault);
		add("NA0006", true, AccountHandler::lastAccountCheck);
		add("NA0004", true, AccountHandler::deleteCard);
		add("NA0005", true, AccountHandler::deleteFund);
		add("NA0011", true, AccountHandler::details);
		add("NP0002", true, AccountHandler::activate);
		add("NA0010", true, AccountHandler::reportLoss);
		add("NA0012", true, AccountHandler::addableAccounts);
		add("NA0014", true, AccountHandler::pickStatus);
		add("NA0013", true, AccountHandler::addAccount);
		add("NA0016", true, AccountHandler::addFundAccount);
		add("NA0015", true, AccountHandler::homeBranch);
		add("NA0030", true, AccountHandler::fundQueryTypes);
		add("NA0031", true, AccountHandler::fundInfo);
		add("NA0032", true, tx -> fundRecords(tx, false));
		add("NA0033", true, tx -> fundRecords(tx, true));
		add("NA0020", true, AccountHandler::intimates);
		add("NA0021", true, AccountHandler::bindIntimate);
		add("NA0023", true, AccountHandler::unbindIntimate);
		add("PGJ002", true, AccountHandler::channelCustomer);
		add("SJTH01", true, AccountHandler::otherBankAccounts);
		add("SJTH02", true, AccountHandler::otherBankProtocols);
		add("SJ4563", true, AccountHandler::otherBankHistory);
	}

	// ------------------------------------------------------------------ lists and balances

	private static Object accountList(Tx tx) throws TxError {
		String type = tx.param("type", "0");
		List<Object> list = new ArrayList<Object>();
		for (BankData.Account a : tx.customer().accounts) {
			if (matches(a, type)) {
				list.add(describe(a));
			}
		}
		Map<String, Object> result = Tx.result();
		if (list.isEmpty() && ("9".equals(type) || "12".equals(type))) {
			// the credit-card pages read an empty result as "no signed credit card", the
			// e-account management page as "no e-account"
			return result;
		}
		result.put("accNum", String.valueOf(list.size()));
		result.put("accList", list);
		return result;
	}

	static boolean matches(BankData.Account a, String type) {
		if ("12".equals(type)) {
			// the e-accounts
			return a.accType.startsWith("2");
		}
		if ("9".equals(type)) {
			return a.accType.startsWith("3");
		}
		if ("7".equals(type) || "8".equals(type) || "10".equals(type) || "11".equals(type)) {
			// the debit accounts a credit card may be repaid from (repayment, automatic repayment)
			return a.accType.startsWith("1");
		}
		if ("1".equals(type) || "13".equals(type)) {
			return a.accType.startsWith("1");
		}
		if ("2".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type)) {
			// the paying accounts of transfers (current to fixed, fixed to current, to other banks)
			return a.accType.startsWith("1");
		}
		if ("15".equals(type)) {
			// the accounts that may pay a shop's order (电商付): every signed account
			return true;
		}
		if ("16".equals(type)) {
			// the debit accounts a cash withdrawal may be booked from (预约取款)
			return a.accType.startsWith("1");
		}
		if ("17".equals(type)) {
			// the debit accounts that may be signed for FX and commodity trading
			return a.accType.startsWith("1");
		}
		if (type.length() == 2) {
			return a.accType.equals(type);
		}
		if ("3".equals(type)) {
			return a.accType.startsWith("3");
		}
		return true;
	}

	/** an account as the account lists show it */
	public static Map<String, Object> describe(BankData.Account a) {
		Map<String, Object> m = Tx.result();
		m.put("accNo", a.accNo);
		m.put("accNo434", a.accNo.substring(0, 4) + "***" + a.accNo.substring(a.accNo.length() - 4));
		m.put("accAlias", a.alias);
		m.put("accName", a.accName);
		m.put("accType", a.accType);
		m.put("accTypeDesc", a.accTypeDesc);
		// 开户机构 (the first-level branch, as BRANCHID and the branch lists name it) and 开户网点
		m.put("accBranchCode", a.bBranchCode);
		m.put("accBBranchCode", a.branchCode);
		m.put("accNo434", a.accNo.substring(0, 4) + "***" + a.accNo.substring(a.accNo.length() - 4));
		m.put("isDefaultAcc", a.isDefault ? "1" : "0");
		m.put("accSignStatus", "C");
		m.put("accCpwFlag", a.activated ? "0" : "1");
		m.put("isPassAcc", "0");
		m.put("accStatus", a.status);
		m.put("curFlag", a.currency);
		m.put("curDesc", a.currencyDesc);
		m.put("openDate", a.openDate);
		return m;
	}

	private static Object balance(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		Map<String, Object> sub = Tx.result();
		sub.put("accNo", a.accNo);
		sub.put("accType", a.accType);
		sub.put("accTypeDesc", a.accType.startsWith("1") ? "活期储蓄" : a.accTypeDesc);
		sub.put("accBranchCode", a.branchCode);
		sub.put("accBBranchCode", a.bBranchCode);
		sub.put("accId", "1");
		sub.put("accCode", "0001");
		sub.put("bankBookNo", "");
		sub.put("penNumber", "1");
		sub.put("currType", a.currency);
		sub.put("currTypeDesc", a.currencyDesc);
		sub.put("cashType", "0");
		sub.put("cashTypeDesc", "钞");
		sub.put("curDesc", a.currencyDesc);
		sub.put("balance", a.balance().toPlainString());
		sub.put("usableBalance", a.usable().toPlainString());
		sub.put("blockBalance", "0");
		sub.put("rate", a.accType.startsWith("1") ? "0.20" : "");
		sub.put("openDate", a.openDate);
		sub.put("isCurrentFlag", "0");
		sub.put("SavingCodeDesc", "活期");
		sub.put("periodCodeDesc", "");
		List<Object> subs = new ArrayList<Object>();
		subs.add(sub);
		synchronized (tx.bank()) {
			// fixed-term and notice deposits held under the account
			for (BankData.FixedDeposit d : a.deposits) {
				Map<String, Object> deposit = new java.util.LinkedHashMap<String, Object>(sub);
				deposit.put("accId", d.subAccCode);
				deposit.put("accCode", d.savingCode);
				deposit.put("accTypeDesc", d.savingDesc);
				deposit.put("balance", d.amount().toPlainString());
				deposit.put("usableBalance", d.amount().toPlainString());
				deposit.put("rate", d.rate);
				deposit.put("openDate", d.openDate);
				deposit.put("isCurrentFlag", "1");
				deposit.put("SavingCodeDesc", d.savingDesc);
				deposit.put("periodCodeDesc", d.periodDesc);
				subs.add(deposit);
			}
		}
		subs.addAll(InvestFx.foreignSubAccounts(tx, a));
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("accNumber", a.accNo);
		result.put("accAlias", a.alias);
		result.put("accType", a.accType);
		result.put("accStatus", a.status);
		result.put("curFlag", a.currency);
		result.put("curDesc", a.currencyDesc);
		result.put("currTypeDesc", a.currencyDesc);
		result.put("balance", a.balance().toPlainString());
		result.put("usableBalance", a.usable().toPlainString());
		if (a.isCredit()) {
			result.put("creditLimit", a.creditLimit.toPlainString());
		}
		result.put("subAccList", subs);
		// the serial number (服务器流水号; the shake page shows reMsg in place of the balance for "0") and the
		// message for the user (none)
		result.put("seqNo", tx.bank().nextSerial());
		result.put("reMsg", "");
		return result;
	}

	/**
	 * The statements that set up the app's local account table MBC_ACCOUNT (one row per registered
	 * account, in the order of the account list; FIRST_ACC_FLAG "0" marks the default account),
	 * sent with the log-in reply; the app encrypts the quoted values before it runs them.
	 */
	public static List<String> localAccountTable(BankData.Customer c) {
		List<String> sql = new ArrayList<String>();
		// CHANNEL C: signed for mobile banking (as the account lists' accSignStatus); BBRANCH_CODE_WD the
		// opening outlet
		sql.add("drop table if exists MBC_ACCOUNT");
		sql.add("create table if not exists MBC_ACCOUNT (ACC_NO text, ACC_ALIAS text, ACC_TYPE text, BRANCH_CODE text,"
				+ " BBRANCH_CODE text, SIGN_BRANCH_CODE text, CPW_FLAG text, FIRST_ACC_FLAG text, CHANNEL text,"
				+ " BBRANCH_CODE_WD text)");
		for (BankData.Account a : c.accounts) {
			sql.add("insert into MBC_ACCOUNT values ('" + a.accNo + "','" + a.alias.replace("'", "") + "','" + a.accType
					+ "','" + a.bBranchCode + "','" + a.branchCode + "','" + c.branchId + "','" + (a.activated ? "0" : "1")
					+ "','" + (a.isDefault ? "0" : "1") + "','C','" + a.branchCode + "')");
		}
		return sql;
	}

	private static Object accountInfo(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("accName", a.accName);
		result.put("netBankName", branchName(tx, a.branchCode));
		result.put("netBankCode", a.branchCode);
		result.put("accType", a.accType);
		result.put("cuatRank", "--");
		result.put("creditAmt", a.creditLimit.toPlainString());
		return result;
	}

	static String branchName(Tx tx, String code) {
		for (BankData.Branch b : tx.bank().branches) {
			if (b.id.equals(code)) {
				return b.name;
			}
		}
		return "NULL";
	}

	private static Object creditLimits(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		if (!isCreditCard(a)) {
			throw new TxError("SBX510", "该账户不是信用卡账户");
		}
		Map<String, Object> card = Tx.result();
		card.put("curDesc", a.currencyDesc);
		card.put("subAccBalance", a.usable().toPlainString());
		card.put("crLimit", a.creditLimit.toPlainString());
		card.put("cashLimit", a.creditLimit.divide(new BigDecimal(2)).setScale(2).toPlainString());
		card.put("avalLimit", a.usable().toPlainString());
		List<Object> cards = new ArrayList<Object>();
		cards.add(card);
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("curDesc", a.currencyDesc);
		result.put("subAccBalance", a.usable().toPlainString());
		result.put("creCardList", cards);
		return result;
	}

	/** provident-fund accounts (31, 32) */
	static boolean isFund(BankData.Account a) {
		return "31".equals(a.accType) || "32".equals(a.accType);
	}

	static boolean isCreditCard(BankData.Account a) {
		return a.isCredit() && !isFund(a);
	}

	// ------------------------------------------------------------------ managing the list

	private static Object rename(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		String alias = tx.param("accAlias", "").trim();
		int weight = 0;
		for (char c : alias.toCharArray()) {
			weight += c > 0x7f ? 2 : 1;
		}
		if (weight > 20) {
			throw new TxError("SBX520", "账户别名不能超过10个汉字或20个字符");
		}
		a.alias = alias;
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("accAlias", alias);
		result.put("sql", "");
		return result;
	}

	private static Object setDefault(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		if (!a.accType.startsWith("1")) {
			throw new TxError("SBX521", "只有储蓄账户可以设为默认账户");
		}
		tx.bank().setDefault(tx.customer(), a);
		Map<String, Object> result = Tx.result();
		result.put("transStatus", "1");
		result.put("transUserName", a.accName);
		result.put("amount", a.balance().toPlainString());
		result.put("failReason", "");
		return result;
	}

	private static Object lastAccountCheck(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		int sameKind = 0;
		for (BankData.Account other : c.accounts) {
			if (isCreditCard(other) == isCreditCard(a) && isFund(other) == isFund(a)) {
				sameKind++;
			}
		}
		Map<String, Object> result = Tx.result();
		if (c.accounts.size() == 1) {
			result.put("isLastAcc", "1");
			result.put("alterMsg", "该账户是您在手机银行的最后一个账户，删除后将退出登录，是否继续？");
		} else if (a.isDefault) {
			result.put("isLastAcc", "2");
			result.put("alterMsg", "该账户是您的默认账户，删除后将由其他账户作为默认账户，是否继续？");
		} else if (sameKind == 1) {
			result.put("isLastAcc", isCreditCard(a) ? "4" : "3");
			result.put("alterMsg", "该账户是您在手机银行的最后一个" + (isCreditCard(a) ? "信用卡" : "储蓄") + "账户，是否继续删除？");
		} else {
			result.put("isLastAcc", "0");
			result.put("alterMsg", "");
		}
		return result;
	}

	private static Object deleteCard(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		tx.bank().unregister(tx.customer(), a);
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("sql", "");
		return result;
	}

	private static Object deleteFund(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		if (!isFund(a)) {
			throw new TxError("SBX522", "该账户不是公积金账户");
		}
		tx.bank().unregister(tx.customer(), a);
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		return result;
	}

	// ------------------------------------------------------------------ details

	private static Object details(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		String start = compact(tx.require("startDate", "请选择起始日期"));
		String end = compact(tx.require("endDate", "请选择截止日期"));
		if (start.compareTo(end) > 0) {
			throw new TxError("SBX530", "起始日期不能晚于截止日期");
		}
		List<BankData.Entry> found = new ArrayList<BankData.Entry>();
		BigDecimal in = BigDecimal.ZERO;
		BigDecimal out = BigDecimal.ZERO;
		synchronized (tx.bank()) {
			for (int i = a.history.size() - 1; i >= 0; i--) {
				BankData.Entry e = a.history.get(i);
				String date = compact(e.date);
				if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
					found.add(e);
					if (e.amount.signum() < 0) {
						out = out.add(e.amount.negate());
					} else {
						in = in.add(e.amount);
					}
				}
			}
		}
		int page = page(tx.param("currPage", "1"));
		List<Object> rows = new ArrayList<Object>();
		for (BankData.Entry e : page(found, page)) {
			Map<String, Object> row = Tx.result();
			row.put("exchDate", compact(e.date));
			row.put("exchTime", "");
			row.put("exchPlace", "");
			row.put("amount", e.amount.abs().toPlainString());
			row.put("payFlag", e.amount.signum() < 0 ? "0" : "1");
			row.put("balance", e.balanceAfter.toPlainString());
			row.put("summary", e.summary);
			row.put("outAccNo", "");
			row.put("outName", e.counterparty);
			rows.add(row);
		}
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("currPage", String.valueOf(page));
		result.put("totalPage", String.valueOf(totalPages(found.size())));
		result.put("queryAssist", "");
		result.put("startDate", start);
		result.put("endDate", end);
		result.put("totalIn", in.toPlainString());
		result.put("totalOut", out.toPlainString());
		result.put("detail", rows);
		return result;
	}

	static String compact(String date) {
		return date.replace("-", "").replace("/", "").trim();
	}

	static int page(String value) throws TxError {
		try {
			int page = Integer.parseInt(value.trim());
			return page < 1 ? 1 : page;
		} catch (NumberFormatException e) {
			throw new TxError("SBX531", "页码不正确");
		}
	}

	static int totalPages(int rows) {
		return rows == 0 ? 1 : (rows + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	static <T> List<T> page(List<T> rows, int page) {
		int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
		return rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
	}

	// ------------------------------------------------------------------ activation and loss

	private static Object activate(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		String password = tx.require("accPsw", "请输入账户密码");
		String code = tx.require("valCode", "请输入短信验证码");
		if (a.activated) {
			throw new TxError("SBX540", "该账户已激活，无需重复激活");
		}
		tx.bank().checkSms(tx.param("smsFlowNo"), code);
		if (!a.tradePasswordMatches(password)) {
			throw new TxError("SBX541", "账户密码错误");
		}
		Map<String, Object> result = Tx.result();
		if (isSimple(password)) {
			result.put("isSimplePsw", "1");
			return result;
		}
		a.activated = true;
		result.put("isSimplePsw", "0");
		result.put("accNo", a.accNo);
		// no statements for the local account table (the activation shows there at the next log-in;
		// the e-commerce pay page reads this key)
		result.put("sql", "");
		return result;
	}

	/** six equal digits, or six digits counting up or down */
	static boolean isSimple(String password) {
		boolean same = true;
		boolean up = true;
		boolean down = true;
		for (int i = 1; i < password.length(); i++) {
			int d = password.charAt(i) - password.charAt(i - 1);
			same &= d == 0;
			up &= d == 1;
			down &= d == -1;
		}
		return same || up || down;
	}

	private static Object reportLoss(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		if (a.isCredit()) {
			throw new TxError("SBX550", "信用卡和公积金账户不能在此挂失");
		}
		if (!"正常".equals(a.status)) {
			throw new TxError("SBX551", "该账户已挂失，无需重复办理");
		}
		a.status = "挂失";
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("accStatus", a.status);
		result.put("lossType", "11".equals(a.accType) ? "1" : "2");
		return result;
	}

	// ------------------------------------------------------------------ adding accounts

	private static Object addableAccounts(Tx tx) throws TxError {
		String kind = tx.param("accType", "1");
		List<Object> list = new ArrayList<Object>();
		for (BankData.Account a : tx.customer().unregistered) {
			boolean credit = isCreditCard(a);
			boolean fund = isFund(a);
			if ("2".equals(kind) ? credit : !credit && !fund) {
				Map<String, Object> m = Tx.result();
				m.put("accNo", a.accNo);
				m.put("accNoFormat", grouped(a.accNo));
				m.put("prctCodeDesc", a.accTypeDesc);
				m.put("accType", a.accType);
				m.put("accBranchCode", a.branchCode);
				m.put("accBBranchCode", a.bBranchCode);
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		if (!list.isEmpty()) {
			result.put("subAccList", list);
		}
		return result;
	}

	private static Object pickStatus(Tx tx) throws TxError {
		Map<String, Object> result = Tx.result();
		result.put("isSignStatus", tx.customer().unregistered.isEmpty() ? "0" : "1");
		return result;
	}

	static String grouped(String accNo) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < accNo.length(); i += 4) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(accNo, i, Math.min(i + 4, accNo.length()));
		}
		return sb.toString();
	}

	private static BankData.Account held(Tx tx, String accNo) throws TxError {
		for (BankData.Account a : tx.customer().unregistered) {
			if (a.accNo.equals(accNo)) {
				return a;
			}
		}
		if (tx.bank().findAccount(tx.customer(), accNo) != null) {
			throw new TxError("SBX501", "该账户已添加，无需重复添加");
		}
		throw new TxError("SBX502", "账号不存在或不在您的名下");
	}

	private static Object addAccount(Tx tx) throws TxError {
		String accNo = tx.require("accNo", "请输入账号").replace(" ", "");
		String password = tx.require("password", "请输入账户密码");
		String code = tx.require("valCode", "请输入短信验证码");
		BankData.Account a = held(tx, accNo);
		boolean credit = "2".equals(tx.param("addFlag"));
		// an e-account (addFlag 3) is added on the SMS code alone
		boolean eAccount = "3".equals(tx.param("addFlag"));
		if (isFund(a) || credit != isCreditCard(a) || eAccount != a.accType.startsWith("2")) {
			throw new TxError("SBX503", credit ? "该账号不是信用卡账号" : eAccount ? "该账号不是e账户" : "该账号不是储蓄账号");
		}
		tx.bank().checkSms(tx.param("flowNo", tx.param("smsFlowNo")), code);
		Map<String, Object> result = Tx.result();
		if (!eAccount && !a.tradePasswordMatches(password)) {
			// the savings page reads alertFlag 1 as a failed password check, the credit-card page as too few digits
			if (credit) {
				throw new TxError("SBX541", "账户密码错误");
			}
			result.put("alertFlag", "1");
			return result;
		}
		String alias = tx.param("accAlias", "");
		a = tx.bank().register(tx.customer(), accNo, alias.length() > 0 ? alias : a.accTypeDesc);
		result.put("alertFlag", "0");
		result.put("accNo", a.accNo);
		result.put("alias", a.alias);
		result.put("sql", "");
		return result;
	}

	private static Object addFundAccount(Tx tx) throws TxError {
		String accNo = tx.require("accNo", "请输入公积金账号").trim();
		BankData.Account a = held(tx, accNo);
		if (!isFund(a)) {
			throw new TxError("SBX504", "该账号不是公积金账号");
		}
		String branch = tx.param("branchId", "");
		if (branch.length() > 0 && !branch.equals(a.branchCode)) {
			throw new TxError("SBX505", "公积金账号与所选城市不符");
		}
		String alias = tx.param("accAlias", "");
		a = tx.bank().register(tx.customer(), accNo, alias.length() > 0 ? alias : a.accTypeDesc);
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("accAlias", a.alias);
		return result;
	}

	private static Object homeBranch(Tx tx) throws TxError {
		String branch = tx.customer().branchId;
		Map<String, Object> result = Tx.result();
		result.put("branchCode", branch);
		for (String[] n : LoanHandler.NODES) {
			if (n[0].equals(branch)) {
				result.put("branchDesc", n[1]);
			}
		}
		if (!result.containsKey("branchDesc")) {
			throw new TxError("SBX506", "请选择公积金账户所在城市");
		}
		return result;
	}

	// ------------------------------------------------------------------ provident fund

	private static BankData.Account fund(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择公积金账户"));
		if (!isFund(a)) {
			throw new TxError("SBX504", "该账号不是公积金账号");
		}
		return a;
	}

	private static Object fundQueryTypes(Tx tx) throws TxError {
		String branch = tx.require("accBranchCode", "请选择公积金账户");
		List<Object> types = new ArrayList<Object>();
		for (BankData.Account a : tx.customer().accounts) {
			if (isFund(a) && a.branchCode.equals(branch)) {
				Map<String, Object> t = Tx.result();
				t.put("accQueryType", "01");
				t.put("accQueryDesc", a.accTypeDesc);
				types.add(t);
				break;
			}
		}
		if (types.isEmpty()) {
			throw new TxError("SBX506", "该地区暂无可查询的公积金账户");
		}
		Map<String, Object> result = Tx.result();
		result.put("subQueryType", types);
		return result;
	}

	private static Object fundInfo(Tx tx) throws TxError {
		BankData.Account a = fund(tx);
		BigDecimal carried = BigDecimal.ZERO;
		BigDecimal saved = BigDecimal.ZERO;
		BigDecimal taken = BigDecimal.ZERO;
		BigDecimal monthly = BigDecimal.ZERO;
		String year = BankData.today().substring(0, 4);
		synchronized (tx.bank()) {
			for (BankData.Entry e : a.history) {
				if ("上年结转".equals(e.summary)) {
					carried = e.amount;
				} else if (e.amount.signum() > 0) {
					monthly = e.amount;
					if (e.date.startsWith(year)) {
						saved = saved.add(e.amount);
					}
				} else if (e.date.startsWith(year)) {
					taken = taken.add(e.amount.negate());
				}
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("amount", a.balance().toPlainString());
		result.put("takeByMonth", monthly.toPlainString());
		result.put("lastMount", carried.toPlainString());
		result.put("currMount", a.balance().toPlainString());
		result.put("saveByYear", saved.toPlainString());
		result.put("takeByYear", taken.toPlainString());
		result.put("suppByYear", "0.00");
		result.put("perTakeInfo", "正常缴存");
		result.put("accStatus", a.status);
		return result;
	}

	private static Object fundRecords(Tx tx, boolean withdrawals) throws TxError {
		BankData.Account a = fund(tx);
		String start = compact(tx.param("startDate", "00000000"));
		String end = compact(tx.param("endDate", "99999999"));
		List<BankData.Entry> found = new ArrayList<BankData.Entry>();
		BigDecimal total = BigDecimal.ZERO;
		synchronized (tx.bank()) {
			for (int i = a.history.size() - 1; i >= 0; i--) {
				BankData.Entry e = a.history.get(i);
				String date = compact(e.date);
				boolean out = e.amount.signum() < 0;
				if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0 && !"上年结转".equals(e.summary)
						&& (!withdrawals || out)) {
					found.add(e);
					total = total.add(e.amount.abs());
				}
			}
		}
		int page = page(tx.param("currPage", "1"));
		List<Object> rows = new ArrayList<Object>();
		for (BankData.Entry e : page(found, page)) {
			Map<String, Object> row = Tx.result();
			row.put("exchDate", compact(e.date));
			row.put("amount", e.amount.abs().toPlainString());
			row.put("balance", e.balanceAfter.toPlainString());
			row.put("summary", e.summary);
			row.put("payFlag", e.amount.signum() < 0 ? "0" : "1");
			row.put("performer", e.counterparty);
			rows.add(row);
		}
		Map<String, Object> result = Tx.result();
		result.put("currPage", String.valueOf(page));
		result.put("totalPage", String.valueOf(totalPages(found.size())));
		result.put("subExch", rows);
		if (withdrawals) {
			result.put("takeIdCode", String.valueOf(found.size()));
			result.put("joinTakeAmount", a.balance().toPlainString());
			result.put("perTakeAmount", total.toPlainString());
			result.put("remainAmount", a.balance().toPlainString());
		} else {
			result.put("totalNum", total.toPlainString());
		}
		return result;
	}

	// ------------------------------------------------------------------ family accounts

	private static Object intimates(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择主账户"));
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("graduateDate", a.graduateDate);
		result.put("maxPayMonth", a.maxPayMonth);
		result.put("maxPayYear", a.maxPayYear);
		synchronized (a.intimates) {
			int n = a.intimates.size();
			result.put("isHaveQQAcc", n == 0 ? "0" : n == 1 ? "1" : "3");
			for (int i = 0; i < n; i++) {
				BankData.Intimate b = a.intimates.get(i);
				String suffix = i == 0 ? "" : "2";
				result.put("bindAccName" + suffix, b.accName);
				result.put("bAccTypeDesc" + suffix, b.accTypeDesc);
				result.put("bindAccNo" + suffix, b.accNo);
				result.put("bindFlag" + suffix, b.bindFlag);
			}
		}
		return result;
	}

	private static Object bindIntimate(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择主账户"));
		String bindAccNo = tx.require("bindAccNo", "请输入亲亲账户账号").replace(" ", "");
		String bindAccName = tx.require("bindAccName", "请输入亲亲账户户名");
		if (!a.accType.startsWith("1")) {
			throw new TxError("SBX560", "只有储蓄账户可以绑定亲亲账户");
		}
		if (bindAccNo.equals(a.accNo)) {
			throw new TxError("SBX561", "亲亲账户不能是主账户本身");
		}
		BankData.Account target = tx.bank().findAnyAccount(bindAccNo);
		if (target == null || !target.accType.startsWith("1")) {
			throw new TxError("SBX562", "亲亲账户须为本行储蓄账户");
		}
		if (!target.accName.equals(bindAccName)) {
			throw new TxError("SBX563", "亲亲账户账号与户名不符");
		}
		synchronized (a.intimates) {
			for (BankData.Intimate b : a.intimates) {
				if (b.accNo.equals(bindAccNo)) {
					throw new TxError("SBX564", "该账户已是您的亲亲账户");
				}
			}
			if (a.intimates.size() >= 2) {
				throw new TxError("SBX565", "每个主账户最多绑定2个亲亲账户");
			}
			a.intimates.add(new BankData.Intimate(target.accNo, target.accName, target.accTypeDesc, "1"));
		}
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("bindAccNo", target.accNo);
		return result;
	}

	private static Object unbindIntimate(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择主账户"));
		String bindAccNo = tx.require("bindAccNo", "请选择要取消绑定的亲亲账户");
		synchronized (a.intimates) {
			for (BankData.Intimate b : a.intimates) {
				if (b.accNo.equals(bindAccNo)) {
					a.intimates.remove(b);
					Map<String, Object> result = Tx.result();
					result.put("accNo", a.accNo);
					result.put("bindAccNo", bindAccNo);
					return result;
				}
			}
		}
		throw new TxError("SBX566", "该账户不是您的亲亲账户");
	}

	// ------------------------------------------------------------------ other-bank accounts

	/** the channel customer number of a customer for the other-bank services */
	static String channelNo(BankData.Customer c) {
		return "CH" + c.custNo;
	}

	private static Object channelCustomer(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		Map<String, Object> channel = Tx.result();
		channel.put("chanl_no", "01");
		channel.put("chanl_cust_no", channelNo(c));
		List<Object> group = new ArrayList<Object>();
		group.add(channel);
		Map<String, Object> result = Tx.result();
		result.put("cust_no", c.custNo);
		result.put("Chanl_Group", group);
		return result;
	}

	private static BankData.Customer channelOwner(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		if (!channelNo(c).equals(tx.require("CHNL_CUST_NO", "渠道客户号不能为空"))) {
			throw new TxError("SBX570", "渠道客户号与当前客户不符");
		}
		return c;
	}

	private static Object otherBankAccounts(Tx tx) throws TxError {
		List<Object> group = new ArrayList<Object>();
		for (BankData.OtherBankAccount o : channelOwner(tx).otherBankAccounts) {
			Map<String, Object> m = Tx.result();
			m.put("acct_no", o.accNo);
			m.put("acct_name", o.accName);
			m.put("open_bran", o.bankCode);
			m.put("open_bran_name", o.bankName);
			group.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("SJTH01_GRP", group);
		return result;
	}

	/**
	 * SJTH02: the pay ("01") and enquiry ("02") protocols of the signed other-bank accounts toward
	 * the account RcvPymt_AccNo, authorised for collection (catalog 09001)
	 */
	private static Object otherBankProtocols(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("RcvPymt_AccNo", "请选择归集入账账户"));
		List<Object> group = new ArrayList<Object>();
		for (BankData.OtherBankAccount o : tx.customer().otherBankAccounts) {
			for (String type : new String[] { "01", "02" }) {
				Map<String, Object> m = Tx.result();
				m.put("Py_Psn_AccNo", o.accNo);
				m.put("Py_Enqr_Ahn_TpCd", type);
				m.put("RcvPymt_AccNo", a.accNo);
				m.put("Ahn_Py_Bsn_Ctlg_ECD", "09001");
				group.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("A0332R772_GRP", group);
		return result;
	}

	/**
	 * SJ4563: the history of the other-bank account Acc_ID; with OBnk_AcNoInf, that of the
	 * collection plan from OBnk_AcNoInf into the account Acc_ID (its moves, each carried out)
	 */
	private static Object otherBankHistory(Tx tx) throws TxError {
		BankData.Customer c = channelOwner(tx);
		String plan = tx.param("OBnk_AcNoInf", "");
		if (plan.length() > 0) {
			boolean found = false;
			for (BankData.CollectionPlan p : c.collectionPlans) {
				found |= p.accNo.equals(tx.param("Acc_ID")) && p.otherAccNo.equals(plan);
			}
			if (!found) {
				throw new TxError("SBX572", "该账户未设置资金归集");
			}
		}
		String accNo = plan.length() > 0 ? plan : tx.require("Acc_ID", "请选择他行账户");
		String start = compact(tx.require("QRY_START_DT", "请选择起始日期"));
		String end = compact(tx.require("QRY_END_DT", "请选择截止日期"));
		if (start.compareTo(end) > 0) {
			throw new TxError("SBX530", "起始日期不能晚于截止日期");
		}
		BankData.OtherBankAccount account = null;
		for (BankData.OtherBankAccount o : c.otherBankAccounts) {
			if (o.accNo.equals(accNo)) {
				account = o;
			}
		}
		if (account == null) {
			throw new TxError("SBX571", "该他行账户未签约");
		}
		List<BankData.Entry> found = new ArrayList<BankData.Entry>();
		for (BankData.Entry e : account.history) {
			String date = compact(e.date);
			if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
				found.add(e);
			}
		}
		int page = page(tx.param("PAGE_JUMP", "1"));
		List<Object> rows = new ArrayList<Object>();
		for (BankData.Entry e : page(found, page)) {
			Map<String, Object> row = Tx.result();
			row.put("Dtl_Dt", e.date);
			row.put("Setl_Drc_Cd", e.amount.signum() < 0 ? "02" : "01");
			row.put("TxnAmt", e.amount.abs().toPlainString());
			row.put("Rmrk", e.summary);
			row.put("ICCMExeStCd", "01");
			rows.add(row);
		}
		Map<String, Object> result = Tx.result();
		result.put("TOTAL_PAGE", String.valueOf(totalPages(found.size())));
		result.put("TOTAL_REC", String.valueOf(found.size()));
		result.put("CURR_TOTAL_PAGE", String.valueOf(page));
		result.put("Arraylist", rows);
		return result;
	}
}
