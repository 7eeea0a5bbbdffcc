package standin.bank.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The bank-hospital service (银医服务) of the life payments, life-service gateway (TXCODE, no login):
 * JFA019 the hospitals taking part in a province (Prov_AtnmsRgon_Cd), narrowed to a city
 * (Urbn_AtnmsDstc_Cd) when one is sent, with their product codes (D0007: 1508 registration, 1580
 * payment), department (D0004), level (D0003) and hours (D0018); a province without any gives
 * TOTAL_PAGE "0".
 * <p>
 * Signing check of an account-pay customer (我的银医): JFA005 a 附加码 (url of its image), JFA040 the
 * account (accNo) with the last four digits of its reserved mobile (lastFour) after the 附加码 check
 * (PT_CONFIRM_PWD, when IS_CHECK_CON_PWD is "1"), answering with the owner and, when isSendMsg is
 * "1", an SMS code's flow (flowid); JFA041 the SMS code (smscode) of that flow. JFA014 the accounts
 * the customer (CERT_ID) has signed at a hospital (Entrst_Prj_ID, the hospital's unit id); JFA042 (a
 * code of the stand-in's) ends the signing of an account (TrdPCt_AccNo) and medical card
 * (TrdPCt_Crdt_No) there. JFA033 the nations a signing's card holder is of; JFA016 signs the
 * customer's (CERT_ID) account (ACCT_NO) for a medical card (HOSPITAL_CARD_NO) at a hospital
 * (HOSPITAL_NO), with the key (skey) of an SMS code checked by JFA041. JFA043 (the stand-in's too) a signed medical card's outpatient fees due
 * (TAmt) and balance (AcBa); net-bank A26230 pays them in full (Rchg_Py_Ind "1" in CCBPARAM) or tops
 * up the card (Rchg_Py_Ind "0") from the account (ACCOUNT) after the SMS code of its owner's mobile.
 * <p>
 * Registration booking: JFA011 a hospital's (EtrUnt_ID) departments (DEPTINFO) and their clinics
 * (SUBDEPTINFO, SDEPT_CODE the department's code); JFA012 the clinic's (Lvl2_AdmnDept_ID) doctors of
 * the registration type (Rgst_TpCd: "1" the 专家门诊 of the chief physicians, "0" the others);
 * JFA013 a doctor's (DOC_NO) open times, mornings and afternoons of the next three days, less those
 * booked. Net-bank, paying the booking from an account: A26818 the fee of the time chosen
 * (Doctor_Order_ID in CCBPARAM) on the order the gateway opened (NSKEY, A26100), A26129 books it after
 * the SMS code of the account owner's mobile, moving the fee out of the account (ACC_NO).
 */
public class LifeMedicalHandler extends AreaHandler {

	/** hospital: unit id, name, province, city, level index, department, hours, product codes */
	static final String[][] HOSPITALS = {
			{ "H110001", "北京协和医院", "110000", "110100", "2", "内科", "08:00-17:00", "1508" },
			{ "H110002", "北京儿童医院", "110000", "110100", "2", "儿科", "08:00-16:30", "1508|1580" },
			{ "H110003", "北京社区卫生站", "110000", "110100", "0", "全科", "09:00-12:00", "0000" },
			{ "H420001", "武汉协和医院", "420000", "420100", "2", "外科", "08:00-17:30", "1580" } };

	/** signing: hospital unit id, customer id number, account, medical card number */
	static final String[][] SIGNINGS = {
			{ "H110002", "110101199001011234", "6217000010001234567", "YB0020001" },
			{ "H110002", "110101199001011234", "6217000010007654321", "YB0020002" },
			{ "H110002", "110101199001011234", "6217000010007654321", "YB0020003" },
			{ "H110001", "110101199001011234", "6217000010001234567", "YB0010001" },
			{ "H110001", "110101199001011234", "6217000010001234567", "YB0010003" } };

	/** clinics: hospital unit id, department code, department, clinic code, clinic */
	static final String[][] CLINICS = { { "H110001", "D01", "内科", "D0101", "心内科" },
			{ "H110001", "D01", "内科", "D0102", "消化内科" }, { "H110001", "D02", "外科", "D0201", "骨科" },
			{ "H110002", "D11", "儿科", "D1101", "小儿内科" } };

	public LifeMedicalHandler() {
		add("JFA019", false, LifeMedicalHandler::hospitals);
		add("JFA005", false, LifeMedicalHandler::captcha);
		add("JFA040", false, LifeMedicalHandler::checkAccount);
		add("JFA041", false, this::checkSms);
		add("JFA033", false, LifeMedicalHandler::nations);
		add("JFA016", false, this::sign);
		add("JFA014", false, this::signings);
		add("JFA011", false, LifeMedicalHandler::departments);
		add("JFA042", false, this::unsign);
		add("JFA043", false, this::card);
		add("A26230", false, this::payCard);
		add("JFA012", false, LifeMedicalHandler::doctors);
		add("JFA013", false, this::openTimes);
		add("A26818", false, this::bookingFee);
		add("A26129", false, this::book);
	}

	/** doctors: hospital unit id, clinic code, doctor number, name, title, registration fee */
	static final String[][] DOCTORS = { { "H110001", "D0101", "DOC001", "王建国", "主任医师", "50.00" },
			{ "H110001", "D0101", "DOC002", "李明", "主治医师", "20.00" },
			{ "H110001", "D0102", "DOC003", "赵华", "副主任医师", "30.00" },
			{ "H110002", "D1101", "DOC011", "刘芳", "主任医师", "60.00" } };

	/** the times booked (Doctor_Order_ID) */
	private final List<String> booked = new ArrayList<String>();

	/** JFA012: the doctors of the clinic who see patients of the registration type */
	private static Object doctors(Tx tx) throws TxError {
		String unit = tx.require("EtrUnt_ID", "请先选择挂号医院");
		String clinic = tx.require("Lvl2_AdmnDept_ID", "请选择科室");
		boolean expert = "1".equals(tx.require("Rgst_TpCd", "请选择挂号类型"));
		List<Object> list = new ArrayList<Object>();
		for (String[] d : DOCTORS) {
			if (d[0].equals(unit) && d[1].equals(clinic) && d[4].contains("主任") == expert) {
				Map<String, Object> doctor = new LinkedHashMap<String, Object>();
				doctor.put("DOC_NO", d[2]);
				doctor.put("DOC_NAME", d[3]);
				doctor.put("DOC_TITLE", d[4]);
				doctor.put("Rgst_Prc", d[5]);
				list.add(doctor);
			}
		}
		Map<String, Object> reply = Tx.result();
		reply.put("DOCINFO", list);
		reply.put("TOTAL_PAGE", 1);
		return reply;
	}

	static String[] doctor(String docNo) {
		for (String[] d : DOCTORS) {
			if (d[2].equals(docNo)) {
				return d;
			}
		}
		return null;
	}

	/** JFA013: the doctor's mornings and afternoons of the next three days not yet booked */
	private Object openTimes(Tx tx) throws TxError {
		String[] doctor = doctor(tx.require("DOC_NO", "请选择医生"));
		if (doctor == null) {
			throw new TxError("SBX100", "医生不存在");
		}
		java.util.Calendar day = java.util.Calendar.getInstance();
		String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			day.add(java.util.Calendar.DATE, 1);
			String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
			for (String half : new String[] { "AM", "PM" }) {
				String id = doctor[2] + "_" + date.replace("-", "") + "_" + half;
				synchronized (booked) {
					if (booked.contains(id)) {
						continue;
					}
				}
				Map<String, Object> slot = new LinkedHashMap<String, Object>();
				slot.put("Rsrvtn_TpCd", tx.param("REGISTER_TYP", ""));
				slot.put("Rsrvtn_Itrm_Dt", date);
				slot.put("Doctor_Order_ID", id);
				slot.put("Rmrk1", "");
				slot.put("WEEK_DAY", weekdays[day.get(java.util.Calendar.DAY_OF_WEEK) - 1]);
				slot.put("Rsrvtn_Tm_Flag", "AM".equals(half) ? "上午" : "下午");
				list.add(slot);
			}
		}
		Map<String, Object> reply = Tx.result();
		reply.put("ARRAY_DETAIL", list);
		return reply;
	}

	/** the doctor of an open time (docNo_yyyyMMdd_AM|PM) not yet booked */
	private String[] openTime(String orderId) throws TxError {
		String[] doctor = doctor(orderId.split("_")[0]);
		synchronized (booked) {
			if (doctor == null || !orderId.matches("DOC\\d+_\\d{8}_(AM|PM)")) {
				throw new TxError("SBX100", "号源不存在");
			}
			if (booked.contains(orderId)) {
				throw new TxError("SBX602", "该号源已约满，请重新选择");
			}
		}
		return doctor;
	}

	/** the Doctor_Order_ID named in a CCBPARAM ("key=value|@|key=value...") */
	private static String orderIdIn(String ccbParam) {
		for (String field : ccbParam.split("\\|@\\|")) {
			if (field.startsWith("Doctor_Order_ID=")) {
				return field.substring("Doctor_Order_ID=".length());
			}
		}
		return "";
	}

	/** A26818: the fee of the time chosen */
	private Object bookingFee(Tx tx) throws TxError {
		tx.require("NSKEY", "支付订单不存在或已失效");
		String orderId = orderIdIn(tx.param("CCBPARAM", ""));
		String[] doctor = openTime(orderId);
		Map<String, Object> reply = Tx.result();
		reply.put("Doctor_Order_ID", orderId);
		reply.put("PAYMENT", doctor[5]);
		reply.put("FEE", "0.00");
		reply.put("TOTALAMT", doctor[5]);
		reply.put("CCBNETSIGNDATA", standin.safe.SafeCodec.sign(orderId + "|" + doctor[5]));
		return reply;
	}

	/** A26129: books the time, its fee paid from the account after the SMS code */
	private Object book(Tx tx) throws TxError {
		String accNo = tx.require("ACC_NO", "请选择付款账户");
		BankData.Customer c = LifeHandler.owner(tx.bank(), accNo);
		if (c == null) {
			throw new TxError("SBX103", "付款账户不存在");
		}
		BankData.SmsCode sms = tx.bank().lastSmsTo(c.mobile);
		tx.bank().checkSms(sms == null ? null : sms.flowNo, tx.require("SMSCODE", "请输入短信验证码"));
		String orderId = tx.require("JIUYINO", "请选择就诊时间");
		String[] doctor = openTime(orderId);
		String serial = tx.bank().transfer(tx.bank().findAccount(c, accNo), null, new java.math.BigDecimal(doctor[5]),
				"预约挂号", doctor[3]);
		synchronized (booked) {
			booked.add(orderId);
		}
		Map<String, Object> reply = Tx.result();
		reply.put("Rsrvtn_Rgst_ID", "YY" + serial);
		reply.put("FLOWNO", serial);
		reply.put("Rsrvtn_Itrm_Sn", String.valueOf(booked.size()));
		reply.put("AdmnDept_Position", "门诊楼");
		return reply;
	}

	/** JFA005: the url of a new 附加码's image */
	private static Object captcha(Tx tx) {
		Map<String, Object> reply = Tx.result();
		reply.put("url", tx.serverUrl() + "tran/WCCMainPlatV5?TXCODE=NM0011&CAPTCHA_ID=" + tx.bank().issueCaptcha());
		return reply;
	}

	/** JFA040: the owner of the account, its mobile's last four digits checked; an SMS code when asked */
	private static Object checkAccount(Tx tx) throws TxError {
		if ("1".equals(tx.param("IS_CHECK_CON_PWD")) && !tx.bank().checkCaptcha(null, tx.param("PT_CONFIRM_PWD"))) {
			throw new TxError("SBX306", "附加码错误，请重新输入");
		}
		BankData.Customer c = LifeHandler.owner(tx.bank(), tx.require("accNo", "请输入缴费账号").replace(" ", ""));
		if (c == null) {
			throw new TxError("SBX103", "账号不存在");
		}
		String lastFour = tx.param("lastFour", "");
		if (lastFour.length() != 4 || !c.mobile.endsWith(lastFour)) {
			throw new TxError("SBX505", "手机号与银行预留手机号不符");
		}
		Map<String, Object> reply = Tx.result();
		reply.put("flag", "0");
		reply.put("CERT_ID", c.idNo);
		reply.put("CERT_TYP", c.idType);
		reply.put("CUST_NAME", c.name);
		reply.put("MOBILE", c.mobile);
		if ("1".equals(tx.param("isSendMsg"))) {
			reply.put("flowid", tx.bank().issueSms(null, c.mobile, tx.param("SMSTXCODE", "JFA040")).flowNo);
		}
		return reply;
	}

	/** the keys JFA041 gave for SMS codes checked */
	private final List<String> keys = new ArrayList<String>();

	/** JFA041: the SMS code of the flow; a key for the signed customer */
	private Object checkSms(Tx tx) throws TxError {
		tx.bank().checkSms(tx.param("flowid"), tx.require("smscode", "请输入验证码"));
		String key = "YY" + tx.bank().nextSerial();
		synchronized (keys) {
			keys.add(key);
		}
		Map<String, Object> reply = Tx.result();
		reply.put("flag", "0");
		reply.put("skey", key);
		return reply;
	}

	/** nations: code, name */
	static final String[][] NATIONS = { { "01", "汉族" }, { "02", "蒙古族" }, { "03", "回族" }, { "04", "藏族" },
			{ "05", "维吾尔族" } };

	/** JFA033: the nations */
	private static Object nations(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (String[] n : NATIONS) {
			Map<String, Object> nation = new LinkedHashMap<String, Object>();
			nation.put("Ethnct_Cd", n[0]);
			nation.put("Ethnct_Cd_Desc", n[1]);
			list.add(nation);
		}
		Map<String, Object> reply = Tx.result();
		reply.put("ARRAY_DETAIL", list);
		return reply;
	}

	/** the signings made by JFA016: hospital unit id, customer id number, account, medical card number */
	private final List<String[]> signed = new ArrayList<String[]>();

	/** the seeded signings and those made since */
	private List<String[]> allSignings() {
		List<String[]> all = new ArrayList<String[]>(java.util.Arrays.asList(SIGNINGS));
		synchronized (signed) {
			all.addAll(signed);
		}
		return all;
	}

	/** JFA016: signs the customer's account for a medical card at the hospital */
	private Object sign(Tx tx) throws TxError {
		synchronized (keys) {
			if (!keys.contains(tx.param("skey", ""))) {
				throw new TxError("SBX506", "请先完成短信验证");
			}
		}
		String unit = tx.require("HOSPITAL_NO", "请先选择医院");
		boolean known = false;
		for (String[] h : HOSPITALS) {
			known |= h[0].equals(unit);
		}
		if (!known) {
			throw new TxError("SBX100", "医院不存在");
		}
		String accNo = tx.require("ACCT_NO", "请选择签约账户");
		BankData.Customer c = LifeHandler.owner(tx.bank(), accNo);
		if (c == null || !c.idNo.equals(tx.require("CERT_ID", "请输入证件号码"))) {
			throw new TxError("SBX103", "签约账户与证件号码不符");
		}
		String card = tx.require("HOSPITAL_CARD_NO", "请输入就诊卡号").trim().toUpperCase();
		if (!card.matches("[A-Z0-9]{6,20}")) {
			throw new TxError("SBX604", "就诊卡号格式不正确");
		}
		String nation = tx.param("NATION", "");
		boolean nationKnown = nation.isEmpty();
		for (String[] n : NATIONS) {
			nationKnown |= n[0].equals(nation);
		}
		if (!nationKnown) {
			throw new TxError("SBX605", "民族不正确");
		}
		synchronized (signed) {
			if (signing(unit, card) != null) {
				throw new TxError("SBX606", "该就诊卡已在本医院签约");
			}
			signed.add(new String[] { unit, c.idNo, accNo, card });
		}
		Map<String, Object> reply = Tx.result();
		reply.put("TrdPCt_ID_Fst_ID", card);
		reply.put("TrdPtSRRCstAR_SN", "QY" + tx.bank().nextSerial());
		return reply;
	}

	/** medical cards' outpatient fees due, then their balances, by card number */
	private final Map<String, java.math.BigDecimal[]> cards = new LinkedHashMap<String, java.math.BigDecimal[]>();

	/** the fees due and balance of a signed card (seeded: YB0020001 owes 128.50) */
	private java.math.BigDecimal[] cardState(String card) {
		synchronized (cards) {
			java.math.BigDecimal[] state = cards.get(card);
			if (state == null) {
				state = new java.math.BigDecimal[] { new java.math.BigDecimal("YB0020001".equals(card) ? "128.50" : "0.00"),
						new java.math.BigDecimal("0.00") };
				cards.put(card, state);
			}
			return state;
		}
	}

	/** the signing of a card at a hospital still in force, or null */
	private String[] signing(String unit, String card) {
		for (String[] s : allSignings()) {
			synchronized (unsigned) {
				if (s[0].equals(unit) && s[3].equals(card) && !unsigned.contains(s[0] + "|" + s[2] + "|" + s[3])) {
					return s;
				}
			}
		}
		return null;
	}

	/** JFA043: a signed card's fees due and balance */
	private Object card(Tx tx) throws TxError {
		String unit = tx.require("Entrst_Prj_ID", "请先选择医院");
		String[] s = signing(unit, tx.require("TrdPCt_Crdt_No", "请选择就诊卡"));
		if (s == null) {
			throw new TxError("SBX603", "该就诊卡未在本医院签约");
		}
		BankData.Customer c = LifeHandler.owner(tx.bank(), s[2]);
		java.math.BigDecimal[] state = cardState(s[3]);
		Map<String, Object> reply = Tx.result();
		synchronized (cards) {
			reply.put("TAmt", state[0].toPlainString());
			reply.put("AcBa", state[1].toPlainString());
		}
		reply.put("Cst_Nm", c.name);
		reply.put("Cst_AccNo", s[2]);
		reply.put("TrdPCt_Crdt_TpCd", c.idType);
		reply.put("TrdPCt_Crdt_No", s[3]);
		reply.put("Dptm_Nm", "门诊");
		return reply;
	}

	/** A26230: the card's fees paid in full or its balance topped up, from the account */
	private Object payCard(Tx tx) throws TxError {
		String accNo = tx.require("ACCOUNT", "请输入付款账号");
		BankData.Customer c = LifeHandler.owner(tx.bank(), accNo);
		if (c == null) {
			throw new TxError("SBX103", "付款账号不存在");
		}
		BankData.SmsCode sms = tx.bank().lastSmsTo(c.mobile);
		tx.bank().checkSms(sms == null ? null : sms.flowNo, tx.require("SMSCODE", "请输入短信验证码"));
		String ccbParam = tx.param("CCBPARAM", "");
		boolean recharge = ccbParam.contains("Rchg_Py_Ind=0");
		String card = tx.require("CONTRACT_NO", "请选择就诊卡");
		String unit = "";
		for (String field : ccbParam.split("\\|@\\|")) {
			if (field.startsWith("Entrst_Prj_ID=")) {
				unit = field.substring("Entrst_Prj_ID=".length());
			}
		}
		if (signing(unit, card) == null) {
			throw new TxError("SBX603", "该就诊卡未在本医院签约");
		}
		java.math.BigDecimal amount = tx.amount("PAYMENT");
		java.math.BigDecimal[] state = cardState(card);
		synchronized (cards) {
			if (!recharge && state[0].compareTo(amount) != 0) {
				throw new TxError("SBX403", state[0].signum() == 0 ? "该就诊卡暂无待缴费用" : "缴费金额与待缴费用不符");
			}
		}
		String serial = tx.bank().transfer(tx.bank().findAccount(c, accNo), null, amount, recharge ? "门诊充值" : "门诊缴费", card);
		Map<String, Object> reply = Tx.result();
		synchronized (cards) {
			if (recharge) {
				state[1] = state[1].add(amount);
			} else {
				state[0] = java.math.BigDecimal.ZERO.setScale(2);
			}
			reply.put("AcBa", state[1].toPlainString());
		}
		reply.put("FLOWNO", serial);
		return reply;
	}

	/** the signings ended (unit id|account|card) */
	private final List<String> unsigned = new ArrayList<String>();

	/** JFA042: ends a signing of the customer's */
	private Object unsign(Tx tx) throws TxError {
		String unit = tx.require("Entrst_Prj_ID", "请先选择医院");
		String key = unit + "|" + tx.require("TrdPCt_AccNo", "请选择签约账户") + "|" + tx.param("TrdPCt_Crdt_No", "");
		synchronized (unsigned) {
			for (String[] s : allSignings()) {
				if (key.equals(s[0] + "|" + s[2] + "|" + s[3]) && s[1].equals(tx.param("CERT_ID")) && !unsigned.contains(key)) {
					unsigned.add(key);
					return Tx.result();
				}
			}
		}
		throw new TxError("SBX603", "该账户未在本医院签约");
	}

	/** JFA014: the customer's signed accounts at the hospital */
	private Object signings(Tx tx) throws TxError {
		String idNo = tx.require("CERT_ID", "缺少证件号码");
		String unit = tx.require("Entrst_Prj_ID", "请先选择医院");
		String[] hospital = null;
		for (String[] h : HOSPITALS) {
			if (h[0].equals(unit)) {
				hospital = h;
			}
		}
		if (hospital == null) {
			throw new TxError("SBX100", "医院不存在");
		}
		List<Object> detail = new ArrayList<Object>();
		for (String[] s : allSignings()) {
			synchronized (unsigned) {
				if (!s[0].equals(unit) || !s[1].equals(idNo) || unsigned.contains(s[0] + "|" + s[2] + "|" + s[3])) {
					continue;
				}
			}
			BankData.Customer c = LifeHandler.owner(tx.bank(), s[2]);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Prov_AtnmsRgon_Cd", hospital[2]);
			row.put("EtrUnt_ID", hospital[0]);
			row.put("EtrUnt_Nm", hospital[1]);
			row.put("Entrst_Prj_ID", "P" + hospital[0]);
			row.put("Entrst_Prj_Nm", hospital[1] + "挂号缴费");
			row.put("TrdPCt_AccNo", s[2]);
			row.put("Acc_AccNm", c.name);
			row.put("TrdPCt_ID_Fst_ID", s[3]);
			row.put("Cst_Nm", c.name);
			row.put("Crdt_TpCd", c.idType);
			row.put("Crdt_No", c.idNo);
			row.put("TrdPCt_Crdt_TpCd", c.idType);
			row.put("TrdPCt_Crdt_No", s[3]);
			row.put("TelCtcMod_No", c.mobile);
			row.put("SRP_AR_StCd", "03");
			detail.add(row);
		}
		Map<String, Object> reply = Tx.result();
		reply.put("ARRAY_DETAIL", detail);
		return reply;
	}

	/** JFA011: the departments of the hospital and their clinics */
	private static Object departments(Tx tx) throws TxError {
		String unit = tx.require("EtrUnt_ID", "请先选择挂号医院");
		List<Object> depts = new ArrayList<Object>();
		List<Object> clinics = new ArrayList<Object>();
		List<String> seen = new ArrayList<String>();
		for (String[] c : CLINICS) {
			if (!c[0].equals(unit)) {
				continue;
			}
			if (!seen.contains(c[1])) {
				seen.add(c[1]);
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("DEPT_CODE", c[1]);
				d.put("DEPT_NAME", c[2]);
				depts.add(d);
			}
			Map<String, Object> clinic = new LinkedHashMap<String, Object>();
			clinic.put("SUBDEPT_CODE", c[3]);
			clinic.put("SUBDEPT_NAME", c[4]);
			clinic.put("SDEPT_CODE", c[1]);
			clinics.add(clinic);
		}
		if (depts.isEmpty()) {
			throw new TxError("SBX601", "该医院暂未开放预约挂号");
		}
		Map<String, Object> reply = Tx.result();
		reply.put("DEPTINFO", depts);
		reply.put("SUBDEPTINFO", clinics);
		return reply;
	}

	/** JFA019: the hospitals of the province (and city, when it differs from the province) */
	private static Object hospitals(Tx tx) throws TxError {
		String province = tx.require("Prov_AtnmsRgon_Cd", "缺少省份");
		String city = tx.param("Urbn_AtnmsDstc_Cd", "");
		List<Object> group = new ArrayList<Object>();
		for (String[] h : HOSPITALS) {
			if (!h[2].equals(province) || (!city.isEmpty() && !h[3].equals(city))) {
				continue;
			}
			Map<String, Object> hospital = new LinkedHashMap<String, Object>();
			hospital.put("EtrUnt_ID", h[0]);
			hospital.put("EtrUnt_Nm", h[1]);
			hospital.put("Entrst_Prj_ID", "P" + h[0]);
			hospital.put("Entrst_Prj_Nm", h[1] + "挂号缴费");
			hospital.put("Prov_AtnmsRgon_Cd", h[2]);
			hospital.put("Urbn_AtnmsDstc_Cd", h[3]);
			hospital.put("BranchId", h[2] + "000");
			List<Object> conditions = new ArrayList<Object>();
			conditions.add(condition("D0003", h[4]));
			conditions.add(condition("D0004", h[5]));
			conditions.add(condition("D0018", h[6]));
			conditions.add(condition("D0007", h[7]));
			hospital.put("PdCnd_Grp", conditions);
			group.add(hospital);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("TOTAL_PAGE", group.isEmpty() ? "0" : "1");
		reply.put("Prj_Grp", group);
		return reply;
	}

	private static Map<String, Object> condition(String code, String value) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("PD_Cnd_ECD", code);
		c.put("PD_Cnd_Val", value);
		return c;
	}
}
