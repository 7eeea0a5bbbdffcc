/*
 * Turns a per-function JSON parameter into a three-way access flag: 1 allowed, 0 denied, 2 not
 * configured. checkPermission fetches the string from CommonParam and parses the strategy,
 * whitelist bit, branch list and threshold, recording unset lists in instance flags.
 * evaluateStrategy then applies the chosen rule against the user's saved whitelist bitmap, branch
 * ID and stored login count. The flags live on a shared singleton and are cleared by reset, so one
 * evaluation must finish before the next begins.
 */
package com.symetor.utils;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.prefs.PrefsReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
	// 以功能 KEY 读取通用技术参数，参数为如下格式的 json
	/*
	 * {"threshold":"8","strategyvalue":"2","whitelistbit":"101","branchlist"
	 * :"0380992811"}
	 */
	// ##strategyvalue 为0返回1，为1返回0
	// ##strategyvalue 为2代表仅白名单用户返回1，whitelistbit 为空或-1时返回2
	// ##strategyvalue 为3代表仅机构白名单的用户返回1，branchlist 为空时返回2
	// ##strategyvalue 为4代表 白名单或机构白名单的用户返回1
	// ##strategyvalue 为5代表白名单或 (机构白名单并且登录次数>=threshold)的用户返回1
	// ##strategyvalue 为6代表白名单或登录次数>=threshold 的用户返回1
	// ##strategyvalue 为7代表仅登录次数>=threshold的用户返回1
	// ##strategyvalue 为其他值时返回0，获取不到配置或 strategyvalue 为空时返回2


	static ConfigManager instance = null;

	private ConfigManager() {
	}

	/**
	 * reset runs on every call, not only on creation, so flags left by an earlier evaluation never
	 * carry into the next.
	 */
	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		instance.reset();
		return instance;
	}

	String strategyValueKey = "strategyvalue";
	String whitelistBitKey = "whitelistbit";
	String branchListKey = "branchlist";

	/**
	 * bitDisabled is set when whitelistbit is blank or -1, and branchDisabled when branchlist is
	 * empty; only strategies 2 and 3 read them.
	 */
	boolean bitDisabled = false;
	boolean branchDisabled = false;
	boolean custTypeMissing = false;

	private void reset() {
		bitDisabled = false;
		branchDisabled = false;
		custTypeMissing = false;
		functionName = "";
	}
	String functionName = "";

	public int getInt(String functionName) {
		return checkPermission(functionName);
	}

	public int getValue(String functionName) {
		return checkPermission(functionName);
	}

	public int getIntValue(String functionName) {
		return checkPermission(functionName);
	}

	public int readConf(String functionName) {
		return checkPermission(functionName);
	}

	public int getFlag(String functionName) {
		return checkPermission(functionName);
	}

	public int checkPermission(String functionName) {
		// Starts at 2, so a missing parameter or a blank strategyvalue reports not configured
		// rather than denied.
		int returnvalue = 2;
		this.functionName = functionName;
		String configString = CommonParam.getParamValue(functionName);
		Logger.debug("" + functionName + " 的通用技术参数为 ：" + configString);
		if (configString != null) {
			try {
				JSONObject jobj = new JSONObject(configString);
				String thresholdStr = jobj.optString("threshold");
				String strategyValueStr = jobj.optString(strategyValueKey);
				if (AppHelper.isNullOrEmpty(strategyValueStr)) {
					return returnvalue;
				}

				// Only JSONException is caught below, so a non-numeric strategyvalue or
				// whitelistbit leaves this method as a NumberFormatException.
				int strategyValue = Integer.parseInt(jobj.optString(
						strategyValueKey).trim());

                String whitelistbitStr = jobj
                        .optString(whitelistBitKey);
                // A blank whitelistbit becomes -1, the same marker as an explicit -1, and both set
                // bitDisabled.
                if("".equals(whitelistbitStr.trim()))
                		whitelistbitStr = "-1";

				int whitelistbitValue = Integer.parseInt(whitelistbitStr);

				String branchListStr = jobj.optString(branchListKey);

				if (whitelistbitValue == -1) {
					bitDisabled = true;
				}

				if (AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getPref("whiteCustType"))) {
					custTypeMissing = true;
				}

				PrefsReader reader = new PrefsReader(CcbApplication.jsonResults().context, "whiteCustType", Context.MODE_PRIVATE);
				String localwhiteCustType = reader.getString("whiteCustType", "");

				boolean k = localwhiteCustType.equalsIgnoreCase("");

				if (k && !custTypeMissing) {
					custTypeMissing = false;
				} else
					custTypeMissing = k;

				if (AppHelper.isNullOrEmpty(branchListStr)) {
					branchDisabled = true;
				}

				// Splitting "" gives one empty element, which never equals the non-empty branch ID
				// that inBranchList requires, so it simply matches nothing; "A01,B02" gives two
				// IDs.
				String[] whiteBranchList = (branchListStr.split(","));

				returnvalue = evaluateStrategy(strategyValue,
						whitelistbitValue, whiteBranchList, thresholdStr);
				Logger.debug("" + functionName + " 的白名单策略权限为 ：" + returnvalue);
			} catch (JSONException e) {
				e.printStackTrace();
				this.reset();
			}
			this.reset();
		}
		return returnvalue;
	}

	/**
	 * A branch ID saved under "xtxx_branch" overrides the session's branch ID;
	 * CacheCleaner.clearBranch empties it to restore the fallback.
	 */
	private String resolveBranch() {
		String currentBranchId = CcbApplication.jsonResults().getBranchId();
		String settedBranchId = new PrefsReader(CcbApplication.jsonResults().context,
				"xtxx_branch", Context.MODE_PRIVATE).getString("branchID", "");

		if (!"".equalsIgnoreCase(settedBranchId)) {
			return settedBranchId;
		} else {
			return currentBranchId;
		}
	}

	/**
	 * Cases 4 to 7 ignore the disabled flags and treat an unset list as no match. Example for
	 * strategy 5 with threshold "8": a user outside the whitelist, inside the branch list, with 3
	 * logins gets false || (true && false), so 0.
	 */
	private int evaluateStrategy(int configStrategy, int configwhitelistbit,
			String[] configbranches, String thresholdStr) {
		switch (configStrategy) {
		case 0:
			return 1;
		case 1:
			return 0;
		case 2: {
			if (bitDisabled)
				return 2;
			return inWhiteList(configwhitelistbit) ? 1 : 0;
		}
		case 3: {
			if (branchDisabled)
				return 2;
			return inBranchList(configbranches) ? 1 : 0;
		}
		case 4: {
			boolean b1 = inWhiteList(configwhitelistbit);
			boolean b2 = inBranchList(configbranches);
			return b1 || b2 ? 1 : 0;
		}
		case 5: {
			boolean b1 = inWhiteList(configwhitelistbit);
			boolean b2 = inBranchList(configbranches);
			boolean b3 = loginTimesReached(thresholdStr);
			return b1 || (b2 && b3) ? 1 : 0;
		}
		case 6: {
			boolean b1 = inWhiteList(configwhitelistbit);
			boolean b3 = loginTimesReached(thresholdStr);
			return b1 || b3 ? 1 : 0;
		}
		case 7: {
			boolean b3 = loginTimesReached(thresholdStr);
			return b3 ? 1 : 0;
		}
		default:
			return 0;
		}
	}

	/**
	 * Matching is exact and case-sensitive, and entries are not trimmed, so "A01, B02" holds "
	 * B02".
	 */
	private boolean inBranchList(String[] whiteBranchList) {
		boolean returnvalue = false;
		String currentBranchId = resolveBranch();
		if (whiteBranchList != null
				&& !AppHelper.isNullOrEmpty(currentBranchId)
				&& whiteBranchList.length > 0) {

			for (String str : whiteBranchList)
				if (str.equals(currentBranchId))
					return true;
		}
		return returnvalue;
	}

	private boolean inWhiteList(int whitelistbitValue) {
		String whiteCustType = CcbApplication.jsonResults().getPref("whiteCustType");

		PrefsReader reader = new PrefsReader(CcbApplication.jsonResults().context, "whiteCustType", Context.MODE_PRIVATE);
		String localwhiteCustType = reader.getString("whiteCustType", "");

		Logger.debug("=====本地白名单位图为 ：" + localwhiteCustType);
		Logger.debug("=====该用户对功能名为 " + functionName + " 的白名单是第 " + whitelistbitValue + "");

		// A non-empty locally saved bitmap overrides the one from the app's preferences.
		if (!"".equalsIgnoreCase(localwhiteCustType)) {
			whiteCustType = localwhiteCustType;
		}

		Logger.debug("===== 最终的 whiteCustType ：" + whiteCustType);

		// 白名单位从1开始计数
		if (!AppHelper.isNullOrEmpty(whiteCustType) && whitelistbitValue >= 1
				&& whiteCustType.length() >= whitelistbitValue) {
			// Bits count from 1 at the left: with bitmap "0101" and whitelistbit 2, substring(1,2)
			// is "1", so the user is whitelisted. A bit below 1 or past the end gives false.
			if ("1".equals(whiteCustType.substring(whitelistbitValue - 1,
					whitelistbitValue)))
				return true;
		}
		return false;
	}

	private boolean loginTimesReached(String thresholdStr) {
		boolean returnvalue = false;
		PrefsReader reader = new PrefsReader(CcbApplication.jsonResults().context,
				"LoginNum", Context.MODE_PRIVATE);
		String loginTimesStr = reader.getString("loginTimes", "");
		try {
			// Both values parse as doubles, so "8" and "8.0" compare equal. An empty login count
			// or an unparsable threshold throws NumberFormatException, which is caught here and
			// leaves the result false.
			double dt = Double.valueOf(thresholdStr);
			double dl = Double.valueOf(loginTimesStr);
			returnvalue = dl >= dt;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return returnvalue;
	}
}
