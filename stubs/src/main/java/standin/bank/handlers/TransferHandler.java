package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Transfer codes. Money moves between the seeded accounts: a transfer inside the bank credits
 * the payee's account, one to another bank only debits the payer.
 * <p>
 * Same-bank current-to-current: NH0001 sub-accounts of an account (id echoed per account),
 * NH0002 check the transfer and send the SMS code, NH0003 commit (the second factor of the customer's
 * security tool, TransferSafe, then the SMS code checked).
 * Other banks: NT0501 bank list, NT0502 provinces, NT0507 cities of a province, NT0503 branches
 * of a bank in a city; ordinary remittance NT0504 check and SMS code, NT0505 commit; urgent
 * transfer NT0508 tip, NT0506 check and SMS code, NT0512 commit. The fee of a transfer to another
 * bank comes from its amount (fee()).
 * To a mobile number: NM0001 check (payee found by mobile: "1" a customer of this bank, "2" not
 * yet, the money waits for the payee), NM0002 commit to the payee's account, NM0003 commit to a
 * mobile number that has no account here; NP0014 share text of the result page.
 * To a credit card: NR0001 check the card and its holder's name and send the SMS code (the
 * client's code for this step is blank in the tree, this name is the stand-in's), NR0002 commit.
 * Current to fixed (活期转定期): NHZD00 the current sub-account of an account, NHZD01 the kinds of
 * deposit (fixFlag 0, into another's account: no 通知存款), NHZD02 the terms of a kind (retValue 0
 * terms, 1 定活两便, 2 整存零取 and 存本取息, 3 通知存款), NHZD03 check a deposit of amount for a term
 * (or, with accCount, a further payment into that 零存整取 deposit: a whole multiple of what it was
 * opened with), NHZD05 check a deposit of a kind without a choice of term, NHZD04 open it (money
 * leaves the current balance into a new fixed deposit under the account, or under the payee's account
 * inAccNo; or adds to the 零存整取 deposit accCount); 410228 the interest a deposit of AMT would earn
 * over TERM days (a term of the list, or the 1 or 7 days of a notice; raw form post, no session).
 * Codes the client leaves blank, named here: NHZD06 the 零存整取 deposits under an account, NHZD07
 * the payee's account checked against the payee's name (存入他人账户). NHZD09 the 通知存款 deposits
 * opened today under an account, NHZD10 set one to roll over by itself.
 * Fixed to current (定期转活期): NDZH01 the fixed deposits under an account, NDZH02 what one of
 * them can pay out, NDZH03 check a transfer back to the account itself, NDZH04 check a transfer
 * to another account of the bank (SMS code sent), NDZH05 commit.
 * Inter-bank fund collection (跨行资金归集, net-bank form): SJ4561 the collection plans of an
 * account (paged), SJ4573 set up a plan (SMS code of SJ5005 checked), SJ4568 cancel the plans of
 * an account (OBnk_AcNoInf "0") or one of them; collectionProtocols() answers the SJTH06 query of
 * type 10330 (the pay and enquiry protocols of the signed other-bank accounts).
 * Shake (摇一摇, btwap pages): SLCAT1 the page for a shake at a location (the nearest branch and a
 * transfer form from the default account), SLZZ01 the commit of that form (a page's own code:
 * same-bank transfer, the SMS-free small-amount path, at most 5000 yuan).
 * AA collections (AA收款): PAA001 the customer of a device's UserToken, PAA009 start a collection
 * (total split evenly, a 4-digit code to join), PAA011 / PAA012 its state and payers, PAA007 the
 * collections the customer started (paged), PAA005 join one by its code (or id) and see one's share,
 * PAA015 / PAA016 the SMS code for paying, PAA008 pay one's share into the initiator's account
 * (a refusal there comes back in APP_PUB_HEAD, which is what the payment page reads), PAA017 a
 * payer's state, PAA004 (If_Pay_Status 5) the collections the customer joined, (If_Pay_Status 1)
 * his shares waiting to be claimed become to pay (a collection whose payers claim first), PAA014 end a
 * collection, PAA010 the customer's accounts to receive or pay with,
 * SJBJ01 the quick-pay (便捷付) order of the payment page (none without a wallet order number).
 * The number of payers counts the initiator, who doesn't pay: a collection of 300.00 for 3 people
 * takes 100.00 from each of 2 others.
 * Notices: NP0006 suggested SMS texts, NP0007 send the payee an SMS about the transfer.
 * Shared: NP0003 payee list (tranType 1 this bank, 2/7 other banks; flag 0 the customer's own
 * accounts), NP0017 fee rules.
 */
public class TransferHandler extends AreaHandler {

	/** bank code of this bank in the payee lists */
	static final String OWN_BANK_CODE = "105";

	static final String OWN_BANK_NAME = "中国建设银行";

	public TransferHandler() {
		add("NH0001", true, TransferHandler::subAccounts);
		add("NH0002", true, TransferHandler::hzhPrepare);
		add("NH0003", true, TransferHandler::hzhCommit);
		add("NP0003", true, TransferHandler::payeeList);
		add("NP0017", true, TransferHandler::feeRules);
		// the bank list also before logging in (e-account opening without logging in asks for it)
		add("NT0501", false, TransferHandler::banks);
		add("NT0502", true, TransferHandler::provinces);
		add("NT0507", true, TransferHandler::cities);
		add("NT0503", true, TransferHandler::branches);
		add("NT0504", true, TransferHandler::otherBankPrepare);
		add("NT0505", true, TransferHandler::otherBankCommit);
		add("NT0508", true, TransferHandler::fastTip);
		add("NT0506", true, TransferHandler::otherBankPrepare);
		add("NT0512", true, TransferHandler::otherBankCommit);
		add("NM0001", true, TransferHandler::mobileCheck);
		add("NM0002", true, TransferHandler::mobileCommit);
		add("NM0003", true, TransferHandler::mobileCommit);
		add("NP0014", false, TransferHandler::share);
		add("NHZD00", true, TransferHandler::currentSubAccount);
		add("NHZD01", true, TransferHandler::savingKinds);
		add("NHZD02", true, TransferHandler::savingTerms);
		add("NHZD03", true, TransferHandler::hzdPrepare);
		add("NHZD04", true, TransferHandler::hzdCommit);
		add("NHZD05", true, TransferHandler::hzdPrepareNoTerm);
		add("NHZD06", true, TransferHandler::installmentDeposits);
		add("NHZD07", true, TransferHandler::hzdPayee);
		add("NHZD09", true, TransferHandler::noticeDeposits);
		add("NHZD10", true, TransferHandler::noticeRenew);
		add("410228", false, TransferHandler::interestTrial);
		add("NDZH01", true, TransferHandler::deposits);
		add("NDZH02", true, TransferHandler::depositAmount);
		add("NDZH03", true, TransferHandler::dzhToOwn);
		add("NDZH04", true, TransferHandler::dzhToOther);
		add("NDZH05", true, TransferHandler::dzhCommit);
		add("SJ4561", true, TransferHandler::collectionPlans);
		add("SJ4573", true, TransferHandler::collectionSetUp);
		add("SJ4568", true, TransferHandler::collectionCancel);
		add("SLCAT1", true, TransferHandler::shakePage);
		add("SLZZ01", true, TransferHandler::shakeTransfer);
		add("PAA001", false, TransferHandler::aaUser);
		add("PAA009", true, TransferHandler::aaCreate);
		add("PAA011", true, TransferHandler::aaState);
		add("PAA012", true, TransferHandler::aaState);
		add("PAA007", true, TransferHandler::aaList);
		add("PAA005", true, TransferHandler::aaJoin);
		add("PAA015", true, TransferHandler::aaSms);
		add("PAA016", true, TransferHandler::aaSms);
		add("PAA008", true, TransferHandler::aaPay);
		add("PAA017", true, TransferHandler::aaPayerState);
		add("PAA004", true, TransferHandler::aaJoined);
		add("PAA014", true, TransferHandler::aaClose);
		add("PAA010", true, TransferHandler::aaAccounts);
		add("SJBJ01", true, TransferHandler::quickPayOrder);
		add("NR0001", true, TransferHandler::creditCardPrepare);
		add("NR0002", true, TransferHandler::creditCardCommit);
		add("NP0006", true, TransferHandler::noticeTexts);
		add("NP0007", true, TransferHandler::sendNotice);
	}

	// ------------------------------------------------------------------ reference lists

	/** banks: code, name, initial */
	static final String[][] BANKS = {
			{ "105", OWN_BANK_NAME, "J" },
			{ "102", "中国工商银行", "G" },
			{ "103", "中国农业银行", "N" },
			{ "104", "中国银行", "Z" },
			{ "301", "交通银行", "J" },
			{ "308", "招商银行", "Z" },
			{ "403", "中国邮政储蓄银行", "Y" } };

	/** the banks shown first (常用银行) */
	static final String[] FREQUENT_BANKS = { "102", "103", "104" };

	/** provinces: code, name */
	static final String[][] PROVINCES = { { "11", "北京市" }, { "31", "上海市" }, { "44", "广东省" } };

	/** cities: province code, area code, name */
	static final String[][] CITIES = {
			{ "11", "1100", "北京市" },
			{ "31", "2900", "上海市" },
			{ "44", "5810", "广州市" }, { "44", "5840", "深圳市" } };

	/** branch names of every bank in a city; the branch's code is the bank code and a number */
	static final String[] BRANCH_NAMES = { "营业部", "中心支行", "城东支行" };

