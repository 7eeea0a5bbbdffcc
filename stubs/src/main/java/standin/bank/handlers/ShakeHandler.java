package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
 * Shake lottery campaign (摇一摇抽奖, com.symetor.shake_everyday): SROCK1 whether the shake page
 * shows the 我的活动 entry (the customer has prizes); SYJ001 the campaign's description; SYJ003
 * the customer's prizes still to exchange, counted per merchant; SYJ006 a merchant's prizes of the
 * customer (MERCHANTID), those still valid and those past their date; SYJ007 exchanges one
 * (AWARDID; refused when unknown, exchanged or expired); SYJ004 answers the delivery address the
 * customer saved, SYJ005 saves it. A payment of 50.00 or more earns a draw (marketing(), the
 * life payments' NY0008 reply); SROCK2 makes it: the campaign's next prize in stock is won and
 * becomes the customer's, with none left the draw misses; without a draw earned it is refused.
 * The campaign's own records: the prizes its customers won (seeded: 张三 won two at one merchant
 * and, at another, one and one now expired). Replies are the campaign's own form
 * {"response":{...}}; a refusal is {"response":{"error":{"msgCode","msg"}}}.
 */
public class ShakeHandler extends AreaHandler {

	private static final String[] ADDRESS_FIELDS = { "name", "address", "telephone", "zipcode", "remark" };

	/** saved delivery addresses by customer id */
	private final Map<String, Map<String, String>> addresses = new HashMap<String, Map<String, String>>();

	/** a payment of at least this much earns a draw */
	private static final BigDecimal DRAW_AMOUNT = new BigDecimal("50.00");

	/** the campaign's description (SYJ001), a line each */
	private static final String[] DESCRIPTION = { "活动时间：每日9:00-21:00", "活动期间登录手机银行摇一摇，即有机会赢取商户奖品",
			"奖品请在有效期内到\"兑换奖品\"中兑换，逾期作废" };

	/** a prize a customer won: its award id, the merchant that gives it, its name, rules and last day */
	private static final class Prize {
		final String id;
		final String merchantId;
		final String merchantName;
		final String title;
		final String rule;
		final String validDate;
		boolean exchanged;

		Prize(String id, String merchantId, String merchantName, String title, String rule, String validDate) {
			this.id = id;
			this.merchantId = merchantId;
			this.merchantName = merchantName;
			this.title = title;
			this.rule = rule;
			this.validDate = validDate;
		}

		boolean expired() {
			return validDate.compareTo(BankData.today()) < 0;
		}
	}

	/** prizes won, by customer id, in the order they were won */
	private final Map<String, List<Prize>> prizes = new HashMap<String, List<Prize>>();

	/** the campaign's prizes still to be drawn, in the order they go (SROCK2) */
	private final List<Prize> stock = new ArrayList<Prize>();

	/** draws earned by payments (marketing()) and not yet made, by customer id */
	private static final Map<BankData, Map<String, Integer>> DRAWS = new WeakHashMap<BankData, Map<String, Integer>>();

	public ShakeHandler() {
		String yearEnd = (Integer.parseInt(BankData.today().substring(0, 4)) + 1) + "-12-31";
		List<Prize> zhang = new ArrayList<Prize>();
		zhang.add(new Prize("A1001", "1", "电子券", "10元电子券", "单笔消费满50元可用;不设找零", yearEnd));
		zhang.add(new Prize("A1002", "2", "手机话费", "5元话费", "充值到登录手机号", yearEnd));
		zhang.add(new Prize("A1003", "1", "电子券", "20元电子券", "单笔消费满100元可用;不设找零", yearEnd));
		zhang.add(new Prize("A0907", "2", "手机话费", "10元话费", "充值到登录手机号", "2024-06-30"));
		prizes.put("U20190001", zhang);
		stock.add(new Prize("A2001", "1", "电子券", "30元电子券", "单笔消费满100元可用", yearEnd));
		add("SYJ001", false, tx -> {
			Map<String, Object> response = Tx.result();
			response.put("content", Arrays.asList(DESCRIPTION));
			return wrap(response);
		});
		add("SYJ003", true, this::myPrizes);
		add("SYJ006", true, this::merchantPrizes);
		add("SYJ007", true, this::exchange);
		add("SYJ004", true, this::address);
		add("SYJ005", true, this::saveAddress);
		add("SROCK1", false, this::entryState);
		add("SROCK2", true, this::draw);
	}

