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
		/** changed by the user-name code (N70114) */
		public volatile String loginName;
		public final String mobile;
		public final String name;
		public final String idType;
		public final String idNo;
		public final String branchId;
		public final String custNo;
		/** device binding token returned at login (UserToken, at least 32 characters) */
		public final String userToken;
		/** white-list bits returned at login (whiteCustType; the third "1": voice navigation) */
		public volatile String whiteCustType = "000";
		volatile String password;
		public final List<Account> accounts = new ArrayList<Account>();
		public final List<Payee> payees = new ArrayList<Payee>();
		public final List<Bill> bills = new ArrayList<Bill>();
		/** life payments made, oldest first */
		public final List<LifePayment> lifePayments = new ArrayList<LifePayment>();
		/** accounts the customer holds at the bank that are not (yet) added to mobile banking */
		public final List<Account> unregistered = new ArrayList<Account>();
		/** accounts at other banks signed for query (他行账户) */
		public final List<OtherBankAccount> otherBankAccounts = new ArrayList<OtherBankAccount>();
		/** inter-bank fund collection plans (跨行资金归集): money pulled from other-bank accounts */
		public final List<CollectionPlan> collectionPlans = new ArrayList<CollectionPlan>();
		/** the avatar kept for the home screen (PP3002 Base64 picture and its hash; empty: the default one) */
		public volatile String avatar = "", avatarMd5 = "";

		Customer(String userId, String loginName, String mobile, String password, String name, String idNo,
				String branchId, String custNo) {
			this.userId = userId;
			this.loginName = loginName;
			this.mobile = mobile;
			this.password = password;
			this.name = name;
			this.idType = "01";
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

		/** false for an e-account holder who has not set a mobile-banking login password yet */
		public boolean hasPassword() {
			return password.length() > 0;
		}

		/** mobile number as shown to the customer, e.g. 138****8000 */
		public String maskedMobile() {
			return mobile.substring(0, 3) + "****" + mobile.substring(7);
		}
	}

	public static final class Account {
		public final String accNo;
		/** changed by the account-management codes (rename) */
		public volatile String alias;
		public final String accName;
		/** 1x debit cards and passbooks, 3x credit cards */
		public final String accType;
		public final String accTypeDesc;
		public final String branchCode;
		public final String bBranchCode;
		public final String currency = "01";
		public final String currencyDesc = "人民币";
		/** changed by the account-management codes (set default account) */
		public volatile boolean isDefault;
		public final String openDate;
		/** for credit cards the (negative when owing) balance; the limit is creditLimit */
		BigDecimal balance;
		public final BigDecimal creditLimit;
		public final List<Entry> history = new ArrayList<Entry>();
		/** 正常, 临时挂失 or 挂失 */
		public volatile String status = "正常";
		/** false until the customer activates the account for mobile transactions (password + SMS) */
		public volatile boolean activated = true;
		/** the account's own (trading) password, six digits */
		volatile String tradePassword = "147258";
		/** family ("亲亲") accounts bound to this account, at most two */
		public final List<Intimate> intimates = new ArrayList<Intimate>();
		/** fixed-term and notice deposits held under this account (its sub-accounts) */
		public final List<FixedDeposit> deposits = new ArrayList<FixedDeposit>();
		public volatile String graduateDate = "";
		public volatile String maxPayMonth = "2000.00";
		public volatile String maxPayYear = "20000.00";
		/** e-accounts: the account it is bound to (funds come in and go out through it) and the mobile */
		public volatile String bindAccNo = "";
		public volatile String bindMobile = "";
		/** e-accounts: the bank code of the bound account when it is at another bank (empty: this bank) */
		public volatile String bindBankCode = "";
		/** e-accounts: the holder's ID-card pictures have reached the bank */
		public volatile boolean idImagesUploaded;

		public boolean tradePasswordMatches(String candidate) {
			return tradePassword.equals(candidate);
		}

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

	/** a fixed-term or notice deposit held under an account, opened from its current balance */
	public static final class FixedDeposit {
		public final String subAccCode;
		/** 01 整存整取, 02 零存整取, 03 整存零取, 04 存本取息, 05 通知存款, 06 定活两便 */
		public final String savingCode;
		public final String savingDesc;
		/** months, e.g. "012"; for notice deposits the notice days, e.g. "007" */
		public final String periodCode;
		public final String periodDesc;
		/** yearly rate in percent */
		public final String rate;
		public final String openDate;
		BigDecimal amount;
		/** what the deposit was opened with (a 零存整取 deposit takes whole multiples of it) */
		public final BigDecimal openAmount;
		/** a notice deposit set to roll over by itself (通知存款设置) */
		public volatile boolean autoRenew;

		FixedDeposit(String subAccCode, String savingCode, String savingDesc, String periodCode, String periodDesc,
				String rate, String openDate, BigDecimal amount) {
			this.subAccCode = subAccCode;
			this.savingCode = savingCode;
			this.savingDesc = savingDesc;
			this.periodCode = periodCode;
			this.periodDesc = periodDesc;
			this.rate = rate;
			this.openDate = openDate;
			this.amount = amount;
			this.openAmount = amount;
		}

		public synchronized BigDecimal amount() {
			return amount;
		}
	}

	/**
	 * An inter-bank fund collection plan: money is pulled from an account at another bank into
	 * the customer's account here on a cycle (mode 3 everything, 1 above a kept minimum, 4 between
	 * a lower and an upper balance).
	 */
	public static final class CollectionPlan {
		public final String accNo;
		public final String accName;
		public final String otherAccNo;
		public final String otherAccName;
		public final String otherBankName;
		/** 01 single, 02 daily, 03 weekly, 04 monthly, 05 quarterly, 06 month end */
		public final String cycleCode;
		/** the weekday (1-7) or day of month of weekly and monthly plans */
		public final String cycleDay;
		public final String modeCode;
		public final String amount;
		public final String lowerLimit;
		public final String upperLimit;
		public final String startDate;
		public final String endDate;

		public CollectionPlan(String accNo, String accName, String otherAccNo, String otherAccName,
				String otherBankName, String cycleCode, String cycleDay, String modeCode, String amount,
				String lowerLimit, String upperLimit, String startDate, String endDate) {
			this.accNo = accNo;
			this.accName = accName;
			this.otherAccNo = otherAccNo;
			this.otherAccName = otherAccName;
			this.otherBankName = otherBankName;
			this.cycleCode = cycleCode;
			this.cycleDay = cycleDay;
			this.modeCode = modeCode;
			this.amount = amount;
			this.lowerLimit = lowerLimit;
			this.upperLimit = upperLimit;
			this.startDate = startDate;
			this.endDate = endDate;
		}
	}

	/**
	 * An AA collection: the initiator collects a total split evenly among a number of payers into
	 * one of their accounts; whoever has the 4-digit code can join and pay a share until all
	 * shares are paid.
	 */
	public static final class AaOrder {
		public final String aaId;
		public final String secretCode;
		public final Customer initiator;
		public final Account receiveAccount;
		public final String topic;
		public final BigDecimal total;
		public final int payNum;
		public final BigDecimal share;
		public final String createdAt;
		/** 0 collecting, 1 closed, 2 finished */
		public volatile String status = "0";
		/** members claim their share (摇一摇领取) before paying it: a new member waits to claim (status 0) */
		public volatile boolean claim;
		public final List<AaMember> members = new ArrayList<AaMember>();

		public AaOrder(String aaId, String secretCode, Customer initiator, Account receiveAccount, String topic,
				BigDecimal total, int payNum, BigDecimal share, String createdAt) {
			this.aaId = aaId;
			this.secretCode = secretCode;
			this.initiator = initiator;
			this.receiveAccount = receiveAccount;
			this.topic = topic;
			this.total = total;
			this.payNum = payNum;
			this.share = share;
			this.createdAt = createdAt;
		}

		public synchronized int paidCount() {
			int n = 0;
			for (AaMember m : members) {
				if ("3".equals(m.status)) {
					n++;
				}
			}
			return n;
		}

		public synchronized BigDecimal paidAmount() {
			return share.multiply(new BigDecimal(paidCount()));
		}
	}

	/** a payer who joined an AA collection: status 0 to claim, 1 to pay, 3 paid */
	public static final class AaMember {
		public final String payId;
		public final Customer customer;
		public volatile String status = "1";

		public AaMember(String payId, Customer customer) {
			this.payId = payId;
			this.customer = customer;
		}
	}

	/** a family account bound to a main account: bindFlag "1" may receive, "2" may also pay */
	public static final class Intimate {
		public final String accNo;
		public final String accName;
		public final String accTypeDesc;
		public final String bindFlag;

		public Intimate(String accNo, String accName, String accTypeDesc, String bindFlag) {
			this.accNo = accNo;
			this.accName = accName;
			this.accTypeDesc = accTypeDesc;
			this.bindFlag = bindFlag;
		}
	}

	/** an account at another bank, signed for balance and history query */
	public static final class OtherBankAccount {
		public final String accNo;
		public final String accName;
		public final String bankName;
		public final String bankCode;
		public final List<Entry> history = new ArrayList<Entry>();

		OtherBankAccount(String accNo, String accName, String bankName, String bankCode) {
			this.accNo = accNo;
			this.accName = accName;
			this.bankName = bankName;
			this.bankCode = bankCode;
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

	/** a life payment (utility bill, top-up, fee) made from an account, as the payment records list it */
	public static final class LifePayment {
		public final String flowNo;
		/** yyyy-MM-dd HH:mm:ss */
		public final String time;
		public final String billItem;
		public final String itemDesc;
		public final String merchantId;
		public final String merchantName;
		public final String cityId;
		public final String provinceId;
		/** the bill number, phone number or contract number paid */
		public final String billNo;
		public final String accNo;
		public final BigDecimal amount;

		public LifePayment(String flowNo, String time, String billItem, String itemDesc, String merchantId,
				String merchantName, String cityId, String provinceId, String billNo, String accNo, BigDecimal amount) {
			this.flowNo = flowNo;
			this.time = time;
			this.billItem = billItem;
			this.itemDesc = itemDesc;
			this.merchantId = merchantId;
			this.merchantName = merchantName;
			this.cityId = cityId;
			this.provinceId = provinceId;
			this.billNo = billNo;
			this.accNo = accNo;
			this.amount = amount;
		}
	}

	/** a corporate account's electronic receipt (对公电子回单), found by the code printed on it */
	public static final class Receipt {
		/** the text of the receipt's 2D code */
		public final String code;
		public final String receiptNo;
		public final String date;
		public final String payerName;
		public final String payerAccount;
		public final String payeeName;
		public final String payeeAccount;
		public final BigDecimal amount;
		public final String purpose;
		/** where the receipt's e-statement goes, once set */
		volatile String email;

		Receipt(String code, String receiptNo, String date, String payerName, String payerAccount, String payeeName,
				String payeeAccount, String amount, String purpose) {
			this.code = code;
			this.receiptNo = receiptNo;
			this.date = date;
			this.payerName = payerName;
			this.payerAccount = payerAccount;
			this.payeeName = payeeName;
			this.payeeAccount = payeeAccount;
			this.amount = money(amount);
			this.purpose = purpose;
		}

		public String email() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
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

	/** AA collections (AA收款) started by customers, found by their id or their 4-digit code */
	public final List<AaOrder> aaOrders = new ArrayList<AaOrder>();

	public final List<Receipt> receipts = new ArrayList<Receipt>();

	/** the server's common parameters (CommonParam on the client) */
	public final Map<String, String> commonParams = new LinkedHashMap<String, String>();
	/** page rows the usage collector uploaded (C10006 with a gzipped body), as sent */
	public final List<String> collectedPages = java.util.Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, SmsCode> smsByFlow = new LinkedHashMap<String, SmsCode>();

	/** the investment area's data (gold, funds, wealth products, FX, annuity, trade seats) */
	public final InvestData invest;

	/** the FX, precious-metal and commodity trading area's data */
	public final FxData fx;

	/** the security area's data (reserved message, U-key limits, binding question, devices) */
	public final SecurityData security;

	/** the branches-and-bookings area's data (bookings made at branches) */
	public final BranchData branch;

	/** the message-service subscriptions (消息服务定制) */
	public final SubscriptionData subscription;

	private final SecureRandom random = new SecureRandom();

	private long serial = 100000;

	public BankData() {
		Customer zhang = new Customer("U20190001", "zhangsan", "13800138000", "a123456", "张三",
				"110101199001011234", "110000000", "E100000001");
		zhang.whiteCustType = "001";
		zhang.accounts.add(new Account("6217000010001234567", "工资卡", "张三", "12", "龙卡储蓄卡", "110010001",
				true, "2015-03-12", "52380.50", "0"));
		zhang.accounts.get(0).deposits.add(new FixedDeposit("00002", "01", "整存整取", "012", "一年", "1.45",
				"2024-03-01", money("20000.00")));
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
		zhang.lifePayments.add(new LifePayment("20241010100001", monthsAgo(2) + "-10 09:30:12", "01001", "水费", "110100001",
				"北京市自来水公司", "110100", "110000", "W2024090001", "6217000010001234567", money("80.20")));
		zhang.lifePayments.add(new LifePayment("20241110100002", monthsAgo(1) + "-12 19:05:40", "01002", "电费", "110100002",
				"北京市供电公司", "110100", "110000", "E2024100001", "6217000010001234567", money("190.00")));
		customers.add(zhang);

		Customer li = new Customer("U20190002", "lisi", "13900139000", "b654321", "李四",
				"310101198505054321", "310000000", "E100000002");
		li.accounts.add(new Account("6217000020002345678", "日常卡", "李四", "12", "龙卡储蓄卡", "310010001",
				true, "2017-09-01", "8800.00", "0"));
		li.bills.add(new Bill("W2024110002", "水费", "市自来水公司", "45.60", "2024-12-15"));
		// an insurance premium due (保险缴费 by policy number)
		li.bills.add(new Bill("P2024110001", "保险缴费", "人寿保险公司", "1200.00", "2024-12-31"));
		customers.add(li);
		// an AA collection 李四 started (3 people incl. himself, 100.00 each), joined with code 5678
		aaOrders.add(new AaOrder("AA900001", "5678", li, li.accounts.get(0), "周末聚餐", money("300.00"), 3,
				money("100.00"), "2024-11-30 19:20"));
		// one whose payers claim their share first (shake or tap), joined with code 2468
		AaOrder claimed = new AaOrder("AA900002", "2468", li, li.accounts.get(0), "年会聚餐", money("200.00"), 2,
				money("100.00"), "2024-12-01 12:00");
		claimed.claim = true;
		aaOrders.add(claimed);

		for (Customer c : customers) {
			for (Account a : c.accounts) {
				a.history.add(new Entry("2024-11-01", a.balance, a.balance, "期初余额", ""));
			}
		}
		seedAccountManagement(zhang);

		// an e-account holder who opened the account at a branch device and has no login password yet
		Customer wang = new Customer("U20190003", "13600136001", "13600136001", "", "王芳",
				"440101199203034567", "440000000", "E100000003");
		Account eAccount = new Account("6236680010000012345", "e账户", "王芳", "22", "e账户", "440010001", true,
				"2024-06-18", "1500.00", "0");
		eAccount.bindAccNo = "6222020200055556666";
		eAccount.bindBankCode = "102";
		eAccount.bindMobile = wang.mobile;
		eAccount.history.add(new Entry("2024-11-01", eAccount.balance, eAccount.balance, "期初余额", ""));
		wang.accounts.add(eAccount);
		customers.add(wang);

		// a customer on the voiceprint white list (whiteCustType's second "1"): voiceprint login and device binding
		Customer chen = new Customer("U20190020", "chenchen", "13300133020", "f778899", "陈晨",
				"110101199402024321", "110000000", "E100000020");
		chen.whiteCustType = "010";
		Account chenCard = new Account("6217000010002020202", "储蓄卡", "陈晨", "12", "龙卡储蓄卡", "110010001", true,
				"2020-02-20", "8000.00", "0");
		chenCard.history.add(new Entry("2024-11-01", chenCard.balance, chenCard.balance, "期初余额", ""));
		chen.accounts.add(chenCard);
		customers.add(chen);

		// a customer with a 15-digit ID card (to be upgraded to 18 digits) whose login password is due
		// for change (SecurityData)
		Customer zhao = new Customer("U20190004", "zhaoliu", "13700137004", "d112233", "赵六",
				"110105900101123", "110000000", "E100000004");
		Account zhaoCard = new Account("6217000010004444444", "储蓄卡", "赵六", "12", "龙卡储蓄卡", "110010001", true,
				"2009-04-01", "6600.00", "0");
		zhaoCard.history.add(new Entry("2024-11-01", zhaoCard.balance, zhaoCard.balance, "期初余额", ""));
		zhao.accounts.add(zhaoCard);
		customers.add(zhao);

		// a card holder who has not opened mobile banking yet (no login password): self-service registration
		Customer sun = new Customer("U20190005", "13500135007", "13500135007", "", "孙七",
				"110102198808082345", "110000000", "E100000005");
		Account sunCard = new Account("6217000010005555555", "储蓄卡", "孙七", "12", "龙卡储蓄卡", "110010001", true,
				"2019-08-01", "2300.00", "0");
		sunCard.history.add(new Entry("2024-11-01", sunCard.balance, sunCard.balance, "期初余额", ""));
		sun.accounts.add(sunCard);
		customers.add(sun);

		// a credit-card holder who has not opened mobile banking yet: registration with the card's back
		// and his ID (OpenServiceHandler)
		Customer zheng = new Customer("U20190006", "13500135010", "13500135010", "", "郑十",
				"110102199010103456", "110000000", "E100000006");
		Account zhengCard = new Account("4367420010008888888", "信用卡", "郑十", "30", "龙卡信用卡", "110010001", true,
				"2023-03-15", "0.00", "10000.00");
		zhengCard.history.add(new Entry("2024-11-01", zhengCard.balance, zhengCard.balance, "期初余额", ""));
		zheng.accounts.add(zhengCard);
		customers.add(zheng);

		// customers whose transfers ask for a second factor (SecurityData): the paying account's
		// password (周八), the signature of the 通用盾 the customer holds (吴九)
		for (String[] s : new String[][] { { "U20190021", "zhouba", "13300133021", "e445566", "周八",
				"110101198702021236", "6217000010006666666" }, { "U20190022", "wujiu", "13300133022", "f778899",
				"吴九", "110101198903031239", "6217000010007777777" } }) {
			Customer c = new Customer(s[0], s[1], s[2], s[3], s[4], s[5], "110000000", "E1" + s[0].substring(1));
			Account card = new Account(s[6], "储蓄卡", s[4], "12", "龙卡储蓄卡", "110010001", true, "2016-02-01",
					"20000.00", "0");
			card.history.add(new Entry("2024-11-01", card.balance, card.balance, "期初余额", ""));
			c.accounts.add(card);
			customers.add(c);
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

		receipts.add(new Receipt("110010001202411150000123", "HD20241115000123", "2024-11-15", "北京星辰科技有限公司",
				"11001000123456789012", "上海远航贸易有限公司", "31001000987654321098", "128600.00", "货款"));

		commonParams.put("vchat_robot_welcome", "{\"content\":\"您好，欢迎使用在线客服\"}");
		// 在线客服 (its entries on the home page, the drawer and the more menu) and its 客户经理 and
		// 视频客服 tabs, for every customer
		commonParams.put("whitelist_customerservice_main", "{\"strategyvalue\":\"0\"}");
		commonParams.put("whitelist_customerservice_manager", "{\"strategyvalue\":\"0\"}");
		commonParams.put("whitelist_customerservice_vedio", "{\"strategyvalue\":\"0\"}");
		// MenuAction's menu switches (all three on the old screens, as its defaults)
		commonParams.put("NewCreditServicesEnable",
				"{\"cashInstallment\":\"0\",\"installmentQuery\":\"0\",\"eDragonCard\":\"0\"}");
		commonParams.put("CreditCardEmptyListTips", "{\"noSignedCreditAccount\":\"您尚未签约信用卡\"}");
		// account FX and agency precious metals open their native screens for every customer
		// (strategy 0: all), the quote socket serving their prices
		commonParams.put("whitelist_accountforeigncurrency", "{\"strategyvalue\":\"0\"}");
		commonParams.put("whitelist_agentmetal", "{\"strategyvalue\":\"0\"}");
		// the 发现 turnplate's 消费报告 button, for every customer
		commonParams.put("whitelist_feereport", "{\"strategyvalue\":\"0\"}");
		// 安全中心's 设置私密问题 entry, for every customer
		commonParams.put("whitelist_setprivatequestion", "{\"strategyvalue\":\"0\"}");
		// page-visit collection, for every customer
		commonParams.put("whitelist_datacollection", "{\"strategyvalue\":\"0\"}");
		// the customer's picture kept by the bank, for every customer
		commonParams.put("whitelist_userheadphoto", "{\"strategyvalue\":\"0\"}");
		// targeted offers (千人千面) for every customer, from the ad server (OfferHandler) by ad slot
		commonParams.put("whitelist_qianrenqianmian", "{\"strategyvalue\":\"0\"}");
		commonParams.put("thousandAd",
				"{\"result\":{\"adRequestUrl\":\"{server}/ad/show\",\"creditCardRepayment\":{\"adId\":\"AD0301\"}}}");
		invest = new InvestData(this);
		fx = new FxData(this);
		security = new SecurityData(this);
		branch = new BranchData(this);
		subscription = new SubscriptionData(this);
	}

	/**
	 * The accounts area's data for the first customer: recent history of the salary card, a card
	 * not yet activated, a family account, accounts not yet added to mobile banking (a savings
	 * card, a credit card, a provident-fund account) and two accounts at other banks.
	 */
	private void seedAccountManagement(Customer c) {
		Account salary = c.accounts.get(0);
		String[][] moves = { { "25", "8000.00", "代发工资", "北京某科技有限公司" },
				{ "6", "500.00", "转账存入", "李四" }, { "1", "-128.50", "消费", "超市" } };
		BigDecimal net = BigDecimal.ZERO;
		for (String[] m : moves) {
			net = net.add(money(m[1]));
		}
		salary.history.clear();
		BigDecimal running = salary.balance.subtract(net);
		salary.history.add(new Entry("2024-11-01", running, running, "期初余额", ""));
		for (String[] m : moves) {
			running = running.add(money(m[1]));
			salary.history.add(new Entry(daysAgo(Integer.parseInt(m[0])), money(m[1]), running, m[2], m[3]));
		}
		salary.intimates.add(new Intimate("6217000030003456789", "张小明", "龙卡储蓄卡", "1"));
		salary.graduateDate = "2027-07-01";
		c.accounts.get(2).activated = false;

		Account card = new Account("6217000010005550001", "", "张三", "12", "龙卡储蓄卡", "110020002", false,
				"2020-06-18", "8000.00", "0");
		Account credit = new Account("4367420010005550002", "", "张三", "30", "龙卡信用卡", "110010001", false,
				"2021-03-02", "0.00", "10000.00");
		Account fund = new Account("110000123456", "", "张三", "31", "住房公积金", "110000000", false,
				"2015-04-01", "0.00", "0");
		for (Account a : new Account[] { card, credit }) {
			a.history.add(new Entry("2024-11-01", a.balance, a.balance, "期初余额", ""));
		}
		BigDecimal fundBalance = money("30000.00");
		fund.history.add(new Entry("2024-11-01", fundBalance, fundBalance, "上年结转", ""));
		for (int month = 3; month >= 1; month--) {
			fundBalance = fundBalance.add(money("1500.00"));
			fund.history.add(new Entry(daysAgo(month * 30), money("1500.00"), fundBalance, "汇缴", "北京某科技有限公司"));
		}
		fundBalance = fundBalance.subtract(money("6000.00"));
		fund.history.add(new Entry(daysAgo(10), money("-6000.00"), fundBalance, "提取", "租房提取"));
		fund.balance = fundBalance;
		c.unregistered.add(card);
		c.unregistered.add(credit);
		c.unregistered.add(fund);

		OtherBankAccount icbc = new OtherBankAccount("6222020200098765432", "张三", "工商银行", "102");
		icbc.history.add(new Entry(daysAgo(3), money("2000.00"), money("15200.00"), "跨行转入", "张三"));
		icbc.history.add(new Entry(daysAgo(12), money("-350.00"), money("13200.00"), "消费", "商场"));
		icbc.history.add(new Entry(daysAgo(20), money("-1200.00"), money("13550.00"), "跨行转出", "张三"));
		OtherBankAccount abc = new OtherBankAccount("6228480010087654321", "张三", "农业银行", "103");
		abc.history.add(new Entry(daysAgo(40), money("800.00"), money("5800.00"), "存入", ""));
		c.otherBankAccounts.add(icbc);
		c.otherBankAccounts.add(abc);
	}

	/** today minus days, yyyy-MM-dd */
	public static String daysAgo(int days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/**
	 * Adds an account the customer holds to mobile banking (moves it from unregistered to
	 * accounts), with its new alias.
	 * @throws TxError when the customer holds no such account or it is already added
	 */
	public synchronized Account register(Customer customer, String accNo, String alias) throws TxError {
		if (findAccount(customer, accNo) != null) {
			throw new TxError("SBX501", "该账户已添加，无需重复添加");
		}
		for (Account a : customer.unregistered) {
			if (a.accNo.equals(accNo)) {
				customer.unregistered.remove(a);
				if (alias != null && alias.length() > 0) {
					a.alias = alias;
				}
				customer.accounts.add(a);
				return a;
			}
		}
		throw new TxError("SBX502", "账号不存在或不在您的名下");
	}

	/** Takes an account off mobile banking (back to unregistered); a default account passes it on. */
	public synchronized void unregister(Customer customer, Account account) {
		if (customer.accounts.remove(account)) {
			customer.unregistered.add(account);
			if (account.isDefault) {
				account.isDefault = false;
				if (!customer.accounts.isEmpty()) {
					customer.accounts.get(0).isDefault = true;
				}
			}
		}
	}

	private long eAccountSerial = 10000012345L;

	/**
	 * Opens an e-account (type 22) for the customer, bound to bindAccNo and mobile, and adds it to
	 * mobile banking.
	 * @throws TxError when the customer already holds one
	 */
	public synchronized Account openEAccount(Customer customer, String bindAccNo, String mobile) throws TxError {
		return openEAccount(customer, bindAccNo, mobile, customer.branchId);
	}

	/** as openEAccount(customer, bindAccNo, mobile), at the bank of the branch (e.g. the city picked) */
	public synchronized Account openEAccount(Customer customer, String bindAccNo, String mobile, String branchId)
			throws TxError {
		for (Account a : customer.accounts) {
			if ("22".equals(a.accType)) {
				throw new TxError("SBX580", "您已开立e账户，每位客户限开立一个");
			}
		}
		String accNo = "623668" + String.format("%013d", ++eAccountSerial);
		Account e = new Account(accNo, "e账户", customer.name, "22", "e账户", branchId.substring(0, 3) + "010001",
				false, today(), "0.00", "0");
		e.bindAccNo = bindAccNo;
		e.bindMobile = mobile;
		e.history.add(new Entry(today(), e.balance, e.balance, "开户", ""));
		customer.accounts.add(e);
		return e;
	}

	/**
	 * A person who is no customer yet, opening an e-account bound to another bank's account: an
	 * e-account holder known by his mobile number, with no login password yet.
	 */
	public synchronized Customer addEAccountHolder(String name, String idNo, String mobile, String branchId) {
		String n = nextSerial();
		Customer c = new Customer("U3" + n, mobile, mobile, "", name, idNo, branchId, "E3" + n);
		customers.add(c);
		return c;
	}

	/** Makes account the customer's one default account. */
	public synchronized void setDefault(Customer customer, Account account) {
		for (Account a : customer.accounts) {
			a.isDefault = a == account;
		}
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

	/** the bill with this number (any customer's), or null */
	public synchronized Bill findBill(String billNo) {
		for (Customer c : customers) {
			for (Bill b : c.bills) {
				if (b.billNo.equals(billNo)) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Pays a bill from the account: its amount leaves the account and the bill is marked paid.
	 * Returns the new serial number.
	 * @throws TxError when the bill is already paid or the balance is short
	 */
	public synchronized String payBill(Account from, Bill bill) throws TxError {
		if (bill.paid) {
			throw new TxError("SBX401", "该账单已缴清");
		}
		String serial = transfer(from, null, bill.amount, bill.type, bill.org);
		bill.paid = true;
		return serial;
	}

	/**
	 * Puts amount into an account from outside the customer's accounts here (a loan paid out, a
	 * payment from another bank). Returns the new serial number.
	 * @throws TxError when the amount is not positive
	 */
	public synchronized String credit(Account to, BigDecimal amount, String summary, String counterparty)
			throws TxError {
		if (amount.signum() <= 0) {
			throw new TxError("SBX201", "金额必须大于零");
		}
		to.balance = to.balance.add(amount);
		to.history.add(new Entry(today(), amount, to.balance, summary, counterparty));
		return nextSerial();
	}

	/**
	 * Opens a deposit under the account with amount from its current balance. Returns the new
	 * deposit.
	 * @throws TxError when the amount is not positive or more than the balance
	 */
	public synchronized FixedDeposit openDeposit(Account account, String savingCode, String savingDesc,
			String periodCode, String periodDesc, String rate, BigDecimal amount) throws TxError {
		return openDeposit(account, account, savingCode, savingDesc, periodCode, periodDesc, rate, amount);
	}

	/** As openDeposit, the money leaving from and the deposit opened under holder (another's account). */
	public synchronized FixedDeposit openDeposit(Account from, Account holder, String savingCode, String savingDesc,
			String periodCode, String periodDesc, String rate, BigDecimal amount) throws TxError {
		transfer(from, null, amount, "活期转" + savingDesc, holder.accName);
		FixedDeposit d = new FixedDeposit(String.format("%05d", holder.deposits.size() + 2), savingCode, savingDesc,
				periodCode, periodDesc, rate, today(), amount);
		holder.deposits.add(d);
		return d;
	}

	/**
	 * Adds amount from the current balance of from to a deposit (a further payment into a 零存整取
	 * deposit). Returns the new serial number.
	 * @throws TxError when the amount is not positive or more than the balance
	 */
	public synchronized String addToDeposit(Account from, FixedDeposit d, BigDecimal amount) throws TxError {
		String serial = transfer(from, null, amount, "活期转" + d.savingDesc, from.accName);
		d.amount = d.amount.add(amount);
		return serial;
	}

	/**
	 * Draws amount from a deposit into the current balance of to (the deposit's own account or
	 * another). A deposit drawn to zero is closed. Returns the new serial number.
	 * @throws TxError when the amount is not positive or more than the deposit holds
	 */
	public synchronized String drawDeposit(Account account, FixedDeposit d, BigDecimal amount, Account to)
			throws TxError {
		if (amount.signum() <= 0) {
			throw new TxError("SBX201", "金额必须大于零");
		}
		if (d.amount.compareTo(amount) < 0) {
			throw new TxError("SBX203", "转出金额超过该笔存款的可支取金额");
		}
		d.amount = d.amount.subtract(amount);
		if (d.amount.signum() == 0) {
			account.deposits.remove(d);
		}
		to.balance = to.balance.add(amount);
		to.history.add(new Entry(today(), amount, to.balance, d.savingDesc + "转活期", account.accName));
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
		String flow = previous != null ? previous.flowNo
				: flowNo != null && reservedSmsFlows.remove(flowNo) ? flowNo : "SMS" + nextSerial();
		String code = String.format("%06d", random.nextInt(1000000));
		SmsCode sms = new SmsCode(flow, mobile, purpose, code, index);
		smsByFlow.put(flow, sms);
		BankServer.log("SMS to " + mobile + " (" + purpose + ", flow " + flow + " #" + index + "): " + code);
		return sms;
	}

	/** flow numbers handed out before their first code is sent */
	private final java.util.Set<String> reservedSmsFlows = new java.util.HashSet<String>();

	/** A flow number whose first code the client asks for later (NP0008 with this smsFlowNo). */
	public synchronized String reserveSmsFlow() {
		String flow = "SMS" + nextSerial();
		reservedSmsFlows.add(flow);
		return flow;
	}

	/** the last code issued in a flow, as the customer's phone would show it */
	public synchronized SmsCode lastSms(String flowNo) {
		return smsByFlow.get(flowNo);
	}

	/** the last code issued to a mobile number for a purpose (a transaction code), or null */
	public synchronized SmsCode lastSmsFor(String mobile, String purpose) {
		List<SmsCode> all = new ArrayList<SmsCode>(smsByFlow.values());
		Collections.reverse(all);
		for (SmsCode s : all) {
			if (s.mobile.equals(mobile) && s.purpose.equals(purpose)) {
				return s;
			}
		}
		return null;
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

	/** the month (yyyy-MM) n months before this one */
	static String monthsAgo(int n) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		c.add(java.util.Calendar.MONTH, -n);
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}

	/** captcha texts issued (附加码, image codes) by id, each good for one check */
	private final Map<String, String> captchas = new LinkedHashMap<String, String>();

	/** Issues a captcha of 5 letters and digits; returns its id. */
	public synchronized String issueCaptcha() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			code.append(letters.charAt(random.nextInt(letters.length())));
		}
		String id = "CP" + nextSerial();
		captchas.put(id, code.toString());
		return id;
	}

	/** the text of the captcha issued last, as its image shows it; null when none */
	public synchronized String lastCaptcha() {
		String last = null;
		for (String text : captchas.values()) {
			last = text;
		}
		return last;
	}

	/** the text of a captcha not yet used, as its image shows it; null when unknown */
	public synchronized String captcha(String id) {
		return id == null ? null : captchas.get(id);
	}

	/**
	 * Checks and uses up a captcha: the one with this id, or when id is null any issued one with
	 * this text (letter case ignored).
	 */
	public synchronized boolean checkCaptcha(String id, String text) {
		if (text == null) {
			return false;
		}
		for (Map.Entry<String, String> e : captchas.entrySet()) {
			if ((id == null || id.equals(e.getKey())) && e.getValue().equalsIgnoreCase(text.trim())) {
				captchas.remove(e.getKey());
				return true;
			}
		}
		return false;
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
