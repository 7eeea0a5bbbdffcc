package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.SubscriptionData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Message-service subscription codes (消息服务定制, net-bank forms): SJMS01 the customer's signing
 * status (SMS service, credit-card and insurance tabs), SJMS02 the account-change notices of the
 * accounts that have one with the SMS signing (fee account, charging type, notice mobiles),
 * SJMS03 sets one account's notice (all channels off cancels it; by SMS for a customer not yet
 * signed it signs the SMS service: fee account, charging type, mobiles), SJMS20 the SMS fee table,
 * SJMS15 the SMS service's fee account, charging type and mobiles, SJMS14 changes them (fields
 * absent stay);
 * market information (金融资讯): SJMS16 the state of the fund / stock / metal / FX notices, SJMS08
 * one notice (service_type) with its products, SJMS09 sets or (all channels off) cancels it,
 * SJZX03 the FX pairs a notice may name (FOREIGNTYPE filters), SJZX16 / SJZX04 the exchange's and
 * the international metals (GOLDTYPE / METAL_CODE filter), SJZX05 the fund companies and SJZX06
 * the bank's funds by code, company and type (paged; both codes named here); credit cards: SJMS06 the card
 * account messages' channels, SJMS07 sets them (one channel at least, to the customer's mobile);
 * SJMS10 / SJMS11 the agency-insurance notice (for customers with policies bought at the bank);
 * SJMS04 the customer's WeChat and the accounts bound there; the SMS service's notice mobiles:
 * SJMS13 the accounts a mobile gets notices of, SJMS19 takes a mobile out.
 */
public class SubscriptionHandler extends AreaHandler {

	public SubscriptionHandler() {
		add("SJMS01", true, SubscriptionHandler::status);
		add("SJMS02", true, SubscriptionHandler::notices);
		add("SJMS03", true, SubscriptionHandler::setNotice);
		add("SJMS20", true, SubscriptionHandler::fees);
		add("SJMS15", true, SubscriptionHandler::smsService);
		add("SJMS14", true, SubscriptionHandler::setSmsService);
		add("SJMS16", true, SubscriptionHandler::services);
		add("SJMS08", true, SubscriptionHandler::service);
		add("SJMS09", true, SubscriptionHandler::setService);
		add("SJZX03", false, SubscriptionHandler::fxPairs);
		add("SJMS06", true, SubscriptionHandler::cardNotice);
		add("SJMS07", true, SubscriptionHandler::setCardNotice);
		add("SJMS04", true, SubscriptionHandler::weixin);
		add("SJZX05", false, SubscriptionHandler::fundCompanies);
		add("SJZX06", false, SubscriptionHandler::fundQuery);
		add("SJMS10", true, SubscriptionHandler::insurance);
		add("SJMS11", true, SubscriptionHandler::setInsurance);
		add("SJZX16", false, tx -> metals(tx, SGE_METALS, "GOLDTYPE", "GOLDTYPE", "GOLDNAME"));
		add("SJZX04", false, tx -> metals(tx, WORLD_METALS, "METAL_CODE", "METAL_CODE", "METAL_NAME"));
		add("SJMS13", true, SubscriptionHandler::mobileAccounts);
		add("SJMS19", true, SubscriptionHandler::cancelMobile);
	}

	/** SJMS10: the agency-insurance notice's items */
	private static Object insurance(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		if (!p.agencyInsurance) {
			throw new TxError("SBXM18", "您在我行没有代理保险保单");
		}
		Map<String, Object> result = Tx.result();
		result.put("SIGN_ITEM", p.insuranceItems);
		return result;
	}

	/** SJMS11: the agency-insurance notice set (OPER_TYPE 0, an item at least) or cancelled (1) */
	private static Object setInsurance(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		if (!p.agencyInsurance) {
			throw new TxError("SBXM18", "您在我行没有代理保险保单");
		}
		String items = "1".equals(tx.param("OPER_TYPE")) ? "0000" : flags(tx, "SIGN_ITEM", 4, "通知内容不正确");
		if ("0".equals(tx.param("OPER_TYPE", "0")) && items.indexOf('1') < 0) {
			throw new TxError("SBXM17", "请设置通知内容");
		}
		p.insuranceItems = items;
		Map<String, Object> result = Tx.result();
		result.put("SIGN_ITEM", items);
		return result;
	}

