package standin.bank.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.BranchData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Branches and bookings: PY0510 the customer's unprocessed bookings, PY0511 the processed ones
 * (a page of REC_IN_PAGE records, page PAGE_JUMP; TOTAL_REC 0 when there are none); PY0303 the
 * booking forms' dictionary (code groups of Key/Value pairs); NWD004 the branches, self-service
 * banks or ATMs near a point; NWD001 the provinces and municipalities, NWD002 the cities of a
 * province; NWD003 the outlets (qryType 1: the points of interest) of a city whose name or address holds the keyword; PY0111 the detail of a booked withdrawal; PY0520 cancels an
 * unprocessed booking; YX2003 (life-service servlet) the merchants with card offers within SCOPE
 * metres of (LONGITUDE, LATIDUDE), nearest first, RESULTNUM from START_LINE; YX2002 one merchant
 * (FIRMNO) with its offers; NWD011 the queue numbers the customer took at branches; NWD007 a
 * branch's queues: its businesses and the slots of today and tomorrow; NWD009 takes a number now (flag 1) or books a slot (flag 0,
 * queueDate/queueBeginTime/queueEndTime) for a business of the branch; NWD010 checks a branch's slot
 * and answers its businesses; NWD012 cancels one of the customer's numbers; PY0301 the customer's profile for a
 * booking form; PY0104 books (Fcn_Cd 1) or changes the opening of a savings card; PYX006 the id of
 * a city by its name; NWD006 one outlet's detail, NWD005 where it is; PY0102 books (Fcn_Cd 1) or
 * changes a finance card opening, PY0103 a settlement card opening (the form's fields kept with the
 * booking); PY0110, PY0112, PY0113 the detail of a savings, finance or settlement card booking;
 * PY0408 a branch's slots for a booking's queue number.
 */
public class BranchHandler extends AreaHandler {

	public BranchHandler() {
		add("PY0510", true, tx -> bookings(tx, false));
		add("PY0511", true, tx -> bookings(tx, true));
		add("PY0303", false, tx -> dictionary());
		add("NWD004", false, BranchHandler::nearby);
		add("NWD001", false, tx -> areas(null));
		add("NWD002", false, tx -> areas(tx.require("areaId", "请选择省份")));
		add("NWD003", false, BranchHandler::search);
		add("PYX006", false, BranchHandler::cityId);
		add("NWD006", false, BranchHandler::outletDetail);
		add("NWD005", false, BranchHandler::outletPosition);
		add("YX2003", false, BranchHandler::merchants);
		add("YX2002", false, BranchHandler::merchant);
		add("NWD007", true, BranchHandler::queues);
		add("NWD011", true, BranchHandler::tickets);
		add("NWD009", true, BranchHandler::takeTicket);
		add("NWD010", true, BranchHandler::confirmSlot);
		add("NWD012", true, BranchHandler::cancelTicket);
		add("PY0408", true, BranchHandler::bookingSlots);
		add("PY0111", true, BranchHandler::withdrawDetail);
		add("PY0520", true, BranchHandler::cancel);
		add("PY0301", true, BranchHandler::profile);
		add("PY0104", true, BranchHandler::openSavingCard);
		add("PY0102", true, tx -> openCard(tx, BranchData.FINANCE_CARD));
		add("PY0103", true, tx -> openCard(tx, BranchData.SETTLEMENT_CARD));
		add("PY0110", true, BranchHandler::savingCardDetail);
		add("PY0112", true, tx -> cardDetail(tx, BranchData.FINANCE_CARD));
		add("PY0113", true, tx -> cardDetail(tx, BranchData.SETTLEMENT_CARD));
	}