	static String bankName(String bankCode) {
		for (String[] b : BANKS) {
			if (b[0].equals(bankCode)) {
				return b[1];
			}
		}
		return null;
	}

	/**
	 * The fee of a transfer to another bank: up to 2000 yuan 2, up to 5000 5, up to 10000 10, up
	 * to 50000 15, above that 0.03% of the amount, at most 50.
	 */
	static BigDecimal fee(BigDecimal amount) {
		if (amount.compareTo(new BigDecimal("2000")) <= 0) {
			return new BigDecimal("2.00");
		}
		if (amount.compareTo(new BigDecimal("5000")) <= 0) {
			return new BigDecimal("5.00");
		}
		if (amount.compareTo(new BigDecimal("10000")) <= 0) {
			return new BigDecimal("10.00");
		}
		if (amount.compareTo(new BigDecimal("50000")) <= 0) {
			return new BigDecimal("15.00");
		}
		BigDecimal fee = amount.multiply(new BigDecimal("0.0003")).setScale(2, RoundingMode.HALF_UP);
		return fee.min(new BigDecimal("50.00"));
	}

	// ------------------------------------------------------------------ shared helpers

	/** the customer's debit account paying out (a credit card can't be the paying account here) */
	static BankData.Account payer(Tx tx, String param) throws TxError {
		BankData.Account a = tx.account(tx.require(param, "请选择付款账户"));
		if (a.isCredit()) {
			throw new TxError("SBX501", "信用卡账户不能作为转出账户");
		}
		return a;
	}

	/** amount that can't exceed what the account can spend */
	static BigDecimal amountFrom(Tx tx, String param, BankData.Account from) throws TxError {
		BigDecimal amount = tx.amount(param);
		if (from.usable().compareTo(amount) < 0) {
			throw new TxError("SBX202", "可用余额不足");
		}
		return amount;
	}

	/** the account of this bank with that number, its holder's name checked */
	static BankData.Account ownBankPayee(Tx tx, String accNo, String name, BankData.Account from) throws TxError {
		BankData.Account to = tx.bank().findAnyAccount(accNo.replace(" ", ""));
		if (to == null) {
			throw new TxError("SBX502", "收款账号不存在，请核对后重新输入");
		}
		if (to == from) {
			throw new TxError("SBX503", "收款账户不能与付款账户相同");
		}
		if (name != null && !name.trim().equals(to.accName)) {
			throw new TxError("SBX504", "收款人户名与账号不符");
		}
		return to;
	}

	/** the branch an account was opened at, as shown to the customer */
	static String branchName(Tx tx, BankData.Account a) {
		for (BankData.Branch b : tx.bank().branches) {
			if (b.id.equals(a.branchCode)) {
				return b.name;
			}
		}
		return OWN_BANK_NAME;
	}

	/** 6217000010001234567 -> 6217***4567 */
	static String mask434(String accNo) {
		return accNo.length() <= 8 ? accNo : accNo.substring(0, 4) + "***" + accNo.substring(accNo.length() - 4);
	}

	static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** issues the code of a new SMS flow to the logged-in customer */
	static BankData.SmsCode sms(Tx tx) throws TxError {
		return tx.bank().issueSms(null, tx.customer().mobile, tx.code);
	}

	static String smsTip(Tx tx) throws TxError {
		return "短信验证码已发送至" + tx.customer().maskedMobile() + "，" + BankData.SMS_VALID_MINUTES + "分钟内有效";
	}

	/** two-digit index of an SMS code, as the hints show it */
	static String index2(BankData.SmsCode sms) {
		return sms.index > 9 ? String.valueOf(sms.index) : "0" + sms.index;
	}

	// ------------------------------------------------------------------ same bank (活期转活期)

	private static Object subAccounts(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		List<Object> subs = new ArrayList<Object>();
		Map<String, Object> sub = Tx.result();
		sub.put("subAccCode", "00001");
		sub.put("subCurType", a.currency);
		sub.put("subCurDes", a.currencyDesc);
		sub.put("subSavingDes", "活期");
		sub.put("subAmount", money(a.usable()));
		sub.put("subAccCash", "0");
		sub.put("subAccFlag", "1");
		subs.add(sub);
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("subAccList", subs);
		return result;
	}

