package standin.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The one seeded in-memory data set every handler reads and changes: customers with their
 * passwords, accounts with balances and history, payees and bills; products, branches, the
 * server's common parameters; issued SMS codes. One instance per server; all changes go through
 * the synchronized methods here.
 */
public final class BankData {

	public static final class Customer {
		public final String userId;
		public final String loginName;
		public final String mobile;
		public final String name;
		public final String idType;
		public final String idNo;
		public final String branchId;
		public final String custNo;
		/** device binding token returned at login (UserToken, at least 32 characters) */
		public final String userToken;
		volatile String password;
		public final List<Account> accounts = new ArrayList<Account>();
		public final List<Payee> payees = new ArrayList<Payee>();
		public final List<Bill> bills = new ArrayList<Bill>();

		Customer(String userId, String loginName, String mobile, String password, String name, String idNo,
				String branchId, String custNo) {
			this.userId = userId;
			this.loginName = loginName;
			this.mobile = mobile;
			this.password = password;
			this.name = name;
			this.idType = "1";
			this.idNo = idNo;
			this.branchId = branchId;
			this.custNo = custNo;
			this.userToken = String.format("%064x", new java.math.BigInteger(1, SafeHash.sha256(userId + loginName)));
		}

		public boolean passwordMatches(String candidate) {
			return password.equals(candidate);
		}

		public void setPassword(String password) {
			this.password = password;
		}

		/** mobile number as shown to the customer, e.g. 138****8000 */
		public String maskedMobile() {
			return mobile.substring(0, 3) + "****" + mobile.substring(7);
		}
	}

	public static final class Account {
		public final String accNo;
		public final String alias;
		public final String accName;
		/** 1x debit cards and passbooks, 3x credit cards */
		public final String accType;
		public final String accTypeDesc;
		public final String branchCode;
		public final String bBranchCode;
		public final String currency = "01";
		public final String currencyDesc = "人民币";
		public final boolean isDefault;
		public final String openDate;
		/** for credit cards the (negative when owing) balance; the limit is creditLimit */
		BigDecimal balance;
		public final BigDecimal creditLimit;
		public final List<Entry> history = new ArrayList<Entry>();

		Account(String accNo, String alias, String accName, String accType, String accTypeDesc, String branchCode,
				boolean isDefault, String openDate, String balance, String creditLimit) {
			this.accNo = accNo;
			this.alias = alias;
			this.accName = accName;
			this.accType = accType;
			this.accTypeDesc = accTypeDesc;
			this.branchCode = branchCode;
			this.bBranchCode = branchCode.substring(0, 3) + "000000";
			this.isDefault = isDefault;
			this.openDate = openDate;
			this.balance = money(balance);
			this.creditLimit = money(creditLimit);
		}

		public boolean isCredit() {
			return accType.startsWith("3");
		}

		public synchronized BigDecimal balance() {
			return balance;
		}

		/** what can be spent: the balance, or for a credit card the unused limit */
		public synchronized BigDecimal usable() {
			return isCredit() ? creditLimit.add(balance) : balance;
		}
	}

	public static final class Entry {
		public final String date;
		public final BigDecimal amount;
		public final BigDecimal balanceAfter;
		public final String summary;
		public final String counterparty;

		Entry(String date, BigDecimal amount, BigDecimal balanceAfter, String summary, String counterparty) {
			this.date = date;
			this.amount = amount;
			this.balanceAfter = balanceAfter;
			this.summary = summary;
			this.counterparty = counterparty;
		}
	}

	public static final class Payee {
		public final String name;
		public final String accNo;
		public final String bankName;
		public final String bankCode;
		public final String mobile;

		Payee(String name, String accNo, String bankName, String bankCode, String mobile) {
			this.name = name;
			this.accNo = accNo;
			this.bankName = bankName;
			this.bankCode = bankCode;
			this.mobile = mobile;
		}
	}

	public static final class Bill {
		public final String billNo;
		public final String type;
		public final String org;
		public final BigDecimal amount;
		public final String dueDate;
		volatile boolean paid;

		Bill(String billNo, String type, String org, String amount, String dueDate) {
			this.billNo = billNo;
			this.type = type;
			this.org = org;
			this.amount = money(amount);
			this.dueDate = dueDate;
		}

		public boolean isPaid() {
			return paid;
		}
	}

	public static final class Product {
		public final String code;
		public final String name;
		public final String type;
		/** yearly rate in percent */
		public final BigDecimal rate;
		public final BigDecimal minAmount;
		public final int termDays;
		public final String risk;

		Product(String code, String name, String type, String rate, String minAmount, int termDays, String risk) {
			this.code = code;
			this.name = name;
			this.type = type;
			this.rate = new BigDecimal(rate);
			this.minAmount = money(minAmount);
			this.termDays = termDays;
			this.risk = risk;
		}
	}

