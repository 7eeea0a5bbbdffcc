package standin.bank.handlers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * E-account codes (electronic accounts, type 22, each bound to an account and a mobile number):
 * setting the login password of an e-account holder: NLPS03 whether a picture code is needed,
 * NK0001 server time, NLPS01 mobile number + e-account number (or its last four digits) check (sends the SMS code),
 * NLPS02 the new password with the SMS code; opening: SJE001 open an e-account bound to one of
 * the customer's savings accounts, NAI001 bind the new e-account to the mobile-banking user
 * (actionFlag 1) or take a cancelled one off (actionFlag 2); W02001 the holder's ID-card pictures
 * (the upload form: Phone, PicName, PicLength; Result "000000000000" when received); fixed-term
 * transfer inside the e-account: NEDZH3 check (rate, fee), NEDZH4 the same naming the bound
 * account, NEDZH5 commit (the amount moves into a new 整存整取 sub-account); managing:
 * NA0035 the account and mobile number an e-account (crdNo; without it every e-account) is bound to (an empty result
 * for one bound to no account yet; flag 1: the e-accounts held but not on mobile banking), SJE010 an e-account's
 * balance (CRD_NO; CR_ACCT_BAL), SJE011 closing an e-account (PCRD_NO; only with nothing left in it), SJE012 binding it to another
 * savings account (CHG_ACCT 1, BIND_ACCT_NO) or mobile number (CHG_MOBILE 1, BIND_MOBILE) (the client's
 * code for it is blank in the tree, this name is the stand-in's); transfer out to the bound account:
 * NEHZH2 check / NEHZH3 commit when it is of this bank, NPTKH1 check (fee, payee branch) / NPTKH2 commit
 * when it is at another bank (amount and fee leave the e-account for that bank); opening one bound to an
 * account at another bank (the 开户 tab, also without logging in): PYX008 the cities to open it in (a
 * province's cities by areaId), JFA008 the SMS code to the mobile given (the picture code of JFA005
 * checked when a flow starts), JFA009 opening it for the person named (a new e-account holder when
 * the ID number is no customer's) with that code.
 */
public class EAccountHandler extends AreaHandler {

	public EAccountHandler() {
		add("NLPS03", false, tx -> {
			Map<String, Object> result = Tx.result();
			result.put("openOfCheckCode", "0");
			return result;
		});
		add("NK0001", false, tx -> {
			Map<String, Object> result = Tx.result();
			result.put("systemTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			return result;
		});
		add("NLPS01", false, EAccountHandler::checkHolder);
		add("NLPS02", false, EAccountHandler::setLoginPassword);
		add("SJE001", true, EAccountHandler::open);
		add("NAI001", true, EAccountHandler::bindToUser);
		add("W02001", false, EAccountHandler::idImages);
		add("NEDZH3", true, tx -> fixedCheck(tx, false));
		add("NEDZH4", true, tx -> fixedCheck(tx, true));
		add("NEDZH5", true, EAccountHandler::fixedCommit);
		add("NA0035", true, EAccountHandler::binding);
		add("SJE010", true, tx -> {
			BankData.Account e = ownEAccount(tx, tx.require("CRD_NO", "请选择e账户"));
			Map<String, Object> result = Tx.result();
			result.put("CRD_NO", e.accNo);
			result.put("CR_ACCT_BAL", e.balance().toPlainString());
			return result;
		});
		add("SJE011", true, EAccountHandler::close);
		add("SJE012", true, EAccountHandler::rebind);
		add("NEHZH2", true, tx -> toBound(tx, false));
		add("NEHZH3", true, tx -> toBound(tx, true));
		add("NPTKH1", true, tx -> toOtherBank(tx, false));
		add("NPTKH2", true, tx -> toOtherBank(tx, true));
		add("PYX008", false, EAccountHandler::openingAreas);
		add("JFA008", false, refusedAsPage(EAccountHandler::openingSms));
		add("JFA009", false, refusedAsPage(EAccountHandler::openWithOtherBank));
	}

	// ------------------------------------------------------------------ opening bound to another bank

	/** PYX008: the top level (a city to pick: scale 3, a province: scale 2), or the cities of areaId */
	private static Object openingAreas(Tx tx) throws TxError {
		String parent = tx.param("areaId", "");
		java.util.List<Object> list = new java.util.ArrayList<Object>();
		for (String[] a : BranchHandler.AREAS) {
			if (a[3].equals(parent)) {
				Map<String, Object> row = Tx.result();
				row.put("areaId", Integer.valueOf(a[0]));
				row.put("areaName", a[1]);
				row.put("scale", "2".equals(a[2]) ? 3 : 2);
				list.add(row);
			}
		}
		if (list.isEmpty()) {
			throw new TxError("SBX100", "该地区没有下级城市");
		}
		Map<String, Object> result = Tx.result();
		result.put("areaList", list);
		return result;
	}

	/** JFA008: a code to MOBILE; a new flow (FLOWID empty) needs the picture code PT_CONFIRM_PWD */
	private static Object openingSms(Tx tx) throws TxError {
		String mobile = tx.require("MOBILE", "请输入手机号码");
		if (!mobile.matches("1\\d{10}")) {
			throw new TxError("SBX600", "请输入有效的11位手机号码");
		}
		String flow = tx.param("FLOWID", "");
		if (flow.isEmpty() && !tx.bank().checkCaptcha(null, tx.param("PT_CONFIRM_PWD"))) {
			throw new TxError("SBX306", "附加码错误，请重新输入");
		}
		BankData.SmsCode sms = tx.bank().issueSms(flow.isEmpty() ? null : flow, mobile, "JFA008");
		Map<String, Object> result = Tx.result();
		result.put("FLOWID", sms.flowNo);
		return result;
	}

	/** JFA009: the e-account of CUST_NAME / CERT_ID, bound to the other bank's ECTIP_BIND_ACCT and BIND_MOBILE */
	private static Object openWithOtherBank(Tx tx) throws TxError {
		String region = tx.require("REGION_CODE", "请选择开户城市");
		String branch = null;
		for (String[] a : BranchHandler.AREAS) {
			if (a[0].equals(region) && "2".equals(a[2])) {
				branch = region.substring(0, 2) + "0000000";
			}
		}
		if (branch == null) {
			throw new TxError("SBX101", "暂不支持该城市");
		}
		String name = tx.require("CUST_NAME", "请输入姓名");
		String idNo = tx.require("CERT_ID", "请输入18位身份证号码");
		if (idNo.length() != 18) {
			throw new TxError("SBX613", "请输入18位身份证号码");
		}
		String bindAccNo = tx.require("ECTIP_BIND_ACCT", "请输入他行账户");
		if (!bindAccNo.matches("\\d{15,19}")) {
			throw new TxError("SBX614", "请输入15位到19位的他行账户");
		}
		String mobile = tx.require("BIND_MOBILE", "请输入手机号码");
		BankData.SmsCode sms = tx.bank().lastSms(tx.param("FLOWID"));
		if (sms == null || !sms.mobile.equals(mobile)) {
			throw new TxError("SBX302", "请先获取短信验证码");
		}
		tx.bank().checkSms(sms.flowNo, tx.require("SMSCODE", "请输入短信验证码"));
		BankData.Account e;
		synchronized (tx.bank()) {
			BankData.Customer c = null;
			for (BankData.Customer k : tx.bank().customers) {
				if (k.idNo.equals(idNo)) {
					c = k;
				}
			}
			if (c != null && !c.name.equals(name)) {
				throw new TxError("SBX610", "客户姓名与证件号码不符");
			}
			if (c == null) {
				c = tx.bank().addEAccountHolder(name, idNo, mobile, branch);
			}
			e = tx.bank().openEAccount(c, bindAccNo, mobile, branch);
		}
		Map<String, Object> result = Tx.result();
		result.put("acct_no", e.accNo);
		result.put("CUST_NAME", name);
		return result;
	}

	/** SJE012: binds the e-account CRD_NO to another of the customer's savings accounts or mobile number */
	private static Object rebind(Tx tx) throws TxError {
		BankData.Account e = ownEAccount(tx, tx.require("CRD_NO", "请选择e账户"));
		Map<String, Object> result = Tx.result();
		if ("1".equals(tx.param("CHG_MOBILE"))) {
			String mobile = tx.require("BIND_MOBILE", "请输入手机号码");
			if (!mobile.matches("1\\d{10}")) {
				throw new TxError("SBX600", "请输入有效的11位手机号码");
			}
			if (mobile.equals(e.bindMobile)) {
				throw new TxError("SBX605", "新手机号码与原绑定手机号码相同");
			}
			e.bindMobile = mobile;
			result.put("BIND_MOBILE", mobile);
			return result;
		}
		BankData.Account bound = tx.account(tx.require("BIND_ACCT_NO", "请选择绑定账户"));
		if (!bound.accType.startsWith("1")) {
			throw new TxError("SBX606", "绑定账户须为本人名下的储蓄账户");
		}
		if (bound.accNo.equals(e.bindAccNo)) {
			throw new TxError("SBX607", "该账户已是e账户的绑定账户");
		}
		e.bindAccNo = bound.accNo;
		e.bindBankCode = "";
		result.put("BIND_ACCT_NO", bound.accNo);
		return result;
	}

	private static BankData.Account ownEAccount(Tx tx, String accNo) throws TxError {
		BankData.Account e = tx.account(accNo);
		if (!e.accType.startsWith("2")) {
			throw new TxError("SBX581", "该账户不是e账户");
		}
		return e;
	}

	private static Object close(Tx tx) throws TxError {
		BankData.Account e = ownEAccount(tx, tx.require("PCRD_NO", "请选择e账户"));
		synchronized (tx.bank()) {
			if (e.balance().signum() != 0 || !e.deposits.isEmpty()) {
				throw new TxError("SBX582", "e账户尚有余额，不能注销");
			}
			e.status = "注销";
		}
		Map<String, Object> result = Tx.result();
		result.put("PCRD_NO", e.accNo);
		return result;
	}

	private static Object binding(Tx tx) throws TxError {
		if ("1".equals(tx.param("flag"))) {
			return heldEAccounts(tx);
		}
		java.util.List<Object> list = new java.util.ArrayList<Object>();
		if (tx.param("crdNo") == null) {
			// the bindings of all the customer's e-accounts
			for (BankData.Account e : tx.customer().accounts) {
				if (e.accType.startsWith("2")) {
					list.add(bound(e));
				}
			}
		} else {
			BankData.Account e = ownEAccount(tx, tx.param("crdNo"));
			if (e.bindAccNo.length() == 0) {
				// bound to no account yet: an empty result
				return Tx.result();
			}
			list.add(bound(e));
		}
		Map<String, Object> result = Tx.result();
		result.put("subAccList", list);
		return result;
	}

	/** the account and mobile number e-account e is bound to */
	private static Map<String, Object> bound(BankData.Account e) {
		Map<String, Object> bound = Tx.result();
		bound.put("acctNo", e.accNo);
		bound.put("custName", e.accName);
		bound.put("bindAcct", e.bindAccNo);
		bound.put("bindAcctFormat", InvestHandler.mask(e.bindAccNo));
		bound.put("bindMobile", e.bindMobile);
		bound.put("bindMobileFormat", e.bindMobile.length() == 11
				? e.bindMobile.substring(0, 3) + "****" + e.bindMobile.substring(7) : e.bindMobile);
		// an account at another bank names its bank
		String bankName = TransferHandler.bankName(e.bindBankCode);
		bound.put("uBankCode", bankName == null ? "" : e.bindBankCode);
		bound.put("uBankName", bankName == null ? "" : bankName);
		return bound;
	}

	/** NEHZH2 check / NEHZH3 commit: e-account money back to the account it is bound to */
	private static Object toBound(Tx tx, boolean commit) throws TxError {
		BankData.Account e = ownEAccount(tx, tx.require("accNo", "请选择e账户"));
		String inAccNo = tx.require("inAccNo", "请选择收款账户");
		if (!inAccNo.equals(e.bindAccNo)) {
			throw new TxError("SBX625", "e账户只能转出至其绑定账户");
		}
		BankData.Account to = TransferHandler.ownBankPayee(tx, inAccNo, null, e);
		java.math.BigDecimal amount = TransferHandler.amountFrom(tx, "amount", e);
		Map<String, Object> result = Tx.result();
		if (commit) {
			result.put("tranFlowNo", tx.bank().transfer(e, to, amount, "e账户转出", to.accName));
			result.put("outAccAfterBalance", TransferHandler.money(e.balance()));
			return result;
		}
		result.put("inAccNo", to.accNo);
		result.put("inAccName", to.accName);
		result.put("inAccBranchDesc", TransferHandler.OWN_BANK_NAME + TransferHandler.branchName(tx, to));
		result.put("fee", "0.00");
		result.put("returnValue", "0");
		return result;
	}

	/**
	 * NPTKH1 check / NPTKH2 commit: e-account money to the account at another bank it is bound to,
	 * at a branch of that bank (NPTKH1 bankCode, NPTKH2 netCode: the branch's clearing number); the fee
	 * is that of a transfer to another bank
	 */
	private static Object toOtherBank(Tx tx, boolean commit) throws TxError {
		BankData.Account e = ownEAccount(tx, tx.require("accNo", "请选择e账户"));
		if (!tx.require("inAccNo", "请选择收款账户").equals(e.bindAccNo) || e.bindBankCode.length() == 0) {
			throw new TxError("SBX625", "e账户只能转出至其绑定账户");
		}
		if (!e.accName.equals(tx.require("inAccName", "请输入收款人姓名"))) {
			throw new TxError("SBX504", "收款人户名与账号不符");
		}
		String netCode = tx.require(commit ? "netCode" : "bankCode", "请选择收款开户行");
		if (!netCode.startsWith(e.bindBankCode) || TransferHandler.branchOf(netCode) == null) {
			throw new TxError("SBX626", "收款开户行与绑定账户的开户行不符");
		}
		java.math.BigDecimal amount = tx.amount("amount");
		java.math.BigDecimal fee = TransferHandler.fee(amount);
		if (e.usable().compareTo(amount.add(fee)) < 0) {
			throw new TxError("SBX202", "可用余额不足（含手续费" + TransferHandler.money(fee) + "元）");
		}
		Map<String, Object> result = Tx.result();
		result.put("fee", TransferHandler.money(fee));
		if (commit) {
			result.put("tranFlowNo", tx.bank().transfer(e, null, amount.add(fee), "e账户转出", e.accName));
			result.put("outAccAfterBalance", TransferHandler.money(e.balance()));
			return result;
		}
		result.put("cardNum", e.accNo);
		result.put("curFlag", e.currency);
		result.put("accCash", "0");
		result.put("reserveSign", "0");
		result.put("pointName", TransferHandler.branchOf(netCode));
		result.put("isRepeatPayTip", "0");
		return result;
	}

	/** NA0035 flag 1: the e-accounts the customer holds that are not on mobile banking yet */
	private static Object heldEAccounts(Tx tx) throws TxError {
		java.util.List<Object> list = new java.util.ArrayList<Object>();
		for (BankData.Account a : tx.customer().unregistered) {
			if (a.accType.startsWith("2") && !"注销".equals(a.status)) {
				Map<String, Object> m = Tx.result();
				m.put("acctNo", a.accNo);
				m.put("acctNoFormat", AccountHandler.grouped(a.accNo));
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("recCount", String.valueOf(list.size()));
		result.put("subAccList", list);
		return result;
	}

	/** the customer's e-account, or null */
	static BankData.Account eAccount(BankData.Customer c) {
		for (BankData.Account a : c.accounts) {
			if (a.accType.startsWith("2")) {
				return a;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ login password

	private static Object checkHolder(Tx tx) throws TxError {
		String mobile = tx.require("mobleNo", "请输入手机号");
		String accNo = tx.require("accNoLast4", "请输入e账户账号").replace(" ", "");
		if (!mobile.matches("1\\d{10}")) {
			throw new TxError("SBX600", "请输入有效的11位手机号码");
		}
		BankData.Customer c = tx.bank().findCustomer(mobile);
		BankData.Account e = c == null || !mobile.equals(c.mobile) ? null : eAccount(c);
		Map<String, Object> result = Tx.result();
		// the e-account's number, or its last four digits (the log-in screen's form)
		if (e == null || accNo.length() < 4 || !e.accNo.endsWith(accNo) || !mobile.equals(e.bindMobile)) {
			result.put("respType", "1");
			result.put("respMsg", "未查询到与该手机号绑定的e账户，是否立即开立e账户？");
			return result;
		}
		if (c.hasPassword()) {
			result.put("respType", "2");
			result.put("respMsg", "您已设置过手机银行登录密码，请直接登录。");
			return result;
		}
		BankData.SmsCode sms = tx.bank().issueSms(null, mobile, "NLPS02");
		result.put("respType", "0");
		result.put("respMsg", "");
		result.put("maxtime", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("resentCount", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("secMsg", "短信验证码已发送至" + c.maskedMobile() + "，序号" + sms.index + "，"
				+ BankData.SMS_VALID_MINUTES + "分钟内有效");
		result.put("msgindex", String.valueOf(sms.index));
		result.put("secFlow", sms.flowNo);
		result.put("userId", c.userId);
		return result;
	}

	private static Object setLoginPassword(Tx tx) throws TxError {
		BankData.Customer c = tx.bank().findCustomer(tx.require("userId", "用户信息不完整，请重新验证"));
		if (c == null || eAccount(c) == null) {
			throw new TxError("SBX601", "用户信息不完整，请重新验证");
		}
		if (c.hasPassword()) {
			throw new TxError("SBX602", "您已设置过手机银行登录密码，请直接登录");
		}
		String password = tx.require("confirLogP", "请输入登录密码");
		String confirm = tx.require("confirComLogP", "请再次输入登录密码");
		if (!password.equals(confirm)) {
			throw new TxError("SBX603", "两次输入的登录密码不一致");
		}
		if (!password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,20}")) {
			throw new TxError("SBX604", "登录密码须为6-20位字母和数字的组合");
		}
		tx.bank().checkSms(tx.param("secFlow"), tx.require("secCode", "请输入短信验证码"));
		c.setPassword(password);
		Map<String, Object> result = Tx.result();
		result.put("userId", c.userId);
		return result;
	}

	// ------------------------------------------------------------------ fixed-term transfer

	/** 整存整取: period code, description, yearly rate in percent */
	static final String[][] PERIODS = { { "03", "三个月", "1.10" }, { "06", "六个月", "1.30" },
			{ "12", "一年", "1.45" }, { "24", "二年", "1.65" }, { "36", "三年", "1.95" }, { "60", "五年", "2.00" } };

	static final java.math.BigDecimal FIXED_MINIMUM = BankData.money("50.00");

	private static String[] period(Tx tx) throws TxError {
		if (!"01".equals(tx.param("subSavingCode", ""))) {
			throw new TxError("SBX620", "请选择储种");
		}
		String code = tx.require("subPeriodCode", "请选择存期");
		for (String[] p : PERIODS) {
			if (p[0].equals(code)) {
				return p;
			}
		}
		throw new TxError("SBX621", "存期不正确");
	}

	private static BankData.Account eAccountOf(Tx tx) throws TxError {
		BankData.Account e = tx.account(tx.require("accNo", "请选择e账户"));
		if (!e.accType.startsWith("2")) {
			throw new TxError("SBX622", "转出账户须为e账户");
		}
		return e;
	}

	private static Object fixedCheck(Tx tx, boolean bound) throws TxError {
		BankData.Account e = eAccountOf(tx);
		java.math.BigDecimal amount = tx.amount("amount");
		String[] p = period(tx);
		if (amount.compareTo(FIXED_MINIMUM) < 0) {
			throw new TxError("SBX623", "整存整取起存金额为50元");
		}
		if (e.usable().compareTo(amount) < 0) {
			throw new TxError("SBX202", "可用余额不足");
		}
		if (bound && !e.bindAccNo.equals(tx.param("inAccNo", ""))) {
			throw new TxError("SBX624", "转入账户须为e账户的绑定账户");
		}
		Map<String, Object> result = Tx.result();
		result.put("accNo", e.accNo);
		result.put("accName", e.accName);
		result.put("inAccNo", bound ? e.bindAccNo : e.accNo);
		result.put("inAccName", e.accName);
		result.put("inAccBBranchCode", e.bBranchCode);
		result.put("sBankName", "本行");
		result.put("amount", amount.toPlainString());
		result.put("curDesc", e.currencyDesc);
		result.put("fee", "0.00");
		result.put("feeTag", "0");
		result.put("precent", "0");
		result.put("subSavingDesc", "整存整取");
		result.put("subPeriodDesc", p[1]);
		result.put("rate", p[2]);
		result.put("psbkNo", "");
		result.put("psbkSqNo", "");
		result.put("subAccCash", "0");
		result.put("subAccCode", "");
		result.put("subAccFlag", "0");
		result.put("returnValue", "0");
		return result;
	}

	private static Object fixedCommit(Tx tx) throws TxError {
		BankData.Account e = eAccountOf(tx);
		java.math.BigDecimal amount = tx.amount("amount");
		String[] p = period(tx);
		if (amount.compareTo(FIXED_MINIMUM) < 0) {
			throw new TxError("SBX623", "整存整取起存金额为50元");
		}
		BankData.FixedDeposit d = tx.bank().openDeposit(e, "01", "整存整取", "0" + p[0], p[1], p[2], amount);
		Map<String, Object> result = Tx.result();
		result.put("cerditNo", tx.bank().nextSerial());
		result.put("subAccCode", d.subAccCode);
		result.put("accNo", e.accNo);
		result.put("amount", amount.toPlainString());
		result.put("balance", e.balance().toPlainString());
		result.put("subPeriodDesc", p[1]);
		result.put("rate", p[2]);
		return result;
	}

	// ------------------------------------------------------------------ ID-card pictures

	private static Object idImages(Tx tx) {
		Map<String, Object> result = Tx.result();
		String phone = tx.param("Phone", "");
		BankData.Customer c = tx.bank().findCustomer(phone);
		BankData.Account e = c == null || !phone.equals(c.mobile) ? null : eAccount(c);
		long length;
		try {
			length = Long.parseLong(tx.param("PicLength", "0"));
		} catch (NumberFormatException ex) {
			length = 0;
		}
		if (e == null || !phone.equals(e.bindMobile)) {
			result.put("Result", "W02001E001");
			result.put("ResultMsg", "该手机号未绑定e账户");
		} else if (length <= 0 || tx.param("PicName", "").length() == 0) {
			result.put("Result", "W02001E002");
			result.put("ResultMsg", "未收到身份证影像，请重新上传");
		} else {
			e.idImagesUploaded = true;
			result.put("Result", "000000000000");
			result.put("ResultMsg", "上传成功");
		}
		return result;
	}

	// ------------------------------------------------------------------ opening

	private static Object open(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		if (!c.idNo.equals(tx.require("CERT_ID", "证件号码不能为空"))
				|| !c.name.equals(tx.require("CUST_NAME", "客户姓名不能为空"))) {
			throw new TxError("SBX610", "开户人信息与登录客户不符");
		}
		String bindAccNo = tx.require("ECTIP_BIND_ACCT", "请选择绑定账户");
		BankData.Account bind = tx.bank().findAccount(c, bindAccNo);
		if (bind == null || !bind.accType.startsWith("1")) {
			throw new TxError("SBX611", "绑定账户须为您名下的本行储蓄账户");
		}
		String mobile = tx.param("ECTIP_BIND_MOBILE", c.mobile);
		BankData.Account e = tx.bank().openEAccount(c, bind.accNo, mobile);
		Map<String, Object> result = Tx.result();
		result.put("CRD_NO", e.accNo);
		result.put("CUST_NAME", c.name);
		result.put("ECTIP_BIND_ACCT", bind.accNo);
		return result;
	}

	private static Object bindToUser(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String userId = tx.param("userId", c.userId);
		if (!c.userId.equals(userId)) {
			throw new TxError("SBX612", "用户信息不符");
		}
		BankData.Account e = tx.account(tx.require("accNo", "e账户账号不能为空"));
		Map<String, Object> result = Tx.result();
		if (!e.accType.startsWith("2")) {
			result.put("errorFlag", "1");
			result.put("errorMsg", "该账户不是e账户");
			return result;
		}
		if ("2".equals(tx.param("actionFlag"))) {
			tx.bank().unregister(c, e);
		} else {
			String bindAccNo = tx.param("bindAccNo", e.bindAccNo);
			if (!bindAccNo.equals(e.bindAccNo)) {
				result.put("errorFlag", "1");
				result.put("errorMsg", "绑定账户与开户时不符");
				return result;
			}
		}
		result.put("errorFlag", "0");
		result.put("errorMsg", "");
		return result;
	}
}
