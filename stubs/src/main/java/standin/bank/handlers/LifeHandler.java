package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Json;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Life payments (生活缴费):
 * <ul>
 * <li>data files: /cn/payment/client/billitems_app.js the payment items by group,
 * /cn/payment/include/phone.json the provinces and cities;</li>
 * <li>life service (TXCODE, no login): JF1105 the charging units of an item in a city, JF1102 the
 * cities of a province offering an item, JF1103 a bill by its number (amount from the seeded
 * bills), JF1029 the phone top-up item; JF8181 / JF8182 and the pages getBillPayInfEBSPageMobile.gsp
 * / getBillPayInfEBSInfoMobile.gsp the customer's payment records (all, by month, one), JF8183 a
 * page of them in a date range (START_DATE..END_DATE, yyyyMMdd) by PAY_STATUS: "2" the payments made,
 * "1" the bills due by its end and still unpaid;
 * mobBillTemplate.gsp the customer's saved fee items (act 10 list, act 20 add); JF1107 (a code of the
 * stand-in's) a merchant cashier's collection (收银台收款) of a period's amount, its fee 0.3%;</li>
 * <li>JSON gateway (no login): NYX001 the game cards on sale, NYX002 a card's face values and prices;</li>
 * <li>JSON gateway (login): NY0001 the customer's payment accounts, NY0002 activates an account for
 * payments with its password, NY0003 whether the account's reserved mobile is the customer's, NY0005
 * opens an SMS flow and issues its first code, NY0006 issues the next code of a flow, NY0008 the
 * result after a payment;</li>
 * <li>net-bank (the payer named by the account): A26100 opens a payment order (NSKEY), A26333
 * sends the current code of the flow to the account owner's mobile (the cashier: checks the
 * mobile's last four digits and opens the flow), A26336 pays the order after checking the SMS
 * code: a seeded bill is paid in full and marked paid, any other order moves its amount out of
 * the account; the cashier: A26203 the paying account after the 附加码 check (100119 at the B2C
 * servlet issues the 附加码, see {@link #extraCode}), A26209 pays after the SMS code; A26335 the
 * SMS code of a phone top-up paid by card, after the mobile's last four digits, or checks the code
 * A26333 sent for an account's activation; an account not yet
 * opened for account payment (OPEN_FLAG 0 in A26203: 李四's) is opened by its first A26209 with the
 * holder's name and the account password, sent sealed and mapped (Z) through a map of FAK0000.jsp;</li>
 * <li>electronic receipts: NM0009 a captcha id, NM0011 its image, NM0010 the receipt of a scanned
 * 2D code after the captcha check (and the e-statement e-mail set).</li>
 * </ul>
 */
public class LifeHandler extends AreaHandler {

	/** a payment item of the life-service menu: code, name, group, units' input label, bill_flag */
	static final String[][] ITEMS = {
			{ "01001", "水费", "010", "用户编号", "1" },
			{ "01002", "电费", "010", "用户编号", "1" },
			{ "01003", "燃气费", "010", "用户编号", "1" },
			{ "01010", "手机充值", "010", "", "" },
			{ "01006", "交通罚款", "010", "", "" },
			{ "p01011", "银医服务", "010", "", "" },
			{ "020011", "服务项目绑卡", "010", "", "" },
			{ "P01013", "金融IC卡", "010", "", "" },
			{ "W0001", "我的缴费", "010", "", "" },
			{ "W0002", "自定义缴费", "010", "", "" },
			{ "pq_001", "缴费历史记录", "010", "", "" },
			{ "02001", "游戏点卡", "020", "", "" },
			{ "02002", "电影票", "020", "", "" },
			{ "05001", "学费", "050", "学号", "2" },
			{ "200020", "保险缴费", "060", "保单号", "1" },
			{ "p0004", "QQ充值", "060", "", "" } };

	static final String[][] GROUPS = { { "010", "生活缴费" }, { "020", "娱乐出行" }, { "050", "行政教育" },
			{ "060", "更多服务" } };

	/** provinces and their cities: id, name, then city id / name pairs */
	static final String[][] REGIONS = {
			{ "110000", "北京", "110100", "北京市" },
			{ "310000", "上海", "310100", "上海市" },
			{ "420000", "湖北", "420100", "武汉市", "420500", "宜昌市" },
			{ "210000", "辽宁", "210100", "沈阳市" },
			{ "440000", "广东", "440100", "广州市", "440300", "深圳市" } };

	/** the districts ("countys") of a city for the area picker: city id, then county id / name pairs */
	static final String[][] COUNTYS = { { "110100", "110102", "西城区", "110105", "朝阳区" } };

	/** the charging unit of an item: its name after the city's, e.g. 北京市 + 自来水公司 */
	static final Map<String, String> UNIT_NAMES = new HashMap<String, String>();

	static {
		UNIT_NAMES.put("01001", "自来水公司");
		UNIT_NAMES.put("01002", "供电公司");
		UNIT_NAMES.put("01003", "燃气公司");
		UNIT_NAMES.put("05001", "第一中学");
		UNIT_NAMES.put("01006", "公安交管局");
		UNIT_NAMES.put("200020", "人寿保险公司");
	}

	/** the game cards (游戏点卡, NYX001): code, name, short name, note */
	static final String[][] GAMES = { { "G001", "盛大游戏一卡通", "盛大卡", "盛大旗下游戏通用" },
			{ "G002", "网易一卡通", "网易卡", "网易旗下游戏通用" } };

	/** their face values (NYX002): game code, product code, name, face value, price */
	static final String[][] GAME_PRODUCTS = { { "G001", "G00130", "盛大卡30元", "30", "29.50" },
			{ "G001", "G00150", "盛大卡50元", "50", "49.00" }, { "G002", "G00215", "网易卡15元", "15", "15.00" } };

	/**
	 * accounts not signed for payments by SMS code (NY0001 accSignStatus N; the payment pages check
	 * their reserved mobile first, NY0003): 张三's passbook and credit card
	 */
	private final Set<String> unsigned = new HashSet<String>(java.util.Arrays.asList("110001000123456789",
			"4367420010009876543"));

	/** the mobile reserved at the bank for an account when not its holder's mobile-banking one: 张三's passbook */
	private final Map<String, String> reservedMobiles = new HashMap<String, String>(
			Collections.singletonMap("110001000123456789", "13912345678"));

	/** accounts not yet opened for account payment (账号支付): 李四's; the first payment opens one */
	private final Set<String> notOpened = new HashSet<String>(Collections.singleton("6217000020002345678"));

	/** the password maps FAK0000.jsp issued, by digest */
	private final Map<String, String> passwordMaps = new HashMap<String, String>();

	/** payment orders opened by A26100, by NSKEY */
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	static final class Order {
		final String nsKey;
		final String accNo;
		final BigDecimal amount;
		final String contractNo;

		Order(String nsKey, String accNo, BigDecimal amount, String contractNo) {
			this.nsKey = nsKey;
			this.accNo = accNo;
			this.amount = amount;
			this.contractNo = contractNo;
		}
	}

	public LifeHandler() {
		file("/cn/payment/client/billitems_app.js", (data, fields) -> billItemsScript());
		file("/cn/payment/include/phone.json", (data, fields) -> "var cityData=" + Json.write(regions()));
		add("JF1105", false, LifeHandler::units);
		add("JF1102", false, LifeHandler::cities);
		add("JF1103", false, LifeHandler::bill);
		add("JF1029", false, LifeHandler::phoneItem);
		add("JF1107", false, LifeHandler::collect);
		add("NYX001", false, LifeHandler::games);
		add("NYX002", false, LifeHandler::gameProducts);
		add("NY0001", true, this::accounts);
		add("NY0002", true, LifeHandler::activate);
		add("NY0003", true, this::mobileCheck);
		add("NY0005", true, LifeHandler::smsFlow);
		add("NY0006", true, LifeHandler::smsNext);
		add("NY0008", true, LifeHandler::payResult);
		add("A26100", false, this::openOrder);
		add("A26333", false, LifeHandler::sendSms);
		add("A26335", false, LifeHandler::sendSmsByTail);
		add("A26336", false, this::payOrder);
		add("A26203", false, this::payerAccount);
		add("A26209", false, this::payByCard);
		file("/app/V5/CN/STY2/FAK0000.jsp", (data, fields) -> passwordMap());
		add("JF8181", false, LifeHandler::records);
		add("JF8182", false, LifeHandler::recordSummary);
		add("JF8183", false, LifeHandler::recordsByStatus);
		file("/webtran/getBillPayInfEBSPageMobile.gsp", LifeHandler::monthRecords);
		file("/webtran/getBillPayInfEBSInfoMobile.gsp", LifeHandler::recordDetail);
		file("/webtran/mobBillTemplate.gsp", this::feeTemplates);
		add("NM0009", false, tx -> tx.bank().issueCaptcha());
		add("NM0011", false, LifeHandler::captchaImage);
		add("NM0010", false, LifeHandler::receipt);
	}

	// ------------------------------------------------------------------ catalogue

	/** "var billItems={group:{name, item:{name,..}},..}" as BillTypeParser reads it */
	static String billItemsScript() {
		Map<String, Object> groups = new LinkedHashMap<String, Object>();
		for (String[] g : GROUPS) {
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("name", g[1]);
			for (String[] item : ITEMS) {
				if (item[2].equals(g[0])) {
					Map<String, Object> value = new LinkedHashMap<String, Object>();
					value.put("name", item[1]);
					value.put("icon1", "");
					value.put("icon2", "");
					value.put("url", "");
					value.put("appPicturesVersion", "1");
					group.put(item[0], value);
				}
			}
			groups.put(g[0], group);
		}
		return "var billItems=" + Json.write(groups) + ";";
	}

	static Map<String, Object> regions() {
		List<Object> provinces = new ArrayList<Object>();
		for (String[] r : REGIONS) {
			Map<String, Object> province = new LinkedHashMap<String, Object>();
			province.put("name", r[1]);
			province.put("provinceid", r[0]);
			List<Object> cities = new ArrayList<Object>();
			for (int i = 2; i < r.length; i += 2) {
				Map<String, Object> city = new LinkedHashMap<String, Object>();
				city.put("cityname", r[i + 1]);
				city.put("cityid", r[i]);
				for (String[] c : COUNTYS) {
					if (c[0].equals(r[i])) {
						List<Object> countys = new ArrayList<Object>();
						for (int j = 1; j < c.length; j += 2) {
							Map<String, Object> county = new LinkedHashMap<String, Object>();
							county.put("countyid", c[j]);
							county.put("countyname", c[j + 1]);
							countys.add(county);
						}
						city.put("countys", countys);
					}
				}
				cities.add(city);
			}
			province.put("cities", cities);
			provinces.add(province);
		}
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("province", provinces);
		return all;
	}

	static String[] item(String code) {
		for (String[] item : ITEMS) {
			if (item[0].equals(code)) {
				return item;
			}
		}
		return null;
	}

	/** {province id, province name, city name} of a city id, or null */
	static String[] city(String cityId) {
		for (String[] r : REGIONS) {
			for (int i = 2; i < r.length; i += 2) {
				if (r[i].equals(cityId)) {
					return new String[] { r[0], r[1], r[i + 1] };
				}
			}
		}
		return null;
	}

	/** the unit's code: city id + the item's last digits, e.g. 110100 + 001 */
	static String unitCode(String cityId, String itemCode) {
		return cityId + itemCode.substring(itemCode.length() - 3);
	}

	// ------------------------------------------------------------------ life service

	/** JF1105: the units collecting an item in a city (OPUN_COD); none for a province code */
	private static Object units(Tx tx) throws TxError {
		String cityId = tx.require("OPUN_COD", "缺少缴费城市");
		String[] item = item(tx.require("BILL_ITEM", "缺少缴费项目"));
		String[] city = city(cityId);
		List<Object> list = new ArrayList<Object>();
		if (item != null && city != null && UNIT_NAMES.containsKey(item[0])) {
			Map<String, Object> unit = new LinkedHashMap<String, Object>();
			unit.put("bill_item", item[0]);
			unit.put("bill_merchant", unitCode(cityId, item[0]));
			unit.put("bill_merchant_desc", city[2] + UNIT_NAMES.get(item[0]));
			unit.put("bill_flag", item[4]);
			unit.put("bill_comm", "");
			unit.put("bill_name", item[3]);
			unit.put("remark1", "");
			unit.put("remark2", "");
			unit.put("bran_no", city[0].substring(0, 3));
			unit.put("bill_code", "JF" + item[0]);
			unit.put("pay_type", "01");
			unit.put("route", "01");
			unit.put("detail_flag", "0");
			unit.put("WQ_FLAG", "");
			list.add(unit);
		}
		return list;
	}

	/** JF1102: the cities of a province (REGION_CODE) where an item has a charging unit */
	private static Object cities(Tx tx) throws TxError {
		String provinceId = tx.require("REGION_CODE", "缺少缴费地区");
		String[] item = item(tx.require("BILL_ITEM", "缺少缴费项目"));
		List<Object> list = new ArrayList<Object>();
		for (String[] r : REGIONS) {
			if (r[0].equals(provinceId) && item != null && UNIT_NAMES.containsKey(item[0])) {
				for (int i = 2; i < r.length; i += 2) {
					Map<String, Object> city = new LinkedHashMap<String, Object>();
					city.put("opun_cod", r[i]);
					city.put("opun_name", r[i + 1]);
					list.add(city);
				}
			}
		}
		return list;
	}

	/**
	 * JF1103: the bill with the number entered (COMM) for the item (BILL_ITEM). An unknown, paid
	 * or other item's bill is answered with the servlet's error page (not JSON), as for all its
	 * requests sent without isJsonRequest.
	 */
	private static Object bill(Tx tx) throws TxError {
		String number = tx.param("COMM", "").trim();
		String[] item = item(tx.param("BILL_ITEM", ""));
		BankData.Bill bill = number.length() == 0 ? null : tx.bank().findBill(number);
		if (bill == null || item == null || !bill.type.equals(item[1])) {
			return errorPage("0060Z1107003", "没有查询到" + number + "的欠费账单");
		}
		if (bill.isPaid()) {
			return errorPage("0060Z1107004", "账单" + number + "已缴清");
		}
		String[] city = city(tx.param("OPUN_COD", ""));
		Map<String, Object> result = Tx.result();
		result.put("bill_item_des", item[1]);
		result.put("amount", bill.amount.toPlainString());
		result.put("amt", bill.amount.toPlainString());
		result.put("period", bill.dueDate.substring(0, 7));
		result.put("charge_name", city == null ? bill.org : city[2] + UNIT_NAMES.get(item[0]));
		result.put("ts_remark1", "");
		result.put("ts_remark2", "");
		List<Object> charges = new ArrayList<Object>();
		Map<String, Object> charge = new LinkedHashMap<String, Object>();
		charge.put("charge_name", "应缴金额");
		charge.put("amt", bill.amount.toPlainString());
		charge.put("ts_remark1", "缴费截止日");
		charge.put("ts_remark2", bill.dueDate);
		charges.add(charge);
		result.put("charge_array", charges);
		return result;
	}

	/** NYX001: the game cards on sale */
	private static Object games(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (String[] g : GAMES) {
			Map<String, Object> game = new LinkedHashMap<String, Object>();
			game.put("gameCode", g[0]);
			game.put("gameName", g[1]);
			game.put("gameShortName", g[2]);
			game.put("gameInstr", g[3]);
			list.add(game);
		}
		Map<String, Object> result = Tx.result();
		result.put("gameList", list);
		return result;
	}

	/** NYX002: the face values of a game card (gameCode) */
	private static Object gameProducts(Tx tx) throws TxError {
		String game = tx.require("gameCode", "请选择游戏");
		List<Object> list = new ArrayList<Object>();
		for (String[] p : GAME_PRODUCTS) {
			if (p[0].equals(game)) {
				Map<String, Object> product = new LinkedHashMap<String, Object>();
				product.put("productCode", p[1]);
				product.put("productName", p[2]);
				product.put("productPrice", p[3]);
				product.put("amount", p[4]);
				list.add(product);
			}
		}
		if (list.isEmpty()) {
			throw new TxError("SBX110", "该游戏暂无可售点卡");
		}
		Map<String, Object> result = Tx.result();
		result.put("productList", list);
		return result;
	}

	/** the life servlet's error page: tags, which the JSON parsing of the client refuses */
	static WapPage errorPage(String code, String message) {
		return new WapPage("<ErrCode>" + code + "</ErrCode><ErrMsg>" + WapPage.escape(message) + "</ErrMsg>");
	}

	/** JF1029: the nationwide phone top-up item (BILL_ITEM 01010) */
	/**
	 * JF1107: a collection at the merchant cashier. The telecom items need the phone number, the
	 * sample merchant its content; the amount is the period's.
	 */
	private static Object collect(Tx tx) throws TxError {
		String type = tx.require("BUSN_TYPE", "请选择业务类型");
		if ("示例商户".equals(type)) {
			if (!tx.param("BUSN_CONTENT", "").matches("[3-6]--.+")) {
				throw new TxError("SBX100", "请选择缴费内容");
			}
		} else if (!tx.require("PAYER", "请输入电话号码").matches("\\d{7,12}")) {
			throw new TxError("SBX101", "电话号码格式不正确");
		}
		String number = tx.require("BAR_NUMBER", "请输入缴费号码");
		BigDecimal amount = tx.amount("AMOUNT");
		BigDecimal fee = amount.multiply(new BigDecimal("0.003")).setScale(2, java.math.RoundingMode.HALF_UP);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("FLOWNO", "SK" + tx.bank().nextSerial());
		result.put("BAR_NUMBER", number);
		result.put("AMT", amount.toPlainString());
		result.put("FEE", fee.toPlainString());
		return result;
	}

	private static Object phoneItem(Tx tx) throws TxError {
		if (!"01010".equals(tx.param("BILL_ITEM"))) {
			return errorPage("0060Z1107003", "没有查询到该缴费项目");
		}
		Map<String, Object> result = Tx.result();
		result.put("bill_type", "070");
		result.put("bill_item", "01010");
		result.put("merchant_name", "全国话费充值");
		result.put("bill_merchant", "400000007");
		result.put("bill_flag", "2");
		result.put("bill_name", "手机号码");
		result.put("bank_cod", "");
		result.put("bill_code", "200016");
		result.put("pay_type", "01");
		result.put("bill_item_name", "全国话费充值");
		result.put("bank_name", "");
		result.put("bran_no", "442");
		result.put("txflag", "3");
		result.put("opun_cod", "");
		result.put("opun_name", "");
		return result;
	}

	// ------------------------------------------------------------------ JSON gateway

	/**
	 * NY0001: the accounts that can pay (qryType "3" credit cards only, "5"/"1" all), each signed
	 * for payments confirmed by SMS code (accSignStatus "C") or not ("N"), activated (accCpwFlag "0")
	 * or not yet ("1")
	 */
	private Object accounts(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		boolean creditOnly = "3".equals(tx.param("qryType"));
		List<Object> list = new ArrayList<Object>();
		int num = 0;
		for (BankData.Account a : c.accounts) {
			if (creditOnly && !a.isCredit()) {
				continue;
			}
			Map<String, Object> m = AccountHandler.describe(a);
			m.put("num", String.valueOf(++num));
			m.put("accSignStatus", unsigned.contains(a.accNo) ? "N" : "C");
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("custName", c.name);
		result.put("custIdNum", c.idNo);
		result.put("custIdType", c.idType);
		result.put("custId", c.custNo);
		result.put("accList", list);
		return result;
	}

	/** NY0002: activates the account (accNo) for payments with its password (accPsw) */
	private static Object activate(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择付款账户"));
		String password = plain(tx.require("accPsw", "请输入账户密码"));
		if (a.activated) {
			throw new TxError("SBX540", "该账户已激活，无需重复激活");
		}
		if (!a.tradePasswordMatches(password)) {
			throw new TxError("SBX541", "账户密码错误");
		}
		a.activated = true;
		return Tx.result();
	}

	/**
	 * NY0003: whether the mobile reserved for the account is the customer's: "0" it is, "2" another
	 */
	private Object mobileCheck(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择付款账户"));
		String reserved = reservedMobiles.containsKey(a.accNo) ? reservedMobiles.get(a.accNo) : tx.customer().mobile;
		Map<String, Object> result = Tx.result();
		result.put("retValue", reserved.equals(tx.customer().mobile) ? "0" : "2");
		return result;
	}

	/** NY0005: a new SMS flow to the customer's mobile with its first code */
	private static Object smsFlow(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		BankData.SmsCode sms = tx.bank().issueSms(null, c.mobile, "life-payment");
		Map<String, Object> result = Tx.result();
		result.put("smsFlowNo", sms.flowNo);
		result.put("smsIndex", String.valueOf(sms.index));
		result.put("maxTime", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("resentcount", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("mobileNo", c.mobile);
		return result;
	}

	/** NY0006: the next code of a flow (smsFlowNo); retValue "0" */
	private static Object smsNext(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		BankData.SmsCode last = tx.bank().lastSms(tx.require("smsFlowNo", "短信流水号不能为空"));
		if (last == null || !last.mobile.equals(c.mobile)) {
			throw new TxError("SBX302", "请先获取短信验证码");
		}
		tx.bank().issueSms(last.flowNo, c.mobile, last.purpose);
		Map<String, Object> result = Tx.result();
		result.put("retValue", "0");
		return result;
	}

	/** NY0008: after a payment; the shake campaign's draw when the payment earns one (ShakeHandler) */
	private static Object payResult(Tx tx) throws TxError {
		tx.account(tx.require("accNo", "请选择付款账户"));
		tx.topLevel("marketing", ShakeHandler.marketing(tx));
		return Tx.result();
	}

	// ------------------------------------------------------------------ net-bank

	/** the customer owning an account, or null */
	static BankData.Customer owner(BankData bank, String accNo) {
		if (accNo == null) {
			return null;
		}
		for (BankData.Customer c : bank.customers) {
			if (bank.findAccount(c, accNo) != null) {
				return c;
			}
		}
		return null;
	}

	static String plain(String value) {
		if (value == null || value.length() == 0) {
			return "";
		}
		try {
			return SafeCodec.isEncoded(value) ? new String(SafeCodec.decode(value), "UTF-8") : value;
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * A26100: opens the payment order for PAYMENT, of an account (OUT_ACCNO) when one is named
	 * already (the cashier names it later, A26203)
	 */
	private Object openOrder(Tx tx) throws TxError {
		String accNo = tx.param("OUT_ACCNO", "");
		if (accNo.length() > 0 && owner(tx.bank(), accNo) == null) {
			throw new TxError("SBX103", "付款账户不存在");
		}
		BigDecimal amount = tx.amount("PAYMENT");
		String nsKey = "NS" + tx.bank().nextSerial();
		synchronized (orders) {
			orders.put(nsKey, new Order(nsKey, accNo, amount, plain(tx.param("CONTRACT_NO"))));
		}
		Map<String, Object> result = Tx.result();
		result.put("CCBNETSIGNDATA", SafeCodec.sign(nsKey + "|" + accNo + "|" + amount.toPlainString()));
		result.put("NSKEY", nsKey);
		return result;
	}

	/**
	 * A26333: sends the current code of the account owner's last flow (SMSNO its number); the
	 * cashier (no SMSNO) first checks the mobile's last four digits (SUBMOBILE) and opens a new flow
	 */
	private static Object sendSms(Tx tx) throws TxError {
		BankData.Customer c = owner(tx.bank(), tx.param("ACCT_NO"));
		if (c == null) {
			throw new TxError("SBX103", "付款账户不存在");
		}
		BankData.SmsCode sms;
		if (tx.param("SMSNO", "").length() == 0) {
			if (!c.mobile.endsWith(tx.require("SUBMOBILE", "请输入手机号码后4位"))) {
				throw new TxError("SBX305", "手机号码后4位与账户预留手机号不符");
			}
			sms = tx.bank().issueSms(null, c.mobile, "cashier");
		} else {
			sms = tx.bank().lastSmsTo(c.mobile);
		}
		if (sms == null) {
			throw new TxError("SBX302", "请先获取短信验证码");
		}
		Map<String, Object> result = Tx.result();
		result.put("MOBILE", c.maskedMobile());
		result.put("CCBNETSIGNDATA", tx.param("CCBNETSIGNDATA", ""));
		return result;
	}

	/**
	 * A26335: the card payment of a phone top-up: the current code of a new flow to the account
	 * owner's mobile once its last four digits (SMSCODE) match; an account's activation: the code
	 * (SMSCODE) of the owner's last flow, which A26333 sent, is checked
	 */
	private static Object sendSmsByTail(Tx tx) throws TxError {
		BankData.Customer c = owner(tx.bank(), tx.param("ACCT_NO"));
		if (c == null) {
			throw new TxError("SBX103", "付款账户不存在");
		}
		String smsCode = tx.require("SMSCODE", "请输入手机号码后4位");
		if (smsCode.length() != 4) {
			BankData.SmsCode sms = tx.bank().lastSmsTo(c.mobile);
			tx.bank().checkSms(sms == null ? null : sms.flowNo, smsCode);
			return Tx.result();
		}
		if (!c.mobile.endsWith(smsCode)) {
			throw new TxError("SBX305", "手机号码后4位与账户预留手机号不符");
		}
		tx.bank().issueSms(null, c.mobile, "cashier");
		Map<String, Object> result = Tx.result();
		result.put("MOBILE", c.maskedMobile());
		return result;
	}

	/** A26336: pays the order (NSKEY) after checking the SMS code sent to the payer */
	private Object payOrder(Tx tx) throws TxError {
		Order order;
		synchronized (orders) {
			order = orders.get(tx.param("NSKEY", ""));
		}
		if (order == null) {
			throw new TxError("SBX402", "支付订单不存在或已失效，请重新发起缴费");
		}
		if (!order.accNo.equals(tx.param("ACCOUNT"))) {
			throw new TxError("SBX103", "付款账户与订单不符");
		}
		BankData.Customer c = owner(tx.bank(), order.accNo);
		BankData.SmsCode sms = tx.bank().lastSmsTo(c.mobile);
		tx.bank().checkSms(sms == null ? null : sms.flowNo, tx.require("SMSCODE", "请输入短信验证码"));
		BankData.Account account = tx.bank().findAccount(c, order.accNo);
		String number = plain(tx.param("CONTRACT_NO", order.contractNo));
		BankData.Bill bill = tx.bank().findBill(number);
		String serial;
		if (bill != null) {
			if (bill.amount.compareTo(order.amount) != 0) {
				throw new TxError("SBX403", "缴费金额与账单金额不符");
			}
			serial = tx.bank().payBill(account, bill);
		} else {
			serial = tx.bank().transfer(account, null, order.amount, "生活缴费", number);
		}
		synchronized (orders) {
			orders.remove(order.nsKey);
		}
		String[] item = item(tx.param("BILL_ITEM", ""));
		String unit = tx.param("BILL_CODE", "");
		String[] city = unit.length() >= 6 ? city(unit.substring(0, 6)) : null;
		synchronized (tx.bank()) {
			c.lifePayments.add(new BankData.LifePayment(serial,
					new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
					item == null ? tx.param("BILL_ITEM", "") : item[0], item == null ? "生活缴费" : item[1], unit,
					city == null || item == null || !UNIT_NAMES.containsKey(item[0]) ? "" : city[2] + UNIT_NAMES.get(item[0]),
					city == null ? "" : unit.substring(0, 6), city == null ? "" : city[0], number, order.accNo,
					order.amount));
		}
		Map<String, Object> result = Tx.result();
		result.put("FLOWNO", serial);
		result.put("MSG", "缴费成功");
		result.put("AMT", order.amount.toPlainString());
		List<Object> group = new ArrayList<Object>();
		group.add(line("交易流水号", serial));
		group.add(line("支付金额", order.amount.toPlainString()));
		group.add(line("账户余额", account.balance().toPlainString()));
		result.put("GROUP", group);
		return result;
	}

	// ------------------------------------------------------------------ payment records

	/** the customer of a custNo / userId field, or the error */
	static BankData.Customer customerOf(BankData bank, String custNo) throws TxError {
		BankData.Customer c = bank.findCustomer(custNo);
		if (c == null) {
			throw new TxError("SBX102", "请先登录");
		}
		return c;
	}

	/** the customer's payments, newest first; month "yyyyMM" or empty for all */
	static List<BankData.LifePayment> payments(BankData bank, BankData.Customer c, String month) {
		List<BankData.LifePayment> list = new ArrayList<BankData.LifePayment>();
		synchronized (bank) {
			for (BankData.LifePayment p : c.lifePayments) {
				if (month == null || month.length() == 0 || p.time.replace("-", "").startsWith(month)) {
					list.add(0, p);
				}
			}
		}
		return list;
	}

	/** a payment as both record lists show it */
	static Map<String, Object> record(BankData.LifePayment p, BankData.Customer c) {
		Map<String, Object> m = Tx.result();
		m.put("time", p.time);
		m.put("billItem", p.billItem);
		m.put("itemDesc", p.itemDesc);
		m.put("merchantName", p.merchantName);
		m.put("merchantID", p.merchantId);
		m.put("merchantId", p.merchantId);
		m.put("txAmt", p.amount.toPlainString());
		m.put("cityID", p.cityId);
		m.put("provinceID", p.provinceId);
		m.put("statue", "缴费成功");
		m.put("status", "缴费成功");
		m.put("txStatusStr", "缴费成功");
		m.put("flowNO", p.flowNo);
		m.put("detail", p.flowNo);
		m.put("billNoVal", p.billNo);
		m.put("assAcct", p.accNo);
		m.put("txAcct", p.accNo);
		m.put("assAcctName", c.name);
		m.put("realName", c.name);
		m.put("custName", c.name);
		m.put("currentMonth", p.time.substring(0, 7).replace("-", ""));
		m.put("txTime", p.time);
		m.put("txFlag", "1");
		m.put("trade_type", "1");
		return m;
	}

	static final int RECORDS_PER_PAGE = 10;

	/** JF8181: all payment records of custNo, page PAGE (from 1) of 10, each with totalPage */
	private static Object records(Tx tx) throws TxError {
		BankData.Customer c = customerOf(tx.bank(), tx.require("custNo", "请先登录"));
		List<BankData.LifePayment> all = payments(tx.bank(), c, null);
		int page;
		try {
			page = Math.max(1, Integer.parseInt(tx.param("PAGE", "1")));
		} catch (NumberFormatException e) {
			throw new TxError("SBX100", "页码不正确");
		}
		int totalPage = (all.size() + RECORDS_PER_PAGE - 1) / RECORDS_PER_PAGE;
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * RECORDS_PER_PAGE; i < Math.min(all.size(), page * RECORDS_PER_PAGE); i++) {
			Map<String, Object> m = record(all.get(i), c);
			m.put("totalPage", String.valueOf(totalPage));
			list.add(m);
		}
		return list;
	}

	/** JF8183: a page of custNo's paid payments or unpaid bills in the date range */
	private static Object recordsByStatus(Tx tx) throws TxError {
		BankData.Customer c = customerOf(tx.bank(), tx.require("custNo", "请先登录"));
		String status = tx.require("PAY_STATUS", "请选择缴费状态");
		String from = tx.require("START_DATE", "请选择查询日期");
		String to = tx.param("END_DATE", from);
		if (!from.matches("[0-9]{8}") || !to.matches("[0-9]{8}") || from.compareTo(to) > 0) {
			throw new TxError("SBX100", "查询日期不正确");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if ("2".equals(status)) {
			for (BankData.LifePayment p : payments(tx.bank(), c, null)) {
				String day = p.time.substring(0, 10).replace("-", "");
				if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
					Map<String, Object> m = record(p, c);
					m.put("cycle", p.time.substring(0, 7));
					m.put("txTime", p.time.substring(11));
					m.put("payDate", p.time.substring(0, 10));
					rows.add(m);
				}
			}
		} else if ("1".equals(status)) {
			synchronized (tx.bank()) {
				for (BankData.Bill b : c.bills) {
					String due = b.dueDate.replace("-", "");
					if (!b.isPaid() && due.compareTo(to) <= 0) {
						Map<String, Object> m = Tx.result();
						m.put("itemDesc", b.type);
						m.put("billNoVal", b.billNo);
						m.put("cycle", b.dueDate.substring(0, 7));
						m.put("txAmt", b.amount.toPlainString());
						m.put("txTime", "");
						m.put("payDate", b.dueDate);
						m.put("status", "未缴费");
						m.put("custName", c.name);
						rows.add(m);
					}
				}
			}
		} else {
			throw new TxError("SBX100", "缴费状态不正确");
		}
		int page;
		try {
			page = Math.max(1, Integer.parseInt(tx.param("PAGE", "1")));
		} catch (NumberFormatException e) {
			throw new TxError("SBX100", "页码不正确");
		}
		Map<String, Object> result = Tx.result();
		result.put("TOTAL_PAGE", String.valueOf((rows.size() + RECORDS_PER_PAGE - 1) / RECORDS_PER_PAGE));
		result.put("LIST", rows.subList(Math.min(rows.size(), (page - 1) * RECORDS_PER_PAGE),
				Math.min(rows.size(), page * RECORDS_PER_PAGE)));
		return result;
	}

	static BankData.LifePayment payment(BankData bank, BankData.Customer c, String flowNo) {
		for (BankData.LifePayment p : payments(bank, c, null)) {
			if (p.flowNo.equals(flowNo)) {
				return p;
			}
		}
		return null;
	}

	/** JF8182: one payment (CTPPARAM its flow number) of custNo */
	private static Object recordSummary(Tx tx) throws TxError {
		BankData.Customer c = customerOf(tx.bank(), tx.require("custNo", "请先登录"));
		BankData.LifePayment p = payment(tx.bank(), c, tx.param("CTPPARAM", ""));
		if (p == null) {
			Map<String, Object> failure = Tx.result();
			failure.put("state", "failure");
			failure.put("actmsg", "没有找到该缴费记录");
			return failure;
		}
		return record(p, c);
	}

	/** a records page's failure entry, which the record parsers refuse */
	static String failure(String message) {
		Map<String, Object> m = Tx.result();
		m.put("state", "failure");
		m.put("actmsg", message);
		List<Object> list = new ArrayList<Object>();
		list.add(m);
		return Json.write(list);
	}

	/** getBillPayInfEBSPageMobile.gsp: the payment records of custNo in selectMonth (yyyyMM) */
	static String monthRecords(BankData bank, Map<String, String> fields) {
		BankData.Customer c = bank.findCustomer(fields.get("custNo"));
		if (c == null) {
			return failure("请先登录");
		}
		List<Object> list = new ArrayList<Object>();
		for (BankData.LifePayment p : payments(bank, c, fields.get("selectMonth"))) {
			list.add(record(p, c));
		}
		return Json.write(list);
	}

	/** getBillPayInfEBSInfoMobile.gsp: one payment (flowNO) of custNo */
	static String recordDetail(BankData bank, Map<String, String> fields) {
		BankData.Customer c = bank.findCustomer(fields.get("custNo"));
		BankData.LifePayment p = c == null ? null : payment(bank, c, fields.get("flowNO"));
		if (p == null) {
			return failure("没有找到该缴费记录");
		}
		List<Object> list = new ArrayList<Object>();
		list.add(record(p, c));
		return Json.write(list);
	}

	// ------------------------------------------------------------------ custom fee items

	/** saved fee items by user id */
	private final Map<String, List<Map<String, Object>>> templates = new HashMap<String, List<Map<String, Object>>>();

	private int templateSerial = 1000;

	{
		// a fee item 张三 saved: the number of his water bill at 北京市自来水公司
		Map<String, Object> water = Tx.result();
		String[][] fields = { { "tpId", "TP1000" }, { "upDate", "2024-11-01" }, { "userId", "U20190001" },
				{ "branchCode", "110000000" }, { "channel", "01" }, { "billMerchant", "110100001" },
				{ "contractNo", "W2024110001" }, { "billMerchantDesc", "北京市自来水公司" }, { "billItem", "01001" },
				{ "itemDesc", "水费" }, { "provCode", "110000" }, { "cityCode", "110100" }, { "busnFlag", "" },
				{ "funcCode", "" }, { "amount", "" }, { "billDate", "" }, { "accNo", "" }, { "remark1Content", "" },
				{ "remark2Content", "" }, { "ext1", "" } };
		for (String[] f : fields) {
			water.put(f[0], f[1]);
		}
		List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>();
		saved.add(water);
		templates.put("U20190001", saved);
	}

	/**
	 * mobBillTemplate.gsp: act 10 the user's saved fee items, act 20 saves one (a contract number
	 * is needed and saved once per unit); an answer to the others refuses.
	 */
	synchronized String feeTemplates(BankData bank, Map<String, String> fields) {
		String act = fields.get("act");
		if ("10".equals(act)) {
			if (bank.findCustomer(fields.get("userId")) == null) {
				return failure("请先登录");
			}
			List<Map<String, Object>> list = templates.get(fields.get("userId"));
			return Json.write(list == null ? new ArrayList<Object>() : list);
		}
		if ("20".equals(act)) {
			if (bank.findCustomer(fields.get("userId")) == null) {
				return failure("请先登录");
			}
			String contractNo = fields.get("contractNo") == null ? "" : fields.get("contractNo").trim();
			if (contractNo.length() == 0) {
				return failure("请输入缴费号码");
			}
			List<Map<String, Object>> list = templates.get(fields.get("userId"));
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
				templates.put(fields.get("userId"), list);
			}
			for (Map<String, Object> t : list) {
				if (contractNo.equals(t.get("contractNo")) && String.valueOf(fields.get("billMerchant")).equals(t.get("billMerchant"))) {
					return failure("该缴费项目已存在");
				}
			}
			Map<String, Object> t = Tx.result();
			t.put("tpId", "TP" + (++templateSerial));
			t.put("upDate", BankData.today());
			for (String key : new String[] { "userId", "branchCode", "channel", "billMerchant", "contractNo",
					"billMerchantDesc", "billItem", "itemDesc", "provCode", "cityCode", "busnFlag", "funcCode", "amount",
					"billDate", "accNo", "remark1Content", "remark2Content" }) {
				t.put(key, fields.get(key) == null ? "" : fields.get(key));
			}
			t.put("ext1", "");
			list.add(t);
			Map<String, Object> ok = Tx.result();
			ok.put("state", "success");
			ok.put("actmsg", "添加成功");
			List<Object> reply = new ArrayList<Object>();
			reply.add(ok);
			return Json.write(reply);
		}
		return failure("不支持的操作");
	}

	// ------------------------------------------------------------------ cashier

	/** the 附加码 of the cashier (100119 at the B2C servlet): its text, Base64, URL-encoded */
	public static Object extraCode(Tx tx) {
		String text = tx.bank().captcha(tx.bank().issueCaptcha());
		try {
			return java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8")), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A26203: the paying account (ACCOUNT, or the account an audio card draws on) after the 附加码
	 * check (PT_CONFIRM_PWD): its owner's reserved mobile and details; OPEN_FLAG "1", paid with an
	 * SMS code (an audio card: with its PIN, AC0017)
	 */
	private Object payerAccount(Tx tx) throws TxError {
		String accNo = LifeAudioHandler.accountOf(tx.require("ACCOUNT", "请输入付款账号"));
		if (!tx.bank().checkCaptcha(null, tx.param("PT_CONFIRM_PWD"))) {
			throw new TxError("SBX306", "附加码错误，请重新输入");
		}
		BankData.Customer c = owner(tx.bank(), accNo);
		if (c == null) {
			throw new TxError("SBX103", "付款账号不存在");
		}
		BankData.Account a = tx.bank().findAccount(c, accNo);
		Map<String, Object> result = Tx.result();
		synchronized (notOpened) {
			result.put("OPEN_FLAG", notOpened.contains(a.accNo) ? "0" : "1");
		}
		result.put("MOBILE", c.mobile);
		result.put("ACCT_NO", a.accNo);
		result.put("ACCT_TYPE", a.accType);
		result.put("CUST_NAME", c.name);
		result.put("CERT_TYPE", c.idType);
		result.put("CERT_ID", c.idNo);
		result.put("SIGN_BRANCH", a.branchCode);
		result.put("SIGN_BRAN", a.bBranchCode);
		result.put("CCBNETSIGNDATA", SafeCodec.sign(a.accNo + "|" + tx.param("PAYMENT", "")));
		result.put("NSKEY", "NS" + tx.bank().nextSerial());
		return result;
	}

	/**
	 * A26209: the cashier's payment from ACCOUNT after checking the SMS code: a seeded bill
	 * (CONTRACT_NO) is paid in full, else PAYMENT leaves the account
	 */
	private Object payByCard(Tx tx) throws TxError {
		String accNo = tx.require("ACCOUNT", "请输入付款账号");
		BankData.Customer c = owner(tx.bank(), accNo);
		if (c == null) {
			throw new TxError("SBX103", "付款账号不存在");
		}
		boolean opening;
		synchronized (notOpened) {
			opening = notOpened.contains(accNo);
		}
		if (opening) {
			// opened for account payment with the holder's name and the account's password
			if (!c.name.equals(tx.param("CUST_NAME"))) {
				throw new TxError("SBX307", "账户姓名与账户信息不符");
			}
			String map;
			synchronized (passwordMaps) {
				map = passwordMaps.get(tx.param("CCB_PWD_MAP_GIGEST", ""));
			}
			if (map == null) {
				throw new TxError("SBX308", "密码控件已失效，请重新输入");
			}
			StringBuilder password = new StringBuilder();
			for (char ch : tx.param("Z", "").toCharArray()) {
				password.append(map.indexOf(ch) >= 0 ? (char) ('0' + map.indexOf(ch)) : ch);
			}
			// the page seals the password (SafeManager) before mapping it
			String plain;
			try {
				plain = new String(SafeCodec.decode(password.toString()), "UTF-8");
			} catch (Exception e) {
				plain = password.toString();
			}
			if (!tx.bank().findAccount(c, accNo).tradePasswordMatches(plain)) {
				throw new TxError("SBX309", "账户密码错误");
			}
		}
		BankData.SmsCode sms = tx.bank().lastSmsTo(c.mobile);
		tx.bank().checkSms(sms == null ? null : sms.flowNo, tx.require("SMSCODE", "请输入短信验证码"));
		Map<String, Object> result = pay(tx, c, accNo);
		synchronized (notOpened) {
			notOpened.remove(accNo);
		}
		return result;
	}

	/**
	 * FAK0000.jsp: a password map for the page: the digit each of 0-9 is sent as (PWD_MAP) and the
	 * map's digest, which the payment names (CCB_PWD_MAP_GIGEST) with the mapped password (Z)
	 */
	private String passwordMap() {
		List<Character> digits = new ArrayList<Character>();
		for (char ch = '0'; ch <= '9'; ch++) {
			digits.add(ch);
		}
		Collections.shuffle(digits);
		StringBuilder map = new StringBuilder();
		for (char ch : digits) {
			map.append(ch);
		}
		Map<String, Object> page = Tx.result();
		synchronized (passwordMaps) {
			String digest = "PM" + (passwordMaps.size() + 1001);
			passwordMaps.put(digest, map.toString());
			page.put("PWD_MAP", map.toString());
			page.put("DIGEST", digest);
		}
		return Json.write(page);
	}

	/**
	 * the cashier's payment once the payer is checked: a seeded bill (CONTRACT_NO) is paid in full,
	 * else PAYMENT leaves the account
	 */
	static Map<String, Object> pay(Tx tx, BankData.Customer c, String accNo) throws TxError {
		BigDecimal amount = tx.amount("PAYMENT");
		BankData.Account account = tx.bank().findAccount(c, accNo);
		String number = plain(tx.param("CONTRACT_NO", ""));
		BankData.Bill bill = number.length() == 0 ? null : tx.bank().findBill(number);
		String serial;
		if (bill != null) {
			if (bill.amount.compareTo(amount) != 0) {
				throw new TxError("SBX403", "缴费金额与账单金额不符");
			}
			serial = tx.bank().payBill(account, bill);
		} else {
			serial = tx.bank().transfer(account, null, amount, "生活缴费", number);
		}
		String[] item = item(tx.param("BILL_ITEM", ""));
		synchronized (tx.bank()) {
			c.lifePayments.add(new BankData.LifePayment(serial,
					new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
					tx.param("BILL_ITEM", ""), item == null ? "生活缴费" : item[1], tx.param("BILL_CODE", ""), "", "", "",
					number, accNo, amount));
		}
		Map<String, Object> result = Tx.result();
		result.put("FLOWNO", serial);
		result.put("MSG", "缴费成功");
		result.put("AMT", amount.toPlainString());
		List<Object> group = new ArrayList<Object>();
		group.add(line("交易流水号", serial));
		group.add(line("账户余额", account.balance().toPlainString()));
		result.put("GROUP", group);
		return result;
	}

	// ------------------------------------------------------------------ electronic receipts

	/** NM0011: the image of a captcha (CAPTCHA_ID) showing its text */
	private static Object captchaImage(Tx tx) throws TxError {
		String text = tx.bank().captcha(tx.require("CAPTCHA_ID", "缺少附加码编号"));
		if (text == null) {
			throw new TxError("SBX307", "附加码已失效，请重新获取");
		}
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 36,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 100, 36);
		g.setColor(new java.awt.Color(0x1E6FD9));
		g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 22));
		g.drawString(text, 12, 26);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * NM0010: the receipt whose 2D code was scanned (BILL_2DCODE), after the captcha check
	 * (PT_CONFIRM_PWD); with EMAIL and a six-digit PASSWORD its e-statement is also sent there
	 */
	private static Object receipt(Tx tx) {
		String code = tx.param("BILL_2DCODE", "").trim();
		BankData.Receipt found = null;
		for (BankData.Receipt r : tx.bank().receipts) {
			if (r.code.equals(code)) {
				found = r;
			}
		}
		String email = tx.param("EMAIL", "").trim();
		String password = tx.param("PASSWORD", "");
		String error = null;
		if (!tx.bank().checkCaptcha(null, tx.param("PT_CONFIRM_PWD"))) {
			error = "附加码输入错误";
		} else if (found == null) {
			error = "未查询到该二维码所对应的回单信息";
		} else if (email.length() > 0 && (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !password.matches("\\d{6}"))) {
			error = "请输入正确的电子邮箱地址和6位数字解压密码";
		}
		Map<String, Object> body = Tx.result();
		Map<String, Object> document = Tx.result();
		document.put("BODY", body);
		if (error != null) {
			body.put("SUCCESS", Boolean.FALSE);
			body.put("ERRCODE", "SBX308");
			body.put("ERRMSG", error);
		} else {
			if (email.length() > 0) {
				found.setEmail(email);
			}
			List<Object> titles = new ArrayList<Object>();
			titles.add("回单编号：" + found.receiptNo);
			titles.add("交易日期：" + found.date);
			titles.add("付款人：" + found.payerName);
			titles.add("付款账号：" + found.payerAccount);
			titles.add("收款人：" + found.payeeName);
			titles.add("收款账号：" + found.payeeAccount);
			titles.add("金额：" + found.amount.toPlainString() + "元");
			List<Object> memos = new ArrayList<Object>();
			memos.add("用途：" + found.purpose);
			if (found.email() != null) {
				memos.add("回单发送邮箱：" + found.email());
			}
			body.put("SUCCESS", Boolean.TRUE);
			body.put("TITILE_NUM", String.valueOf(titles.size()));
			body.put("MEMO_NUM", String.valueOf(memos.size()));
			Map<String, Object> response = Tx.result();
			response.put("TITLE", titles);
			response.put("MEMO", memos);
			document.put("response", response);
		}
		Map<String, Object> reply = Tx.result();
		reply.put("DOCUMENT", document);
		return reply;
	}

	static Map<String, Object> line(String name, String value) {
		Map<String, Object> m = Tx.result();
		m.put("MINC", name);
		m.put("JINE", value);
		m.put("BEIZ", "");
		return m;
	}
}
