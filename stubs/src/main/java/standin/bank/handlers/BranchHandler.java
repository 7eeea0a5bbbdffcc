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
 * booking forms' dictionary (code groups of Key/Value pairs).
 */
public class BranchHandler extends AreaHandler {

	public BranchHandler() {
		add("PY0510", true, tx -> bookings(tx, false));
		add("PY0511", true, tx -> bookings(tx, true));
		add("PY0303", false, tx -> dictionary());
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
			{ "Grade_Cd", "1", "普卡", "2", "金卡" } };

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
