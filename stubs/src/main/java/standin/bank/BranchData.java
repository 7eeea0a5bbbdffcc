package standin.bank;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The branches-and-bookings area's data: the bookings customers made at the bank's branches
 * (预约取款, 预约开户 ...), unprocessed until they are done at the branch or cancelled.
 */
public final class BranchData {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	/** the business types of bookings (PrdFlBil_Bsn_TpCd) and their names */
	public static final String LARGE_WITHDRAW = "0000000009";

	public static final String SAVING_CARD = "0000000001";

	public static final String FINANCE_CARD = "0000000040";

	public static final String SETTLEMENT_CARD = "0000000038";

	public static String businessName(String code) {
		if (LARGE_WITHDRAW.equals(code)) {
			return "预约取款";
		} else if (SAVING_CARD.equals(code)) {
			return "预约开立储蓄卡";
		} else if (FINANCE_CARD.equals(code)) {
			return "预约开立理财卡";
		} else if (SETTLEMENT_CARD.equals(code)) {
			return "预约开立结算通卡";
		}
		return "业务预约";
	}

	public static final class Booking {
		public final String id;
		public final String userId;
		public final String businessCode;
		public final String branchId;
		public final String branchName;
		public final String accNo;
		public final String amount;
		/** day the booking was made, the day it is for, the last day it is kept (yyyyMMdd) */
		public final String createDate;
		public final String bookingDate;
		public final String latestDate;
		/** 0 unprocessed, 1 done at the branch, 2 cancelled */
		public volatile String status = "0";
		public volatile String dealDate = "";
		/** a card opening booking: the account type (OPEN_ACCT_TYPE code), the channels to sign (1,2,3,4) and the phone */
		public volatile String openType = "";
		public volatile String channels = "";
		public volatile String mobile = "";
		/** a finance or settlement card booking: the form's fields as sent (PY0102, PY0103) */
		public final Map<String, String> form = new java.util.concurrent.ConcurrentHashMap<String, String>();

		Booking(String id, String userId, String businessCode, String branchId, String branchName, String accNo,
				String amount, String createDate, String bookingDate, String latestDate) {
			this.id = id;
			this.userId = userId;
			this.businessCode = businessCode;
			this.branchId = branchId;
			this.branchName = branchName;
			this.accNo = accNo;
			this.amount = amount;
			this.createDate = createDate;
			this.bookingDate = bookingDate;
			this.latestDate = latestDate;
		}

		public boolean processed() {
			return !"0".equals(status);
		}

		public String statusDesc() {
			return "0".equals(status) ? "待办理" : "1".equals(status) ? "已办理" : "已撤销";
		}
	}

	public final List<Booking> bookings = new ArrayList<Booking>();

	/** an ATM or a self-service bank: kind 3 ATM, 2 self-service bank (the app's netFlag) */
	public static final class Outlet {
		public final int kind;
		public final String id;
		public final String name;
		public final String address;
		public final String longitude;
		public final String latitude;

		Outlet(int kind, String id, String name, String address, String longitude, String latitude) {
			this.kind = kind;
			this.id = id;
			this.name = name;
			this.address = address;
			this.longitude = longitude;
			this.latitude = latitude;
		}
	}

	public final List<Outlet> outlets = new ArrayList<Outlet>();

	/** points of interest (兴趣点) the branch map finds by keyword: name, address, longitude, latitude */
	public final List<String[]> points = new ArrayList<String[]>();

	/**
	 * a merchant with card offers: number, name, address, phone, introduction, its offer (this
	 * month to the end of the next two), position, offer kinds (MerchantType codes)
	 */
	public static final class Merchant {
		public final String id;
		public final String name;
		public final String address;
		public final String phone;
		public final String brief;
		public final String offer;
		public final LocalDate offerFrom = LocalDate.now().withDayOfMonth(1);
		public final LocalDate offerTo = offerFrom.plusMonths(3).minusDays(1);
		public final String longitude;
		public final String latitude;
		public final String[] kinds;

