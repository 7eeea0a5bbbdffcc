package standin.bank.handlers;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Commemorative-coin exchange booking (预约兑换纪念币), life-service gateway, open to anyone:
 * <ul>
 * <li>YYBK00: the person's name, certificate (CERT_TYPE, IDENTIFY_ID, a 居民身份证 number checked by
 * its check digit) and mobile, after the 附加码 (PT_CONFIRM_PWD, issued by KHD020): an SMS code to the
 * mobile, its flow in FLOWID.</li>
 * <li>YYBK01 / YYBK20: that SMS code (FLOWID, PHONE_CODE) for the same person, or no FLOWID for a
 * person checked so before: YYBK01 answers the coins open for booking (COIN_LIST), YYBK20 the
 * person's bookings (BOOKING_LIST).</li>
 * <li>YYBK02: the districts of a city (ORG_CITY) with a branch exchanging the coin (PRODUCT_ID).</li>
 * <li>YYBK21: the branches of a district (ORG_REG) exchanging the coin, with the pieces one may
 * still book there and whether they open at weekends (weekend mode "11" open, "00" closed).</li>
 * <li>YYBK11: FUNC_NO 0 books, 1 changes the date and number of, 2 cancels a booking (BOKING_ID) of
 * a person checked so; answers BOKING_ID and the booking code BOOKING_CODE.</li>
 * </ul>
 */
public class CoinHandler extends AreaHandler {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	/** coin: product id, name, days from today to its first and last exchange day, pieces per person */
	static final String[][] COINS = {
			{ "JNB2501", "乙巳蛇年贺岁纪念币", "3", "12", "20" },
			{ "JNB2502", "和字书法纪念币", "5", "14", "10" } };

	/**
	 * branch: code, name, province id and name, city id and name, district id and name, address,
	 * phone, the coins it exchanges, weekend mode
	 */
	static final String[][] BRANCHES = {
			{ "110102001", "北京西城支行", "110000", "北京", "110100", "北京市", "110102", "西城区",
					"北京市西城区金融大街25号", "010-67596114", "JNB2501|JNB2502", "11" },
			{ "110102002", "北京复兴门支行", "110000", "北京", "110100", "北京市", "110102", "西城区",
					"北京市西城区复兴门内大街156号", "010-66416688", "JNB2501", "00" },
			{ "110105001", "北京朝阳支行", "110000", "北京", "110100", "北京市", "110105", "朝阳区",
					"北京市朝阳区建国路88号", "010-85865566", "JNB2502", "11" },
			{ "310115001", "上海浦东分行营业部", "310000", "上海", "310100", "上海市", "310115", "浦东新区",
					"上海市浦东新区银城中路200号", "021-58880000", "JNB2501", "11" } };

	/** pieces of each coin a branch holds for booking */
	static final int STOCK = 100;

	public static final class Booking {
		public final String id;
		public final String code;
		public final String idType;
		public final String idNo;
		public final String name;
		public final String phone;
		public final String[] coin;
		public final String[] branch;
		public volatile String date;
		public volatile int pieces;
		/** 0 booked, 2 cancelled */
		public volatile String status = "0";

		Booking(String id, String code, String idType, String idNo, String name, String phone, String[] coin,
				String[] branch, String date, int pieces) {
			this.id = id;
			this.code = code;
			this.idType = idType;
			this.idNo = idNo;
			this.name = name;
			this.phone = phone;
			this.coin = coin;
			this.branch = branch;
			this.date = date;
			this.pieces = pieces;
		}
	}

	/** the bookings, the pieces booked per branch and coin, the SMS flows and checked persons of one bank */
	public static final class Book {
		public final List<Booking> bookings = new ArrayList<Booking>();
		final Map<String, Integer> booked = new LinkedHashMap<String, Integer>();
		/** SMS flow -> the person ("type|id|name|phone") it was sent for */
		final Map<String, String> flows = new LinkedHashMap<String, String>();
		/** persons whose SMS code was checked */
		final List<String> checked = new ArrayList<String>();

		Book() {
			// 王小明's booking of 2 和字书法纪念币 at 北京朝阳支行, for the day after the exchange opens
			bookings.add(new Booking("YY0000001", first(COINS[1]).plusDays(1).format(DAY) + "-00000001", "1010",
					"11010519491231002X", "王小明", "13912345678", COINS[1], BRANCHES[2],
					first(COINS[1]).plusDays(1).format(DAY), 2));
			booked.put(BRANCHES[2][0] + "|" + COINS[1][0], 2);
		}
	}

