package com.symetor.common.sim;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.symetor.common.e.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SIM卡帮助类。
 * <p>
 * 主要针对三星某些机型能获取到双SIM卡信息。
 * 
 */
public class SimCardHelper {

	/** SIM卡模式 三星Note4双卡 */
	private static final String MODE_DUALSIM_SAMSUNG_NOTE4 = "DualSimSamsungNote4";

	/** SIM卡模式 单卡 */
	private static final String MODE_SINGLESIM = "SingleSim";

	/** 运营商：中国联通 */
	private static final String CUCC = "中国联通";

	/** 运营商：中国移动 */
	private static final String CMC = "中国移动";

	/** 运营商：中国电信 */
	private static final String CTC = "中国电信";

	/** 运营商：未知 */
	private static final String OTC = "未知运营商";

	/** SIM卡模式 */
	private static String simMode = MODE_SINGLESIM;

	/** SIM卡描述信息 */
	private static List<String> simDescriptions = new ArrayList<String>();

	/** SIM卡信息数组 */
	private static JSONArray simInfoArray = new JSONArray();

	/** 主SIM卡 */
	private static int primarySimIndex = -1;

	/**
	 * 初始化SIM卡信息.
	 * 
	 */
	public static void init(Context context) {

		// Replaces the whole cached array; simMode and primarySimIndex are only set when at least
		// two descriptions are built, so a later call with fewer cards leaves the previous mode in
		// place.
		simInfoArray = JsonUtils.loadBillTypes(context);
		// A single card never builds descriptions, so getSimDescriptions() stays empty in
		// single-SIM mode.
		if (simInfoArray.length() > 1) {
			buildSimDescriptions(simInfoArray);
			// An entry whose "IMSI" or "MDN" is missing throws and is skipped, so two raw entries
			// can still yield fewer than two descriptions.
			if (simDescriptions.size() > 1) {
				simMode = MODE_DUALSIM_SAMSUNG_NOTE4;
				// Must follow buildSimDescriptions, because the choice matches operator names
				// inside the description text.
				choosePrimarySim();
			}
		}

	}

