package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Quick loans (快贷). A customer has an approved offer (applied for, then signed) or a facility
 * (额度) with one revolving loan account: what is drawn down is its balance, the rest of the
 * facility is available. The first customer starts with a facility of 50,000.00 of which
 * 12,000.00 is drawn; the second with an approved offer of 30,000.00. Money moves through
 * BankData (draw-downs credit, repayments debit the customer's debit account).
 * <ul>
 * <li>NP0009 the first-level branches (nodeCode, nodeName), also before the login (registration);</li>
 * <li>application: SJD922 the offer (Aprv_StCd 1 approved, 0 none left), SJD921 a submitted
 * application not yet signed, SJD923 the application, SJD925 signing it (SMS code TRNSMS; the
 * facility is opened), SJD926 the repayment card's consumption order, SJD924 the contract's
 * details;</li>
 * <li>facilities and loans: SJD990 the facilities at a branch, SJD991 the loans of a facility,
 * SJD993 one loan, SJD992 settling a loan (FLAG 1) or a facility without loans (FLAG 2), both
 * after the SMS code;</li>
 * <li>draw-down: SJD920 the business mode, SJD970 the loan accounts, SJD982 the draw-down (SMS
 * code);</li>
 * <li>repayment: SJD971 the loans to repay at a branch, SJD930 a repayment;</li>
 * <li>SJD975 the consumption (POS) order of the repayment card: FUN_CODE 2 query, 1 set;</li>
 * <li>NBNFLG whether this device is the customer's main bound one (asked before applying).</li>
 * </ul>
 */
public class LoanHandler extends AreaHandler {

	/** the first-level branches: code, name, the name's initial (the branch list's letter index) */
	static final String[][] NODES = { { "110000000", "北京", "B" }, { "310000000", "上海", "S" },
			{ "440000000", "广东", "G" }, { "420000000", "湖北", "H" }, { "210000000", "辽宁", "L" } };

	static final String PRODUCT = "4903";

	static final String LOAN_TYPE = "4800";

	static final String RATE = "4.35";

	static final BigDecimal MIN_AMOUNT = BankData.money("1000.00");

	static final String NOT_FOUND = "0380ZXXA2095";

	/** a facility and its one revolving loan account */
	static final class Facility {
		final BankData.Customer owner;
		final String id;
		final String custSer;
		final String faProNum;
		final String loanAcc;
		final BigDecimal amount;
		final String begin;
		final String end;
		final BankData.Account repayAccount;
		final String node;
		BigDecimal balance = BigDecimal.ZERO.setScale(2);
		String lastDraw;
		String order = "1";

		Facility(BankData.Customer owner, String id, BigDecimal amount, String begin, String end,
				BankData.Account repayAccount, int serial) {
			this.owner = owner;
			this.id = id;
			this.amount = amount;
			this.begin = begin;
			this.end = end;
			this.repayAccount = repayAccount;
			this.node = repayAccount.bBranchCode;
			String head = "01" + node.substring(0, 3) + "000";
			String digits = owner.custNo.replaceAll("[^0-9]", "");
			this.custSer = head + "0001" + pad(digits, 14);
			this.faProNum = head + "0002" + LOAN_TYPE + pad(String.valueOf(serial), 10);
			this.loanAcc = head + "0003" + PRODUCT + pad(String.valueOf(serial), 10);
		}

		BigDecimal available() {
			return amount.subtract(balance);
		}

		String ctl(int i) {
			int[][] parts = { { 0, 2 }, { 2, 5 }, { 5, 8 }, { 8, 12 }, { 12, 26 } };
			return loanAcc.substring(parts[i][0], parts[i][1]);
		}
	}

	/** an approved offer, and the application made against it */
	static final class Offer {
		final String id;
		final BigDecimal amount;
		/** set once applied for (SJD923), until signed */
		BigDecimal applied;
		BankData.Account autoDebit;
		String address;
		String zip;

		Offer(String id, BigDecimal amount) {
			this.id = id;
			this.amount = amount;
		}
	}

	private final Map<String, Facility> facilities = new LinkedHashMap<String, Facility>();

	private final Map<String, Offer> offers = new LinkedHashMap<String, Offer>();

	private BankData seededFrom;

	private int serial = 1;

	public LoanHandler() {
		add("NP0009", false, tx -> nodes());
		add("SJD922", true, this::offer);
		add("SJD921", true, this::pendingApplication);
		add("SJD923", true, this::apply);
		add("SJD925", true, this::sign);
		add("SJD926", true, this::signConsumption);
		add("SJD924", true, this::contract);
		add("SJD990", true, this::facilitiesAt);
		add("SJD991", true, this::loans);
		add("SJD993", true, this::loan);
		add("SJD992", true, this::settle);
		add("SJD920", true, this::businessMode);
		add("SJD970", true, this::loanAccounts);
		add("SJD982", true, this::drawDown);
		add("SJD971", true, this::repayable);
		add("SJD930", true, this::repay);
		add("SJD975", true, this::consumptionOrder);
		add("NBNFLG", true, LoanHandler::bindFlag);
	}

	/**
	 * NBNFLG (asked before a quick-loan application): BIND_FLAG 1 when this device is the
	 * customer's main bound device (no device bound yet, or this device among the bound ones), 2
	 * when it is only half bound.
	 */
	private static Object bindFlag(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		java.util.Set<String> devices = tx.bank().security.of(c).devices;
		Map<String, Object> result = Tx.result();
		result.put("BIND_FLAG", devices.isEmpty() || devices.contains(DeviceBindingHandler.deviceId(tx)) ? "1" : "2");
		return result;
	}

	static String pad(String digits, int length) {
		StringBuilder s = new StringBuilder(digits.length() > length ? digits.substring(digits.length() - length)
				: digits);
		while (s.length() < length) {
			s.insert(0, '0');
		}
		return s.toString();
	}

	private static String compact(long daysFromNow) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + daysFromNow * 86400000L));
	}

	private static String plain(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static BankData.Account firstDebit(BankData.Customer c) {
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

	private synchronized void seed(BankData bank) {
		if (seededFrom == bank) {
			return;
		}
		seededFrom = bank;
		facilities.clear();
		offers.clear();
		BankData.Customer first = bank.customers.get(0);
		Facility f = new Facility(first, "CL" + first.userId, BankData.money("50000.00"), compact(-60), compact(305),
				firstDebit(first), serial++);
		f.balance = BankData.money("12000.00");
		f.lastDraw = compact(-30);
		facilities.put(first.userId, f);
		if (bank.customers.size() > 1) {
			BankData.Customer second = bank.customers.get(1);
			offers.put(second.userId, new Offer("CL" + second.userId, BankData.money("30000.00")));
		}
	}

	private synchronized Facility facility(Tx tx) throws TxError {
		seed(tx.bank());
		return facilities.get(tx.customer().userId);
	}

	private Facility requireFacility(Tx tx) throws TxError {
		Facility f = facility(tx);
		if (f == null) {
			throw new TxError(NOT_FOUND, "未查询到您的快贷额度信息");
		}
		return f;
	}

	/** the facility whose loan account the control values and account number name */
	private Facility byLoan(Tx tx, String loanAcc) throws TxError {
		Facility f = requireFacility(tx);
		if (loanAcc == null || !loanAcc.equals(f.loanAcc)) {
			throw new TxError("SBX701", "贷款账号不存在");
		}
		return f;
	}

	private static String parts(Tx tx, String prefix, String accKey) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= 4; i++) {
			s.append(tx.param(prefix + i, ""));
		}
		return s.append(tx.param(accKey, "")).toString();
	}

	private static BigDecimal parseAmount(String value, String message) throws TxError {
		try {
			BigDecimal amount = BankData.money(value.replace(",", "").replace("元", "").trim());
			if (amount.signum() <= 0) {
				throw new TxError("SBX201", "金额必须大于零");
			}
			return amount;
		} catch (NumberFormatException e) {
			throw new TxError("SBX200", message);
		}
	}

	// ------------------------------------------------------------------ branches

	private static Object nodes() {
		List<Object> list = new ArrayList<Object>();
		for (String[] n : NODES) {
			Map<String, Object> m = Tx.result();
			m.put("nodeCode", n[0]);
			m.put("nodeName", n[1]);
			m.put("firstCode", n[2]);
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("nodeList", list);
		return result;
	}

	// ------------------------------------------------------------------ application

	private Object offer(Tx tx) throws TxError {
		Facility f = facility(tx);
		Offer o;
		synchronized (this) {
			o = offers.get(tx.customer().userId);
		}
		BankData.Customer c = tx.customer();
		BankData.Account debit = firstDebit(c);
		Map<String, Object> result = Tx.result();
		result.put("Cst_ID_Id_Inf", "1");
		result.put("Loan_Yr_IntRt", RATE);
		if (f != null || o == null) {
			result.put("Aprv_StCd", "0");
			result.put("CrGLn_Amt", plain(f == null ? BigDecimal.ZERO : f.amount));
			return result;
		}
		String node = debit == null ? c.branchId : debit.bBranchCode;
		result.put("Aprv_StCd", "1");
		result.put("CrGLn_Amt", plain(o.amount));
		result.put("TxnAmt_LwrLmt_Val", plain(MIN_AMOUNT));
		result.put("CrG_TLmt_ID", o.id);
		result.put("Scm_StCd", "1");
		result.put("LnAR_ID", "AR" + c.userId);
		result.put("Loan_Cst_ID", c.custNo);
		result.put("PD_ID", "9410");
		result.put("Loan_CcyCd", "156");
		result.put("HstBnk_InsNo", node);
		result.put("SrcSys_Cst_ID", c.custNo);
		result.put("Lv1_Br_No", node.substring(0, 3));
		result.put("Chnl_Dfalt_Lmt_Ddl", "12");
		result.put("Blng_Prvc_ID", node.substring(0, 2) + "0000");
		result.put("Blng_Urbn_ECD", node.substring(0, 2) + "0100");
		result.put("Email_Adr", "");
		result.put("Fix_TelNo", "");
		result.put("Bsn_Mode_IDCd", "1");
		result.put("RpMd_Cd", "1");
		result.put("Idv_Loan_Use_Cd", "01");
		result.put("PsnLoan_Lmt_Use_TpCd", "1");
		result.put("ALvlTlr_ID", "");
		result.put("DCC_Tlr_No", "");
		return result;
	}

	private Object pendingApplication(Tx tx) throws TxError {
		seed(tx.bank());
		Map<String, Object> result = Tx.result();
		synchronized (this) {
			Offer o = offers.get(tx.customer().userId);
			if (o == null || o.applied == null) {
				result.put("CrG_TLmt_ID", "");
				return result;
			}
			result.put("CrG_TLmt_ID", o.id);
			result.put("Loan_Amt", plain(o.applied));
			result.put("ASPD_Nm", "快e贷");
			result.put("Cst_Adr", o.address);
			result.put("ZipECD", o.zip);
			result.put("Loan_Yr_IntRt", RATE);
			result.put("AutoDbt_AccNo", o.autoDebit.accNo);
		}
		return result;
	}

	private synchronized Offer openOffer(Tx tx, String id) throws TxError {
		seed(tx.bank());
		Offer o = offers.get(tx.customer().userId);
		if (o == null || !o.id.equals(id)) {
			throw new TxError("SBX702", "未查询到您的快贷审批信息");
		}
		return o;
	}

	private Object apply(Tx tx) throws TxError {
		Offer o = openOffer(tx, tx.param("CrG_TLmt_ID"));
		BigDecimal amount = parseAmount(tx.require("IdCst_CrLine", "请输入申请额度"), "输入申请额度格式不正确");
		if (amount.compareTo(o.amount) > 0) {
			throw new TxError("SBX703", "申请额度不能大于最高额度");
		}
		if (amount.compareTo(MIN_AMOUNT) < 0) {
			throw new TxError("SBX704", "申请额度不能小于最低额度");
		}
		String address = tx.require("Cst_Adr", "请输入联系地址");
		String zip = tx.require("ZipECD", "请输入邮政编码");
		if (!zip.matches("[0-9]{6}")) {
			throw new TxError("SBX705", "请输入6位邮政编码");
		}
		BankData.Account debit = tx.account(tx.require("AutoDbt_AccNo", "请选择关联账户"));
		if (debit.isCredit()) {
			throw new TxError("SBX706", "关联账户须为本人的借记账户");
		}
		synchronized (this) {
			o.applied = amount;
			o.autoDebit = debit;
			o.address = address;
			o.zip = zip;
		}
		Map<String, Object> result = Tx.result();
		result.put("CrG_TLmt_ID", o.id);
		result.put("AutoDbt_AccNo", debit.accNo);
		result.put("Loan_AccNo", "");
		result.put("Aprv_Rslt", "1");
		return result;
	}

	private Object sign(Tx tx) throws TxError {
		Offer o = openOffer(tx, tx.param("CrG_TLmt_ID"));
		if (o.applied == null) {
			throw new TxError("SBX707", "请先提交快贷申请");
		}
		SmsHandler.checkForTransaction(tx, "TRNSMS", tx.param("SMSCODE_1"));
		Facility f;
		synchronized (this) {
			f = new Facility(tx.customer(), o.id, o.applied, compact(0), compact(365), o.autoDebit, serial++);
			facilities.put(tx.customer().userId, f);
			offers.remove(tx.customer().userId);
		}
		Map<String, Object> result = Tx.result();
		result.put("Loan_AccNo", f.loanAcc);
		result.put("AutoDbt_AccNo", f.repayAccount.accNo);
		result.put("IdCst_CrLine", plain(f.amount));
		result.put("LOAN_RATE", RATE);
		result.put("BANKNAME", AccountHandler.branchName(tx, f.repayAccount.branchCode));
		result.put("BEGINDATE", f.begin);
		result.put("ENDDATE", f.end);
		return result;
	}

	private Object signConsumption(Tx tx) throws TxError {
		Facility f = requireFacility(tx);
		String account = tx.param("ACCTNO", "");
		if (!account.equals(f.repayAccount.accNo)) {
			throw new TxError("SBX708", "签约账户与关联账户不符");
		}
		synchronized (this) {
			f.order = tx.param("CNSPN_SQ", f.order);
		}
		Map<String, Object> result = Tx.result();
		result.put("ALS_SIGN_FLAG", "1");
		result.put("CNSPN_SQ", f.order);
		return result;
	}

	private Object contract(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		Facility f = facility(tx);
		Offer o;
		synchronized (this) {
			o = offers.get(c.userId);
		}
		BankData.Account debit = f != null ? f.repayAccount : o != null && o.autoDebit != null ? o.autoDebit : firstDebit(c);
		Map<String, Object> result = Tx.result();
		result.put("CUSTADDR", o != null && o.address != null ? o.address : tx.param("CONN_ADDR", ""));
		result.put("CUSTPOST", o != null && o.zip != null ? o.zip : tx.param("CONTACT_POSTCOD", ""));
		result.put("CUSTMOBILE", c.mobile);
		result.put("CUSTTEL", "");
		result.put("LOAN_BANKNAME", "中国建设银行");
		result.put("BANKNAME", AccountHandler.branchName(tx, debit.branchCode));
		result.put("BANKADDR", "");
		result.put("BANKPOST", "");
		result.put("BANKTEL", "95533");
		result.put("BEGINDATE", slashed(f != null ? f.begin : compact(0)));
		result.put("ENDDATE", slashed(f != null ? f.end : compact(365)));
		result.put("EMBER_FLOAT", "100");
		result.put("FINE_FLOAT", "50");
		result.put("MIS_ORIG_CM_AMT", plain(f != null ? f.amount : o != null && o.applied != null ? o.applied
				: BigDecimal.ZERO));
		result.put("LOAN_RATE", RATE);
		return result;
	}

	// ------------------------------------------------------------------ facilities and loans

	private static Map<String, Object> prodInfo(Facility f) {
		Map<String, Object> m = Tx.result();
		m.put("LOAN_TYPE", LOAN_TYPE);
		m.put("USE_FAC", plain(f.available()));
		m.put("FACILITY", plain(f.amount));
		m.put("BEGIN_DATE", f.begin);
		m.put("END_DATE", f.end);
		m.put("CUST_SER", f.custSer);
		m.put("PRO_NUM", PRODUCT);
		m.put("FA_PRONUM", f.faProNum);
		m.put("REPAY_ACC", f.repayAccount.accNo);
		m.put("Bsn_Mode_IDCd", "1");
		return m;
	}

	private Object facilitiesAt(Tx tx) throws TxError {
		Facility f = requireFacility(tx);
		String node = tx.require("BRANCH_CODE", "请选择分行");
		if (!node.equals(f.node)) {
			throw new TxError(NOT_FOUND, "您目前在该分行没有申请快贷");
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (this) {
			list.add(prodInfo(f));
		}
		Map<String, Object> result = Tx.result();
		result.put("PRODINFO", list);
		return result;
	}

	private static Map<String, Object> loanRow(Facility f) {
		Map<String, Object> m = Tx.result();
		m.put("acct_no", f.loanAcc);
		m.put("RT_CURR_BAL", plain(f.balance));
		m.put("RT_CURRNCY", "01");
		m.put("RT_ACCT_PROD", PRODUCT);
		m.put("RT_CURR_MATUR_DATE", f.end);
		m.put("RT_ACCT_STAT", f.balance.signum() > 0 ? "AC" : "CL");
		m.put("open_bran", f.node);
		return m;
	}

	private Object loans(Tx tx) throws TxError {
		Facility f = requireFacility(tx);
		if (!parts(tx, "CF_CTL", "CF_CUST_NUM").equals(f.custSer)) {
			throw new TxError(NOT_FOUND, "未查询到该额度的贷款信息");
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (this) {
			list.add(loanRow(f));
		}
		Map<String, Object> result = Tx.result();
		result.put("ARRAY_DETAIL", list);
		return result;
	}

	private Object loan(Tx tx) throws TxError {
		Facility f = byLoan(tx, tx.param("ACC_NO"));
		Map<String, Object> result = Tx.result();
		synchronized (this) {
			result.put("LOAN_ACC", f.loanAcc);
			result.put("PRO_ID", PRODUCT);
			result.put("ACC_BRANCH", f.node);
			result.put("OPEN_DATE", LoanHandler.slashed(f.begin));
			result.put("END_DATE", f.end);
			result.put("LOAN_RATE", RATE);
			result.put("LOAN_AMT", plain(f.amount));
			result.put("LOAN_REST", plain(f.balance));
			result.put("CURRENT_REPAY", "0.00");
			result.put("AGING_REPAY", "0.00");
			result.put("AMT_OVER", "0.00");
			result.put("DEDUTION", "Y");
			result.put("LOAN_STATUE", "AC");
			List<Object> prod = new ArrayList<Object>();
			prod.add(prodInfo(f));
			result.put("PRODINFO", prod);
		}
		return result;
	}

	static String slashed(String compact) {
		return compact.substring(0, 4) + "/" + compact.substring(4, 6) + "/" + compact.substring(6, 8);
	}

	private Object settle(Tx tx) throws TxError {
		Facility f = requireFacility(tx);
		String flag = tx.require("FLAG", "结清类型不能为空");
		String number = parts(tx, "RT_CTL", "RT_ACCT_NUM");
		Map<String, Object> result = Tx.result();
		if ("2".equals(flag)) {
			if (!number.equals(f.faProNum)) {
				throw new TxError("SBX709", "额度编号不存在");
			}
			synchronized (this) {
				if (f.balance.signum() > 0) {
					throw new TxError("SBX710", "该额度下尚有未结清的贷款，请先结清贷款");
				}
			}
			SmsHandler.checkForTransaction(tx, "TRNSMS", tx.param("SMSCODE_1"));
			synchronized (this) {
				facilities.remove(tx.customer().userId);
			}
			result.put("FA_PRONUM", f.faProNum);
			result.put("SERIAL_NO", tx.bank().nextSerial());
			return result;
		}
		if (!number.equals(f.loanAcc)) {
			throw new TxError("SBX701", "贷款账号不存在");
		}
		BankData.Account from = tx.account(tx.require("FEP_ACCT", "请选择还款账户"));
		BigDecimal amount;
		synchronized (this) {
			amount = f.balance;
		}
		if (amount.signum() <= 0) {
			throw new TxError("SBX711", "该笔贷款已结清");
		}
		SmsHandler.checkForTransaction(tx, "TRNSMS", tx.param("SMSCODE_1"));
		String serial = tx.bank().transfer(from, null, amount, "快贷结清", "快e贷");
		synchronized (this) {
			f.balance = BigDecimal.ZERO.setScale(2);
		}
		result.put("TR_03_POFF_AMT", plain(amount));
		result.put("SERIAL_NO", serial);
		return result;
	}

	// ------------------------------------------------------------------ draw-down

	private Object businessMode(Tx tx) throws TxError {
		Facility f = requireFacility(tx);
		List<Object> list = new ArrayList<Object>();
		synchronized (this) {
			list.add(prodInfo(f));
		}
		Map<String, Object> result = Tx.result();
		result.put("PRODINFO", list);
		return result;
	}

	private Object loanAccounts(Tx tx) throws TxError {
		Facility f = requireFacility(tx);
		Map<String, Object> m = Tx.result();
		synchronized (this) {
			for (int i = 0; i < 4; i++) {
				m.put("Ctrl_Val_" + (i + 1), f.ctl(i));
			}
			m.put("Loan_AccNo", f.ctl(4));
			m.put("PrmAcNo", f.repayAccount.accNo);
			m.put("BsPD_Nm", "快e贷");
			m.put("Loan_Yr_IntRt", RATE);
			m.put("Py_StCd", "0");
			// the third character 1: the loan may be used at POS through the card
			m.put("PyIns_ID", "001");
			m.put("Fmt_Dspl_Inf", "");
			m.put("InAdv_RepyPnp_Ind", "1");
			m.put("Avl_Amt", plain(f.available()));
			m.put("PsnLoan_Acc_StCd", "AC");
			m.put("Loan_Amt", plain(f.amount));
		}
		List<Object> list = new ArrayList<Object>();
		list.add(m);
		Map<String, Object> result = Tx.result();
		result.put("ACCT_INFO_LIST", list);
		return result;
	}

	private Object drawDown(Tx tx) throws TxError {
		Facility f = byLoan(tx, parts(tx, "RT_CTL", "RT_ACCT_NUM"));
		BigDecimal amount = parseAmount(tx.require("FP_FUND_AMT", "请输入支用金额"), "输入支用金额格式不正确");
		String payee = tx.require("PAYEE_ACCT_NO", "收款账户不能为空");
		if (!payee.equals(f.repayAccount.accNo)) {
			throw new TxError("SBX712", "收款账户须为快贷关联账户");
		}
		synchronized (this) {
			if (amount.compareTo(f.available()) > 0) {
				throw new TxError("SBX713", "输入支用金额大于可支用金额");
			}
		}
		SmsHandler.checkForTransaction(tx, "TRNSMS", tx.param("SMSCODE_1"));
		String serial;
		synchronized (this) {
			if (amount.compareTo(f.available()) > 0) {
				throw new TxError("SBX713", "输入支用金额大于可支用金额");
			}
			f.balance = f.balance.add(amount);
			f.lastDraw = compact(0);
		}
		serial = tx.bank().credit(f.repayAccount, amount, "快贷支用", "快e贷");
		Map<String, Object> result = Tx.result();
		for (int i = 0; i < 4; i++) {
			result.put("RT_CTL" + (i + 1), f.ctl(i));
		}
		result.put("RT_ACCT_NUM", f.ctl(4));
		result.put("PAYEE_ACCT_NO", payee);
		result.put("FP_FUND_AMT", plain(amount));
		result.put("SERIAL_NO", serial);
		return result;
	}

	// ------------------------------------------------------------------ repayment

	private Object repayable(Tx tx) throws TxError {
		Facility f = requireFacility(tx);
		String node = tx.require("BranchCode", "请选择分行");
		if (!node.equals(f.node)) {
			throw new TxError(NOT_FOUND, "您目前在该分行没有申请快贷");
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (this) {
			if (f.balance.signum() > 0) {
				Map<String, Object> m = Tx.result();
				m.put("Loan_Acc", f.loanAcc);
				m.put("Loan_Type", PRODUCT);
				m.put("Loan_Balance", plain(f.balance));
				m.put("Inst_Amt", "0.00");
				m.put("Clear_Amt", plain(f.balance));
				m.put("Overdue_Amt", "0.00");
				m.put("Fine_Amt", "0.00");
				m.put("Cur_Repay_Amt", "0.00");
				m.put("Cur_Repay_TotalInst", plain(f.balance));
				m.put("Repmt_Ty", "S");
				m.put("Loan_Date", f.lastDraw == null ? f.begin : f.lastDraw);
				m.put("Due_Date", f.end);
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("LOANINFO", list);
		return result;
	}

	private Object repay(Tx tx) throws TxError {
		Facility f = byLoan(tx, tx.param("Loan_Acc"));
		BankData.Account from = tx.account(tx.require("Repmt_Acc", "请选择还款账户"));
		if (from.isCredit()) {
			throw new TxError("SBX714", "还款账户须为本人的借记账户");
		}
		BigDecimal amount = parseAmount(tx.require("Repmt_Amt", "请输入还款金额"), "输入还款金额格式不正确");
		synchronized (this) {
			if (amount.compareTo(f.balance) > 0) {
				throw new TxError("SBX715", "还款金额不能大于贷款余额");
			}
		}
		String serial = tx.bank().transfer(from, null, amount, "快贷还款", "快e贷");
		synchronized (this) {
			f.balance = f.balance.subtract(amount);
		}
		Map<String, Object> result = Tx.result();
		result.put("Repmt_Amt", plain(amount));
		result.put("Loan_Balance", plain(f.balance));
		result.put("SERIAL_NO", serial);
		return result;
	}

	private Object consumptionOrder(Tx tx) throws TxError {
		Facility f = requireFacility(tx);
		String card = tx.require("CRD_NO", "请选择消费卡号");
		if (!card.equals(f.repayAccount.accNo)) {
			throw new TxError("SBX716", "该卡未签约快贷消费");
		}
		String func = tx.require("FUN_CODE", "功能代码不能为空");
		Map<String, Object> result = Tx.result();
		synchronized (this) {
			if ("1".equals(func)) {
				String order = tx.require("CNSPN_SQ", "请选择消费顺序");
				if (!order.matches("[1-4]")) {
					throw new TxError("SBX717", "消费顺序不正确");
				}
				f.order = order;
			} else if (!"2".equals(func)) {
				throw new TxError("SBX718", "功能代码不正确");
			}
			result.put("ALS_SIGN_FLAG", "1");
			result.put("CNSPN_SQ", f.order);
		}
		result.put("CRD_NO", card);
		return result;
	}
}