	private static final Map<BankData, Book> BOOKS = new WeakHashMap<BankData, Book>();

	public static Book book(BankData bank) {
		return state(BOOKS, bank, Book::new);
	}

	public CoinHandler() {
		add("YYBK00", false, CoinHandler::verifyName);
		add("YYBK01", false, tx -> coins(person(tx)));
		add("YYBK20", false, tx -> bookings(tx, person(tx)));
		add("YYBK02", false, CoinHandler::districts);
		add("YYBK21", false, CoinHandler::branches);
		add("YYBK11", false, CoinHandler::submit);
	}

	// ------------------------------------------------------------------ the person

	private static Object verifyName(Tx tx) throws TxError {
		String name = tx.require("CUST_NAME", "请输入姓名");
		String type = tx.require("CERT_TYPE", "请选择证件类型");
		String idNo = tx.require("IDENTIFY_ID", "请输入证件号码").toUpperCase();
		String phone = tx.require("PHONE", "请输入手机号码");
		if (!tx.bank().checkCaptcha(null, tx.param("PT_CONFIRM_PWD"))) {
			throw new TxError("SBX306", "附加码错误，请重新输入");
		}
		if ("1010".equals(type) && !residentIdValid(idNo)) {
			throw new TxError("YYB001", "证件号码有误，请核对后重新输入");
		}
		if (!phone.matches("1\\d{10}")) {
			throw new TxError("YYB002", "手机号码有误，请核对后重新输入");
		}
		String flow = tx.bank().issueSms(null, phone, "YYBK00").flowNo;
		Book book = book(tx.bank());
		synchronized (book) {
			book.flows.put(flow, type + "|" + idNo + "|" + name + "|" + phone);
		}
		Map<String, Object> reply = Tx.result();
		reply.put("FLOWID", flow);
		return reply;
	}

	/** 18 characters, the last the ISO 7064 check character of the first 17 digits */
	static boolean residentIdValid(String idNo) {
		if (!idNo.matches("\\d{17}[0-9X]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == idNo.charAt(17);
	}

	/**
	 * The person the request names ("type|id|name|phone"): with FLOWID, by the SMS code of the YYBK00
	 * flow sent for them; without, one checked so before.
	 */
	private static String person(Tx tx) throws TxError {
		String person = tx.param("CERT_TYPE", "") + "|" + tx.param("IDENTIFY_ID", "").toUpperCase() + "|"
				+ tx.param("CUST_NAME", "") + "|" + tx.param("PHONE", "");
		Book book = book(tx.bank());
		String flow = tx.param("FLOWID", "");
		if (flow.isEmpty()) {
			synchronized (book) {
				if (!book.checked.contains(person)) {
					throw new TxError("YYB003", "请先完成身份验证");
				}
			}
			return person;
		}
		synchronized (book) {
			if (!person.equals(book.flows.get(flow))) {
				throw new TxError("SBX302", "请先获取短信验证码");
			}
		}
		tx.bank().checkSms(flow, tx.require("PHONE_CODE", "请输入短信验证码"));
		synchronized (book) {
			book.checked.add(person);
		}
		return person;
	}

	// ------------------------------------------------------------------ coins and branches

	private static Object coins(String person) {
		List<Object> list = new ArrayList<Object>();
		for (String[] c : COINS) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("PRODUCT_ID", c[0]);
			row.put("PRODUCT_NAME", c[1]);
			row.put("EXCHANGE_PERIOD", period(c));
			list.add(row);
		}
		Map<String, Object> reply = Tx.result();
		reply.put("COIN_LIST", list);
		return reply;
	}

	/** "yyyyMMdd-yyyyMMdd": the coin's first and last exchange day */
	static String period(String[] coin) {
		return first(coin).format(DAY) + "-" + last(coin).format(DAY);
	}

	static LocalDate first(String[] coin) {
		return LocalDate.now().plusDays(Integer.parseInt(coin[2]));
	}

	static LocalDate last(String[] coin) {
		return LocalDate.now().plusDays(Integer.parseInt(coin[3]));
	}

	static String[] coin(String id) throws TxError {
		for (String[] c : COINS) {
			if (c[0].equals(id)) {
				return c;
			}
		}
		throw new TxError("YYB004", "纪念币不存在");
	}

	static boolean exchanges(String[] branch, String coinId) {
		return ("|" + branch[10] + "|").contains("|" + coinId + "|");
	}

	private static Object districts(Tx tx) throws TxError {
		String coinId = coin(tx.require("PRODUCT_ID", "请选择纪念币"))[0];
		String city = tx.require("ORG_CITY", "请选择城市");
		List<Object> list = new ArrayList<Object>();
		List<String> seen = new ArrayList<String>();
		for (String[] b : BRANCHES) {
			if (b[4].equals(city) && exchanges(b, coinId) && !seen.contains(b[6])) {
				seen.add(b[6]);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("COUNTY_ID", b[6]);
				row.put("COUNTY_NAME", b[7]);
				list.add(row);
			}
		}
		Map<String, Object> reply = Tx.result();
		reply.put("COUNTY_LIST", list);
		return reply;
	}

	private static Object branches(Tx tx) throws TxError {
		String[] coin = coin(tx.require("PRODUCT_ID", "请选择纪念币"));
		String district = tx.require("ORG_REG", "请选择兑换地区");
		Book book = book(tx.bank());
		List<Object> list = new ArrayList<Object>();
		for (String[] b : BRANCHES) {
			if (b[6].equals(district) && exchanges(b, coin[0])) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("ORG_CODE", b[0]);
				row.put("ORG_NAME", b[1]);
				row.put("ORG_ADDR", b[8]);
				row.put("ORG_TEL", b[9]);
				synchronized (book) {
					row.put("MAX_NUM", String.valueOf(Math.min(Integer.parseInt(coin[4]), left(book, b, coin))));
				}
				row.put("SHIELD_WEEKEND", b[11]);
				list.add(row);
			}
		}
		Map<String, Object> reply = Tx.result();
		reply.put("ORG_LIST", list);
		return reply;
	}

