package standin.bank.handlers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Social security (社保) of the life payments, net-bank gateway (login): SJSI01 the provinces where
 * the service runs (Prov_Grp), SJSI02 a province's cities (Urbn_Grp), SJSI03 a city's institutions
 * with their payment items (Inst_Grp, one row per item), SJSI04 the customer's linked social-security
 * accounts (Sign_Grp), SJSI05 links one at an institution (Txn_TpCd 04: address Dtl_Adr, post code
 * Pst_Adr_ID, insurance account TelCtcMod_No) or unlinks the customer's (05), after the SMS code
 * SJ5005 sent for SJSI05 (SMSCODE).
 * <p>
 * Contributions: SJSI06 an item's payment grades (SocIns_Grp) and the kind of id its payers are
 * known by (TrdPCt_ID, "0" the id card), SJSI07 a payment notice for a grade (SocIns_Cvr_Cd, of any
 * item of the institution of the item sent: the app sends the institution's first item) and
 * the payer's id number (Crdt_No, a customer of the bank), SJSI08 pays a notice (PmNtc_BillNo) from
 * the customer's account (Cst_AccNo) after the SMS code sent for SJSI05: the amount (TAmt) must be
 * the notice's, the institution's account gets it.
 * <p>
 * The linked account (codes of the stand-in's, named like the others): SJSI09 its contributions
 * (the payer's paid notices at the institution: in all, this year, their number) and the grades of
 * its item with the one declared (SocIns_Grp, Cvr_St); SJSI10 declares the grade (SocIns_Cvr_Cd) of
 * the linked item (Entrst_Prj_ID) the bank pays from then on (缴费申报).
 */
public class SocialSecurityHandler extends AreaHandler {

	/** provinces and their cities: id, name, then city id / name pairs */
	static final String[][] REGIONS = { { "110000", "北京", "110100", "北京市" },
			{ "420000", "湖北", "420100", "武汉市", "420500", "宜昌市" } };

	/** payment items: city, institution id, institution, item id, item */
	static final String[][] ITEMS = {
			{ "110100", "SB1101", "北京市社会保险基金管理中心", "SB110101", "城乡居民养老保险" },
			{ "110100", "SB1101", "北京市社会保险基金管理中心", "SB110102", "城乡居民医疗保险" },
			{ "420100", "SB4201", "武汉市社会保险管理局", "SB420101", "城乡居民养老保险" } };

	/** a linked social-security account */
	static final class Link {
		final String[] item;
		final BankData.Customer customer;
		final String address;
		final String postCode;
		final String insuranceAccount;
		final String date;
		/** the grade declared (SJSI10), or null */
		String[] declared;

		Link(String[] item, BankData.Customer customer, String address, String postCode, String insuranceAccount) {
			this.item = item;
			this.customer = customer;
			this.address = address;
			this.postCode = postCode;
			this.insuranceAccount = insuranceAccount;
			this.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		}
	}

	/** payment grades: item id, grade code (one to a grade within an institution), grade, yearly amount */
	static final String[][] GRADES = { { "SB110101", "01", "一档 每年1000元", "1000.00" },
			{ "SB110101", "02", "二档 每年2000元", "2000.00" }, { "SB110102", "03", "成年居民 每年380元", "380.00" },
			{ "SB420101", "01", "一档 每年300元", "300.00" } };

	private final List<Link> links = new ArrayList<Link>();

	/** contributions paid (SJSI08): payer, item, amount, date yyyyMMdd */
	private final List<Object[]> paid = new ArrayList<Object[]>();

	/** payment notices issued by SJSI07, by number: item, grade, payer; removed when paid */
	private final Map<String, Object[]> notices = new LinkedHashMap<String, Object[]>();

	public SocialSecurityHandler() {
		add("SJSI01", true, SocialSecurityHandler::provinces);
		add("SJSI02", true, SocialSecurityHandler::cities);
		add("SJSI03", true, SocialSecurityHandler::institutions);
		add("SJSI04", true, this::linked);
		add("SJSI05", true, this::link);
		add("SJSI06", true, SocialSecurityHandler::grades);
		add("SJSI07", true, this::notice);
		add("SJSI08", true, this::pay);
		add("SJSI09", true, this::summary);
		add("SJSI10", true, this::declare);
	}

	/** the customer's linked account; refused without one */
	private Link linkOf(BankData.Customer c) throws TxError {
		synchronized (links) {
			for (Link l : links) {
				if (l.customer == c) {
					return l;
				}
			}
		}
		throw new TxError("SBX904", "您尚未关联社保账户");
	}

	/** SJSI09: the linked account's contributions and its item's grades, the declared one marked */
	private Object summary(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		Link link = linkOf(c);
		String year = new SimpleDateFormat("yyyy").format(new Date());
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		BigDecimal thisYear = BigDecimal.ZERO.setScale(2);
		int count = 0;
		synchronized (paid) {
			for (Object[] p : paid) {
				if (p[0] == c && ((String[]) p[1])[1].equals(link.item[1])) {
					total = total.add((BigDecimal) p[2]);
					if (((String) p[3]).startsWith(year)) {
						thisYear = thisYear.add((BigDecimal) p[2]);
					}
					count++;
				}
			}
		}
		List<Object> grades = new ArrayList<Object>();
		for (String[] g : GRADES) {
			if (g[0].equals(link.item[3])) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("SocIns_Cvr_Cd", g[1]);
				m.put("Cvr_Nm", g[2]);
				m.put("Cvr_St", g == link.declared ? "已申报" : "未申报");
				grades.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("Cst_Nm", c.name);
		result.put("Cst_AccNo", link.insuranceAccount);
		result.put("TrdPCt_Crdt_No", c.idNo);
		result.put("Anul", year);
		result.put("Py_Unit", link.item[2]);
		result.put("SocIns_AccGld_Amt", total.toPlainString());
		result.put("CrnYr_Idv_Py", thisYear.toPlainString());
		result.put("Rvl_Rcrd_Num", String.valueOf(count));
		result.put("SocIns_Grp", grades);
		return result;
	}

	/** SJSI10: declares a grade of the linked item */
	private Object declare(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		Link link = linkOf(c);
		if (!link.item[3].equals(tx.require("Entrst_Prj_ID", "请选择项目"))) {
			throw new TxError("SBX902", "对不起，该地区尚未开通此项业务");
		}
		String code = tx.require("SocIns_Cvr_Cd", "请选择缴费档次");
		String[] grade = null;
		for (String[] g : GRADES) {
			if (g[0].equals(link.item[3]) && g[1].equals(code)) {
				grade = g;
			}
		}
		if (grade == null) {
			throw new TxError("SBX905", "缴费档次不正确");
		}
		synchronized (links) {
			link.declared = grade;
		}
		Map<String, Object> result = Tx.result();
		result.put("TrdPCt_ID_Fst_ID", c.idNo);
		result.put("Vld_CODt", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		result.put("TrdPtSRRCstAR_SN", "SI" + tx.bank().nextSerial());
		result.put("Rmrk1", "申报档次：" + grade[2]);
		return result;
	}

	private static Object provinces(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (String[] r : REGIONS) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Prov_AtnmsRgon_Cd", r[0]);
			m.put("Prov_AtnmsRgon_Cd_Name", r[1]);
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("Prov_Grp", list);
		return result;
	}

	private static Object cities(Tx tx) throws TxError {
		String province = tx.require("Prov_AtnmsRgon_Cd", "请先选择省份");
		List<Object> list = new ArrayList<Object>();
		for (String[] r : REGIONS) {
			for (int i = 2; r[0].equals(province) && i < r.length; i += 2) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("Urbn_AtnmsDstc_Cd", r[i]);
				m.put("Urbn_AtnmsDstc_Cd_Name", r[i + 1]);
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("Urbn_Grp", list);
		return result;
	}

	private static Object institutions(Tx tx) throws TxError {
		String city = tx.require("Urbn_AtnmsDstc_Cd", "请先选择城市");
		List<Object> list = new ArrayList<Object>();
		for (String[] item : ITEMS) {
			if (item[0].equals(city)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("EtrUnt_ID", item[1]);
				m.put("EtrUnt_Nm", item[2]);
				m.put("Entrst_Prj_ID", item[3]);
				m.put("Entrst_Prj_Nm", item[4]);
				m.put("Stat_Ind", "1");
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("Inst_Grp", list);
		return result;
	}

	private Object linked(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		List<Object> list = new ArrayList<Object>();
		synchronized (links) {
			for (Link l : links) {
				if (l.customer == c) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("Entrst_Prj_ID", l.item[3]);
					m.put("Cst_Nm", c.name);
					m.put("Dtl_Adr", l.address);
					m.put("TrdPCt_Crdt_TpCd", "1010");
					m.put("TrdPCt_Crdt_No", c.idNo);
					m.put("TelCtcMod_No", l.insuranceAccount);
					m.put("Pst_Adr_ID", l.postCode);
					m.put("Sign_Dt", l.date);
					list.add(m);
				}
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("Tot_Rcrd_Num", String.valueOf(list.size()));
		result.put("Sign_Grp", list);
		return result;
	}

	private Object link(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String type = tx.require("Txn_TpCd", "缺少交易类型");
		Link linked = null;
		synchronized (links) {
			for (Link l : links) {
				if (l.customer == c) {
					linked = l;
				}
			}
		}
		Link link = null;
		if ("04".equals(type)) {
			String unit = tx.require("EtrUnt_ID", "请选择机构");
			String address = tx.require("Dtl_Adr", "请输入地址");
			String postCode = tx.require("Pst_Adr_ID", "请输入邮编");
			if (!postCode.matches("[0-9]{6}")) {
				throw new TxError("SBX901", "邮编须为6位数字");
			}
			String[] item = null;
			for (String[] i : ITEMS) {
				if (i[1].equals(unit) && item == null) {
					item = i;
				}
			}
			if (item == null) {
				throw new TxError("SBX902", "对不起，该地区尚未开通此项业务");
			}
			if (linked != null) {
				throw new TxError("SBX903", "您已关联社保账户");
			}
			link = new Link(item, c, address, postCode, tx.param("TelCtcMod_No", c.mobile));
		} else if ("05".equals(type)) {
			if (linked == null) {
				throw new TxError("SBX904", "您尚未关联社保账户");
			}
		} else {
			throw new TxError("SBX900", "交易类型不正确");
		}
		SmsHandler.checkForTransaction(tx, "SJSI05", tx.param("SMSCODE"));
		synchronized (links) {
			if (link != null) {
				links.add(link);
			} else {
				links.remove(linked);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("TrdPCt_ID_Fst_ID", c.idNo);
		result.put("Vld_CODt", (link != null ? link : linked).date);
		result.put("TrdPtSRRCstAR_SN", "SI" + tx.bank().nextSerial());
		return result;
	}

	private static String[] item(String id) throws TxError {
		for (String[] i : ITEMS) {
			if (i[3].equals(id)) {
				return i;
			}
		}
		throw new TxError("SBX902", "对不起，该地区尚未开通此项业务");
	}

	private static Object grades(Tx tx) throws TxError {
		String[] item = item(tx.require("Entrst_Prj_ID", "请先选择社保项目"));
		List<Object> list = new ArrayList<Object>();
		for (String[] g : GRADES) {
			if (g[0].equals(item[3])) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("SocIns_Cvr_Cd", g[1]);
				m.put("Cvr_Nm", g[2]);
				list.add(m);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("TrdPCt_ID", "0");
		result.put("SocIns_Grp", list);
		return result;
	}

	private Object notice(Tx tx) throws TxError {
		String[] item = item(tx.require("Entrst_Prj_ID", "请选择项目"));
		String code = tx.require("SocIns_Cvr_Cd", "请先选择社保项目");
		String[] grade = null;
		for (String[] g : GRADES) {
			if (item(g[0])[1].equals(item[1]) && g[1].equals(code)) {
				grade = g;
			}
		}
		if (grade == null) {
			throw new TxError("SBX905", "缴费档次不正确");
		}
		item = item(grade[0]);
		String idNo = tx.require("Crdt_No", "请输入证件号码").trim().toUpperCase();
		if (!idNo.matches("[0-9]{17}[0-9X]")) {
			throw new TxError("SBX906", "证件号码格式不正确");
		}
		BankData.Customer payer = null;
		synchronized (tx.bank()) {
			for (BankData.Customer c : tx.bank().customers) {
				if (c.idNo.equals(idNo)) {
					payer = c;
				}
			}
		}
		if (payer == null) {
			throw new TxError("SBX907", "未查询到该证件号码的参保信息");
		}
		String number = "TZ" + tx.bank().nextSerial();
		synchronized (notices) {
			notices.put(number, new Object[] { item, grade, payer });
		}
		Map<String, Object> result = Tx.result();
		result.put("SocIns_ID", item[3]);
		result.put("PmNtc_BillNo", number);
		result.put("TAmt", grade[3]);
		result.put("Cst_Nm", payer.name);
		result.put("CtcPsn_Tel", payer.mobile);
		result.put("RcvPymtPs_AccNo", "11001010" + item[1].substring(2) + "0001");
		result.put("RcvPymtPs_Nm", item[2]);
		result.put("LatePymtPny_TAmt", "0.00");
		result.put("ToPy_Tdnum", "1");
		result.put("Rvl_Rcrd_Num", "1");
		return result;
	}

	private Object pay(Tx tx) throws TxError {
		String number = tx.require("PmNtc_BillNo", "缺少缴费通知单号");
		Object[] notice;
		synchronized (notices) {
			notice = notices.get(number);
		}
		if (notice == null) {
			throw new TxError("SBX908", "缴费通知单不存在或已缴费");
		}
		String[] grade = (String[]) notice[1];
		BankData.Account account = tx.account(tx.require("Cst_AccNo", "请选择付款账户"));
		if (new BigDecimal(grade[3]).compareTo(tx.amount("TAmt")) != 0) {
			throw new TxError("SBX909", "缴费金额与通知单不符");
		}
		SmsHandler.checkForTransaction(tx, "SJSI05", tx.param("SMSCODE"));
		synchronized (notices) {
			if (notices.remove(number) == null) {
				throw new TxError("SBX908", "缴费通知单不存在或已缴费");
			}
		}
		String serial = tx.bank().transfer(account, null, new BigDecimal(grade[3]), "社保缴费", ((String[]) notice[0])[2]);
		synchronized (paid) {
			paid.add(new Object[] { notice[2], notice[0], new BigDecimal(grade[3]),
					new SimpleDateFormat("yyyyMMdd").format(new Date()) });
		}
		Map<String, Object> result = Tx.result();
		result.put("EtrUnt_Jrnl_No", number);
		result.put("SRP_Txn_Dt", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		result.put("SRP_TxnSrlNo", serial);
		result.put("Vchr_Prt_Ind", "1");
		result.put("Inv_Prt_Ind", "0");
		return result;
	}
}