	/** SROCK2: state "1" the prize won (info), "2" a miss (failMsg), "3" no draw earned */
	private Object draw(Tx tx) throws TxError {
		String userId = tx.customer().userId;
		Map<String, Object> response = Tx.result();
		Map<String, Integer> draws = state(DRAWS, tx.bank(), HashMap::new);
		synchronized (draws) {
			int left = draws.getOrDefault(userId, 0);
			if (left == 0) {
				response.put("state", "3");
				return wrap(response);
			}
			draws.put(userId, left - 1);
		}
		Prize won;
		synchronized (prizes) {
			won = stock.isEmpty() ? null : stock.remove(0);
			if (won != null) {
				prizes.computeIfAbsent(userId, id -> new ArrayList<Prize>()).add(won);
			}
		}
		if (won == null) {
			response.put("state", "2");
			response.put("failMsg", "本期奖品已抽完，感谢您的参与");
			return wrap(response);
		}
		Map<String, Object> info = Tx.result();
		info.put("id", won.id);
		info.put("merchantid", won.merchantId);
		info.put("title", won.title);
		info.put("detail", won.rule);
		response.put("state", "1");
		response.put("info", info);
		return wrap(response);
	}

	/** SROCK1: "1" when the shake page shows its 我的活动 entry, i.e. the logged-in customer won prizes */
	private Object entryState(Tx tx) {
		List<Prize> won = null;
		if (tx.session() != null) {
			synchronized (prizes) {
				won = prizes.get(tx.session().customer.userId);
			}
		}
		Map<String, Object> response = Tx.result();
		response.put("state", won == null || won.isEmpty() ? "0" : "1");
		return wrap(response);
	}

	private Object myPrizes(Tx tx) throws TxError {
		String userId = tx.customer().userId;
		Map<String, Map<String, Object>> byMerchant = new LinkedHashMap<String, Map<String, Object>>();
		synchronized (prizes) {
			List<Prize> won = prizes.get(userId);
			if (won != null) {
				for (Prize p : won) {
					if (p.exchanged || p.expired()) {
						continue;
					}
					Map<String, Object> business = byMerchant.get(p.merchantId);
					if (business == null) {
						business = Tx.result();
						business.put("id", p.merchantId);
						business.put("name", p.merchantName);
						business.put("num", "0");
						byMerchant.put(p.merchantId, business);
					}
					business.put("num", String.valueOf(Integer.parseInt((String) business.get("num")) + 1));
				}
			}
		}
		Map<String, Object> response = Tx.result();
		response.put("businesses", new ArrayList<Object>(byMerchant.values()));
		return wrap(response);
	}

	/** SYJ006: the customer's prizes of the merchant, valid (not yet exchanged) and expired */
	private Object merchantPrizes(Tx tx) throws TxError {
		String merchant = tx.require("MERCHANTID", "商户编号不能为空");
		List<Object> valid = new ArrayList<Object>();
		List<Object> expired = new ArrayList<Object>();
		synchronized (prizes) {
			List<Prize> won = prizes.get(tx.customer().userId);
			for (Prize p : won == null ? new ArrayList<Prize>() : won) {
				if (!p.merchantId.equals(merchant) || p.exchanged) {
					continue;
				}
				Map<String, Object> prize = Tx.result();
				prize.put("id", p.id);
				prize.put("merchantid", p.merchantId);
				prize.put("title", p.title);
				prize.put("detail", p.rule);
				prize.put("validDate", p.validDate);
				(p.expired() ? expired : valid).add(prize);
			}
		}
		Map<String, Object> response = Tx.result();
		response.put("validityPrizes", valid);
		response.put("expirePrizes", expired);
		return wrap(response);
	}