	static int left(Book book, String[] branch, String[] coin) {
		Integer booked = book.booked.get(branch[0] + "|" + coin[0]);
		return STOCK - (booked == null ? 0 : booked);
	}

	// ------------------------------------------------------------------ bookings

	private static Object bookings(Tx tx, String person) {
		Book book = book(tx.bank());
		List<Object> list = new ArrayList<Object>();
		synchronized (book) {
			for (Booking b : book.bookings) {
				if ("0".equals(b.status) && person.equals(personOf(b))) {
					list.add(row(book, b));
				}
			}
		}
		Map<String, Object> reply = Tx.result();
		reply.put("BOOKING_LIST", list);
		return reply;
	}

	static String personOf(Booking b) {
		return b.idType + "|" + b.idNo + "|" + b.name + "|" + b.phone;
	}

	/** a booking under the names of the app's ExchangeBookingInfo */
	private static Map<String, Object> row(Book book, Booking b) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("BOOKING_NAME", b.coin[1]);
		row.put("PRODUCT_ID", b.coin[0]);
		row.put("ID_BOOKING_DATE", b.date);
		row.put("ID_BOOKING_NUM", String.valueOf(b.pieces));
		row.put("ID_BOKING_ID", b.id);
		row.put("ID_BOOKING_CODE", b.code);
		row.put("ID_ORG_PRO", b.branch[2]);
		row.put("ID_ORG_PRO_NAME", b.branch[3]);
		row.put("ID_ORG_CITY", b.branch[4]);
		row.put("ID_ORG_CITY_NAME", b.branch[5]);
		row.put("ID_ORG_COUNTY", b.branch[6]);
		row.put("ID_ORG_COUNTY_NAME", b.branch[7]);
		row.put("ID_ORG_CODE", b.branch[0]);
		row.put("ID_ORG_CODE_NAME", b.branch[1]);
		row.put("ID_ORG_TEL", b.branch[9]);
		row.put("ID_ORG_ADDR", b.branch[8]);
		row.put("exchangePeriod", period(b.coin));
		row.put("maxBookingQuantity", b.coin[4]);
		row.put("bookableQuantity", String.valueOf(Math.min(Integer.parseInt(b.coin[4]),
				left(book, b.branch, b.coin) + b.pieces)));
		row.put("idType", b.idType);
		row.put("idNo", b.idNo);
		row.put("name", b.name);
		row.put("isEdit", "1");
		row.put("isCancel", "1");
		row.put("isShieldWeekend", b.branch[11]);
		return row;
	}

	private static Object submit(Tx tx) throws TxError {
		String person = person(tx);
		String func = tx.param("FUNC_NO", "");
		Book book = book(tx.bank());
		synchronized (book) {
			Booking booking;
			if ("0".equals(func)) {
				String[] coin = coin(tx.require("PRODUCT_ID", "请选择纪念币"));
				String[] branch = null;
				for (String[] b : BRANCHES) {
					if (b[0].equals(tx.param("ORG_CODE")) && exchanges(b, coin[0])) {
						branch = b;
					}
				}
				if (branch == null) {
					throw new TxError("YYB005", "请选择兑换该纪念币的网点");
				}
				for (Booking b : book.bookings) {
					if ("0".equals(b.status) && b.coin == coin && person.equals(personOf(b))) {
						throw new TxError("YYB006", "您已预约过" + coin[1] + "，不能重复预约");
					}
				}
				int pieces = pieces(tx, book, branch, coin, 0);
				String date = date(tx, branch, coin);
				String[] p = person.split("\\|", -1);
				String id = "YY" + tx.bank().nextSerial();
				booking = new Booking(id, date + "-" + String.format("%08d", Math.abs(id.hashCode()) % 100000000),
						p[0], p[1], p[2], p[3], coin, branch, date, pieces);
				book.bookings.add(booking);
				book.booked.merge(branch[0] + "|" + coin[0], pieces, Integer::sum);
			} else if ("1".equals(func) || "2".equals(func)) {
				booking = null;
				for (Booking b : book.bookings) {
					if ("0".equals(b.status) && b.id.equals(tx.param("BOKING_ID")) && person.equals(personOf(b))) {
						booking = b;
					}
				}
				if (booking == null) {
					throw new TxError("YYB007", "预约记录不存在或已撤销");
				}
				if ("2".equals(func)) {
					booking.status = "2";
					book.booked.merge(booking.branch[0] + "|" + booking.coin[0], -booking.pieces, Integer::sum);
				} else {
					int pieces = pieces(tx, book, booking.branch, booking.coin, booking.pieces);
					booking.date = date(tx, booking.branch, booking.coin);
					book.booked.merge(booking.branch[0] + "|" + booking.coin[0], pieces - booking.pieces, Integer::sum);
					booking.pieces = pieces;
				}
			} else {
				throw new TxError("YYB008", "交易类型有误");
			}
			Map<String, Object> reply = Tx.result();
			reply.put("BOKING_ID", booking.id);
			reply.put("BOOKING_CODE", booking.code);
			return reply;
		}
	}

	/** the pieces asked for: 1 up to the limit per person and what the branch has left (plus mine) */
	private static int pieces(Tx tx, Book book, String[] branch, String[] coin, int mine) throws TxError {
		int max = Math.min(Integer.parseInt(coin[4]), left(book, branch, coin) + mine);
		int pieces;
		try {
			pieces = Integer.parseInt(tx.require("BOOKING_NUM", "请输入预约数量"));
		} catch (NumberFormatException e) {
			pieces = 0;
		}
		if (pieces < 1 || pieces > max) {
			throw new TxError("YYB009", "预约数量须为1至" + max + "枚");
		}
		return pieces;
	}

	/** the day asked for (yyyyMMdd): in the exchange period, not at a weekend where the branch closes */
	private static String date(Tx tx, String[] branch, String[] coin) throws TxError {
		LocalDate day;
		try {
			day = LocalDate.parse(tx.require("BOOKING_DATE", "请选择兑换日期"), DAY);
		} catch (DateTimeParseException e) {
			throw new TxError("YYB010", "兑换日期有误");
		}
		if (day.isBefore(first(coin)) || day.isAfter(last(coin))) {
			throw new TxError("YYB010", "兑换日期须在兑换期" + period(coin) + "内");
		}
		boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
		if (weekend && "00".equals(branch[11])) {
			throw new TxError("YYB011", branch[1] + "周末不办理兑换");
		}
		return day.format(DAY);
	}
}
