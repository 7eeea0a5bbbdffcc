package standin.bank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Two-way precious-metal trading (账户贵金属双向交易): per customer the signing (SIGN_STAT 00
 * signed) with the signed card and mobile, and the margin accounts by code (S_CNY/C RMB,
 * S_USD/C dollar cash, S_USD/T dollar transfer) with their balances, and the open (long)
 * positions by contract code with the margin they hold, and the money moved in and out of them.
 */
public final class TwoWayBook {

	/** an open position: amount, average opening price, margin held for it */
	public static final class Position {
		public BigDecimal amount = BigDecimal.ZERO;
		public BigDecimal price = BigDecimal.ZERO;
		public BigDecimal margin = BigDecimal.ZERO;
	}

	/**
	 * a profit (P) or stop-loss (L) order waiting for its price; status 01 placed, 07 an order
	 * added (type A) to the order mainId, waiting for it; addFlag 1 when an order was added to it
	 */
	public static final class Order {
		public String id, variety, ocFlag, plFlag, stat = "01", entrType = "G", addFlag = "0", mainId;
		public BigDecimal amount, price;
		/** yyyy-MM-dd HH:mm:ss */
		public String time, invalidTime;
	}

	/** a trade done at the bank's price; time yyyy-MM-dd HH:mm:ss */
	public static final class Trade {
		public String variety, ocFlag, time;
		public BigDecimal amount, price;
	}

	/** money moved into (way 1) or out of (2) a margin account; time yyyy-MM-dd HH:mm:ss */
	public static final class Move {
		public String code, way, time;
		public BigDecimal amount;
	}

	/** a customer's two-way trading */
	public static final class Customer {
		public String signStat = "01";
		public String acctNo = "";
		public String mobile = "";
		/** margin account code -> balance */
		public final Map<String, BigDecimal> margins = new LinkedHashMap<String, BigDecimal>();
		/** contract code (e.g. AUB/CNY/C) -> open position */
		public final Map<String, Position> positions = new LinkedHashMap<String, Position>();
		/** profit/stop-loss orders and done trades, oldest first */
		public final List<Order> orders = new ArrayList<Order>();
		public final List<Trade> trades = new ArrayList<Trade>();
		/** margin account moves, oldest first */
		public final List<Move> moves = new ArrayList<Move>();
	}

	private final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();

	TwoWayBook(BankData bank) {
		BankData.Customer zhang = bank.findCustomer("zhangsan");
		Customer c = new Customer();
		c.signStat = "00";
		c.acctNo = "6217000010001234567";
		c.mobile = zhang.mobile;
		c.margins.put("S_CNY/C", BankData.money("5000.00"));
		c.margins.put("S_USD/C", BankData.money("0.00"));
		customers.put(zhang.userId, c);
	}

	/** the customer's two-way trading, not signed when first seen */
	public synchronized Customer customer(BankData.Customer c) {
		Customer t = customers.get(c.userId);
		if (t == null) {
			t = new Customer();
			customers.put(c.userId, t);
		}
		return t;
	}
}