		Merchant(String id, String name, String address, String phone, String brief, String offer, String longitude,
				String latitude, String... kinds) {
			this.id = id;
			this.name = name;
			this.address = address;
			this.phone = phone;
			this.brief = brief;
			this.offer = offer;
			this.longitude = longitude;
			this.latitude = latitude;
			this.kinds = kinds;
		}
	}

	public final List<Merchant> merchants = new ArrayList<Merchant>();

	/** a queue number a customer took at a branch (排队取号) */
	public static final class Ticket {
		public final String userId;
		public final String branchId;
		public final String branchName;
		public final String queueNo;
		public final String verifyCode;
		public final String business;
		public final String takenAt;
		public volatile int waiting;
		/** 排号中, 已过号; 已预约 for a booked slot */
		public volatile String status = "排号中";
		/** a booked slot: {day yyyyMMdd, begin, end}; null for a number taken now */
		public volatile String[] slot;

		Ticket(String userId, String branchId, String branchName, String queueNo, String verifyCode, String business,
				String takenAt, int waiting) {
			this.userId = userId;
			this.branchId = branchId;
			this.branchName = branchName;
			this.queueNo = queueNo;
			this.verifyCode = verifyCode;
			this.business = business;
			this.takenAt = takenAt;
			this.waiting = waiting;
		}
	}

	public final List<Ticket> tickets = new ArrayList<Ticket>();