	public static void report(String sourcePackageName, String sourceClassName, Object obj) {

		try {
			
			// Values are only forwarded in dual-SIM mode; in single-SIM mode this call does
			// nothing.
			if (MODE_DUALSIM_SAMSUNG_NOTE4.equals(simMode)) {
				JsonUtils.putValue(sourcePackageName, sourceClassName, obj);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 构建SIM卡描述信息.
	 * 
	 * @param simInfoArray
	 * 
	 */
	private static void buildSimDescriptions(JSONArray simInfoArray) {

		if (simInfoArray == null) {
			return;
		}

		int len = simInfoArray.length();
		if (len <= 0) {
			return;
		}

		// Cleared only after the null and length checks, so an empty input keeps the old
		// descriptions.
		simDescriptions.clear();

		JSONObject siminfo = null;
		StringBuffer buffer = null;

		for (int i = 0; i < len; i++) {

			try {

				siminfo = simInfoArray.getJSONObject(i);

				buffer = new StringBuffer();
				// 卡号
				buffer.append("号码" + (i + 1));

				// 运营商
				String imsi = siminfo.getString("IMSI");
				// An IMSI that is not exactly 15 characters is labelled as an unknown operator
				// without looking at its prefix.
				if (imsi == null || imsi.length() != 15) {
					buffer.append(" ");
					buffer.append(OTC);

				} else {

					// Prefixes 46000 and 46002 both give the same operator label, so both rank
					// first when the primary card is chosen.
					if (imsi.startsWith("46000")) {
						buffer.append(" ");
						buffer.append(CMC);

					} else if (imsi.startsWith("46001")) {
						buffer.append(" ");
						buffer.append(CUCC);

					} else if (imsi.startsWith("46002")) {
						buffer.append(" ");
						buffer.append(CMC);

					} else if (imsi.startsWith("46003")) {
						buffer.append(" ");
						buffer.append(CTC);

					} else {
						buffer.append(" ");
						buffer.append(OTC);
					}
				}

				// 手机号
				String msisdn = siminfo.getString("MDN");
				if (msisdn == null) {
					buffer.append(" ");
					buffer.append("无法获取手机号码");

				} else {
					// A 14-character number loses a leading "+86", so "+8613800000000" is shown as
					// "13800000000"; any other 14-character value is shown as it is.
					if (msisdn.length() == 14) {
						if (msisdn.startsWith("+86")) {
							msisdn = msisdn.substring(3);
						}
						buffer.append(" ");
						buffer.append(msisdn);

					} else if (msisdn.length() == 11) {
						buffer.append(" ");
						buffer.append(msisdn);

					} else {
						buffer.append(" ");
						buffer.append("无法获取手机号码");
					}
				}

				// Descriptions are indexed by position in simInfoArray only while no entry failed;
				// a skipped entry shifts every later index down by one.
				simDescriptions.add(buffer.toString());

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * 根据主卡选择优选规则选择主卡.
	 * 
	 */
	private static void choosePrimarySim() {

		// 主卡优先级：移动 > 联通 > 电信 > 取第一张卡

		int len = simDescriptions.size();

		if (len > 1) {

			// The result is only searched for while it is -1 and is never reset here, so a second
			// init keeps the index chosen the first time.
			if (primarySimIndex == -1) {
				for (int i = 0; i < len; i++) {
					// Matching is by substring of the whole description, for example "号码1 中国移动
					// 13800000000" matches the first rule.
					if (simDescriptions.get(i).contains(CMC)) {
						primarySimIndex = i;
						break;
					}
				}
			}

			if (primarySimIndex == -1) {
				for (int i = 0; i < len; i++) {
					if (simDescriptions.get(i).contains(CUCC)) {
						primarySimIndex = i;
						break;
					}
				}
			}

			if (primarySimIndex == -1) {
				for (int i = 0; i < len; i++) {
					if (simDescriptions.get(i).contains(CTC)) {
						primarySimIndex = i;
						break;
					}
				}
			}

			// 3种规则都不符合 默认使用第一个
			if (primarySimIndex == -1) {
				primarySimIndex = 0;
			}

		} else {

			primarySimIndex = 0;
		}

	}

	/**
	 * 判断是否有新的SIM卡加入.
	 * 
	 * @param simInfo
	 * @param localSimInfoArray
	 * @return
	 * 
	 */
	public static boolean isNewSim(JSONObject simInfo, JSONArray localSimInfoArray) {

		if (null == simInfo) {
			return false;
		}

		if (null == localSimInfoArray) {
			return true;
		}

		String imsi = null;

		try {

			imsi = simInfo.getString("IMSI");
			// Compared by reference, so only that same literal instance counts as the default; an
			// equal string built at runtime still reaches the length check.
			if (imsi == null || imsi == "DEF_IMSI") {
				return false;

			} else {

				if (imsi.length() != 15) {
					return false;
				}
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			return false;
		}

		try {

			// 遍历已有的SIM卡信息
			int len = localSimInfoArray.length();

			// An empty local array matches nothing and falls through to true, so the card is
			// treated as new.
			if (len > 0) {

				String tmp = null;
				JSONObject obj = null;

				for (int i = 0; i < len; i++) {

					obj = localSimInfoArray.getJSONObject(i);
					tmp = obj.getString("IMSI");

					if (tmp != null) {
						// A stored entry without "IMSI" throws, and the catch below then reports
						// the card as new.
						if (imsi.equals(tmp)) {
							return false;
						}
					}
				}
			}

			return true;

		} catch (JSONException ex) {
			ex.printStackTrace();
			return true;
		}

	}

	/**
	 * 获取SIM卡模式值.
	 * <p>
	 * 
	 * @return
	 * 
	 */
	public static String getSimMode() {

		return simMode;
	}

	/**
	 * 获取SIM卡描述信息.
	 * <p>
	 * 
	 * @return
	 * 
	 */
	public static List<String> getSimDescriptions() {

		// Returns the live shared list; changes made by callers also change what later calls and
		// choosePrimarySim see.
		return simDescriptions;
	}

	/**
	 * 获取卡信息数组.
	 * 
	 * @return
	 * 
	 */
	public static JSONArray getSimInfoArray() {

		return simInfoArray;
	}

	/**
	 * 获取主SIM卡在序列中的索引.
	 * <p>
	 * 
	 */
	public static int getPrimarySimIndex() {

		// Stays -1 until init finds at least two usable cards.
		return primarySimIndex;
	}
}