	private static Object hzhPrepare(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		BankData.Account to = ownBankPayee(tx, tx.require("inAccNo", "请输入收款账号"),
				tx.require("inName", "请输入收款人姓名"), from);
		BigDecimal amount = amountFrom(tx, "amount", from);
		BankData.SmsCode sms = sms(tx);
		Map<String, Object> result = Tx.result();
		result.put("accName", from.accName);
		result.put("inAccNo", to.accNo);
		result.put("inAccName", to.accName);
		result.put("inAccBranchDesc", OWN_BANK_NAME + branchName(tx, to));
		result.put("fee", "0.00");
		result.put("payAmount", money(amount));
		result.put("safeType", "SMS");
		result.put("secFlow", sms.flowNo);
		result.put("secCodeNo", String.valueOf(sms.index));
		result.put("secCodeTip", smsTip(tx));
		result.put("secCodeTimeInterval", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("num", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("time", String.valueOf(System.currentTimeMillis()));
		result.put("returnValue", "0");
		return result;
	}

	private static Object hzhCommit(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		BankData.Account to = ownBankPayee(tx, tx.require("inAccNo", "请输入收款账号"), tx.param("inName"), from);
		BigDecimal amount = amountFrom(tx, "amount", from);
		if (TransferSafe.asked(tx, from, to.accNo + "|" + money(amount))) {
			return Tx.result();
		}
		tx.bank().checkSms(tx.param("smsFlowNo", tx.param("secFlow")), tx.require("secCode", "请输入短信验证码"));
		String serial = tx.bank().transfer(from, to, amount, "转账", to.accName);
		Map<String, Object> result = Tx.result();
		result.put("tranFlowNo", serial);
		result.put("accNo", from.accNo);
		result.put("inAccNo", to.accNo);
		result.put("amount", money(amount));
		result.put("outAccAfterBalance", money(from.balance()));
		return result;
	}

	// ------------------------------------------------------------------ payees and fees

	private static Object payeeList(Tx tx) throws TxError {
		String tranType = tx.param("tranType", "1");
		String outAcc = tx.param("outAcc", "");
		List<Object> list = new ArrayList<Object>();
		BankData.Customer c = tx.customer();
		if ("0".equals(tx.param("flag"))) {
			// the customer's own registered accounts, to move money between them
			for (BankData.Account a : c.accounts) {
				if (!a.isCredit() && !a.accNo.equals(outAcc)) {
					list.add(payee(a.accName, a.accNo, OWN_BANK_NAME, OWN_BANK_CODE, branchName(tx, a), a.alias));
				}
			}
		} else if ("9".equals(tranType)) {
			// credit cards: the customer's own cards first, then payees' cards of this bank
			for (BankData.Account a : c.accounts) {
				if (a.isCredit()) {
					list.add(payee(a.accName, a.accNo, OWN_BANK_NAME, OWN_BANK_CODE, a.accTypeDesc, a.alias));
				}
			}
			for (BankData.Payee p : c.payees) {
				BankData.Account a = tx.bank().findAnyAccount(p.accNo);
				if (a != null && a.isCredit()) {
					list.add(payee(p.name, p.accNo, OWN_BANK_NAME, OWN_BANK_CODE, a.accTypeDesc, p.name));
				}
			}
		} else {
			// 1 same bank, 4 fixed to current (to an account of this bank); other types other banks
			boolean ownBank = "1".equals(tranType) || "4".equals(tranType);
			for (BankData.Payee p : c.payees) {
				if (ownBank == OWN_BANK_CODE.equals(p.bankCode)) {
					String bankName = ownBank ? OWN_BANK_NAME : p.bankName;
					list.add(payee(p.name, p.accNo, bankName, p.bankCode, bankName, p.name));
				}
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("num", String.valueOf(list.size()));
		result.put("inAccList", list);
		return result;
	}

	private static Map<String, Object> payee(String name, String accNo, String bankName, String bankCode,
			String netName, String alias) {
		Map<String, Object> m = Tx.result();
		m.put("inAccName", name);
		m.put("inAccNo", accNo);
		m.put("inAccNo434", mask434(accNo));
		m.put("inAccAlias", alias);
		m.put("bankName", bankName);
		m.put("bankCode", bankCode);
		m.put("netName", netName);
		return m;
	}

	private static Object feeRules(Tx tx) {
		Map<String, Object> result = Tx.result();
		result.put("content", "行内转账免收手续费；跨行转账每笔金额2000元（含）以下收费2元，2000元至5000元（含）收费5元，"
				+ "5000元至1万元（含）收费10元，1万元至5万元（含）收费15元，5万元以上按金额的0.03%收取，最高50元。");
		return result;
	}

	// ------------------------------------------------------------------ other banks

	private static Object banks(Tx tx) {
		List<Object> all = new ArrayList<Object>();
		for (String[] b : BANKS) {
			if (!OWN_BANK_CODE.equals(b[0])) {
				Map<String, Object> m = Tx.result();
				m.put("bankCode", b[0]);
				m.put("bankName", b[1]);
				m.put("py", b[2]);
				all.add(m);
			}
		}
		List<Object> frequent = new ArrayList<Object>();
		for (String code : FREQUENT_BANKS) {
			Map<String, Object> m = Tx.result();
			m.put("bankCode", code);
			m.put("bankName", bankName(code));
			frequent.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("allBankList", all);
		result.put("uBankList", frequent);
		return result;
	}

	private static Object provinces(Tx tx) throws TxError {
		if (bankName(tx.require("bankCode", "请选择收款银行")) == null) {
			throw new TxError("SBX510", "收款银行不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (String[] p : PROVINCES) {
			Map<String, Object> m = Tx.result();
			m.put("provCode", p[0]);
			m.put("provName", p[1]);
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("provList", list);
		return result;
	}

	private static Object cities(Tx tx) throws TxError {
		String provName = tx.require("provName", "请选择省份");
		String provCode = null;
		for (String[] p : PROVINCES) {
			if (p[1].equals(provName)) {
				provCode = p[0];
			}
		}
		if (provCode == null) {
			throw new TxError("SBX511", "省份不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (String[] c : CITIES) {
			if (c[0].equals(provCode)) {
				Map<String, Object> m = Tx.result();
				m.put("areaCode", c[1]);
				m.put("areaName", c[2]);
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("areaList", list);
		return result;
	}

	private static Object branches(Tx tx) throws TxError {
		String bankCode = tx.require("bankCode", "请选择收款银行");
		String bank = bankName(bankCode);
		String areaCode = tx.require("areaCode", "请选择城市");
		String city = null;
		for (String[] c : CITIES) {
			if (c[1].equals(areaCode)) {
				city = c[2].replace("市", "");
			}
		}
		if (bank == null || city == null) {
			throw new TxError("SBX512", "未查询到开户网点");
		}
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < BRANCH_NAMES.length; i++) {
			Map<String, Object> m = Tx.result();
			m.put("netCode", branchCode(bankCode, areaCode, i));
			m.put("netName", bank + city + BRANCH_NAMES[i]);
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("netList", list);
		return result;
	}

	/** a branch's clearing number: bank code, area code, branch number, e.g. 102110000001 */
	static String branchCode(String bankCode, String areaCode, int i) {
		return bankCode + areaCode + String.format("%05d", i + 1);
	}

	/** the bank of a branch's clearing number or of a bank code */
	static String bankOf(String code) {
		return code == null || code.length() < 3 ? null : bankName(code.substring(0, 3));
	}

	/** the branch name of a clearing number, or null */
	static String branchOf(String netCode) {
		if (netCode == null || netCode.length() != 12) {
			return null;
		}
		String bank = bankName(netCode.substring(0, 3));
		for (String[] c : CITIES) {
			if (c[1].equals(netCode.substring(3, 7))) {
				int i = Integer.parseInt(netCode.substring(7)) - 1;
				if (bank != null && i >= 0 && i < BRANCH_NAMES.length) {
					return bank + c[2].replace("市", "") + BRANCH_NAMES[i];
				}
			}
		}
		return null;
	}

	/** NT0504 (ordinary, bankCode = the branch's clearing number) / NT0506 (urgent, bankCode = the bank) */
	private static Object otherBankPrepare(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		String inAccNo = tx.require("inAccNo", "请输入收款账号").replace(" ", "");
		if (!inAccNo.matches("\\d{8,32}")) {
			throw new TxError("SBX513", "收款账号格式不正确");
		}
		tx.require("inAccName", "请输入收款人姓名");
		String bankCode = tx.require("bankCode", "请选择收款银行");
		String bank = bankOf(bankCode);
		if (bank == null || OWN_BANK_CODE.equals(bankCode.substring(0, 3))) {
			throw new TxError("SBX514", "请选择他行收款银行");
		}
		BigDecimal amount = tx.amount("amount");
		BigDecimal fee = fee(amount);
		if (from.usable().compareTo(amount.add(fee)) < 0) {
			throw new TxError("SBX202", "可用余额不足（含手续费" + money(fee) + "元）");
		}
		BankData.SmsCode sms = sms(tx);
		Map<String, Object> result = Tx.result();
		result.put("fee", money(fee));
		result.put("smsFlowNo", sms.flowNo);
		result.put("msgindex", index2(sms));
		result.put("resentcount", "0");
		result.put("smsTitle", smsTip(tx));
		result.put("maxTime", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("safeType", "SMS");
		result.put("valFlag", "2");
		result.put("cardNum", from.accNo);
		result.put("curFlag", from.currency);
		result.put("accCash", "0");
		result.put("reserveSign", "0");
		result.put("rmtPstcrpt", tx.param("rmtPstcrpt", ""));
		result.put("pointName", branchOf(bankCode) != null ? branchOf(bankCode) : bank);
		result.put("isRepeatPayTip", "0");
		result.put("repeatTip", "");
		return result;
	}

	/** NT0505 (ordinary) / NT0512 (urgent): the SMS code checked, amount and fee leave the account */
	private static Object otherBankCommit(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		String inAccNo = tx.require("inAccNo", "请输入收款账号").replace(" ", "");
		String inAccName = tx.require("inAccName", "请输入收款人姓名");
		String code = "NT0505".equals(tx.code) ? tx.param("netCode", tx.param("bankCode")) : tx.param("bankCode");
		if (bankOf(code) == null) {
			throw new TxError("SBX514", "请选择他行收款银行");
		}
		BigDecimal amount = tx.amount("amount");
		BigDecimal fee = fee(amount);
		tx.bank().checkSms(tx.param("smsFlowNo"), tx.require("valCode", "请输入短信验证码"));
		String serial = tx.bank().transfer(from, null, amount.add(fee), "跨行转账", inAccName);
		Map<String, Object> result = Tx.result();
		result.put("tranFlowNo", serial);
		result.put("accNo", from.accNo);
		result.put("inAccNo", inAccNo);
		result.put("amount", money(amount));
		result.put("fee", money(fee));
		result.put("outAccAfterBalance", money(from.balance()));
		return result;
	}

	private static Object fastTip(Tx tx) {
		Map<String, Object> result = Tx.result();
		result.put("content", "加急跨行转账实时到账，收费标准与普通跨行转账相同。");
		return result;
	}

	// ------------------------------------------------------------------ to a mobile number

	/** the customer of this bank with that mobile number, or null */
	static BankData.Customer byMobile(Tx tx, String mobile) {
		for (BankData.Customer c : tx.bank().customers) {
			if (c.mobile.equals(mobile)) {
				return c;
			}
		}
		return null;
	}

	static BankData.Account defaultAccount(BankData.Customer c) {
		for (BankData.Account a : c.accounts) {
			if (a.isDefault && !a.isCredit()) {
				return a;
			}
		}
		for (BankData.Account a : c.accounts) {
			if (!a.isCredit()) {
				return a;
			}
		}
		return null;
	}

	private static Object mobileCheck(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		String mobile = tx.require("mobile", "请输入收款人手机号").replace(" ", "");
		if (!mobile.matches("1\\d{10}")) {
			throw new TxError("SBX520", "收款人手机号格式不正确");
		}
		String inName = tx.require("inName", "请输入收款人姓名");
		BigDecimal amount = amountFrom(tx, "amount", from);
		BankData.Customer payee = byMobile(tx, mobile);
		BankData.Account to = payee == null ? null : defaultAccount(payee);
		if (payee == tx.customer()) {
			throw new TxError("SBX521", "不能向本人手机号转账");
		}
		if (to != null && !inName.equals(to.accName)) {
			throw new TxError("SBX504", "收款人姓名与手机号登记的姓名不符");
		}
		BankData.SmsCode sms = sms(tx);
		Map<String, Object> result = Tx.result();
		result.put("inMobileStatus", to != null ? "1" : "2");
		result.put("currencyName", from.currencyDesc);
		result.put("subAccSign", "0");
		result.put("inName", inName);
		result.put("secFlag", "1");
		result.put("secCodeMaxNum", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("secCodeTimeInterval", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("secCodeTip", smsTip(tx));
		result.put("secCodeNo", index2(sms));
		result.put("secFlow", sms.flowNo);
		result.put("timeLimit", to != null ? "实时到账" : "收款人须在7天内凭短信到本行领取");
		result.put("inAccNo", to != null ? to.accNo : "");
		result.put("inBranchCode", to != null ? to.branchCode : "");
		result.put("fee", "0.00");
		result.put("interfaceType", "1");
		result.put("serialNo", tx.bank().nextSerial());
		result.put("repeat", "0");
		result.put("repeatTip", "");
		result.put("percent", "0");
		result.put("reserved", "");
		result.put("payAmount", money(amount));
		result.put("safeType", "SMS");
		return result;
	}

	/** NM0002: to the payee's account; NM0003: the money leaves the payer and waits for the mobile's owner */
	private static Object mobileCommit(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		String mobile = tx.require("mobile", "请输入收款人手机号").replace(" ", "");
		String inName = tx.require("inName", "请输入收款人姓名");
		BigDecimal amount = amountFrom(tx, "amount", from);
		BankData.Customer payee = byMobile(tx, mobile);
		BankData.Account to = payee == null ? null : defaultAccount(payee);
		if ("NM0002".equals(tx.code) && to == null) {
			throw new TxError("SBX522", "该手机号未在本行登记收款账户");
		}
		if (to != null && !inName.equals(to.accName)) {
			throw new TxError("SBX504", "收款人姓名与手机号登记的姓名不符");
		}
		tx.bank().checkSms(tx.param("secFlow"), tx.require("secCode", "请输入短信验证码"));
		String serial = tx.bank().transfer(from, "NM0002".equals(tx.code) ? to : null, amount, "手机号转账", inName);
		Map<String, Object> result = Tx.result();
		result.put("flow", serial);
		result.put("accBalance", money(from.balance()));
		result.put("showMsg", "您已向" + inName + "（" + mobile.substring(0, 3) + "****" + mobile.substring(7)
				+ "）转账" + money(amount) + "元，收款人须在7天内凭短信到本行领取，逾期款项将退回您的账户。");
		return result;
	}

	private static Object share(Tx tx) {
		Map<String, Object> result = Tx.result();
		result.put("showFlag", "0");
		result.put("shareType", "");
		result.put("text", "");
		result.put("link", "");
		result.put("picture", "");
		return result;
	}

	// ------------------------------------------------------------------ current to fixed

	/** kinds of deposit: code, name, least amount, hint */
	static final String[][] SAVING_KINDS = {
			{ "01", "整存整取", "50", "起存金额50元" },
			{ "02", "零存整取", "5", "起存金额5元，每月存入一次" },
			{ "03", "整存零取", "1000", "起存金额1000元" },
			{ "04", "存本取息", "5000", "起存金额5000元" },
			{ "05", "通知存款", "50000", "起存金额50000元" },
			{ "06", "定活两便", "50", "起存金额50元" } };

	/** terms: code, name, suffix, yearly rate in percent, days */
	static final String[][] TERMS = {
			{ "003", "三个月", "M", "1.150000", "90" },
			{ "006", "六个月", "M", "1.350000", "180" },
			{ "012", "一年", "M", "1.450000", "360" },
			{ "024", "二年", "M", "1.650000", "720" },
			{ "036", "三年", "M", "1.950000", "1080" },
			{ "060", "五年", "M", "2.000000", "1800" } };

	/** notice deposits: days of notice, yearly rate in percent */
	static final String[][] NOTICE_RATES = { { "1", "0.100000" }, { "7", "0.450000" } };

	/** the one term of the kinds the customer picks no term for: kind, then as TERMS */
	static final String[][] KIND_TERMS = {
			{ "03", "012", "一年", "M", "1.350000", "360" },
			{ "04", "012", "一年", "M", "1.350000", "360" },
			{ "05", "007", "七天", "D", "0.450000", "7" },
			{ "06", "000", "不定期", "", "0.870000", "0" } };

	static String[] savingKind(String code) throws TxError {
		for (String[] k : SAVING_KINDS) {
			if (k[0].equals(code)) {
				return k;
			}
		}
		throw new TxError("SBX570", "储种不存在");
	}

	static String[] term(String code) throws TxError {
		for (String[] t : TERMS) {
			if (code != null && code.startsWith(t[0])) {
				return t;
			}
		}
		throw new TxError("SBX571", "请选择存期");
	}

	/** the term picked for 整存整取 and 零存整取, the kind's own term for the others */
	static String[] term(String[] kind, String code) throws TxError {
		for (String[] t : KIND_TERMS) {
			if (t[0].equals(kind[0])) {
				return java.util.Arrays.copyOfRange(t, 1, t.length);
			}
		}
		return term(code);
	}

	/** the account the deposit goes into: the payer's own, or another's (its holder's name checked) */
	static BankData.Account holder(Tx tx, BankData.Account from) throws TxError {
		String inAccNo = tx.param("inAccNo", from.accNo).replace(" ", "");
		return inAccNo.equals(from.accNo) ? from : ownBankPayee(tx, inAccNo, tx.param("inAccName"), from);
	}

	/** the 零存整取 deposit accCount names under the account */
	static BankData.FixedDeposit installment(BankData.Account a, String accCount) throws TxError {
		for (BankData.FixedDeposit d : a.deposits) {
			if ("02".equals(d.savingCode) && d.subAccCode.equals(accCount)) {
				return d;
			}
		}
		throw new TxError("SBX573", "该账户下没有这个零存整取账户");
	}

	private static Object currentSubAccount(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "accNo");
		Map<String, Object> sub = Tx.result();
		sub.put("curDesc", a.currencyDesc);
		sub.put("curFlag", a.currency);
		sub.put("subSavingDesc", "活期");
		sub.put("subAccCash", "0");
		sub.put("subUsableBalance", money(a.usable()));
		sub.put("subAccCode", "00001");
		sub.put("subAccFlag", "1");
		List<Object> list = new ArrayList<Object>();
		list.add(sub);
		Map<String, Object> result = Tx.result();
		result.put("accCurryType", a.currency);
		result.put("subAccList", list);
		return result;
	}

	private static Object savingKinds(Tx tx) throws TxError {
		List<Object> list = new ArrayList<Object>();
		for (String[] k : SAVING_KINDS) {
			// a notice deposit goes only into the customer's own account
			if ("05".equals(k[0]) && "0".equals(tx.param("fixFlag"))) {
				continue;
			}
			Map<String, Object> m = Tx.result();
			m.put("savingCode", k[0]);
			m.put("savingDesc", k[1]);
			m.put("hintMsg", k[3]);
			m.put("openAccFlag", "1");
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("mobileNo", tx.customer().mobile);
		result.put("savingList", list);
		return result;
	}

	private static Object savingTerms(Tx tx) throws TxError {
		String[] kind = savingKind(tx.require("savingCode", "请选择储种"));
		Map<String, Object> result = Tx.result();
		if ("06".equals(kind[0])) {
			result.put("retValue", "1");
			return result;
		}
		if ("03".equals(kind[0]) || "04".equals(kind[0]) || "05".equals(kind[0])) {
			result.put("retValue", "05".equals(kind[0]) ? "3" : "2");
			return result;
		}
		List<Object> list = new ArrayList<Object>();
		for (String[] t : TERMS) {
			if ("02".equals(kind[0]) && t[0].compareTo("012") < 0) {
				continue;
			}
			Map<String, Object> m = Tx.result();
			m.put("periodCode", t[0]);
			m.put("periodName", t[1]);
			m.put("periodCodeSuffix", t[2]);
			m.put("rate", t[3]);
			list.add(m);
		}
		result.put("retValue", "0");
		result.put("periodList", list);
		return result;
	}

	private static Object hzdPrepare(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		String[] kind = savingKind(tx.require("savingCode", "请选择储种"));
		String[] term = term(tx.param("periodCode"));
		BigDecimal amount = tx.amount("amount");
		BankData.Account to = holder(tx, from);
		Map<String, Object> result = Tx.result();
		if (amount.compareTo(new BigDecimal(kind[2])) < 0) {
			result.put("retValue", "1");
			return result;
		}
		if (tx.param("accCount", "").length() > 0
				&& amount.remainder(installment(to, tx.param("accCount")).openAmount).signum() != 0) {
			result.put("retValue", "2");
			return result;
		}
		if (from.usable().compareTo(amount) < 0) {
			throw new TxError("SBX202", "可用余额不足");
		}
		return checked(tx, from, to, term, result);
	}

	/** the check of a deposit of a kind without a choice of term (通知存款, 存本取息, 整存零取, 定活两便) */
	private static Object hzdPrepareNoTerm(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		String[] kind = savingKind(tx.require("savingCode", "请选择储种"));
		BigDecimal amount = tx.amount("amount");
		BankData.Account to = holder(tx, from);
		Map<String, Object> result = Tx.result();
		if (amount.compareTo(new BigDecimal(kind[2])) < 0) {
			result.put("retValue", "1");
		} else if (from.usable().compareTo(amount) < 0) {
			result.put("retValue", "2");
		} else if ("05".equals(kind[0]) && tx.bank().findAccount(tx.customer(), to.accNo) == null) {
			result.put("retValue", "6");
		} else {
			checked(tx, from, to, term(kind, null), result);
			result.put("retValue", "3");
		}
		return result;
	}

	/** the reply of a deposit that passed its check: the SMS code when it goes into another's account */
	private static Map<String, Object> checked(Tx tx, BankData.Account from, BankData.Account to, String[] term,
			Map<String, Object> result) throws TxError {
		boolean sms = to != from;
		BankData.SmsCode code = sms ? sms(tx) : null;
		result.put("retValue", "0");
		result.put("maxTime", sms ? String.valueOf(BankData.SMS_RESEND_SECONDS) : "");
		result.put("codeFlow", sms ? code.flowNo : "");
		result.put("smsIndex", sms ? index2(code) : "0");
		result.put("smsTitle", sms ? smsTip(tx) : "");
		result.put("safeType", "SMS");
		result.put("fee", "0.00");
		result.put("feeCode", "0");
		result.put("percent", "0");
		result.put("valFlag", sms ? "2" : "0");
		result.put("rate", term[3]);
		result.put("periodCode", term[0]);
		result.put("periodCodeSuffix", term[2]);
		result.put("inAccBBranchCode", to.bBranchCode);
		result.put("inBBranchDesc", OWN_BANK_NAME + branchName(tx, to));
		return result;
	}

	private static Object hzdCommit(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		String[] kind = savingKind(tx.require("savingCode", "请选择储种"));
		String[] term = term(kind, tx.param("periodCode"));
		BigDecimal amount = tx.amount("amount");
		BankData.Account to = holder(tx, from);
		if (amount.compareTo(new BigDecimal(kind[2])) < 0) {
			throw new TxError("SBX572", "存款金额小于起存金额" + kind[2] + "元");
		}
		if (to != from) {
			tx.bank().checkSms(tx.param("codeFlow"), tx.require("secCode", "请输入短信验证码"));
		}
		BankData.FixedDeposit d;
		if ("02".equals(kind[0]) && tx.param("accCount", "").length() > 0) {
			d = installment(to, tx.param("accCount"));
			if (amount.remainder(d.openAmount).signum() != 0) {
				throw new TxError("SBX574", "续存金额必须是开户金额的整数倍");
			}
			tx.bank().addToDeposit(from, d, amount);
		} else {
			d = tx.bank().openDeposit(from, to, kind[0], kind[1], term[0], term[1], term[3].substring(0, 4), amount);
		}
		Map<String, Object> result = Tx.result();
		result.put("cerditNo", tx.bank().nextSerial());
		result.put("subAccCode", d.subAccCode);
		result.put("savingCode", kind[0]);
		result.put("fee", "0.00");
		// a notice deposit goes on to its setting (SuccsessPage), the others to the result page
		result.put("flag", "05".equals(kind[0]) ? "0" : "1");
		result.put("smsFlag", to == from ? "0" : "1");
		result.put("outAccAfterBalance", money(from.balance()));
		return result;
	}

	/** NHZD06: the 零存整取 deposits under the account the deposit goes into */
	private static Object installmentDeposits(Tx tx) throws TxError {
		BankData.Account a = tx.bank().findAnyAccount(tx.require("inAccNo", "请输入转入账号").replace(" ", ""));
		if (a == null) {
			throw new TxError("SBX502", "收款账号不存在，请核对后重新输入");
		}
		List<Object> list = new ArrayList<Object>();
		for (BankData.FixedDeposit d : a.deposits) {
			if ("02".equals(d.savingCode)) {
				Map<String, Object> m = Tx.result();
				m.put("curFlag", a.currency);
				m.put("subAccCash", "0");
				m.put("accCount", d.subAccCode);
				m.put("periodCode", d.periodCode);
				m.put("periodCodeDesc", d.periodDesc);
				m.put("subAccAmount", money(d.openAmount));
				m.put("accOpenDate", d.openDate);
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("retValue", list.isEmpty() ? "1" : "0");
		result.put("periodCodeSuffix", "M");
		result.put("subAccList", list);
		return result;
	}

	/** NHZD07: the payee's account of this bank, its holder's name checked */
	private static Object hzdPayee(Tx tx) throws TxError {
		BankData.Account to = ownBankPayee(tx, tx.require("inAccNo", "请输入收款账号"),
				tx.require("inAccName", "请输入收款人姓名"), null);
		Map<String, Object> result = Tx.result();
		result.put("retValue", "1");
		result.put("inAccType", to.accType);
		return result;
	}

	/** NHZD09: the notice deposits opened today under one of the customer's accounts */
	private static Object noticeDeposits(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("inAccNo", "请选择账户"));
		List<Object> list = new ArrayList<Object>();
		for (BankData.FixedDeposit d : a.deposits) {
			if ("05".equals(d.savingCode) && BankData.today().equals(d.openDate)) {
				Map<String, Object> m = Tx.result();
				m.put("curDesc", a.currencyDesc);
				m.put("curFlag", a.currency);
				m.put("savingCodeDesc", d.savingDesc + d.periodDesc);
				m.put("subUsableBalance", money(d.amount()));
				m.put("num037", d.subAccCode);
				m.put("num038", d.periodCode);
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("emptyFlag", list.isEmpty() ? "0" : "1");
		result.put("subAccList2", list);
		return result;
	}

	/** NHZD10: the notice deposit num037 set to roll over by itself */
	private static Object noticeRenew(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("inAccNo", "请选择账户"));
		for (BankData.FixedDeposit d : a.deposits) {
			if ("05".equals(d.savingCode) && d.subAccCode.equals(tx.param("num037"))) {
				d.autoRenew = true;
				Map<String, Object> result = Tx.result();
				result.put("retValue", "0");
				return result;
			}
		}
		throw new TxError("SBX575", "该账户下没有这笔通知存款");
	}

	/** the interest of a lump-sum deposit: amount x rate x days / 360; answered as a net-bank form */
	private static Object interestTrial(Tx tx) {
		Map<String, Object> result = Tx.result();
		try {
			BigDecimal amount = tx.amount("AMT");
			String days = tx.require("TERM", "请选择存期");
			String rate = null;
			for (String[] t : TERMS) {
				if (t[4].equals(days)) {
					rate = t[3];
				}
			}
			for (String[] n : NOTICE_RATES) {
				if (n[0].equals(days)) {
					rate = n[1];
				}
			}
			if (rate == null) {
				throw new TxError("SBX571", "存期不正确");
			}
			BigDecimal interest = amount.multiply(new BigDecimal(rate)).multiply(new BigDecimal(days))
					.divide(new BigDecimal("36000"), 2, RoundingMode.HALF_UP);
			result.put("SUCCESS", "true");
			result.put("INT_OPAC_AMT", money(interest));
		} catch (TxError e) {
			result.put("SUCCESS", "false");
			result.put("ERRORCODE", e.code);
			result.put("ERRORMSG", e.getMessage());
		}
		return result;
	}

	// ------------------------------------------------------------------ fixed to current

	static Map<String, Object> describeDeposit(BankData.Account a, BankData.FixedDeposit d) {
		Map<String, Object> m = Tx.result();
		m.put("subAccCode", d.subAccCode);
		m.put("subAccFlag", "1");
		m.put("curFlag", a.currency);
		m.put("curDesc", a.currencyDesc);
		m.put("subSavingCode", d.savingCode);
		m.put("subSavingDesc", d.savingDesc);
		m.put("subAccCash", "0");
		m.put("subAccDesc", "定期");
		m.put("subAccBalance", money(d.amount()));
		m.put("subPeriodCode", d.periodCode);
		m.put("subPeriodDesc", d.periodDesc);
		m.put("rate", d.rate);
		m.put("accOpenDate", d.openDate);
		m.put("psbkNo", "");
		m.put("psbkSqNo", "");
		m.put("accNoShow", mask434(a.accNo));
		return m;
	}

	/** the deposit with that sub-account code, or (codes not sent) the first of that kind and term */
	static BankData.FixedDeposit deposit(Tx tx, BankData.Account a) throws TxError {
		String code = tx.param("subAccCode");
		for (BankData.FixedDeposit d : a.deposits) {
			if (code != null ? d.subAccCode.equals(code)
					: d.savingCode.equals(tx.param("subSavingCode")) && d.periodCode.equals(tx.param("subPeridCode"))) {
				return d;
			}
		}
		throw new TxError("SBX540", "该账户下没有这笔定期存款");
	}

	private static Object deposits(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "accNo");
		Map<String, Object> result = Tx.result();
		if (!a.activated) {
			result.put("retValue", "0");
			return result;
		}
		List<Object> list = new ArrayList<Object>();
		for (BankData.FixedDeposit d : a.deposits) {
			list.add(describeDeposit(a, d));
		}
		result.put("retValue", list.isEmpty() ? "2" : "1");
		result.put("specialFlag", "0");
		result.put("ckFlag", "1");
		result.put("subAccList", list);
		return result;
	}

	private static Object depositAmount(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "accNo");
		BankData.FixedDeposit d = deposit(tx, a);
		Map<String, Object> result = Tx.result();
		result.put("allAmount", money(d.amount()));
		return result;
	}

	/** the amount asked for, not more than the deposit holds */
	static BigDecimal drawAmount(Tx tx, BankData.FixedDeposit d) throws TxError {
		BigDecimal amount = tx.amount("amount");
		if (d.amount().compareTo(amount) < 0) {
			throw new TxError("SBX203", "转出金额超过该笔存款的可支取金额" + money(d.amount()) + "元");
		}
		return amount;
	}

	private static Object dzhToOwn(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "accNo");
		drawAmount(tx, deposit(tx, a));
		Map<String, Object> result = Tx.result();
		result.put("fee", "0.00");
		result.put("feeTag", "0");
		result.put("sBankName", OWN_BANK_NAME + branchName(tx, a));
		result.put("accNo", a.accNo);
		result.put("accName", a.accName);
		result.put("inAccBBranchCode", a.bBranchCode);
		return result;
	}

	private static Object dzhToOther(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "accNo");
		BankData.Account to = ownBankPayee(tx, tx.require("inAccNo", "请输入收款账号"),
				tx.require("inAccName", "请输入收款人姓名"), a);
		drawAmount(tx, deposit(tx, a));
		BankData.SmsCode sms = sms(tx);
		Map<String, Object> result = Tx.result();
		result.put("fee", "0.00");
		result.put("feeTag", "0");
		result.put("sBankName", OWN_BANK_NAME + branchName(tx, to));
		result.put("secFlag", "1");
		result.put("maxtime", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("msgindex", index2(sms));
		result.put("secFlow", sms.flowNo);
		result.put("resentCount", "0");
		result.put("secMsg", smsTip(tx));
		result.put("safeType", "SMS");
		return result;
	}

	private static Object dzhCommit(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "accNo");
		BankData.FixedDeposit d = deposit(tx, a);
		BigDecimal amount = drawAmount(tx, d);
		String inAccNo = tx.param("inAccNo", a.accNo).replace(" ", "");
		BankData.Account to = a;
		if (!inAccNo.equals(a.accNo)) {
			to = tx.bank().findAnyAccount(inAccNo);
			if (to == null) {
				throw new TxError("SBX502", "收款账号不存在，请核对后重新输入");
			}
			if (!tx.require("inAccName", "请输入收款人姓名").equals(to.accName)) {
				throw new TxError("SBX504", "收款人户名与账号不符");
			}
			tx.bank().checkSms(tx.param("secFlow"), tx.require("secCode", "请输入短信验证码"));
		}
		String serial = tx.bank().drawDeposit(a, d, amount, to);
		Map<String, Object> result = Tx.result();
		result.put("cerditNo", serial);
		result.put("smsFlag", to == a ? "0" : "1");
		result.put("amount", money(amount));
		result.put("depositBalance", money(d.amount()));
		return result;
	}

	// ------------------------------------------------------------------ inter-bank fund collection

	static Map<String, Object> describePlan(BankData.CollectionPlan p) {
		Map<String, Object> m = Tx.result();
		m.put("Acc_ID", p.accNo);
		m.put("Acc_AccNm", p.accName);
		m.put("OBnk_AcNoInf", p.otherAccNo);
		m.put("OBAcc_Nm", p.otherAccName);
		m.put("OhBkAcDpBk_Nm", p.otherBankName);
		m.put("Gthr_Cyc_Cd", p.cycleCode);
		m.put("Gthr_Cyc_Dsc", p.cycleDay);
		m.put("Gthr_Mode_Cd", p.modeCode);
		m.put("Gthr_Amt_UpLm", p.amount);
		m.put("Bal_LwrLmtAmt", p.lowerLimit);
		m.put("Bal_UprLmtAmt", p.upperLimit);
		m.put("Gthr_StDt", p.startDate);
		m.put("Gthr_TmDt", p.endDate);
		return m;
	}

	private static Object collectionPlans(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "Acc_ID");
		List<Object> all = new ArrayList<Object>();
		for (BankData.CollectionPlan p : tx.customer().collectionPlans) {
			if (p.accNo.equals(a.accNo)) {
				all.add(describePlan(p));
			}
		}
		int size = Math.max(1, Integer.parseInt(tx.param("REC_IN_PAGE", "10")));
		int pages = (all.size() + size - 1) / size;
		int page = Math.max(1, Integer.parseInt(tx.param("PAGE_JUMP", "1")));
		List<Object> rows = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
		Map<String, Object> result = Tx.result();
		result.put("TOTAL_REC", String.valueOf(all.size()));
		result.put("TOTAL_PAGE", String.valueOf(pages));
		result.put("CURR_TOTAL_PAGE", String.valueOf(Math.min(page, Math.max(pages, 1))));
		result.put("Arraylist", new ArrayList<Object>(rows));
		return result;
	}

	/** SJTH06, type 10330: a pay ("01") and an enquiry ("02") protocol per signed other-bank account */
	public static Object collectionProtocols(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "RcvPymtPs_AccNo");
		List<Object> group = new ArrayList<Object>();
		for (BankData.OtherBankAccount o : tx.customer().otherBankAccounts) {
			for (String type : new String[] { "01", "02" }) {
				Map<String, Object> m = Tx.result();
				m.put("Py_Psn_AccNo", o.accNo);
				m.put("Py_Enqr_Ahn_TpCd", type);
				m.put("Py_Enqr_Ahn_ID", ("01".equals(type) ? "PAY" : "ENQ") + o.accNo.substring(o.accNo.length() - 8));
				m.put("RcvPymt_AccNo", a.accNo);
				m.put("RcvPymtPs_Nm", a.accName);
				m.put("RPPDBnk_BrNo", a.branchCode);
				m.put("RPPDBnk_Nm", OWN_BANK_NAME + branchName(tx, a));
				m.put("Ahn_Py_Bsn_Ctlg_ECD", "10330");
				m.put("Clrg_InsNo", o.bankCode + "100000000");
				group.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("A0332R772_GRP", group);
		return result;
	}

	static BankData.OtherBankAccount otherBankAccount(Tx tx, String accNo) throws TxError {
		for (BankData.OtherBankAccount o : tx.customer().otherBankAccounts) {
			if (o.accNo.equals(accNo)) {
				return o;
			}
		}
		throw new TxError("SBX550", "该他行账户未签约授权");
	}

	private static Object collectionSetUp(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "Acc_ID");
		BankData.OtherBankAccount o = otherBankAccount(tx, tx.require("OBnk_AcNoInf", "请选择归集账户"));
		String mode = tx.require("IntrBnk_Gthr_Mode_Cd", "请选择归集方式");
		String cycle = tx.require("IntrBnk_Gthr_Cyc_Cd", "请选择归集周期");
		if (!"1".equals(mode) && !"3".equals(mode) && !"4".equals(mode)) {
			throw new TxError("SBX551", "归集方式不正确");
		}
		if (!cycle.matches("0[1-6]")) {
			throw new TxError("SBX552", "归集周期不正确");
		}
		String start = tx.require("Gthr_StDt", "请选择归集起始日期");
		String end = tx.require("Gthr_TmDt", "请选择归集截止日期");
		if (start.compareTo(end) > 0) {
			throw new TxError("SBX553", "归集截止日期不得早于归集起始日期");
		}
		if ("1".equals(mode)) {
			tx.amount("Gthr_Amt_UpLm");
		} else if ("4".equals(mode)) {
			BigDecimal lower = tx.amount("Bal_LwrLmtAmt");
			if (lower.compareTo(tx.amount("Bal_UprLmtAmt")) > 0) {
				throw new TxError("SBX554", "余额下限不能高于余额上限");
			}
		}
		for (BankData.CollectionPlan p : tx.customer().collectionPlans) {
			if (p.accNo.equals(a.accNo) && p.otherAccNo.equals(o.accNo)) {
				throw new TxError("SBX555", "该他行账户已设置归集");
			}
		}
		SmsHandler.checkForTransaction(tx, "SJ4573", tx.param("SMSCODE"));
		BankData.CollectionPlan plan = new BankData.CollectionPlan(a.accNo, a.accName, o.accNo, o.accName, o.bankName,
				cycle, tx.param("Gthr_Cyc_Dsc", ""), mode, tx.param("Gthr_Amt_UpLm", ""), tx.param("Bal_LwrLmtAmt", ""),
				tx.param("Bal_UprLmtAmt", ""), start, end);
		synchronized (tx.bank()) {
			tx.customer().collectionPlans.add(plan);
		}
		return describePlan(plan);
	}

	private static Object collectionCancel(Tx tx) throws TxError {
		BankData.Account a = payer(tx, "Acc_ID");
		String other = tx.param("OBnk_AcNoInf", "0");
		int removed = 0;
		synchronized (tx.bank()) {
			for (java.util.Iterator<BankData.CollectionPlan> it = tx.customer().collectionPlans.iterator(); it.hasNext();) {
				BankData.CollectionPlan p = it.next();
				if (p.accNo.equals(a.accNo) && ("0".equals(other) || p.otherAccNo.equals(other))) {
					it.remove();
					removed++;
				}
			}
		}
		if (removed == 0) {
			throw new TxError("SBX556", "没有可取消的归集");
		}
		Map<String, Object> result = Tx.result();
		result.put("TOTAL_REC", String.valueOf(removed));
		return result;
	}

	// ------------------------------------------------------------------ shake

	/** where the shake pages post their forms */
	static final String SHAKE_SERVLET = "/mobile/servlet/newClient";

	/** the most a shake transfer may move without an SMS code */
	static final BigDecimal SHAKE_LIMIT = new BigDecimal("5000.00");

	/** the branch nearest to a location (planar distance is enough at city scale) */
	static BankData.Branch nearestBranch(Tx tx, double lat, double lon) {
		BankData.Branch best = null;
		double bestDistance = Double.MAX_VALUE;
		for (BankData.Branch b : tx.bank().branches) {
			double dLat = Double.parseDouble(b.latitude) - lat;
			double dLon = (Double.parseDouble(b.longitude) - lon) * Math.cos(Math.toRadians(lat));
			double d = Math.sqrt(dLat * dLat + dLon * dLon) * 111.32;
			if (d < bestDistance) {
				bestDistance = d;
				best = b;
			}
		}
		return best;
	}

	private static Object shakePage(Tx tx) throws TxError {
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(tx.require("LATITUDE", "无法获取您的位置"));
			lon = Double.parseDouble(tx.require("LONGITUDE", "无法获取您的位置"));
		} catch (NumberFormatException e) {
			throw new TxError("SBX560", "位置信息不正确");
		}
		BankData.Branch branch = nearestBranch(tx, lat, lon);
		BankData.Account a = defaultAccount(tx.customer());
		StringBuilder body = new StringBuilder();
		body.append("<p>摇一摇转账</p>");
		if (branch != null) {
			body.append("<p>").append(WapPage.escape("您附近的网点：" + branch.name + "，" + branch.address)).append("</p>");
		}
		if (a == null) {
			body.append("<p>您没有可用于转账的借记账户</p>");
			return WapPage.card("shake", null, body.toString());
		}
		body.append("<p>").append(WapPage.escape("付款账户：" + a.alias + "（" + mask434(a.accNo) + "）可用余额" + money(a.usable()) + "元")).append("</p>");
		body.append("<p>收款账号：</p><input name=\"inAccNo\" type=\"text\"/>");
		body.append("<p>收款人姓名：</p><input name=\"inAccName\" type=\"text\"/>");
		body.append("<p>转账金额（").append(money(SHAKE_LIMIT)).append("元以内）：</p><input name=\"amount\" type=\"text\"/>");
		body.append("<anchor type=\"button\" position=\"center\">转账<go href=\"").append(SHAKE_SERVLET)
				.append("\" method=\"post\"><postfield name=\"TXCODE\" value=\"SLZZ01\"/>")
				.append("<postfield name=\"accNo\" value=\"").append(a.accNo).append("\"/>")
				.append("<postfield name=\"inAccNo\" value=\"$(inAccNo)\"/>")
				.append("<postfield name=\"inAccName\" value=\"$(inAccName)\"/>")
				.append("<postfield name=\"amount\" value=\"$(amount)\"/></go></anchor>");
		return WapPage.card("shake", null, body.toString());
	}

	private static Object shakeTransfer(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "accNo");
		BankData.Account to = ownBankPayee(tx, tx.require("inAccNo", "请输入收款账号"),
				tx.require("inAccName", "请输入收款人姓名"), from);
		BigDecimal amount = amountFrom(tx, "amount", from);
		if (amount.compareTo(SHAKE_LIMIT) > 0) {
			throw new TxError("SBX561", "摇一摇转账单笔不能超过" + money(SHAKE_LIMIT) + "元");
		}
		String serial = tx.bank().transfer(from, to, amount, "摇一摇转账", to.accName);
		StringBuilder body = new StringBuilder();
		body.append("<p>转账成功</p>");
		body.append("<p>").append(WapPage.escape("收款人：" + to.accName + "（" + mask434(to.accNo) + "）")).append("</p>");
		body.append("<p>").append(WapPage.escape("转账金额：" + money(amount) + "元")).append("</p>");
		body.append("<p>").append(WapPage.escape("付款账户余额：" + money(from.balance()) + "元")).append("</p>");
		body.append("<p>").append(WapPage.escape("交易流水号：" + serial)).append("</p>");
		return WapPage.card("shakeDone", null, body.toString());
	}

	// ------------------------------------------------------------------ AA collections

	private static Object aaUser(Tx tx) throws TxError {
		String token = tx.require("UserToken", "请先登录");
		for (BankData.Customer c : tx.bank().customers) {
			if (c.userToken.equals(token)) {
				Map<String, Object> result = Tx.result();
				result.put("MOBILE", c.mobile);
				result.put("CUST_ID", c.custNo);
				result.put("CUST_NM", c.name);
				return result;
			}
		}
		throw new TxError("SBX580", "用户信息不存在，请重新登录");
	}

	static BankData.AaOrder aaOrder(Tx tx) throws TxError {
		String id = tx.param("AA_ID", "");
		String code = tx.param("SECRET_CODE", "");
		synchronized (tx.bank()) {
			for (BankData.AaOrder o : tx.bank().aaOrders) {
				if (id.length() > 0 ? o.aaId.equals(id) : o.secretCode.equals(code) && "0".equals(o.status)) {
					return o;
				}
			}
		}
		throw new TxError("SBX581", id.length() > 0 ? "该AA收款不存在" : "收款码不存在或该收款已结束");
	}

	private static Object aaCreate(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String topic = tx.require("TOPC_AVY_NM", "请输入收款主题");
		BigDecimal total = tx.amount("TOT_PYMT_AMT");
		int payNum;
		try {
			payNum = Integer.parseInt(tx.require("TOT_PAY_NUM", "请输入付款人数"));
		} catch (NumberFormatException e) {
			payNum = 0;
		}
		if (payNum < 2 || payNum > 50) {
			throw new TxError("SBX582", "参与人数（含本人）应为2至50人");
		}
		BankData.Account to = payer(tx, "RCV_ACCNO");
		BigDecimal share = total.divide(new BigDecimal(payNum), 2, RoundingMode.HALF_UP);
		BankData.AaOrder order;
		synchronized (tx.bank()) {
			String code;
			boolean used;
			int n = 0;
			do {
				code = String.format("%04d", (int) ((System.nanoTime() / 1000 + n++ * 7919) % 10000));
				used = false;
				for (BankData.AaOrder o : tx.bank().aaOrders) {
					used |= o.secretCode.equals(code) && "0".equals(o.status);
				}
			} while (used);
			order = new BankData.AaOrder("AA" + tx.bank().nextSerial(), code, c, to, topic, total, payNum, share,
					new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			tx.bank().aaOrders.add(order);
		}
		return describeAa(order);
	}

	static Map<String, Object> describeAa(BankData.AaOrder o) {
		Map<String, Object> m = Tx.result();
		m.put("AA_ID", o.aaId);
		m.put("SECRET_CODE", o.secretCode);
		m.put("TOPC_AVY_NM", o.topic);
		m.put("ITT_TM", o.createdAt);
		m.put("CUST_NM", o.initiator.name);
		m.put("RCV_ACCNO", o.receiveAccount.accNo);
		m.put("RCV_ACCNO434", mask434(o.receiveAccount.accNo));
		m.put("TOT_PYMT_AMT", money(o.total));
		m.put("TOT_PAY_NUM", String.valueOf(o.payNum));
		m.put("AVG_PYMT_AMT", money(o.share));
		m.put("ALPY_NUM", String.valueOf(o.paidCount()));
		m.put("ALPY_AMT", money(o.paidAmount()));
		m.put("AA_STATUS", o.status);
		return m;
	}

	private static Object aaState(Tx tx) throws TxError {
		BankData.AaOrder o = aaOrder(tx);
		Map<String, Object> result = describeAa(o);
		List<Object> payers = new ArrayList<Object>();
		synchronized (o) {
			for (BankData.AaMember m : o.members) {
				Map<String, Object> p = Tx.result();
				p.put("PAY_ID", m.payId);
				p.put("CUST_NM", m.customer.name);
				p.put("PAY_STATUS", m.status);
				p.put("PAY_AMT", money(o.share));
				payers.add(p);
			}
		}
		result.put("PAY_LIST", payers);
		return result;
	}

	private static Object aaList(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		List<Object> all = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (int i = tx.bank().aaOrders.size() - 1; i >= 0; i--) {
				BankData.AaOrder o = tx.bank().aaOrders.get(i);
				if (o.initiator == c) {
					all.add(describeAa(o));
				}
			}
		}
		int page = Math.max(1, Integer.parseInt(tx.param("PAGE_INDEX", "1")));
		int pages = Math.max(1, (all.size() + 9) / 10);
		Map<String, Object> result = Tx.result();
		result.put("TOTAL_PAGE", String.valueOf(pages));
		result.put("TOTAL_NUM", String.valueOf(all.size()));
		result.put("PAGE_INDEX", String.valueOf(page));
		result.put("LIST", new ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * 10),
				Math.min(all.size(), page * 10))));
		return result;
	}

	/** the member of the collection for the logged-in customer, joining when there is room */
	static BankData.AaMember aaMember(Tx tx, BankData.AaOrder o, boolean join) throws TxError {
		BankData.Customer c = tx.customer();
		if (o.initiator == c) {
			throw new TxError("SBX583", "不能参与自己发起的AA收款");
		}
		synchronized (o) {
			for (BankData.AaMember m : o.members) {
				if (m.customer == c) {
					return m;
				}
			}
			if (!join || !"0".equals(o.status)) {
				throw new TxError("SBX584", "该AA收款已结束");
			}
			if (o.members.size() >= o.payNum - 1) {
				throw new TxError("SBX585", "该AA收款的付款人数已满");
			}
			BankData.AaMember m = new BankData.AaMember("P" + o.aaId + (o.members.size() + 1), c);
			if (o.claim) {
				m.status = "0";
			}
			o.members.add(m);
			return m;
		}
	}

	private static Object aaJoin(Tx tx) throws TxError {
		BankData.AaOrder o = aaOrder(tx);
		BankData.AaMember m = aaMember(tx, o, true);
		Map<String, Object> result = describeAa(o);
		result.put("PAY_ID", m.payId);
		result.put("PAY_STATUS", m.status);
		result.put("CTB_AMT", money(o.share));
		result.put("TOT_RANDOM_AMT", "0.00");
		result.put("RCV_CUST_ID", o.initiator.custNo);
		result.put("REV_ECIFCUST_NO", o.initiator.custNo);
		return result;
	}

	private static Object aaSms(Tx tx) throws TxError {
		BankData.SmsCode sms = "PAA016".equals(tx.code)
				? tx.bank().issueSms(tx.require("smsFlowNo", "请先获取短信验证码"), tx.customer().mobile, "PAA015")
				: tx.bank().issueSms(null, tx.customer().mobile, "PAA015");
		// the payment page reads the flow number beside "response"
		tx.topLevel("smsFlowNo", sms.flowNo);
		Map<String, Object> result = Tx.result();
		result.put("smsFlowNo", sms.flowNo);
		result.put("msgIndex", String.valueOf(sms.index));
		return result;
	}

	private static Object aaPay(Tx tx) throws TxError {
		try {
			return aaPayShare(tx);
		} catch (TxError e) {
			Map<String, Object> head = Tx.result();
			head.put("ERR_CODE", e.code);
			head.put("ERR_MSG", e.getMessage());
			tx.topLevel("APP_PUB_HEAD", head);
			return Tx.result();
		}
	}

	private static Object aaPayShare(Tx tx) throws TxError {
		BankData.AaOrder o = aaOrder(tx);
		BankData.AaMember m = aaMember(tx, o, false);
		if ("3".equals(m.status)) {
			throw new TxError("SBX586", "您已支付过该AA收款");
		}
		BankData.Account from = payer(tx, "PAY_ACCNO");
		tx.bank().checkSms(tx.param("secFlow"), tx.require("secCode", "请输入短信验证码"));
		String serial = tx.bank().transfer(from, o.receiveAccount, o.share, "AA收款" + o.topic, o.initiator.name);
		m.status = "3";
		if (o.paidCount() >= o.payNum - 1) {
			o.status = "2";
		}
		Map<String, Object> head = Tx.result();
		head.put("ERR_CODE", "000000");
		head.put("ERR_MSG", "");
		tx.topLevel("APP_PUB_HEAD", head);
		Map<String, Object> result = describeAa(o);
		result.put("PAY_ID", m.payId);
		result.put("PAY_AMT", money(o.share));
		result.put("tranFlowNo", serial);
		result.put("outAccAfterBalance", money(from.balance()));
		return result;
	}

	/** PAY_ID (several joined by |): List of PAY_ID, STATUS "1" paid, "0" not yet */
	private static Object aaPayerState(Tx tx) throws TxError {
		List<Object> list = new ArrayList<Object>();
		for (String payId : tx.require("PAY_ID", "缺少付款编号").split("\\|")) {
			BankData.AaMember found = null;
			synchronized (tx.bank()) {
				for (BankData.AaOrder o : tx.bank().aaOrders) {
					for (BankData.AaMember m : o.members) {
						if (m.payId.equals(payId)) {
							found = m;
						}
					}
				}
			}
			if (found == null) {
				throw new TxError("SBX587", "付款记录不存在");
			}
			Map<String, Object> row = Tx.result();
			row.put("PAY_ID", payId);
			row.put("STATUS", "3".equals(found.status) ? "1" : "0");
			list.add(row);
		}
		Map<String, Object> result = Tx.result();
		result.put("List", list);
		return result;
	}

	private static Object aaJoined(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		if ("1".equals(tx.param("If_Pay_Status"))) {
			return aaClaim(tx, c);
		}
		if (!"5".equals(tx.param("If_Pay_Status"))) {
			throw new TxError("SBX590", "不支持的AA状态操作");
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (int i = tx.bank().aaOrders.size() - 1; i >= 0; i--) {
				BankData.AaOrder o = tx.bank().aaOrders.get(i);
				for (BankData.AaMember m : o.members) {
					if (m.customer == c) {
						Map<String, Object> row = describeAa(o);
						row.put("PAY_ID", m.payId);
						row.put("PAY_STATUS", m.status);
						list.add(row);
					}
				}
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("LIST", list);
		return result;
	}

	/** the customer's shares waiting to be claimed (status 0) become to pay (1) */
	private static Object aaClaim(Tx tx, BankData.Customer c) throws TxError {
		List<Object> list = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (BankData.AaOrder o : tx.bank().aaOrders) {
				for (BankData.AaMember m : o.members) {
					if (m.customer == c && "0".equals(m.status)) {
						m.status = "1";
						Map<String, Object> row = describeAa(o);
						row.put("PAY_ID", m.payId);
						row.put("PAY_STATUS", m.status);
						list.add(row);
					}
				}
			}
		}
		if (list.isEmpty()) {
			throw new TxError("SBX591", "没有待领取的AA收款");
		}
		Map<String, Object> result = Tx.result();
		result.put("LIST", list);
		return result;
	}

	private static Object aaClose(Tx tx) throws TxError {
		BankData.AaOrder o = aaOrder(tx);
		if (o.initiator != tx.customer()) {
			throw new TxError("SBX588", "只能结束自己发起的AA收款");
		}
		if ("0".equals(o.status)) {
			o.status = "1";
		}
		return describeAa(o);
	}

	/** the customer's debit accounts, the default first */
	private static Object aaAccounts(Tx tx) throws TxError {
		List<Object> list = new ArrayList<Object>();
		for (BankData.Account a : tx.customer().accounts) {
			if (a.isCredit()) {
				continue;
			}
			Map<String, Object> row = Tx.result();
			row.put("PAY_ACCNO", a.accNo);
			row.put("accName", a.accName);
			row.put("accType", a.accType);
			row.put("accTypeDesc", a.accTypeDesc);
			row.put("accBranchCode", a.branchCode);
			row.put("accBBranchCode", a.bBranchCode);
			row.put("num", String.valueOf(list.size() + 1));
			row.put("accCpwFlag", "1");
			row.put("accSignStatus", "1");
			row.put("openDate", a.openDate);
			row.put("accStatus", "0");
			row.put("'isDefaultAcc", a.isDefault ? "1" : "0");
			row.put("accAlias", a.alias == null ? "" : a.alias);
			row.put("accNo434", mask434(a.accNo));
			row.put("isPassAcc", "0");
			if (a.isDefault) {
				list.add(0, row);
			} else {
				list.add(row);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("List", list);
		return result;
	}

	/** without a wallet order there is nothing to pay by quick-pay: the order fields come back empty */
	private static Object quickPayOrder(Tx tx) throws TxError {
		String order = tx.param("ORDERNO", "");
		if (order.length() > 0 && !"null".equals(order)) {
			throw new TxError("SBX589", "便捷付订单不存在");
		}
		Map<String, Object> result = Tx.result();
		result.put("USERID_BJ", "");
		result.put("AMOUNT", "");
		result.put("ORDERNO", "");
		result.put("ERRCODE", "");
		result.put("ERRMSG", "");
		return result;
	}

	// ------------------------------------------------------------------ to a credit card

	/** the credit card of this bank with that number */
	static BankData.Account creditCard(Tx tx) throws TxError {
		// the credit-card repayment pages name the card recvAccNo
		String no = tx.param("inAcc") == null && tx.param("recvAccNo") != null ? tx.require("recvAccNo", "请输入信用卡卡号")
				: tx.require("inAcc", "请输入信用卡卡号");
		BankData.Account card = tx.bank().findAnyAccount(no.replace(" ", ""));
		if (card == null || !card.isCredit()) {
			throw new TxError("SBX530", "该卡号不是本行信用卡，请核对后重新输入");
		}
		return card;
	}

	/** checkFlag "1" card and name match (SMS code sent), "0" they don't */
	private static Object creditCardPrepare(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "outAcc");
		BankData.Account card = creditCard(tx);
		String name = tx.require("recvName", "请输入持卡人姓名");
		amountFrom(tx, "amount", from);
		Map<String, Object> result = Tx.result();
		if ("0".equals(tx.param("flag")) && tx.bank().findAccount(tx.customer(), card.accNo) != null) {
			// repaying one's own card (信用卡还款, flag 0): no SMS code, checkFlag "2"
			result.put("checkFlag", "2");
			result.put("isRepeatPayTip", "0");
			result.put("repeatTip", "");
			return result;
		}
		if (!name.equals(card.accName)) {
			result.put("checkFlag", "0");
			return result;
		}
		BankData.SmsCode sms = sms(tx);
		result.put("checkFlag", "1");
		result.put("isRepeatPayTip", "0");
		result.put("repeatTip", "");
		result.put("maxTime", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("msgIndex", index2(sms));
		result.put("smsFlowNo", sms.flowNo);
		result.put("valCode", smsTip(tx));
		result.put("valFlag", "2");
		return result;
	}

	private static Object creditCardCommit(Tx tx) throws TxError {
		BankData.Account from = payer(tx, "outAcc");
		BankData.Account card = creditCard(tx);
		if (!tx.require("cardName", "请输入持卡人姓名").equals(card.accName)) {
			throw new TxError("SBX531", "信用卡卡号和持卡人姓名不符");
		}
		BigDecimal amount = amountFrom(tx, "amount", from);
		if (tx.param("valCode") != null || tx.bank().findAccount(tx.customer(), card.accNo) == null) {
			// one's own card repaid without a code was checked with checkFlag "2"
			tx.bank().checkSms(tx.param("flowNo"), tx.require("valCode", "请输入短信验证码"));
		}
		String serial = tx.bank().transfer(from, card, amount, "转账还款", card.accName);
		Map<String, Object> result = Tx.result();
		result.put("tranFlowNo", serial);
		result.put("amount", money(amount));
		result.put("outAccAfterBalance", money(from.balance()));
		result.put("cardBalance", money(card.balance()));
		return result;
	}

	// ------------------------------------------------------------------ notices to the payee

	private static Object noticeTexts(Tx tx) throws TxError {
		String amount = money(tx.amount("amount"));
		List<Object> list = new ArrayList<Object>();
		for (String text : new String[] { "已向您转账" + amount + "元，请查收。", "还款" + amount + "元，请查收。",
				"货款" + amount + "元已转出，请查收。" }) {
			Map<String, Object> m = Tx.result();
			m.put("content", text);
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("msgList", list);
		result.put("showFlag", "1");
		result.put("wordNum", 30);
		return result;
	}

	private static Object sendNotice(Tx tx) throws TxError {
		String tel = tx.require("tel", "请输入收款人手机号").replace(" ", "");
		if (!tel.matches("1\\d{10}")) {
			throw new TxError("SBX520", "收款人手机号格式不正确");
		}
		String content = tx.param("content", "");
		if (content.length() > 30) {
			throw new TxError("SBX523", "短信内容不能超过30个字");
		}
		BankData.Customer c = tx.customer();
		String inAccNo = tx.param("inAccNo", "");
		String tail = inAccNo.length() > 4 ? "尾号" + inAccNo.substring(inAccNo.length() - 4) + "的账户" : "您";
		String text = c.name + "向" + tail + "转账" + money(tx.amount("amount")) + "元。" + content;
		Map<String, Object> result = Tx.result();
		result.put("tel", tel);
		result.put("smsContent", text);
		result.put("goUrl", "");
		return result;
	}
}
