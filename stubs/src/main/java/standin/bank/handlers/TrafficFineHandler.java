package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Traffic fines of the life payments, life-service gateway (TXCODE, no login): JF1106 (a code of
 * the stand-in's) the unpaid fines of the vehicle bound to a mobile number (MOBILE_NO), with the
 * number of the contract that pays them all; once the cashier has paid that contract (a life payment
 * of the owner's under its number) none is left.
 * <p>
 * It stands in for the traffic police's web site too (交管局违法查询, at the app's setting of the
 * bank server): /jgj/wfcx/index.html the query form with its plate types (select hpzl),
 * /jgj/wfcx/query.html the electronic-police fines of a plate (hphm) of a type (hpzl), still
 * unpaid, as a table of rows (data-xh the record number) with the owner, their number and the
 * decision number; its message (div.error) for a plate it doesn't know; /jgj/jdscx/query.html the
 * written decisions (处罚决定书) of a driving licence number (jszh) still unpaid, in the same form;
 * /jgj/ddcx/query.html its orders (订单) so.
 */
public class TrafficFineHandler extends AreaHandler {

	/** vehicle: plate, plate type, owner, mobile, driving licence number, contract number of its fines */
	static final String[][] VEHICLES = {
			{ "鄂A12345", "02", "张三", "13800138000", "110101199001011234", "F2024110001" },
			{ "鄂A67890", "02", "李四", "13312345678", "420106198805056789", "F2024120001" } };

	/** fine: plate, record number, time, place, behaviour, amount, score */
	static final String[][] FINES = {
			{ "鄂A12345", "4201000012345", "2024-10-08 08:12", "武汉市中山大道与江汉路交叉口", "闯红灯", "200.00", "6" },
			{ "鄂A12345", "4201000012388", "2024-11-02 18:40", "武汉市解放大道", "违反禁止标线指示", "150.00", "3" },
			// a fine whose place the site leaves empty
			{ "鄂A67890", "4201000013001", "2024-12-01 07:30", "", "违反规定停放", "100.00", "0" },
			{ "鄂A67890", "4201000013002", "2024-12-03 19:10", "武汉市友谊大道", "超速行驶", "200.00", "6" } };

	public TrafficFineHandler() {
		add("JF1106", false, TrafficFineHandler::finesByMobile);
		file("/jgj/wfcx/index.html", (data, fields) -> queryForm());
		file("/jgj/wfcx/query.html", TrafficFineHandler::finesPage);
		file("/jgj/jdscx/query.html", (data, fields) -> decisionsPage(data, fields, DECISIONS, "处罚决定书"));
		file("/jgj/ddcx/query.html", (data, fields) -> decisionsPage(data, fields, ORDERS, "订单"));
	}

	/** written decision: driving licence number, decision number, time, place, offence, amount, contract */
	static final String[][] DECISIONS = { { "110101199001011234", "4201041000123456", "2024-09-20 10:05", "武汉市武珞路",
			"驾驶机动车违反道路交通信号灯通行", "200.00", "JD2024090001" } };

	/** order: driving licence number, order number, time, place, offence, amount, contract */
	static final String[][] ORDERS = { { "110101199001011234", "DD20241101001", "2024-11-01 09:00", "武汉市民族大道",
			"机动车违反规定停放", "150.00", "DD2024110001" } };

	/** the driver's unpaid written decisions (or orders), or the site's message */
	static String decisionsPage(BankData bank, Map<String, String> fields, String[][] table, String kind) {
		String licence = fields.getOrDefault("jszh", "").trim();
		if (licence.isEmpty()) {
			return page("<div class=\"error\">请输入驾驶证号</div>");
		}
		StringBuilder rows = new StringBuilder();
		String owner = null;
		String contract = "";
		int count = 0;
		for (String[] d : table) {
			if (!d[0].equals(licence)) {
				continue;
			}
			for (String[] v : VEHICLES) {
				if (v[4].equals(licence)) {
					owner = v[2];
				}
			}
			if (!paid(bank, d[6])) {
				count++;
				contract = d[6];
				rows.append("<tr data-xh=\"").append(d[1]).append("\"><td class=\"wfsj\">").append(d[2])
						.append("</td><td class=\"wfdd\">").append(d[3]).append("</td><td class=\"wfxw\">").append(d[4])
						.append("</td><td class=\"fkje\">").append(d[5]).append("</td><td class=\"wfjfs\">0")
						.append("</td><td class=\"znj\">0.00</td></tr>");
			}
		}
		if (owner == null) {
			return page("<div class=\"error\">驾驶证号有误，未查询到" + kind + "</div>");
		}
		if (count == 0) {
			return page("<div class=\"error\">该驾驶证没有待缴款的" + kind + "</div>");
		}
		return page("<div id=\"owner\">" + owner + "</div><span id=\"total\">" + count + "</span>"
				+ "<input type=\"hidden\" id=\"jdsbh\" value=\"" + contract + "\"><input type=\"hidden\" id=\"lsh\" value=\""
				+ licence.hashCode() + "\"><table id=\"wfxx\">" + rows + "</table>");
	}

	/** plate types: code, name */
	static final String[][] PLATE_TYPES = { { "02", "小型汽车" }, { "01", "大型汽车" }, { "07", "两、三轮摩托车" } };

	private static String page(String body) {
		return "<html><head><meta charset=\"UTF-8\"><title>交通违法查询</title></head><body>" + body + "</body></html>";
	}

	/** the query form */
	static String queryForm() {
		StringBuilder html = new StringBuilder("<form action=\"query.html\">号牌种类<select name=\"hpzl\">");
		for (String[] t : PLATE_TYPES) {
			html.append("<option value=\"").append(t[0]).append("\">").append(t[1]).append("</option>");
		}
		return page(html.append("</select>号牌号码<input name=\"hphm\"></form>").toString());
	}

	/** the plate's unpaid fines, or the site's message */
	static String finesPage(BankData bank, Map<String, String> fields) {
		String plate = fields.getOrDefault("hphm", "").trim().toUpperCase();
		if (plate.isEmpty()) {
			return page("<div class=\"error\">请输入号牌号码</div>");
		}
		String[] vehicle = null;
		for (String[] v : VEHICLES) {
			if (v[0].equals(plate) && v[1].equals(fields.get("hpzl"))) {
				vehicle = v;
			}
		}
		if (vehicle == null) {
			return page("<div class=\"error\">号牌号码或号牌种类有误，未查询到该车辆</div>");
		}
		StringBuilder rows = new StringBuilder();
		int count = 0;
		for (String[] f : FINES) {
			if (f[0].equals(plate) && !paid(bank, vehicle[5])) {
				count++;
				rows.append("<tr data-xh=\"").append(f[1]).append("\"><td class=\"wfsj\">").append(f[2])
						.append("</td><td class=\"wfdd\">").append(f[3]).append("</td><td class=\"wfxw\">").append(f[4])
						.append("</td><td class=\"fkje\">").append(f[5]).append("</td><td class=\"wfjfs\">").append(f[6])
						.append("</td><td class=\"znj\">0.00</td></tr>");
			}
		}
		if (count == 0) {
			return page("<div class=\"error\">该车辆没有待缴款的电子警察违法记录</div>");
		}
		return page("<div id=\"owner\">" + vehicle[2] + "</div><span id=\"total\">" + count + "</span>"
				+ "<input type=\"hidden\" id=\"jdsbh\" value=\"" + vehicle[5] + "\"><input type=\"hidden\" id=\"lsh\" value=\""
				+ plate.hashCode() + "\"><table id=\"wfxx\">" + rows + "</table>");
	}

	/** JF1106: the vehicle bound to the mobile number and its fines still to pay */
	private static Object finesByMobile(Tx tx) throws TxError {
		String mobile = tx.require("MOBILE_NO", "请输入手机号码");
		if (!mobile.matches("1\\d{10}")) {
			throw new TxError("SBX101", "手机号码格式不正确");
		}
		String[] vehicle = null;
		for (String[] v : VEHICLES) {
			if (v[3].equals(mobile)) {
				vehicle = v;
			}
		}
		if (vehicle == null) {
			throw new TxError("SBX102", "该手机号码未绑定车辆");
		}
		int count = 0;
		BigDecimal amount = BigDecimal.ZERO.setScale(2);
		if (!paid(tx.bank(), vehicle[5])) {
			for (String[] f : FINES) {
				if (f[0].equals(vehicle[0])) {
					count++;
					amount = amount.add(new BigDecimal(f[5]));
				}
			}
		}
		Map<String, Object> reply = Tx.result();
		reply.put("MOBILE_NO", mobile);
		reply.put("LICENSE_NO", vehicle[0]);
		reply.put("OWNER_NAME", vehicle[2]);
		reply.put("FINE_NUM", String.valueOf(count));
		reply.put("AMOUNT", amount.toPlainString());
		reply.put("CONTRACT_NO", vehicle[5]);
		return reply;
	}

	/** whether a customer has made a life payment under the contract number */
	static boolean paid(BankData bank, String contractNo) {
		synchronized (bank) {
			for (BankData.Customer c : bank.customers) {
				for (BankData.LifePayment p : c.lifePayments) {
					if (contractNo.equals(p.billNo)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