	/**
	 * A queue number the customer takes at the branch now (slot null: behind the branch's last
	 * waiting number) or books for a slot; numbered after the branch's last one.
	 */
	public synchronized Ticket take(BankData.Customer customer, BankData.Branch branch, String business, String[] slot) {
		int last = 0;
		int ahead = 0;
		for (Ticket t : tickets) {
			if (t.branchId.equals(branch.id)) {
				last = Math.max(last, Integer.parseInt(t.queueNo.substring(1)));
				if ("排号中".equals(t.status)) {
					ahead = Math.max(ahead, t.waiting + 1);
				}
			}
		}
		String serial = bank.nextSerial();
		Ticket t = new Ticket(customer.userId, branch.id, branch.name, String.format("%s%03d", slot == null ? "A" : "Y", last + 1),
				String.format("%04d", Math.floorMod(serial.hashCode(), 10000)), business,
				LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")), slot == null ? ahead : 0);
		if (slot != null) {
			t.slot = slot;
			t.status = "已预约";
		}
		tickets.add(t);
		return t;
	}

	/** what the bank knows of a customer (by userId) for the card forms, as PY0301 gives it */
	public final Map<String, Map<String, String>> profiles = new java.util.HashMap<String, Map<String, String>>();

	private final BankData bank;

	BranchData(BankData bank) {
		this.bank = bank;
		// 预约预处理 on: the 发现 turnplate's 网点查询与预约 opens the booking menu, with its queue numbers
		bank.commonParams.put("YuYueYuChuLi", "{\"OnOff_YuYueYuChuLi_2_2\":true}");
		outlets.add(new Outlet(3, "9001", "王府井ATM", "北京市东城区王府井大街200号", "116.411", "39.914"));
		outlets.add(new Outlet(3, "9002", "西单ATM", "北京市西城区西单北大街120号", "116.374", "39.910"));
		outlets.add(new Outlet(3, "9003", "陆家嘴ATM", "上海市浦东新区陆家嘴环路1000号", "121.502", "31.238"));
		merchants.add(new Merchant("M0001", "东方咖啡馆", "北京市东城区东长安街10号", "010-65550101",
				"现磨咖啡与简餐，可容纳40人", "本行信用卡消费满100元减20元", "116.407", "39.913", "3000002"));
		merchants.add(new Merchant("M0002", "王府井百货", "北京市东城区王府井大街255号", "010-65550102",
				"综合百货商场，营业时间9:00-22:00", "本行信用卡购物满500元减50元", "116.412", "39.915", "3000001", "3000005"));
		merchants.add(new Merchant("M0003", "西单洗车行", "北京市西城区西单北大街50号", "010-66550103",
				"汽车清洗与养护", "本行信用卡持卡人洗车8折", "116.374", "39.907", "3000004"));
		outlets.add(new Outlet(2, "9101", "东单自助银行", "北京市东城区东单北大街1号", "116.418", "39.912"));
		points.add(new String[] { "王府井百货大楼", "北京市东城区王府井大街255号", "116.412", "39.915" });
		points.add(new String[] { "北京站", "北京市东城区毛家湾胡同甲13号", "116.427", "39.903" });
		points.add(new String[] { "西单大悦城", "北京市西城区西单北大街131号", "116.373", "39.911" });
		points.add(new String[] { "东方明珠", "上海市浦东新区世纪大道1号", "121.500", "31.240" });
		LocalDate today = LocalDate.now();
		BankData.Customer zhang = bank.findCustomer("zhangsan");
		bookings.add(new Booking("PB" + bank.nextSerial(), zhang.userId, LARGE_WITHDRAW, "110010001", "北京分行营业部",
				"6217000010001234567", "80000.00", today.minusDays(1).format(DAY), today.plusDays(2).format(DAY),
				today.plusDays(2).format(DAY)));
		tickets.add(new Ticket(zhang.userId, "110010001", "北京分行营业部", "A012", "3581", "个人现金业务",
				today.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + " 09:42", 3));
		Booking done = new Booking("PB" + bank.nextSerial(), zhang.userId, SAVING_CARD, "110020002", "北京朝阳支行", "",
				"", today.minusDays(30).format(DAY), today.minusDays(27).format(DAY), today.minusDays(20).format(DAY));
		done.status = "1";
		done.dealDate = today.minusDays(27).format(DAY);
		bookings.add(done);
		profiles.put(zhang.userId, Map.of("Mar_Sttn_Cd", "20", "EdDgr_Cd", "20", "Ocp_Cd", "2",
				"House_Prov_AtnmsRgon_Cd", "110000", "House_Urbn_Cd", "110100", "House_CntyAndDstc_Cd", "110102",
				"House_Dtl_Adr_Cntnt", "金融大街9号", "House_ZipECD", "100033"));
	}

	/** the customer's bookings, processed ones or unprocessed ones, newest first */
	public synchronized List<Booking> of(BankData.Customer customer, boolean processed) {
		List<Booking> found = new ArrayList<Booking>();
		for (int i = bookings.size() - 1; i >= 0; i--) {
			Booking b = bookings.get(i);
			if (b.userId.equals(customer.userId) && b.processed() == processed) {
				found.add(b);
			}
		}
		return found;
	}

	/** the customer's booking with that id, or null */
	public synchronized Booking find(BankData.Customer customer, String id) {
		for (Booking b : bookings) {
			if (b.userId.equals(customer.userId) && b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}

	/** a new unprocessed booking of the customer */
	public synchronized Booking add(BankData.Customer customer, String businessCode, BankData.Branch branch,
			String accNo, String amount, LocalDate day) {
		Booking b = new Booking("PB" + bank.nextSerial(), customer.userId, businessCode, branch.id, branch.name,
				accNo, amount, LocalDate.now().format(DAY), day.format(DAY), day.format(DAY));
		bookings.add(b);
		return b;
	}

	/** a new card opening booking of the customer, to be done at any branch within 30 days */
	public synchronized Booking addOpening(BankData.Customer customer, String businessCode) {
		LocalDate today = LocalDate.now();
		Booking b = new Booking("PB" + bank.nextSerial(), customer.userId, businessCode, "", "", "", "",
				today.format(DAY), today.format(DAY), today.plusDays(30).format(DAY));
		bookings.add(b);
		return b;
	}
}