	public static final class Branch {
		public final String id;
		public final String name;
		public final String city;
		public final String address;
		public final String phone;
		public final String longitude;
		public final String latitude;

		Branch(String id, String name, String city, String address, String phone, String longitude, String latitude) {
			this.id = id;
			this.name = name;
			this.city = city;
			this.address = address;
			this.phone = phone;
			this.longitude = longitude;
			this.latitude = latitude;
		}
	}

	/** one SMS verification code: issued for a purpose, checked once */
	public static final class SmsCode {
		public final String flowNo;
		public final String mobile;
		public final String purpose;
		public final String code;
		public final int index;
		public final long issuedAt;
		boolean used;

		SmsCode(String flowNo, String mobile, String purpose, String code, int index) {
			this.flowNo = flowNo;
			this.mobile = mobile;
			this.purpose = purpose;
			this.code = code;
			this.index = index;
			this.issuedAt = System.currentTimeMillis();
		}
	}

	/** seconds the client waits before it may ask for another code */
	public static final int SMS_RESEND_SECONDS = 60;

	/** minutes an SMS code stays valid */
	public static final int SMS_VALID_MINUTES = 5;

	/** how many codes one flow may issue */
	public static final int SMS_MAX_SENDS = 5;

	public final List<Customer> customers = new ArrayList<Customer>();

	public final List<Product> products = new ArrayList<Product>();

	public final List<Branch> branches = new ArrayList<Branch>();

	/** the server's common parameters (CommonParam on the client) */
	public final Map<String, String> commonParams = new LinkedHashMap<String, String>();

	private final Map<String, SmsCode> smsByFlow = new LinkedHashMap<String, SmsCode>();

	private final SecureRandom random = new SecureRandom();

	private long serial = 100000;

	public BankData() {
		Customer zhang = new Customer("U20190001", "zhangsan", "13800138000", "a123456", "张三",
				"110101199001011234", "110000000", "E100000001");
		zhang.accounts.add(new Account("6217000010001234567", "工资卡", "张三", "12", "龙卡储蓄卡", "110010001",
				true, "2015-03-12", "52380.50", "0"));
		zhang.accounts.add(new Account("110001000123456789", "定活存折", "张三", "11", "活期存折", "110010001",
				false, "2012-07-01", "100000.00", "0"));
		zhang.accounts.add(new Account("6217000010007654321", "备用卡", "张三", "13", "龙卡通", "110020002",
				false, "2018-11-20", "3210.00", "0"));
		zhang.accounts.add(new Account("4367420010009876543", "信用卡", "张三", "30", "龙卡信用卡", "110010001",
				false, "2016-05-08", "-1250.00", "20000.00"));
		zhang.payees.add(new Payee("李四", "6217000020002345678", "本行", "105", "13900139000"));
		zhang.payees.add(new Payee("王五", "6222020200012345678", "工商银行", "102", "13700137000"));
		zhang.payees.add(new Payee("赵六", "6228480010012345678", "农业银行", "103", "13600136000"));
		zhang.bills.add(new Bill("W2024110001", "水费", "市自来水公司", "86.40", "2024-12-15"));
		zhang.bills.add(new Bill("E2024110001", "电费", "市供电公司", "213.75", "2024-12-20"));
		zhang.bills.add(new Bill("G2024110001", "燃气费", "市燃气公司", "64.00", "2024-12-25"));
		customers.add(zhang);

		Customer li = new Customer("U20190002", "lisi", "13900139000", "b654321", "李四",
				"310101198505054321", "310000000", "E100000002");
		li.accounts.add(new Account("6217000020002345678", "日常卡", "李四", "12", "龙卡储蓄卡", "310010001",
				true, "2017-09-01", "8800.00", "0"));
		customers.add(li);

		for (Customer c : customers) {
			for (Account a : c.accounts) {
				a.history.add(new Entry("2024-11-01", a.balance, a.balance, "期初余额", ""));
			}
		}

		products.add(new Product("LC0001", "乾元稳健理财", "理财", "3.20", "50000.00", 90, "PR2"));
		products.add(new Product("LC0002", "日日金现金管理", "理财", "2.15", "1.00", 1, "PR1"));
		products.add(new Product("LC0003", "乾元进取型", "理财", "4.60", "100000.00", 365, "PR3"));
		products.add(new Product("JJ0001", "货币基金A", "基金", "1.95", "100.00", 0, "PR1"));
		products.add(new Product("DQ0001", "整存整取一年", "定期", "1.45", "50.00", 365, "PR1"));

		branches.add(new Branch("110010001", "北京分行营业部", "北京", "北京市西城区金融大街1号", "010-55550001",
				"116.358", "39.914"));
		branches.add(new Branch("110020002", "北京朝阳支行", "北京", "北京市朝阳区建国路88号", "010-55550002",
				"116.470", "39.908"));
		branches.add(new Branch("310010001", "上海分行营业部", "上海", "上海市浦东新区陆家嘴环路900号",
				"021-55550003", "121.505", "31.240"));
		branches.add(new Branch("440010001", "广州分行营业部", "广州", "广州市天河区珠江新城华夏路8号",
				"020-55550004", "113.325", "23.119"));

		commonParams.put("vchat_robot_welcome", "您好，我是智能客服，请问有什么可以帮您？");
		commonParams.put("CreditCardEmptyListTips", "{\"noSignedCreditAccount\":\"您尚未签约信用卡\"}");
	}