	private static Object bookings(Tx tx, boolean processed) throws TxError {
		BankData.Customer customer = tx.customer();
		List<BranchData.Booking> all = tx.bank().branch.of(customer, processed);
		int size = number(tx.param("REC_IN_PAGE", "10"), "REC_IN_PAGE");
		int page = number(tx.param("PAGE_JUMP", "1"), "PAGE_JUMP");
		if (size <= 0 || page <= 0) {
			throw new TxError("SBX100", "页码不正确");
		}
		int pages = (all.size() + size - 1) / size;
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			BranchData.Booking b = all.get(i);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("PrdFlBil_ID", b.id);
			row.put("PrdFlBil_Bsn_TpCd", b.businessCode);
			row.put("PrdFlBil_Bsn_TpCd_Nm", BranchData.businessName(b.businessCode));
			row.put("Rcrd_Crt_Dt", b.createDate);
			row.put("PrdFlBil_Rqs_Tm", "093000");
			row.put("Rsrvtn_Dt", b.bookingDate);
			row.put("Rsrvtn_StTm", "090000");
			row.put("Rsrvtn_EdTm", "170000");
			row.put("Rsrvtn_LtDt", b.latestDate);
			row.put("Ppcs_StCd", b.status);
			row.put("Ppcs_Flag", b.status);
			row.put(processed ? "StCd_Desc" : "Ppcs_StCd_Desc", b.statusDesc());
			row.put("InsID1", b.branchId);
			row.put("CCBIns_Chn_ShrtNm1", b.branchName);
			row.put("DealW_Dt", b.dealDate);
			row.put("SbmTm", "093000");
			list.add(row);
		}
		Map<String, Object> result = Tx.result();
		result.put("preBriefList", list);
		result.put("ECIFP_Cst_ID", customer.custNo);
		result.put("TOTAL_PAGE", String.valueOf(pages));
		result.put("TOTAL_REC", String.valueOf(all.size()));
		result.put("CURR_TOTAL_PAGE", String.valueOf(page));
		result.put("CURR_TOTAL_REC", String.valueOf(list.size()));
		result.put("STS_TRACE_ID", tx.param("STS_TRACE_ID", "1"));
		result.put("hasNext", page < pages ? "1" : "0");
		result.put("hasPrevious", page > 1 ? "2" : "0");
		return result;
	}

	/** areas: id, name, scale (2 a city to search in, 1 a province with cities), parent id */
	static final String[][] AREAS = { { "11", "北京市", "2", "" }, { "31", "上海市", "2", "" },
			{ "44", "广东省", "1", "" }, { "4401", "广州市", "2", "44" }, { "4403", "深圳市", "2", "44" } };

	private static Object areas(String parent) throws TxError {
		List<Object> list = new ArrayList<Object>();
		for (String[] a : AREAS) {
			if (parent == null ? a[3].isEmpty() : a[3].equals(parent)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				if (parent == null) {
					row.put("areaId", a[0]);
					row.put("areaName", a[1]);
					row.put("scale", a[2]);
				} else {
					row.put("AREAID", a[0]);
					row.put("AREANAME", a[1]);
					row.put("SCALE", a[2]);
				}
				list.add(row);
			}
		}
		if (parent != null && list.isEmpty()) {
			throw new TxError("SBX100", "该地区没有下级城市");
		}
		Map<String, Object> result = Tx.result();
		result.put(parent == null ? "areaList" : "INFO_LIST", list);
		return result;
	}

	/** the branch (netFlag 1) or the ATM / self-service bank (3 / 2) with that netId, as {name, address, longitude, latitude, phone} */
	private static String[] outlet(Tx tx) throws TxError {
		String id = tx.require("netId", "网点编号不能为空");
		int kind = number(tx.param("netFlag", "1"), "netFlag");
		if (kind == 1) {
			for (BankData.Branch b : tx.bank().branches) {
				if (b.id.equals(id)) {
					return new String[] { b.name, b.address, b.longitude, b.latitude, b.phone };
				}
			}
		} else {
			for (BranchData.Outlet o : tx.bank().branch.outlets) {
				if (o.kind == kind && o.id.equals(id)) {
					return new String[] { o.name, o.address, o.longitude, o.latitude, "" };
				}
			}
		}
		throw new TxError("SBX102", "该网点不存在");
	}

	/** NWD006: one outlet's detail (netFlag 1 a branch with its hours and queues, 2 a self-service bank, 3 an ATM) */
	private static Object outletDetail(Tx tx) throws TxError {
		String[] o = outlet(tx);
		Map<String, Object> result = Tx.result();
		String kind = tx.param("netFlag", "1");
		if ("3".equals(kind)) {
			result.put("atmNet", o[0]);
			result.put("atmArea", o[1]);
			result.put("atmType", "存取款一体机");
			result.put("atmNum", "2");
			result.put("atmFunction", "取款、存款、转账");
		} else if ("2".equals(kind)) {
			result.put("selfName", o[0]);
			result.put("selfArea", o[1]);
			result.put("selfType", "24小时自助银行");
		} else {
			result.put("netName", o[0]);
			result.put("netArea", o[1]);
			result.put("netPhone", o[4]);
			result.put("branchNo", tx.param("netId"));
			result.put("netTimeWorking", "09:00-17:00");
			result.put("netTimeHoliday", "09:00-16:00");
			int waiting = 0;
			for (BranchData.Ticket t : tx.bank().branch.tickets) {
				if (t.branchId.equals(tx.param("netId")) && "排号中".equals(t.status)) {
					waiting++;
				}
			}
			result.put("ordinaryQueueCount", waiting + "人");
			result.put("realTimeQueue", "1");
			result.put("optionTimeQueue", "1");
		}
		result.put("xCoordinate", o[2]);
		result.put("yCoordinate", o[3]);
		return result;
	}

	/** NWD005: where one outlet is */
	private static Object outletPosition(Tx tx) throws TxError {
		String[] o = outlet(tx);
		Map<String, Object> result = Tx.result();
		result.put("xCoordinate", o[2]);
		result.put("yCoordinate", o[3]);
		return result;
	}

	/** PYX006: the id (and full name) of the city (or municipality) of that name, "北京" or "北京市" */
	private static Object cityId(Tx tx) throws TxError {
		String name = tx.require("cityName", "城市名称不能为空");
		for (String[] a : AREAS) {
			if ("2".equals(a[2]) && (a[1].equals(name) || a[1].equals(name + "市"))) {
				Map<String, Object> result = Tx.result();
				result.put("cityId", a[0]);
				result.put("cityName", a[1]);
				return result;
			}
		}
		throw new TxError("SBX101", "暂不支持该城市");
	}

	/** NWD003: keyWord in the outlet's (qryType 1: the point of interest's) name or address, in the city areaNo, ten a page (currentPage) */
	private static Object search(Tx tx) throws TxError {
		String keyword = tx.require("keyWord", "关键字不能为空，请输入。");
		String areaNo = tx.require("areaNo", "请先选择您要查找的城市。");
		String city = null;
		for (String[] a : AREAS) {
			if (a[0].equals(areaNo) && "2".equals(a[2])) {
				city = a[1].replace("市", "");
			}
		}
		if (city == null) {
			throw new TxError("SBX100", "请先选择您要查找的城市。");
		}
		int kind = number(tx.param("netFlag", "1"), "netFlag");
		int page = number(tx.param("currentPage", "1"), "currentPage");
		List<Object[]> found = new ArrayList<Object[]>();
		boolean points = "1".equals(tx.param("qryType"));
		if (points) {
			for (String[] p : tx.bank().branch.points) {
				if (p[1].startsWith(city) && (p[0].contains(keyword) || p[1].contains(keyword))) {
					found.add(new Object[] { "", p[0], p[1], p[2], p[3], "" });
				}
			}
		} else if (kind == 1) {
			for (BankData.Branch b : tx.bank().branches) {
				if (b.city.equals(city) && (b.name.contains(keyword) || b.address.contains(keyword))) {
					found.add(new Object[] { b.id, b.name, b.address, b.longitude, b.latitude, b.id });
				}
			}
		} else {
			for (BranchData.Outlet o : tx.bank().branch.outlets) {
				if (o.kind == kind && o.address.startsWith(city)
						&& (o.name.contains(keyword) || o.address.contains(keyword))) {
					found.add(new Object[] { o.id, o.name, o.address, o.longitude, o.latitude, "" });
				}
			}
		}
		int pages = (found.size() + 9) / 10;
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * 10; i >= 0 && i < Math.min(found.size(), page * 10); i++) {
			Object[] f = found.get(i);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			if (points) {
				row.put("pointName", f[1]);
				row.put("pointArea", f[2]);
				row.put("xCoordinate", f[3]);
				row.put("yCoordinate", f[4]);
				list.add(row);
				continue;
			}
			row.put("netId", f[0]);
			row.put("netName", f[1]);
			row.put("netArea", f[2]);
			row.put("xCoordinate", f[3]);
			row.put("yCoordinate", f[4]);
			row.put("branchNo", f[5]);
			list.add(row);
		}
		if (found.isEmpty()) {
			throw new TxError("0760Z1111111", "无符合查询条件的结果");
		}
		Map<String, Object> result = Tx.result();
		result.put("recordSize", String.valueOf(found.size()));
		result.put("totalPage", String.valueOf(pages));
		result.put(points ? "pointList" : "outletList", list);
		return result;
	}

	private static Object profile(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		Map<String, Object> result = Tx.result();
		result.put("PrdFlBil_Bsn_TpCd", tx.param("PrdFlBil_Bsn_TpCd", ""));
		result.put("Cst_Ind", "0");
		result.put("Idv_Lgl_Nm", c.name);
		result.put("Crdt_TpCd", c.idType);
		result.put("Crdt_No", c.idNo);
		result.put("MblPh_No", c.mobile);
		result.put("Nat_Cd", "156");
		result.putAll(tx.bank().branch.profiles.getOrDefault(c.userId, Map.of()));
		if (result.containsKey("House_CntyAndDstc_Cd")) {
			result.put("House_ProvUbrnCnty_Des", nameOf("REGION", (String) result.get("House_CntyAndDstc_Cd")));
		}
		result.put("Card_Type_Desc", nameOf("CARD_TYPE", tx.param("PrdFlBil_Bsn_TpCd", "")));
		return result;
	}

	/** PY0104: the account type must be one of the dictionary's OPEN_ACCT_TYPE, the channels of 1-4 */
	private static Object openSavingCard(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String mobile = tx.require("MblPh_No", "手机号码不能为空");
		String type = tx.require("OPEN_ACCT_TYPE", "请选择开户类型");
		if (!codeOf("OPEN_ACCT_TYPE", type)) {
			throw new TxError("SBX303", "开户类型不正确");
		}
		String channels = tx.param("OPEN_CHANNEL", "");
		if (!channels.matches("([1-4](,[1-4])*)?")) {
			throw new TxError("SBX304", "签约渠道不正确");
		}
		BranchData.Booking b;
		if ("1".equals(tx.param("Fcn_Cd", "1"))) {
			b = tx.bank().branch.addOpening(c, BranchData.SAVING_CARD);
		} else {
			b = booking(tx);
			if (b.processed()) {
				throw new TxError("SBX305", "该预约单已办理或已撤销");
			}
		}
		b.openType = type;
		b.channels = channels;
		b.mobile = mobile;
		return opened(tx, c, b);
	}

	/** the fields of a finance or settlement card form kept with its booking */
	private static final String[] CARD_FORM = { "CARDBRAND", "CardLevel", "Ocp_Cd", "EdDgr_Cd", "Mar_Sttn_Cd",
			"Mo_IncmAm", "Unit_ZipECD", "Unit_Dtl_Adr_Cntnt", "Unit_Prov_AtnmsRgon_Cd", "Unit_Urbn_Cd",
			"Unit_CntyAndDstc_Cd", "House_ZipECD", "House_Dtl_Adr_Cntnt", "House_Prov_AtnmsRgon_Cd", "House_Urbn_Cd",
			"House_CntyAndDstc_Cd", "ACCEPT_RECOMMEND_FLAG", "ASTMT_MAIL_FLG", "InsID" };

	/** PY0102, PY0103: education and the home address are required, coded fields from the dictionary */
	private static Object openCard(Tx tx, String business) throws TxError {
		BankData.Customer c = tx.customer();
		for (String group : new String[] { "EdDgr_Cd", "Mar_Sttn_Cd", "Ocp_Cd", "CARDBRAND" }) {
			String code = tx.param(group, "");
			if (!code.isEmpty() && !codeOf(group, code)) {
				throw new TxError("SBX306", "所选项目不正确");
			}
		}
		tx.require("EdDgr_Cd", "请选择文化程度");
		tx.require("House_Dtl_Adr_Cntnt", "请输入住宅详细地址");
		BranchData.Booking b;
		if ("1".equals(tx.param("Fcn_Cd", "1"))) {
			b = tx.bank().branch.addOpening(c, business);
		} else {
			b = booking(tx);
			if (b.processed() || !business.equals(b.businessCode)) {
				throw new TxError("SBX305", "该预约单已办理或已撤销");
			}
		}
		for (String field : CARD_FORM) {
			String value = tx.param(field, "");
			if (!value.isEmpty()) {
				b.form.put(field, value);
			}
		}
		return opened(tx, c, b);
	}

	private static Map<String, Object> opened(Tx tx, BankData.Customer c, BranchData.Booking b) {
		Map<String, Object> result = Tx.result();
		result.put("PrdFlBil_ID", b.id);
		result.put("ECIFP_Cst_ID", c.custNo);
		result.put("Business_Type", b.businessCode);
		result.put("BizCode", c.branchId);
		String name = "";
		for (BankData.Branch branch : tx.bank().branches) {
			if (branch.id.equals(c.branchId)) {
				name = branch.name;
			}
		}
		result.put("BizName", name);
		return result;
	}

	/** PY0110: a savings card booking with its account type and channels */
	private static Object savingCardDetail(Tx tx) throws TxError {
		BranchData.Booking b = kind(booking(tx), BranchData.SAVING_CARD);
		BankData.Customer c = tx.customer();
		String[] names = { "", "个人网上银行", "个人手机银行", "短信金融服务", "电话银行" };
		List<String> channels = new ArrayList<String>();
		for (String ch : b.channels.isEmpty() ? new String[0] : b.channels.split(",")) {
			channels.add(names[Integer.parseInt(ch)]);
		}
		Map<String, Object> result = detail(tx, b);
		result.put("Usr_Nm", c.name);
		result.put("OPEN_ACCT_TYPE", b.openType);
		result.put("OPEN_ACCT_TYPE_Nm", nameOf("OPEN_ACCT_TYPE", b.openType));
		result.put("MblPh_No", b.mobile);
		result.put("OPEN_CHANNEL", b.channels);
		result.put("OPEN_CHANNEL_Nm", channels.isEmpty() ? "无" : String.join("、", channels));
		result.put("Crdt_TpCd", c.idType);
		result.put("Crdt_No", c.idNo);
		return result;
	}

	/** PY0112, PY0113: a finance or settlement card booking with its form and its branch's name */
	private static Object cardDetail(Tx tx, String business) throws TxError {
		BranchData.Booking b = kind(booking(tx), business);
		Map<String, Object> result = detail(tx, b);
		result.putAll(b.form);
		result.put("CardBrand", b.form.getOrDefault("CARDBRAND", ""));
		result.put("CardBrandDesc", nameOf("CARDBRAND", b.form.getOrDefault("CARDBRAND", "")));
		for (String group : new String[] { "Mar_Sttn_Cd", "EdDgr_Cd", "Ocp_Cd" }) {
			result.put(group + "_Desc", nameOf(group, b.form.getOrDefault(group, "")));
		}
		result.put("Priv_Adr_Cntnt", b.form.getOrDefault("House_Dtl_Adr_Cntnt", ""));
		result.put("Priv_Zcd", b.form.getOrDefault("House_ZipECD", ""));
		result.put("Unit_Adr_Cntnt", b.form.getOrDefault("Unit_Dtl_Adr_Cntnt", ""));
		result.put("Unit_Zcd", b.form.getOrDefault("Unit_ZipECD", ""));
		result.put("Nat_Cd", "156");
		result.put("Nat_Cd_Desc", nameOf("Nat_Cd", "156"));
		result.put("Pre_MblPh_No", tx.customer().mobile);
		result.put("House_ProvUbrnCnty_Des", nameOf("REGION", b.form.getOrDefault("House_CntyAndDstc_Cd", "")));
		result.put("Unit_ProvUbrnCnty_Des", nameOf("REGION", b.form.getOrDefault("Unit_CntyAndDstc_Cd", "")));
		result.put("BusinessName", BranchData.businessName(business));
		result.put("App_Card", nameOf("CARD_TYPE", business));
		for (BankData.Branch branch : tx.bank().branches) {
			if (branch.id.equals(b.form.get("InsID"))) {
				result.put("CCBIns_Chn_ShrtNm", branch.name);
			}
		}
		return result;
	}

	private static BranchData.Booking kind(BranchData.Booking b, String business) throws TxError {
		if (!business.equals(b.businessCode)) {
			throw new TxError("SBX302", "该预约单不是" + BranchData.businessName(business));
		}
		return b;
	}

	private static Map<String, Object> detail(Tx tx, BranchData.Booking b) throws TxError {
		Map<String, Object> result = Tx.result();
		result.put("ECIFP_Cst_ID", tx.customer().custNo);
		result.put("PrdFlBil_ID", b.id);
		result.put("PrdFlBil_Bsn_TpCd_Nm", BranchData.businessName(b.businessCode));
		result.put("BusinessCode", b.businessCode);
		result.put("Rsrvtn_Dt", b.bookingDate);
		result.put("Ppcs_StCd", b.status);
		result.put("Ppcs_StCd_Desc", b.statusDesc());
		return result;
	}

	private static String nameOf(String group, String code) {
		for (String[][] table : new String[][][] { DICTIONARY, NAMES }) {
			for (String[] g : table) {
				for (int i = 1; g[0].equals(group) && i + 1 < g.length; i += 2) {
					if (g[i].equals(code)) {
						return g[i + 1];
					}
				}
			}
		}
		return "";
	}

	private static boolean codeOf(String group, String code) {
		for (String[] g : DICTIONARY) {
			if (g[0].equals(group)) {
				for (int i = 1; i < g.length; i += 2) {
					if (g[i].equals(code)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static BranchData.Booking booking(Tx tx) throws TxError {
		BranchData.Booking b = tx.bank().branch.find(tx.customer(), tx.require("PrdFlBil_ID", "预约单编号不能为空"));
		if (b == null) {
			throw new TxError("SBX301", "预约单不存在");
		}
		return b;
	}

	private static Object withdrawDetail(Tx tx) throws TxError {
		BranchData.Booking b = booking(tx);
		if (!BranchData.LARGE_WITHDRAW.equals(b.businessCode)) {
			throw new TxError("SBX302", "该预约单不是预约取款");
		}
		BankData.Customer c = tx.customer();
		Map<String, Object> result = Tx.result();
		result.put("ECIFP_Cst_ID", c.custNo);
		result.put("PrdFlBil_ID", b.id);
		result.put("PrdFlBil_Bsn_TpCd_Nm", BranchData.businessName(b.businessCode));
		result.put("AccNo", b.accNo);
		result.put("SUB_ACCT", "00001");
		result.put("CcyCd", "156");
		result.put("TxnAmt", b.amount);
		result.put("MblPh_No", c.mobile);
		result.put("InsID", b.branchId);
		result.put("CCBIns_Chn_ShrtNm", b.branchName);
		result.put("Rsrvtn_Dt", b.bookingDate);
		result.put("Rsrvtn_StTm", "090000");
		result.put("Rsrvtn_EdTm", "170000");
		result.put("Ppcs_StCd", b.status);
		result.put("Ppcs_StCd_Desc", b.statusDesc());
		result.put("Crdt_TpCd", c.idType);
		result.put("Crdt_No", c.idNo);
		return result;
	}

	private static Object cancel(Tx tx) throws TxError {
		BranchData.Booking b = booking(tx);
		if (b.processed()) {
			throw new TxError("SBX303", "该预约已" + b.statusDesc() + "，不能撤销");
		}
		b.status = "2";
		b.dealDate = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		Map<String, Object> result = Tx.result();
		result.put("PrdFlBil_ID", b.id);
		return result;
	}

	/**
	 * NWD004: the outlets of one kind (netFlag 1 branches, 2 self-service banks, 3 ATMs) within
	 * radius metres of (xCoordinate, yCoordinate), nearest first.
	 */
	private static Object nearby(Tx tx) throws TxError {
		double x = coordinate(tx, "xCoordinate");
		double y = coordinate(tx, "yCoordinate");
		int radius = number(tx.require("radius", "请选择查询范围"), "radius");
		if (radius <= 0 || radius > 5000) {
			throw new TxError("SBX100", "查询范围应在1至5000米之间");
		}
		int kind = number(tx.param("netFlag", "1"), "netFlag");
		List<Object[]> found = new ArrayList<Object[]>();
		if (kind == 1) {
			for (BankData.Branch b : tx.bank().branches) {
				double d = distance(x, y, Double.parseDouble(b.longitude), Double.parseDouble(b.latitude));
				if (d <= radius) {
					found.add(new Object[] { d, b.id, b.name, b.address, b.longitude, b.latitude, b.id });
				}
			}
		} else {
			for (BranchData.Outlet o : tx.bank().branch.outlets) {
				double d = distance(x, y, Double.parseDouble(o.longitude), Double.parseDouble(o.latitude));
				if (o.kind == kind && d <= radius) {
					found.add(new Object[] { d, o.id, o.name, o.address, o.longitude, o.latitude, "" });
				}
			}
		}
		found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		List<Object> list = new ArrayList<Object>();
		for (Object[] f : found) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("netId", f[1]);
			row.put("netName", f[2]);
			row.put("netArea", f[3]);
			row.put("xCoordinate", f[4]);
			row.put("yCoordinate", f[5]);
			row.put("branchNo", f[6]);
			row.put("distance", String.valueOf(Math.round((Double) f[0])));
			list.add(row);
		}
		Map<String, Object> result = Tx.result();
		result.put("recordSize", String.valueOf(list.size()));
		result.put("outletList", list);
		return result;
	}

	private static Object tickets(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		List<Object> list = new ArrayList<Object>();
		for (BranchData.Ticket t : tx.bank().branch.tickets) {
			if (t.userId.equals(c.userId)) {
				list.add(ticket(t));
			}
		}
		Map<String, Object> result = customerOf(c);
		result.put("nodeList", list);
		return result;
	}

	/** a ticket as NWD011 and NWD012 give it: temp 0 a number taken now, 1 a booked slot */
	private static Map<String, Object> ticket(BranchData.Ticket t) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("temp", t.slot == null ? "0" : "1");
		row.put("queueNo", t.queueNo);
		row.put("verifyCode", t.verifyCode);
		row.put("queueInfo", t.business);
		row.put("branchNo", t.branchId);
		row.put("netName", t.branchName);
		row.put("bizName", t.business);
		row.put("dealStatus", t.status);
		if (t.slot == null) {
			row.put("queueDate", t.takenAt.substring(0, 10));
			row.put("takeTicketTime", t.takenAt);
			row.put("waitingCount", String.valueOf(t.waiting));
		} else {
			row.put("busiDate", t.slot[0]);
			row.put("showTime", t.slot[1] + " - " + t.slot[2]);
		}
		return row;
	}

	private static Map<String, Object> customerOf(BankData.Customer c) {
		Map<String, Object> result = Tx.result();
		result.put("idNumber", c.idNo);
		result.put("accNo", c.accounts.isEmpty() ? "" : c.accounts.get(0).accNo);
		result.put("accBranchCode", c.branchId);
		return result;
	}

	/** the businesses the branches queue for: bizType, bizName */
	private static final String[][] BUSINESSES = { { "01", "个人现金业务" }, { "02", "个人非现金业务" }, { "03", "对公业务" } };

	private static BankData.Branch queueBranch(Tx tx) throws TxError {
		String id = tx.require("branchNo", "请选择网点");
		for (BankData.Branch b : tx.bank().branches) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		throw new TxError("SBX102", "该网点不存在");
	}

	/** the slot of a booking (flag 0): {day yyyyMMdd, begin, end}; null for a number now (flag 1) */
	private static String[] slot(Tx tx) throws TxError {
		if (!"0".equals(tx.param("flag", "1"))) {
			return null;
		}
		return new String[] { tx.require("queueDate", "请选择预约日期").replace("/", ""),
				tx.require("queueBeginTime", "请选择预约时段"), tx.require("queueEndTime", "请选择预约时段") };
	}

	/** the customers a slot of a branch takes */
	private static final int SLOT_SIZE = 10;

	/**
	 * NWD007: the branch's businesses and, where it books slots (OPTION_TIME_QUEUE 1), the hours
	 * of today still to come and of tomorrow with the numbers booked in them; TXTMPNAME FSWD005
	 * lets the customer pick a slot or a number now, FSWD001 a business for a number now
	 */
	private static Object queues(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		BankData.Branch branch = queueBranch(tx);
		boolean now = "1".equals(tx.param("REAL_TIME_QUEUE", "0"));
		boolean slots = "1".equals(tx.param("OPTION_TIME_QUEUE", "0"));
		if (!now && !slots) {
			throw new TxError("SBX105", "该网点暂不提供排队取号服务");
		}
		Map<String, Object> result = customerOf(c);
		result.put("account", result.remove("accNo"));
		result.put("userId", c.userId);
		result.put("mobileNo", c.mobile);
		result.put("userType", "0");
		if (slots) {
			java.time.LocalDateTime time = java.time.LocalDateTime.now();
			result.put("todayLst", slots(tx, branch, time.toLocalDate(), time.getHour() + 1));
			result.put("tomorrowLst", slots(tx, branch, time.toLocalDate().plusDays(1), 9));
		}
		result.put("bizList", businesses());
		result.put("TXTMPNAME", slots ? "FSWD005" : "FSWD001");
		return result;
	}

	/**
	 * PY0408: the customer and the branch's slots (todayLst) of the booking's day (Rsrvtn_Dt,
	 * yyyyMMdd; today when empty) and the day after
	 */
	private static Object bookingSlots(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		BankData.Branch branch = queueBranch(tx);
		java.time.LocalDateTime time = java.time.LocalDateTime.now();
		java.time.LocalDate day = time.toLocalDate();
		String date = tx.param("Rsrvtn_Dt", "");
		if (!date.isEmpty()) {
			try {
				day = java.time.LocalDate.parse(date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
			} catch (java.time.format.DateTimeParseException e) {
				throw new TxError("SBX100", "预约日期不正确");
			}
		}
		Map<String, Object> result = customerOf(c);
		result.put("account", result.remove("accNo"));
		result.put("branchNo", branch.id);
		result.put("netName", branch.name);
		result.put("userId", c.userId);
		result.put("mobileNo", c.mobile);
		result.put("userType", "0");
		result.put("bizType", tx.param("businessType", ""));
		List<Object> slots = slots(tx, branch, day, day.equals(time.toLocalDate()) ? time.getHour() + 1 : 9);
		slots.addAll(slots(tx, branch, day.plusDays(1), 9));
		result.put("todayLst", slots);
		return result;
	}

	/** the branch's hour slots of the day from the hour on (opening 9 to 17) */
	private static List<Object> slots(Tx tx, BankData.Branch branch, java.time.LocalDate day, int from) {
		String date = day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		List<Object> list = new ArrayList<Object>();
		for (int h = Math.max(from, 9); h < 17; h++) {
			String begin = String.format("%02d:00", h);
			String end = String.format("%02d:00", h + 1);
			int booked = 0;
			for (BranchData.Ticket t : tx.bank().branch.tickets) {
				if (t.branchId.equals(branch.id) && t.slot != null && t.slot[0].equals(date) && t.slot[1].equals(begin)) {
					booked++;
				}
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("queueDate", date);
			row.put("queueBeginTime", begin);
			row.put("queueEndTime", end);
			row.put("showTime", begin + "-" + end);
			row.put("queueBookedCount", String.valueOf(booked));
			row.put("queueMaxCount", String.valueOf(SLOT_SIZE));
			list.add(row);
		}
		return list;
	}

	/** NWD009: the number (or booking) is kept with the customer's tickets */
	private static Object takeTicket(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		BankData.Branch branch = queueBranch(tx);
		String bizType = tx.require("bizType", "请选择业务类型");
		String bizName = null;
		for (String[] biz : BUSINESSES) {
			if (biz[0].equals(bizType)) {
				bizName = biz[1];
			}
		}
		if (bizName == null) {
			throw new TxError("SBX104", "该网点暂无此业务");
		}
		String[] slot = slot(tx);
		BranchData.Ticket t = tx.bank().branch.take(c, branch, bizName, slot);
		Map<String, Object> result = customerOf(c);
		result.put("flag", slot == null ? "1" : "0");
		result.put("queueNo", t.queueNo);
		result.put("verifyCode", t.verifyCode);
		if (slot == null) {
			result.put("queueDate", t.takenAt.substring(0, 10));
		} else {
			result.put("showQueueDate", slot[0]);
			result.put("queueBeginTime", slot[1]);
			result.put("queueEndTime", slot[2]);
		}
		result.put("bizType", bizType);
		result.put("bizName", bizName);
		result.put("branchNo", branch.id);
		result.put("netName", branch.name);
		result.put("netId", tx.param("netId", ""));
		result.put("userId", c.userId);
		result.put("mobileNo", c.mobile);
		result.put("account", result.remove("accNo"));
		return result;
	}

	/** NWD010: the branch's businesses for the slot; TXTMPNAME FSWD001 lets the customer pick one */
	private static Object confirmSlot(Tx tx) throws TxError {
		queueBranch(tx);
		slot(tx);
		Map<String, Object> result = Tx.result();
		result.put("bizList", businesses());
		result.put("TXTMPNAME", "FSWD001");
		return result;
	}

	private static List<Object> businesses() {
		List<Object> list = new ArrayList<Object>();
		for (String[] biz : BUSINESSES) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("bizType", biz[0]);
			row.put("bizName", biz[1]);
			list.add(row);
		}
		return list;
	}

	/** NWD012: the customer's number (queueNo and verifyCode at branchNo) is taken off the list */
	private static Object cancelTicket(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String queueNo = tx.require("queueNo", "排队票号不能为空");
		synchronized (tx.bank().branch) {
			for (BranchData.Ticket t : tx.bank().branch.tickets) {
				if (t.userId.equals(c.userId) && t.queueNo.equals(queueNo) && t.verifyCode.equals(tx.param("verifyCode", ""))
						&& t.branchId.equals(tx.param("branchNo", ""))) {
					tx.bank().branch.tickets.remove(t);
					Map<String, Object> result = ticket(t);
					result.putAll(customerOf(c));
					return result;
				}
			}
		}
		throw new TxError("SBX103", "该排号不存在或已取消");
	}

	private static Object merchants(Tx tx) throws TxError {
		if (!"0".equals(tx.param("LOCATION_TYPE", "0"))) {
			throw new TxError("SBX100", "请先定位");
		}
		double x = coordinate(tx, "LONGITUDE");
		double y = coordinate(tx, "LATIDUDE");
		int scope = number(tx.param("SCOPE", "1000"), "SCOPE");
		int start = number(tx.param("START_LINE", "1"), "START_LINE");
		int size = number(tx.param("RESULTNUM", "10"), "RESULTNUM");
		String kind = tx.param("MCC_SORT", "00");
		List<Object[]> found = new ArrayList<Object[]>();
		for (BranchData.Merchant m : tx.bank().branch.merchants) {
			double d = distance(x, y, Double.parseDouble(m.longitude), Double.parseDouble(m.latitude));
			if (d <= scope && ("00".equals(kind) || java.util.Arrays.asList(m.kinds).contains(kind))) {
				found.add(new Object[] { d, m });
			}
		}
		found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		List<Object> list = new ArrayList<Object>();
		for (int i = start - 1; i >= 0 && i < Math.min(found.size(), start - 1 + size); i++) {
			BranchData.Merchant m = (BranchData.Merchant) found.get(i)[1];
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("FIRMNO", m.id);
			row.put("FIRMNAME", m.name);
			row.put("MERC_BRIEF", m.id);
			row.put("SPACE", String.valueOf(Math.round((Double) found.get(i)[0])));
			row.put("ADDRESS", m.address);
			row.put("CDN_X", m.longitude);
			row.put("CDN_Y", m.latitude);
			List<Object> kinds = new ArrayList<Object>();
			for (String k : m.kinds) {
				Map<String, Object> prop = new LinkedHashMap<String, Object>();
				prop.put("MERC_PROPERTY", k);
				kinds.add(prop);
			}
			row.put("PROP_GRP", kinds);
			list.add(row);
		}
		Map<String, Object> result = Tx.result();
		result.put("END_FLAG", start - 1 + size >= found.size() ? "0" : "1");
		result.put("RECORD", list);
		return result;
	}

	/** YX2002: the merchant FIRMNO with its offer and offer kinds */
	private static Object merchant(Tx tx) throws TxError {
		String id = tx.require("FIRMNO", "商户编号不能为空");
		for (BranchData.Merchant m : tx.bank().branch.merchants) {
			if (m.id.equals(id)) {
				Map<String, Object> result = Tx.result();
				result.put("FIRMNO", m.id);
				result.put("FIRMNAME", m.name);
				result.put("TEL", m.phone);
				result.put("MERC_BRIEF", m.brief);
				result.put("ADDRESS", m.address);
				result.put("LONGITUDE", m.longitude);
				result.put("LATIDUDE", m.latitude);
				Map<String, Object> offer = new LinkedHashMap<String, Object>();
				offer.put("PLG_STARTTIME", m.offerFrom.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
				offer.put("PLG_ENDTIME", m.offerTo.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
				offer.put("COUPON", m.offer);
				result.put("RECORD", List.of(offer));
				List<Object> kinds = new ArrayList<Object>();
				for (String k : m.kinds) {
					kinds.add(Map.of("MERC_PROP", k));
				}
				result.put("PROP_GRP", kinds);
				return result;
			}
		}
		throw new TxError("SBX106", "该商户不存在");
	}

	private static double coordinate(Tx tx, String name) throws TxError {
		try {
			double v = Double.parseDouble(tx.require(name, "当前位置不明").trim());
			if (v <= 0) {
				throw new TxError("SBX100", "当前位置不明");
			}
			return v;
		} catch (NumberFormatException e) {
			throw new TxError("SBX100", "当前位置不明");
		}
	}

	/** metres between two points given as longitude, latitude in degrees */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private static int number(String value, String name) throws TxError {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new TxError("SBX100", name + "不是数字");
		}
	}

	private static final String[][] DICTIONARY = {
			{ "Nat_Cd", "156", "中国" },
			{ "EdDgr_Cd", "10", "研究生", "20", "大学本科", "30", "大学专科", "40", "中专", "90", "其他" },
			{ "Mar_Sttn_Cd", "10", "未婚", "20", "已婚", "40", "离婚" },
			{ "Mo_IncmAm", "1", "3000元以下", "2", "3000-8000元", "3", "8000元以上" },
			{ "Ocp_Cd", "1", "公务员", "2", "企业职员", "3", "个体经营", "9", "其他" },
			{ "Ethnct_Cd", "01", "汉族", "02", "蒙古族", "03", "回族" },
			{ "CARDBRAND", "01", "龙卡储蓄卡", "02", "龙卡通" },
			{ "OPEN_ACCT_TYPE", "1", "储蓄卡", "2", "理财卡" },
			{ "ASTMT_MAIL_FLG", "0", "不寄送", "1", "寄送" },
			{ "Brand_Cd", "01", "龙卡" },
			{ "Grade_Cd", "01", "白金卡", "02", "金卡" } };

	/** the card of a business type, the three-level areas (county code, province city county) */
	private static final String[][] NAMES = {
			{ "CARD_TYPE", BranchData.FINANCE_CARD, "理财卡", BranchData.SETTLEMENT_CARD, "结算通卡" },
			{ "REGION", "110102", "北京市北京市西城区", "110105", "北京市北京市朝阳区", "310115", "上海市上海市浦东新区" } };

	private static Object dictionary() {
		Map<String, Object> result = Tx.result();
		for (String[] group : DICTIONARY) {
			List<Object> items = new ArrayList<Object>();
			for (int i = 1; i + 1 < group.length; i += 2) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("Key", group[i]);
				item.put("Value", group[i + 1]);
				items.add(item);
			}
			result.put(group[0], items);
		}
		return result;
	}
}
