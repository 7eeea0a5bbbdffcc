package standin.bank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Account commodities (账户商品) of each customer: the signing and risk evaluation, the margin
 * accounts, positions by variety and direction, entrusted orders, deals and the automatic swap
 * settings. A long position is paid in full from the signed card; a short one takes
 * {@link #SHORT_MARGIN} of its value from the margin account of the variety's currency.
 */
public final class CommodityBook {

	public static final BigDecimal SHORT_MARGIN = new BigDecimal("0.10");

	/** a variety: code (letters 1-3 the merchandise, 9-11 the currency, 13 the contract kind), name, second tier, currency, unit */
	public static final class Variety {
		public final String code;
		public final String name;
		public final String tier;
		public final String currency;
		public final String unit;
		public final String start;
		public final String end;

		Variety(String code, String name, String tier, String currency, String unit, String start, String end) {
			this.code = code;
			this.name = name;
			this.tier = tier;
			this.currency = currency;
			this.unit = unit;
			this.start = start;
			this.end = end;
		}

		public String merchandise() {
			return code.substring(0, 3);
		}
	}

	public static final List<Variety> VARIETIES = new ArrayList<Variety>();

	static {
		VARIETIES.add(new Variety("OILBRT27USD-C", "布伦特原油2701", "BRT", "USD", "桶", "20240101", "20261231"));
		VARIETIES.add(new Variety("OILWTI27USD-C", "美原油2701", "WTI", "USD", "桶", "20240101", "20261231"));
		VARIETIES.add(new Variety("MTLCOP27CNY-C", "铜", "COP", "CNY", "吨", "20240101", "20261231"));
		VARIETIES.add(new Variety("AGRSOY27USD-T", "大豆", "SOY", "USD", "蒲式耳", "20240101", "20261231"));
	}

	public static Variety variety(String code) {
		for (Variety v : VARIETIES) {
			if (v.code.equals(code)) {
				return v;
			}
		}
		return null;
	}

	public static final class Position {
		public final Variety variety;
		/** L long, S short */
		public final String ls;
		public BigDecimal amount = BigDecimal.ZERO;
		/** frozen by closing entrusts */
		public BigDecimal frozen = BigDecimal.ZERO;
		public BigDecimal cost = BigDecimal.ZERO;

		Position(Variety variety, String ls) {
			this.variety = variety;
			this.ls = ls;
		}

		public BigDecimal available() {
			return amount.subtract(frozen);
		}
	}

	public static final class Entrust {
		public final String id;
		public final Variety variety;
		/** O open, C close */
		public final String oc;
		public final String ls;
		/** P take profit, L stop loss, "" limit */
		public final String pl;
		public final BigDecimal amount;
		public final BigDecimal price;
		public final String period;
		public final String time;
		/** 1 entrusted, 2 done, 3 cancelled */
		public String status = "1";
		public final String origId;

		public Entrust(String id, Variety variety, String oc, String ls, String pl, BigDecimal amount, BigDecimal price,
				String period, String origId) {
			this.id = id;
			this.variety = variety;
			this.oc = oc;
			this.ls = ls;
			this.pl = pl;
			this.amount = amount;
			this.price = price;
			this.period = period;
			this.origId = origId;
			this.time = FxData.todayKey() + FxData.nowTime().replace(":", "");
		}
	}

	public static final class Deal {
		public final String id;
		public final Variety variety;
		public final String oc;
		public final String ls;
		/** R at the market price, G / A an ordinary / added entrusted order, W a swap */
		public final String entrType;
		public final BigDecimal amount;
		public final BigDecimal price;
		public final BigDecimal money;
		public final String time;

		public Deal(String id, Variety variety, String oc, String ls, String entrType, BigDecimal amount, BigDecimal price,
				BigDecimal money) {
			this.id = id;
			this.variety = variety;
			this.oc = oc;
			this.ls = ls;
			this.entrType = entrType;
			this.amount = amount;
			this.price = price;
			this.money = money;
			this.time = FxData.todayKey() + FxData.nowTime().replace(":", "");
		}
	}

	/** one customer's account commodities */
	public static final class Customer {
		/** 00 signed, 01 not signed (never, or cancelled: the cancel reply says so) */
		public String signStat = "01";
		public String acctNo = "";
		public String mobile = "";
		public String signDate = "";
		public String branch = "";
		/** 00 valid, 01 needs the evaluation, 02 needs the product questionnaire, 03 needs both */
		public String evaluation = "01";
		public String level = "";
		public String score = "";
		/** margin account ("CNY/C", "USD/C", "USD/T") -> balance */
		public final Map<String, BigDecimal> margins = new LinkedHashMap<String, BigDecimal>();
		public final List<Position> positions = new ArrayList<Position>();
		public final List<Entrust> entrusts = new ArrayList<Entrust>();
		public final List<Deal> deals = new ArrayList<Deal>();
		/** automatic swap: product code -> swap type (00 roll over, 01 close) */
		public final Map<String, String> autoSwaps = new LinkedHashMap<String, String>();

		public Position position(Variety v, String ls) {
			for (Position p : positions) {
				if (p.variety == v && p.ls.equals(ls)) {
					return p;
				}
			}
			Position p = new Position(v, ls);
			positions.add(p);
			return p;
		}

		public Entrust entrust(String id) {
			for (Entrust e : entrusts) {
				if (e.id.equals(id)) {
					return e;
				}
			}
			return null;
		}
	}

	/** the margin account of a variety: its currency and contract kind ("USD/C") */
	public static String marginCode(Variety v) {
		return v.code.substring(8, 11) + "/" + v.code.substring(12, 13);
	}

	private final BankData bank;

	private final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();

	CommodityBook(BankData bank) {
		this.bank = bank;
		BankData.Customer zhang = bank.findCustomer("zhangsan");
		Customer c = customer(zhang);
		c.signStat = "00";
		c.acctNo = "6217000010001234567";
		c.mobile = zhang.mobile;
		c.signDate = "20230601";
		c.branch = zhang.branchId;
		c.evaluation = "00";
		c.level = "稳健型";
		c.score = "60";
		c.margins.put("CNY/C", BankData.money("10000.00"));
		c.margins.put("USD/C", BankData.money("1500.00"));
		c.margins.put("USD/T", BankData.money("0.00"));
		Position p = c.position(variety("OILWTI27USD-C"), "L");
		p.amount = new BigDecimal("20");
		p.cost = new BigDecimal("75.20");

		// 李四: not signed, his risk evaluation due and the product questionnaire not filled
		customer(bank.findCustomer("lisi")).evaluation = "03";
		// 周八: signed with his card, nothing held and his margin accounts empty
		BankData.Customer zhou = bank.findCustomer("zhouba");
		Customer z = customer(zhou);
		z.signStat = "00";
		z.acctNo = zhou.accounts.get(0).accNo;
		z.mobile = zhou.mobile;
		z.signDate = "20240310";
		z.branch = zhou.branchId;
		z.evaluation = "00";
		z.level = "稳健型";
		z.score = "52";
		for (String code : new String[] { "CNY/C", "USD/C", "USD/T" }) {
			z.margins.put(code, BankData.money("0.00"));
		}
	}

	/** the id of the product (suitability) questionnaire; the risk evaluation's is "1" */
	public static final String QUESTIONNAIRE = "Q0001";

	/** the customer's account commodities, not signed when first seen */
	public synchronized Customer customer(BankData.Customer c) {
		Customer cc = customers.get(c.userId);
		if (cc == null) {
			cc = new Customer();
			customers.put(c.userId, cc);
		}
		return cc;
	}

	public String nextId(String prefix) {
		return prefix + bank.nextSerial();
	}
}