	/** by login name, mobile number or user id */
	public synchronized Customer findCustomer(String name) {
		if (name == null) {
			return null;
		}
		for (Customer c : customers) {
			if (name.equals(c.loginName) || name.equals(c.mobile) || name.equals(c.userId)) {
				return c;
			}
		}
		return null;
	}

	public synchronized Account findAccount(Customer customer, String accNo) {
		for (Account a : customer.accounts) {
			if (a.accNo.equals(accNo)) {
				return a;
			}
		}
		return null;
	}

	/** any customer's account, for transfers inside the bank */
	public synchronized Account findAnyAccount(String accNo) {
		for (Customer c : customers) {
			Account a = findAccount(c, accNo);
			if (a != null) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Moves amount from one account to another (to may be null for a payment leaving the bank).
	 * Returns the new serial number.
	 * @throws TxError when the amount is not positive or more than the usable balance
	 */
	public synchronized String transfer(Account from, Account to, BigDecimal amount, String summary, String counterparty)
			throws TxError {
		if (amount.signum() <= 0) {
			throw new TxError("SBX201", "金额必须大于零");
		}
		if (from.usable().compareTo(amount) < 0) {
			throw new TxError("SBX202", "可用余额不足");
		}
		String date = today();
		from.balance = from.balance.subtract(amount);
		from.history.add(new Entry(date, amount.negate(), from.balance, summary, counterparty));
		if (to != null) {
			to.balance = to.balance.add(amount);
			to.history.add(new Entry(date, amount, to.balance, summary, from.accName));
		}
		return nextSerial();
	}

	public synchronized String nextSerial() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++serial);
	}

	/**
	 * Issues a new code in the flow (a new flow when flowNo is null or unknown). The code is
	 * "sent" by writing it to the server log.
	 * @throws TxError when the flow has used up its sends
	 */
	public synchronized SmsCode issueSms(String flowNo, String mobile, String purpose) throws TxError {
		SmsCode previous = flowNo == null ? null : smsByFlow.get(flowNo);
		int index = previous == null ? 1 : previous.index + 1;
		if (index > SMS_MAX_SENDS) {
			throw new TxError("SBX301", "短信验证码发送次数已超过" + SMS_MAX_SENDS + "次，请稍后再试");
		}
		String flow = previous == null ? "SMS" + nextSerial() : previous.flowNo;
		String code = String.format("%06d", random.nextInt(1000000));
		SmsCode sms = new SmsCode(flow, mobile, purpose, code, index);
		smsByFlow.put(flow, sms);
		BankServer.log("SMS to " + mobile + " (" + purpose + ", flow " + flow + " #" + index + "): " + code);
		return sms;
	}

	/** the last code issued in a flow, as the customer's phone would show it */
	public synchronized SmsCode lastSms(String flowNo) {
		return smsByFlow.get(flowNo);
	}

	/** the last code issued to a mobile number, as the customer's phone would show it */
	public synchronized SmsCode lastSmsTo(String mobile) {
		List<SmsCode> all = new ArrayList<SmsCode>(smsByFlow.values());
		Collections.reverse(all);
		for (SmsCode s : all) {
			if (s.mobile.equals(mobile)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Checks and uses up the code of a flow.
	 * @throws TxError when the flow is unknown, the code wrong, expired or already used
	 */
	public synchronized void checkSms(String flowNo, String code) throws TxError {
		SmsCode sms = flowNo == null ? null : smsByFlow.get(flowNo);
		if (sms == null || sms.used) {
			throw new TxError("SBX302", "请先获取短信验证码");
		}
		if (System.currentTimeMillis() - sms.issuedAt > SMS_VALID_MINUTES * 60000L) {
			throw new TxError("SBX303", "短信验证码已过期，请重新获取");
		}
		if (!sms.code.equals(code)) {
			throw new TxError("SBX304", "短信验证码错误");
		}
		sms.used = true;
	}

	public static BigDecimal money(String amount) {
		return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** sha-256 for the seeded tokens */
	static final class SafeHash {
		static byte[] sha256(String s) {
			try {
				return java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