	/** SJMS04: the customer's WeChat: its id (empty before following the bank) and the accounts bound */
	private static Object weixin(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		Map<String, Object> result = Tx.result();
		result.put("MICRO_CUST_ID", p.weixinId);
		result.put("DEBIT_ACCT_NO", p.weixinDebit);
		result.put("CREDIT_ACCT_NO", p.weixinCredit);
		result.put("MOBILE_NO", tx.customer().mobile);
		return result;
	}

	/** the slot (0-2) of a notice mobile of the SMS service */
	private static int mobileSlot(SubscriptionData.Profile p, Tx tx) throws TxError {
		String mobile = tx.require("MOBILE_NO", "手机号码不能为空");
		for (int i = 0; i < 3; i++) {
			if (mobile.equals(p.mobiles[i])) {
				return i;
			}
		}
		throw new TxError("SBXM14", "该手机号码未签约短信金融服务");
	}

	/** SJMS13: the accounts whose change notice goes by SMS to the mobile */
	private static Object mobileAccounts(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		List<Object> list = new ArrayList<Object>();
		synchronized (p) {
			int slot = mobileSlot(p, tx);
			for (Map.Entry<String, SubscriptionData.Notice> e : p.notices.entrySet()) {
				if (e.getValue().channels.charAt(2) == '1' && e.getValue().mobileFlags.charAt(slot) == '1') {
					BankData.Account a = tx.bank().findAccount(tx.customer(), e.getKey());
					Map<String, Object> item = Tx.result();
					item.put("ACCT_NO", e.getKey());
					item.put("ACCT_TYPE", a == null ? "" : a.accType);
					list.add(item);
				}
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("ACCT_ARRAY", list);
		return result;
	}

	/**
	 * SJMS19: the mobile leaves the SMS service, with the notices that went to it; the last one
	 * leaving ends the signing (the notices' SMS channel off)
	 */
	private static Object cancelMobile(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		synchronized (p) {
			int slot = mobileSlot(p, tx);
			p.mobiles[slot] = "";
			boolean left = false;
			for (String m : p.mobiles) {
				left |= m.length() > 0;
			}
			for (SubscriptionData.Notice n : p.notices.values()) {
				char[] flags = n.mobileFlags.toCharArray();
				flags[slot] = '0';
				n.mobileFlags = new String(flags);
				if (!left || n.mobileFlags.indexOf('1') < 0) {
					n.channels = n.channels.substring(0, 2) + "0";
				}
			}
			if (!left) {
				p.smsSigned = "0";
				p.feeAccount = "";
				p.chargeType = "";
			}
		}
		return Tx.result();
	}

	/** the FX pairs quoted for notices: code, name */
	static final String[][] FX_PAIRS = { { "USD=CNY", "美元/人民币" }, { "EUR=CNY", "欧元/人民币" },
			{ "JPY=CNY", "日元/人民币" }, { "HKD=CNY", "港币/人民币" }, { "GBP=CNY", "英镑/人民币" },
			{ "EURUSD", "欧元/美元" } };

	/** the JSON keys of SJMS16 per service type */
	static final String[][] SERVICE_ITEMS = { { "F", "FUND_ITEM" }, { "G", "STOCK_ITEM" },
			{ "S", "METAL_ITEM" }, { "W", "CURR_ITEM" } };

	static SubscriptionData.Profile profile(Tx tx) throws TxError {
		return tx.bank().subscription.of(tx.customer());
	}

	private static Object status(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		SubscriptionData.Profile p = profile(tx);
		boolean credit = false;
		for (BankData.Account a : c.accounts) {
			credit |= a.accType.startsWith("3");
		}
		Map<String, Object> result = Tx.result();
		result.put("SMS_SGN_STATUS", p.smsSigned);
		result.put("MOB_SGN_STATUS", "1");
		result.put("SNS_SGN_STATUS", "00");
		result.put("CRED_FLAG", credit ? "1" : "0");
		result.put("CRED_PCRD_FLAG", credit ? "1" : "0");
		result.put("AGENT_FLAG", p.agencyInsurance ? "1" : "0");
		return result;
	}

	private static Object notices(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		List<Object> list = new ArrayList<Object>();
		synchronized (p) {
			for (Map.Entry<String, SubscriptionData.Notice> e : p.notices.entrySet()) {
				BankData.Account a = tx.bank().findAccount(tx.customer(), e.getKey());
				SubscriptionData.Notice n = e.getValue();
				Map<String, Object> item = Tx.result();
				item.put("ACCT_NO", e.getKey());
				item.put("ACCT_TYPE", a == null ? "" : a.accType);
				item.put("MIN_AMOUNT", n.minAmount);
				item.put("IN_FLAG", n.inFlag);
				item.put("OUT_FLAG", n.outFlag);
				item.put("BALA_FLAG", n.balanceFlag);
				item.put("REC_CHANL", n.channels);
				item.put("MOB_FLAG", n.mobileFlags);
				item.put("DATA_FLAG", "0");
				list.add(item);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("ACCT_ARRAY", list);
		result.put("FEE_ACCT_NO", p.feeAccount);
		result.put("SMS_TRACE_TYPE", p.chargeType);
		result.put("SMS_MOBIL_NO1", p.mobiles[0]);
		result.put("SMS_MOBIL_NO2", p.mobiles[1]);
		result.put("SMS_MOBIL_NO3", p.mobiles[2]);
		return result;
	}

	private static Object setNotice(Tx tx) throws TxError {
		BankData.Account account = tx.account(tx.require("ACCT_NO", "账号不能为空"));
		SubscriptionData.Profile p = profile(tx);
		String channels = flags(tx, "REC_CHANL", 3, "通知渠道不正确");
		String mobileFlags = flags(tx, "MOB_FLAG", 3, "通知手机号标志不正确");
		String in = flags(tx, "IN_FLAG", 1, "收入通知标志不正确");
		String out = flags(tx, "OUT_FLAG", 1, "支出通知标志不正确");
		String balance = flags(tx, "BALA_FLAG", 1, "余额变动标志不正确");
		BigDecimal min;
		try {
			min = BankData.money(tx.param("MIN_AMOUNT", "0").replace(",", ""));
		} catch (NumberFormatException e) {
			throw new TxError("SBXM03", "起点金额格式不正确");
		}
		if (min.signum() < 0) {
			throw new TxError("SBXM03", "起点金额不能小于零");
		}
		boolean off = channels.indexOf('1') < 0;
		if (!off && "0".equals(in) && "0".equals(out)) {
			throw new TxError("SBXM04", "至少要选择一个通知类型");
		}
		// a notice by SMS for a customer not yet signed signs the SMS service with it
		boolean sign = channels.charAt(2) == '1' && !"1".equals(p.smsSigned);
		String fee = null;
		String[] mobiles = new String[3];
		if (channels.charAt(2) == '1') {
			if (sign) {
				if (tx.param("FEE_ACCT_NO", "").length() == 0) {
					throw new TxError("SBXM05", "您尚未签约短信金融服务");
				}
				fee = tx.account(tx.param("FEE_ACCT_NO")).accNo;
				for (int i = 0; i < 3; i++) {
					mobiles[i] = tx.param("SMS_MOBIL_NO" + (i + 1), "");
					if ((i == 0 || mobiles[i].length() > 0) && !mobiles[i].matches("1\\d{10}")) {
						throw new TxError("SBXM10", "手机号码格式不正确");
					}
				}
			}
			if (mobileFlags.indexOf('1') < 0) {
				throw new TxError("SBXM06", "请至少勾选一个手机号");
			}
		}
		synchronized (p) {
			if (sign) {
				p.smsSigned = "1";
				p.feeAccount = fee;
				p.chargeType = "1".equals(tx.param("SMS_TRACE_TYPE")) ? "1" : "0";
				System.arraycopy(mobiles, 0, p.mobiles, 0, 3);
			}
			if (off) {
				p.notices.remove(account.accNo);
			} else {
				SubscriptionData.Notice n = p.notices.get(account.accNo);
				if (n == null) {
					n = new SubscriptionData.Notice();
					p.notices.put(account.accNo, n);
				}
				n.minAmount = min.toPlainString();
				n.inFlag = in;
				n.outFlag = out;
				n.balanceFlag = balance;
				n.channels = channels;
				n.mobileFlags = mobileFlags;
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("ACCT_NO", account.accNo);
		return result;
	}

	/** a string of count '0'/'1' flags; "" or absent reads as all off */
	static String flags(Tx tx, String name, int count, String message) throws TxError {
		String value = tx.param(name, "");
		if (value.length() == 0) {
			value = "0000".substring(0, count);
		}
		if (!value.matches("[01]{" + count + "}")) {
			throw new TxError("SBXM02", message);
		}
		return value;
	}

	private static Object services(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		Map<String, Object> result = Tx.result();
		synchronized (p) {
			for (String[] item : SERVICE_ITEMS) {
				SubscriptionData.Service s = p.services.get(item[0]);
				result.put(item[1], s == null ? "000" : s.channels);
			}
		}
		return result;
	}

	static String serviceType(Tx tx) throws TxError {
		String type = tx.require("service_type", "服务类型不能为空");
		for (String[] item : SERVICE_ITEMS) {
			if (item[0].equals(type)) {
				return type;
			}
		}
		// the notice of the funds the customer bought (已购基金), not one of SJMS16's
		if ("J".equals(type)) {
			return type;
		}
		throw new TxError("SBXM07", "服务类型不正确");
	}

	private static Object service(Tx tx) throws TxError {
		String type = serviceType(tx);
		SubscriptionData.Profile p = profile(tx);
		Map<String, Object> result = Tx.result();
		List<Object> products = new ArrayList<Object>();
		synchronized (p) {
			SubscriptionData.Service s = p.services.get(type);
			result.put("REC_CHANL", s == null ? "000" : s.channels);
			result.put("MOBILE_NO", s == null ? "" : s.mobile);
			result.put("FEE_ACCT_NO", s == null ? "" : s.feeAccount);
			result.put("rec_time", s == null ? "1" : s.recTime);
			if (s != null) {
				for (String code : s.products) {
					Map<String, Object> item = Tx.result();
					item.put("prod_code", code);
					if ("F".equals(type)) {
						InvestData.Fund f = fund(tx, code);
						item.put("fund_name", f == null ? "" : f.name);
						for (String key : new String[] { "notice_value", "up_down", "prod_max", "prod_min" }) {
							Map<String, String> settings = s.productSettings.get(code);
							item.put(key, settings == null || settings.get(key) == null ? "" : settings.get(key));
						}
					}
					products.add(item);
				}
			}
		}
		result.put("prod_array", products);
		return result;
	}

	private static Object setService(Tx tx) throws TxError {
		String type = serviceType(tx);
		SubscriptionData.Profile p = profile(tx);
		String channels = flags(tx, "REC_CHANL", 3, "通知渠道不正确");
		// the products, a group of PRODUCT_KEYS each (a key met again starts the next group)
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		Map<String, String> item = null;
		for (String pair : tx.param("ccbParam.plain", "").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && PRODUCT_KEYS.contains(pair.substring(0, eq))) {
				if (item == null || item.containsKey(pair.substring(0, eq))) {
					item = new java.util.LinkedHashMap<String, String>();
					items.add(item);
				}
				try {
					item.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		List<String> products = new ArrayList<String>();
		for (Map<String, String> product : items) {
			if (product.containsKey("prod_code")) {
				products.add(product.get("prod_code"));
			}
		}
		if (channels.indexOf('1') < 0) {
			synchronized (p) {
				p.services.remove(type);
			}
			return Tx.result();
		}
		if ("W".equals(type)) {
			if (products.isEmpty()) {
				throw new TxError("SBXM08", "请选择外汇币种");
			}
			for (String code : products) {
				if (fxName(code) == null) {
					throw new TxError("SBXM09", "不支持的外汇币种：" + code);
				}
			}
		}
		if ("F".equals(type)) {
			for (String code : products) {
				if (fund(tx, code) == null) {
					throw new TxError("SBXM19", "基金代码不存在：" + code);
				}
			}
		}
		if ("S".equals(type)) {
			for (String code : products) {
				if (metalName(code) == null) {
					throw new TxError("SBXM15", "不支持的贵金属品种：" + code);
				}
			}
		}
		String recTime = tx.param("rec_time", "1");
		if (!recTime.matches("[12]")) {
			throw new TxError("SBXM16", "通知时间不正确");
		}
		String mobile = tx.param("MOBILE_NO", "");
		String fee = tx.param("charg_acct", "");
		if (channels.charAt(2) == '1') {
			if (!mobile.matches("1\\d{10}")) {
				throw new TxError("SBXM10", "手机号码格式不正确");
			}
			tx.account(fee);
		}
		synchronized (p) {
			SubscriptionData.Service s = new SubscriptionData.Service();
			s.channels = channels;
			s.mobile = mobile;
			s.feeAccount = fee;
			s.recTime = recTime;
			s.products.addAll(products);
			for (Map<String, String> product : items) {
				product.remove("open_flag");
				s.productSettings.put(product.remove("prod_code"), product);
			}
			p.services.put(type, s);
		}
		return Tx.result();
	}

	/** the keys of a product in SJMS09's list */
	static final java.util.Set<String> PRODUCT_KEYS = new java.util.HashSet<String>(java.util.Arrays.asList("prod_code",
			"notice_value", "up_down", "prod_max", "prod_min", "open_flag"));

	/** the fund companies (SJZX05): FUND_COMP_CODE, FUND_COMP, and the prefix of their funds' codes */
	static final String[][] FUND_COMPANIES = { { "F01", "示例稳健基金管理有限公司", "00" },
			{ "F02", "示例成长基金管理有限公司", "11" } };

	/** the notices' fund types (FUND_TYPE) of the bank's fund types */
	static final String[][] FUND_TYPES = { { "01", "股票型" }, { "02", "债券型" }, { "03", "混合型" }, { "06", "货币型" } };

	static InvestData.Fund fund(Tx tx, String code) {
		for (InvestData.Fund f : tx.bank().invest.funds) {
			if (f.code.equals(code)) {
				return f;
			}
		}
		return null;
	}

	/** SJZX05: the fund companies */
	private static Object fundCompanies(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (String[] c : FUND_COMPANIES) {
			Map<String, Object> item = Tx.result();
			item.put("FUND_COMP_CODE", c[0]);
			item.put("FUND_COMP", c[1]);
			list.add(item);
		}
		Map<String, Object> result = Tx.result();
		result.put("FUND_COM_GROUP", list);
		return result;
	}

	/** SJZX06: the bank's funds a notice may name, by code, company and type, a page (PAGE_JUMP) of REC_IN_PAGE */
	private static Object fundQuery(Tx tx) throws TxError {
		int page;
		int size;
		try {
			page = Integer.parseInt(tx.param("PAGE_JUMP", "1"));
			size = Integer.parseInt(tx.param("REC_IN_PAGE", "10"));
		} catch (NumberFormatException e) {
			throw new TxError("SBXM20", "页码不正确");
		}
		if (page < 1 || size < 1) {
			throw new TxError("SBXM20", "页码不正确");
		}
		String code = tx.param("FUND_CODE", "");
		String company = tx.param("FUND_COMP_CODE", "");
		String type = tx.param("FUND_TYPE", "");
		List<Object> found = new ArrayList<Object>();
		for (InvestData.Fund f : tx.bank().invest.funds) {
			String fundCompany = "";
			for (String[] c : FUND_COMPANIES) {
				fundCompany = f.code.startsWith(c[2]) ? c[0] : fundCompany;
			}
			String fundType = "";
			for (String[] t : FUND_TYPES) {
				fundType = f.type.equals(t[1]) ? t[0] : fundType;
			}
			if ((code.length() == 0 || f.code.contains(code)) && (company.length() == 0 || company.equals(fundCompany))
					&& (type.length() == 0 || type.equals(fundType))) {
				Map<String, Object> item = Tx.result();
				item.put("FUND_CODE", f.code);
				item.put("FUND_NAME", f.name);
				item.put("FUND_TYPE", fundType);
				item.put("FUND_COMP_CODE", fundCompany);
				found.add(item);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("FUND_GROUP", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
		result.put("TOTAL_PAGE", String.valueOf(Math.max(1, (found.size() + size - 1) / size)));
		result.put("PAGE_JUMP", String.valueOf(page));
		return result;
	}

	/** the Shanghai Gold Exchange's metals (SJZX16): GOLDTYPE, GOLDNAME */
	static final String[][] SGE_METALS = { { "Au9995", "Au99.95" }, { "Au9999", "Au99.99" },
			{ "AuTD", "Au(T+D)" }, { "AgTD", "Ag(T+D)" } };

	/** the international metals (SJZX04): METAL_CODE, METAL_NAME */
	static final String[][] WORLD_METALS = { { "XAU", "国际黄金" }, { "XAG", "国际白银" }, { "XPT", "国际铂金" } };

	static String metalName(String code) {
		for (String[][] metals : new String[][][] { SGE_METALS, WORLD_METALS }) {
			for (String[] m : metals) {
				if (m[0].equals(code)) {
					return m[1];
				}
			}
		}
		return null;
	}

	/** SJZX16 / SJZX04: the metals a notice may name, of the exchange or international (filtered by code) */
	private static Object metals(Tx tx, String[][] metals, String filterKey, String codeKey, String nameKey) {
		String filter = tx.param(filterKey, "");
		List<Object> list = new ArrayList<Object>();
		for (String[] m : metals) {
			if (filter.length() == 0 || m[0].equals(filter)) {
				Map<String, Object> item = Tx.result();
				item.put(codeKey, m[0]);
				item.put(nameKey, m[1]);
				list.add(item);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("RECORD", list);
		return result;
	}

	static String fxName(String code) {
		for (String[] pair : FX_PAIRS) {
			if (pair[0].equals(code)) {
				return pair[1];
			}
		}
		return null;
	}

	private static Object fxPairs(Tx tx) throws TxError {
		String filter = tx.param("FOREIGNTYPE", "");
		List<Object> list = new ArrayList<Object>();
		for (String[] pair : FX_PAIRS) {
			if (filter.length() == 0 || pair[0].equals(filter)) {
				Map<String, Object> item = Tx.result();
				item.put("FOREIGNTYPE", pair[0]);
				item.put("FOREIGNNAME", pair[1]);
				list.add(item);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("RECORD", list);
		return result;
	}

	private static Object cardNotice(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		Map<String, Object> result = Tx.result();
		result.put("MOB_SGN_STATUS", p.card.push);
		result.put("SNS_SGN_STATUS", p.card.weixin);
		result.put("SMS_SGN_STATUS", p.card.sms);
		result.put("SIGN_ITEM", "1".equals(p.card.sms) ? "11" : "00");
		result.put("MOBILE_NO", tx.customer().mobile);
		result.put("FEE_ACCT_NO", p.feeAccount);
		result.put("FLAG", p.card.repaymentFlag);
		return result;
	}

	private static Object setCardNotice(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		String push = flags(tx, "MOB_SGN_STATUS", 1, "推送通知标志不正确");
		String weixin = flags(tx, "SNS_SGN_STATUS", 1, "微信通知标志不正确");
		String sms = flags(tx, "SMS_SGN_STATUS", 1, "短信通知标志不正确");
		String flag = flags(tx, "FLAG", 1, "还款通知标志不正确");
		if ("0".equals(push) && "0".equals(sms)) {
			throw new TxError("SBXM11", "请至少保留一种通知方式");
		}
		if (!tx.customer().mobile.equals(tx.param("MOBILE_NO", ""))) {
			throw new TxError("SBXM12", "通知手机号与预留手机号不符");
		}
		synchronized (p) {
			p.card.push = push;
			p.card.weixin = weixin;
			p.card.sms = sms;
			p.card.repaymentFlag = flag;
		}
		return Tx.result();
	}

	private static Object smsService(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		Map<String, Object> result = Tx.result();
		result.put("SMS_SGN_STATUS", p.smsSigned);
		result.put("FEE_ACCT_NO", p.feeAccount);
		result.put("SMS_TRACE_TYPE", p.chargeType);
		result.put("SMS_MOBIL_NO1", p.mobiles[0]);
		result.put("SMS_MOBIL_NO2", p.mobiles[1]);
		result.put("SMS_MOBIL_NO3", p.mobiles[2]);
		return result;
	}

	private static Object setSmsService(Tx tx) throws TxError {
		SubscriptionData.Profile p = profile(tx);
		String fee = tx.account(tx.require("FEE_ACCT_NO", "请选择缴费账户")).accNo;
		String type = tx.param("SMS_TRACE_TYPE");
		if (type != null && !"0".equals(type) && !"1".equals(type)) {
			throw new TxError("SBXM13", "请选择包月或包年");
		}
		String[] mobiles = new String[3];
		for (int i = 0; i < 3; i++) {
			mobiles[i] = tx.param("MOBIL_NO" + (i + 1));
			if (mobiles[i] != null && mobiles[i].length() > 0 && !mobiles[i].matches("1\\d{10}")) {
				throw new TxError("SBXM10", "手机号码格式不正确");
			}
		}
		synchronized (p) {
			p.feeAccount = fee;
			if (type != null) {
				p.chargeType = type;
			}
			for (int i = 0; i < 3; i++) {
				if (mobiles[i] != null) {
					p.mobiles[i] = mobiles[i];
				}
			}
		}
		return Tx.result();
	}

	private static Object fees(Tx tx) throws TxError {
		tx.account(tx.require("ACCT_NO", "账号不能为空"));
		List<Object> list = new ArrayList<Object>();
		String[][] fees = { { "0", SubscriptionData.FEE_MONTH }, { "1", SubscriptionData.FEE_YEAR } };
		for (String[] f : fees) {
			Map<String, Object> item = Tx.result();
			item.put("SMS_TRACE_TYPE", f[0]);
			item.put("FEE_STD", f[1]);
			list.add(item);
		}
		Map<String, Object> result = Tx.result();
		result.put("FEE_ARRAY", list);
		return result;
	}
}
