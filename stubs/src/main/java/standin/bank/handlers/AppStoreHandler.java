package standin.bank.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.Json;

/**
 * Part of the stand-in bank server (stands in for the bank's app store, which can't be had).
 * /mcmsfe/queryAppList.gsp (form: appPkgs, comma-separated packages; osType): the store's builds of those packages
 * for that system, as {"retCode":"0","apps":[{appId, appVersion "name(code)", versionType (0 release, 1 test),
 * fileSize in bytes, updateDesc}]}; retCode 1 without packages or system. The packages themselves can't be had:
 * the store holds no download.
 */
public class AppStoreHandler extends AreaHandler {

	/** package, system, appId, appVersion, versionType, fileSize, updateDesc */
	private static final String[][] BUILDS = {
			{ "com.symetor.atms.mobilepay_forsd", "ANDROID", "A1043", "1.4.3(143)", "0", "5033164", "支持湘通卡充值" },
			{ "com.symetor.atms.mobilepay_forsd", "ANDROID", "A1045", "1.4.5(145)", "0", "5347737", "新增电子现金充值" },
			{ "com.symetor.atms.mobilepay_forsd", "ANDROID", "A1046", "1.4.6(146)", "1", "5400000", "测试版" },
			{ "com.symetor.atms.mobilepay_forsd", "IOS", "I1045", "1.4.5(145)", "0", "8120000", "新增电子现金充值" } };

	public AppStoreHandler() {
		file("/mcmsfe/queryAppList.gsp", (data, fields) -> apps(fields));
	}

	private static String apps(Map<String, String> fields) {
		String pkgs = fields.get("appPkgs");
		String os = fields.get("osType");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (pkgs == null || pkgs.isEmpty() || os == null || os.isEmpty()) {
			reply.put("retCode", "1");
			reply.put("retMsg", "缺少应用包名或系统类型");
			return Json.write(reply);
		}
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		for (String[] b : BUILDS) {
			if (Arrays.asList(pkgs.split(",")).contains(b[0]) && b[1].equalsIgnoreCase(os)) {
				Map<String, Object> app = new LinkedHashMap<String, Object>();
				app.put("appId", b[2]);
				app.put("appVersion", b[3]);
				app.put("versionType", b[4]);
				app.put("fileSize", b[5]);
				app.put("updateDesc", b[6]);
				apps.add(app);
			}
		}
		reply.put("retCode", "0");
		reply.put("apps", apps);
		return Json.write(reply);
	}
}
