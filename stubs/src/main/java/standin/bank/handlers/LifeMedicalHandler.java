package standin.bank.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The bank-hospital service (银医服务) of the life payments, life-service gateway (TXCODE, no login):
 * JFA019 the hospitals taking part in a province (Prov_AtnmsRgon_Cd), narrowed to a city
 * (Urbn_AtnmsDstc_Cd) when one is sent, with their product codes (D0007: 1508 registration, 1580
 * payment), department (D0004), level (D0003) and hours (D0018); a province without any gives
 * TOTAL_PAGE "0".
 */
public class LifeMedicalHandler extends AreaHandler {

	/** hospital: unit id, name, province, city, level index, department, hours, product codes */
	static final String[][] HOSPITALS = {
			{ "H110001", "北京协和医院", "110000", "110100", "2", "内科", "08:00-17:00", "1508" },
			{ "H110002", "北京儿童医院", "110000", "110100", "2", "儿科", "08:00-16:30", "1508|1580" },
			{ "H110003", "北京社区卫生站", "110000", "110100", "0", "全科", "09:00-12:00", "0000" },
			{ "H420001", "武汉协和医院", "420000", "420100", "2", "外科", "08:00-17:30", "1580" } };

	public LifeMedicalHandler() {
		add("JFA019", false, LifeMedicalHandler::hospitals);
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