	/** SYJ007 (TYPE 2): the customer exchanges a prize still valid */
	private Object exchange(Tx tx) throws TxError {
		String award = tx.require("AWARDID", "奖品号不能为空");
		synchronized (prizes) {
			List<Prize> won = prizes.get(tx.customer().userId);
			for (Prize p : won == null ? new ArrayList<Prize>() : won) {
				if (p.id.equals(award) && p.merchantId.equals(tx.param("MERCHANTID", ""))) {
					if (p.exchanged) {
						return error("SYJ701", "该奖品已兑换");
					}
					if (p.expired()) {
						return error("SYJ702", "奖品已过期，不能兑换");
					}
					p.exchanged = true;
					Map<String, Object> response = Tx.result();
					response.put("state", "1");
					return wrap(response);
				}
			}
		}
		return error("SYJ700", "奖品不存在");
	}

	/** the campaign's draw after a payment (NY0008's marketing node): a payment of 50.00 or more earns one */
	static Map<String, Object> marketing(Tx tx) {
		Map<String, Object> marketing = Tx.result();
		BigDecimal amount;
		try {
			amount = new BigDecimal(tx.param("amount", "0").replace(",", "").trim());
		} catch (NumberFormatException e) {
			amount = BigDecimal.ZERO;
		}
		if (amount.compareTo(DRAW_AMOUNT) < 0) {
			marketing.put("marketCode", "none");
			return marketing;
		}
		Map<String, Object> data = Tx.result();
		data.put("news", "缴费满50元即可摇奖一次");
		data.put("awardMsg", "恭喜您获得一次摇奖机会");
		if (tx.session() != null) {
			Map<String, Integer> draws = state(DRAWS, tx.bank(), HashMap::new);
			synchronized (draws) {
				draws.merge(tx.session().customer.userId, 1, Integer::sum);
			}
		}
		marketing.put("marketCode", "shake");
		marketing.put("marketData", data);
		return marketing;
	}

	private Object address(Tx tx) throws TxError {
		String userId = tx.customer().userId;
		Map<String, Object> response = Tx.result();
		synchronized (addresses) {
			Map<String, String> saved = addresses.get(userId);
			for (String field : ADDRESS_FIELDS) {
				response.put(field, saved == null ? "" : saved.get(field));
			}
		}
		return wrap(response);
	}

	private Object saveAddress(Tx tx) throws TxError {
		String userId = tx.customer().userId;
		String telephone = tx.param("telephone", "").trim();
		if (!telephone.matches("1\\d{10}")) {
			return error("SYJ501", "请输入11位手机号码");
		}
		String zipcode = tx.param("zipcode", "").trim();
		if (zipcode.length() > 0 && !zipcode.matches("\\d{6}")) {
			return error("SYJ502", "邮政编码应为6位数字");
		}
		Map<String, String> saved = new LinkedHashMap<String, String>();
		for (String field : ADDRESS_FIELDS) {
			saved.put(field, tx.param(field, "").trim());
		}
		synchronized (addresses) {
			addresses.put(userId, saved);
		}
		Map<String, Object> response = Tx.result();
		response.put("state", "1");
		return wrap(response);
	}

	private static Map<String, Object> wrap(Map<String, Object> response) {
		Map<String, Object> body = Tx.result();
		body.put("response", response);
		return body;
	}

	private static Map<String, Object> error(String code, String message) {
		Map<String, Object> error = Tx.result();
		error.put("msgCode", code);
		error.put("msg", message);
		Map<String, Object> response = Tx.result();
		response.put("error", error);
		return wrap(response);
	}
}
