package standin.bank.handlers;

import java.nio.charset.StandardCharsets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.SecurityData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Security centre, login password and user name, binding and settings codes:
 * NAQ002 changes the login password (old password, new password twice, SMS code of NP0010).
 * N70114 reads (toUpdate 0) or changes (toUpdate 1, eCustNm) the user name the customer logs in
 * with. NZ0001 reads the reserved anti-phishing message (existFlag, msgInfo), NZ0002 sets it
 * (cFlag 2) or changes it (cFlag 3): err "1" done, err "0" refused with info.
 * PTYD01 reads the U-key confirmation limits (the bank's ceilings in ARRAY_BRPR, the customer's
 * in ARRAY_800623), PTYD02 sets (FUNC_CODE 0), changes (2) or cancels (1) them.
 * SMSG01 (flat form) checks that the session is alive before a settings change (702 else).
 * SVENEW (flat form) answers the version page: the latest version, whether the client's technique
 * version must update, and the server's menu version (mVersion); NPMENU answers the menu entries
 * changed after the client's menuVersion.
 * NG0101 reads the binding security question (QUESTION_FLAG 1 set, with QUESTION_INFO; 0 not set).
 * NG0102 sets it (QUESTION_FLAG 1: a first question, or a new one after the old answer is
 * given right) or checks the answer (QUESTION_FLAG 2): RESULT 1 done, -1 wrong answer. Answers
 * travel as the client's MD5 digest (CipherUtil.encrypt) and are kept so.
 */
public class SecurityHandler extends AreaHandler {

	/** what the app puts in front of a secure-keyboard ciphertext */
	static final String KEYBOARD_PREFIX = "!![C#C%B*KeyB$oa11r22d]!!::";

	public SecurityHandler() {
		add("NAQ002", true, SecurityHandler::changeLoginPassword);
		add("N70114", true, SecurityHandler::userName);
		add("NZ0001", true, SecurityHandler::reservedMessage);
		add("NZ0002", true, SecurityHandler::setReservedMessage);
		add("PTYD01", true, SecurityHandler::ukeyLimits);
		add("PTYD02", true, SecurityHandler::setUkeyLimits);
		add("SMSG01", true, tx -> "");
		add("SVENEW", false, SecurityHandler::versionPage);
		add("NPMENU", false, SecurityHandler::menuUpdate);
		add("NG0101", true, SecurityHandler::question);
		add("NG0102", true, SecurityHandler::setQuestion);
	}

	/**
	 * The text typed on the secure keyboard: its ciphertext (KEYBOARD_PREFIX +) is the library's
	 * digest of "1.0.0.1|encrypted password|time|salted time".
	 * @throws TxError when the value is missing or was not typed on the secure keyboard
	 */
	static String keyboardText(String value, String missing) throws TxError {
		if (value == null || value.trim().length() == 0) {
			throw new TxError("SBX700", missing);
		}
		String cipher = value.startsWith(KEYBOARD_PREFIX) ? value.substring(KEYBOARD_PREFIX.length()) : value;
		try {
			String[] fields = new String(SafeCodec.decode(cipher, "digest"), StandardCharsets.UTF_8).split("\\|");
			if (fields.length < 2 || !"1.0.0.1".equals(fields[0])) {
				throw new IllegalArgumentException("not a keypad digest");
			}
			return new String(SafeCodec.decode(fields[1], "pwd"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new TxError("SBX701", "密码须经安全键盘加密传输");
		}
	}

	/** 6 to 10 characters, letters and digits both */
	static void checkLoginPassword(String password) throws TxError {
		if (password.length() < 6 || password.length() > 10 || !password.matches("[A-Za-z0-9]+")) {
			throw new TxError("SBX704", "登录密码须为6-10位字母和数字");
		}
		if (!password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*")) {
			throw new TxError("SBX705", "登录密码须同时包含字母和数字");
		}
	}

	private static Object changeLoginPassword(Tx tx) throws TxError {
		BankData.Customer customer = tx.customer();
		String old = keyboardText(tx.param("OLD_PASSWORD"), "请输入原登录密码");
		String password = keyboardText(tx.param("NEW_PASSWORD"), "请输入新登录密码");
		String confirm = keyboardText(tx.param("CONFIRM_PASSWORD"), "请再次输入新登录密码");
		String code = tx.require("secCode", "请输入短信验证码");
		tx.bank().checkSms(tx.param("secFlow"), code);
		if (!customer.passwordMatches(old)) {
			throw new TxError("SBX702", "原登录密码错误");
		}
		if (!password.equals(confirm)) {
			throw new TxError("SBX703", "两次输入的新密码不一致");
		}
		checkLoginPassword(password);
		if (password.equals(old)) {
			throw new TxError("SBX706", "新密码不能与原密码相同");
		}
		customer.setPassword(password);
		Map<String, Object> result = Tx.result();
		result.put("USERID", customer.userId);
		return result;
	}

	private static Object question(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		Map<String, Object> result = Tx.result();
		result.put("QUESTION_FLAG", p.question.isEmpty() ? "0" : "1");
		result.put("QUESTION_INFO", p.question);
		return result;
	}

	private static Object setQuestion(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		String flag = tx.param("QUESTION_FLAG", "");
		String oldQuestion = tx.param("QUESTION_INFO_OLD", "");
		String oldAnswer = tx.param("ANSWER_INFO_OLD", "");
		Map<String, Object> result = Tx.result();
		if ("2".equals(flag)) {
			if (p.question.isEmpty()) {
				throw new TxError("SBX730", "您尚未设置私密问题");
			}
			result.put("RESULT", p.question.equals(oldQuestion) && p.answerMatches(oldAnswer) ? "1" : "-1");
			return result;
		}
		if (!"1".equals(flag)) {
			throw new TxError("SBX731", "问题标志有误");
		}
		String question = tx.require("QUESTION_INFO_NEW", "问题不能为空").trim();
		String answer = tx.require("ANSWER_INFO_NEW", "答案不能为空");
		if (question.isEmpty()) {
			throw new TxError("SBX732", "问题不能为空");
		}
		synchronized (p) {
			if (!p.question.isEmpty() && !(p.question.equals(oldQuestion) && p.answerMatches(oldAnswer))) {
				result.put("RESULT", "-1");
				return result;
			}
			p.setQuestion(question, answer);
		}
		result.put("RESULT", "1");
		return result;
	}

	private static Object userName(Tx tx) throws TxError {
		BankData.Customer customer = tx.customer();
		Map<String, Object> result = Tx.result();
		if ("1".equals(tx.param("toUpdate"))) {
			String name = tx.require("eCustNm", "请设置用户名");
			int length = 0;
			for (char c : name.toCharArray()) {
				length += c > 0xff ? 2 : 1;
			}
			if (length < 4 || length > 14) {
				throw new TxError("SBX720", "用户名长度为4-14个字符");
			}
			if (name.matches("[0-9]+")) {
				throw new TxError("SBX721", "用户名不能为纯数字");
			}
			if (name.equals(customer.loginName)) {
				throw new TxError("SBX722", "新用户名与原用户名相同");
			}
			synchronized (tx.bank()) {
				if (tx.bank().findCustomer(name) != null) {
					throw new TxError("SBX723", "该用户名已被使用，请重新设置");
				}
				customer.loginName = name;
			}
			result.put("msg", "用户名修改成功");
		} else {
			result.put("msg", "");
		}
		result.put("eCustNm", customer.loginName);
		return result;
	}

	private static Object reservedMessage(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		Map<String, Object> result = Tx.result();
		result.put("existFlag", p.reservedMessage.isEmpty() ? "0" : "1");
		result.put("msgInfo", p.reservedMessage);
		return result;
	}

	private static Object setReservedMessage(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		String flag = tx.require("cFlag", "操作类型不能为空");
		String message = tx.require("msgInfo", "预留信息不能设置为空，请重新输入。");
		Map<String, Object> result = Tx.result();
		if (!"2".equals(flag) && !"3".equals(flag)) {
			throw new TxError("SBX730", "操作类型不正确");
		}
		if (message.length() > 20) {
			throw new TxError("SBX731", "预留信息不能超过20个汉字");
		}
		if (message.equals(p.reservedMessage)) {
			result.put("err", "0");
			result.put("info", "新预留信息与原预留信息相同，未修改");
			result.put("msgInfo", p.reservedMessage);
			return result;
		}
		p.reservedMessage = message;
		result.put("err", "1");
		result.put("info", "预留信息设置成功");
		result.put("msgInfo", message);
		return result;
	}

	private static Object ukeyLimits(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		if (p.ukeyNo.isEmpty()) {
			throw new TxError("SBX740", "非通用盾客户无法使用该功能。");
		}
		Map<String, Object> bank = Tx.result();
		bank.put("BRAN_TYPE", "1");
		bank.put("BRAN_NO", tx.customer().branchId);
		bank.put("BRAN_SGL_LIMIT", SecurityData.UKEY_MAX_SINGLE);
		bank.put("BRAN_TOT_LIMIT", SecurityData.UKEY_MAX_TOTAL);
		List<Object> brpr = new ArrayList<Object>();
		brpr.add(bank);
		List<Object> own = new ArrayList<Object>();
		if (!p.ukeySingleLimit.isEmpty()) {
			Map<String, Object> limits = Tx.result();
			limits.put("TYPE", "1");
			limits.put("SGL_LIMIT", p.ukeySingleLimit);
			limits.put("TOT_LIMIT", p.ukeyTotalLimit);
			own.add(limits);
		}
		Map<String, Object> result = Tx.result();
		result.put("UKEY_NO", p.ukeyNo);
		result.put("ARRAY_BRPR", brpr);
		result.put("ARRAY_800623", own);
		return result;
	}

	private static Object setUkeyLimits(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		if (p.ukeyNo.isEmpty()) {
			throw new TxError("SBX740", "非通用盾客户无法使用该功能。");
		}
		String func = tx.require("FUNC_CODE", "功能码不能为空");
		Map<String, Object> result = Tx.result();
		if ("1".equals(func)) {
			if (p.ukeySingleLimit.isEmpty()) {
				throw new TxError("SBX741", "您尚未设置免验盾金额");
			}
			p.ukeySingleLimit = "";
			p.ukeyTotalLimit = "";
			return result;
		}
		if (!"0".equals(func) && !"2".equals(func)) {
			throw new TxError("SBX742", "功能码不正确");
		}
		BigDecimal single = limit(tx, "SGL_LIMIT", "单笔金额");
		BigDecimal total = limit(tx, "TOT_LIMIT", "日累计金额");
		if (single.compareTo(new BigDecimal(SecurityData.UKEY_MAX_SINGLE)) > 0) {
			throw new TxError("SBX743", "单笔金额需在0-" + SecurityData.UKEY_MAX_SINGLE + "元之间！");
		}
		if (total.compareTo(new BigDecimal(SecurityData.UKEY_MAX_TOTAL)) > 0) {
			throw new TxError("SBX744", "日累计金额需在0-" + SecurityData.UKEY_MAX_TOTAL + "元之间！");
		}
		if (single.compareTo(total) > 0) {
			throw new TxError("SBX745", "单笔限额不能大于日累计限额！");
		}
		p.ukeySingleLimit = single.toPlainString();
		p.ukeyTotalLimit = total.toPlainString();
		result.put("SGL_LIMIT", p.ukeySingleLimit);
		result.put("TOT_LIMIT", p.ukeyTotalLimit);
		return result;
	}

	private static BigDecimal limit(Tx tx, String name, String label) throws TxError {
		String value = tx.require(name, "需输入" + label + "！");
		try {
			BigDecimal amount = BankData.money(value);
			if (amount.signum() < 0) {
				throw new NumberFormatException(value);
			}
			return amount;
		} catch (NumberFormatException e) {
			throw new TxError("SBX746", label + "格式不正确");
		}
	}

	/** the released client version and its technique version (StartHandler's current one) */
	static final String LATEST_VERSION = "3.51";

	/** the menu entries the bank changed, by menu version; the client's assets hold version 1 */
	static final int MENU_VERSION = 2;

	private static Object versionPage(Tx tx) throws TxError {
		// the version information page asks without the client's version: the released one, no update offered
		String technique = tx.param("techniquVersion", "");
		boolean current = technique.isEmpty() || StartHandler.CURRENT_TECHNIQUE_VERSION.equals(technique);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wml>");
		xml.append("<version latest=\"").append(LATEST_VERSION).append("\" update=\"").append(current ? "0" : "1")
				.append("\"><info><title>").append(current ? "当前为最新版本" : "发现新版本" + LATEST_VERSION)
				.append("</title><content>")
				.append(current ? "当前为最新版本，不需要更新！" : "发现新版本" + LATEST_VERSION + "，请更新后使用。")
				.append("</content></info><url encode=\"Base64\">")
				.append(java.util.Base64.getEncoder().encodeToString(
						("http://127.0.0.1/download/mbank-" + LATEST_VERSION + ".apk").getBytes(StandardCharsets.UTF_8)))
				.append("</url></version><params><param key=\"mVersion\" value=\"").append(MENU_VERSION)
				.append("\"/></params></wml>");
		return xml.toString();
	}

	private static Object menuUpdate(Tx tx) throws TxError {
		int from;
		try {
			from = Integer.parseInt(tx.require("menuVersion", "菜单版本号不能为空"));
		} catch (NumberFormatException e) {
			throw new TxError("SBX750", "菜单版本号不正确");
		}
		List<Object> menus = new ArrayList<Object>();
		if (from < 2) {
			// version 2 (the client's assets list them too): 优惠商户, the 通用盾 tool, 社保账户 and 悠游购
			// with the row of its favourite (CCBSHOP2, not listed in the menus)
			menus.add(menu("203", "20318", "9", "优惠商户", "t_yhsh", "分期与用卡"));
			menus.add(menu("205", "20506", "7", "管理音频盾", "a_glypd", "支付安全"));
			menus.add(menu("206", "20613", "7", "社保账户", "g_sbzh", "便民服务"));
			menus.add(menu("206", "20614", "8", "悠游购", "CCBSHOP", "便民服务"));
			Map<String, Object> shop = menu("206", "CCBSHOP2", "9", "专享商城", "CCBSHOP", "便民服务");
			shop.put("addFavesFlag", "0");
			shop.put("menuFlag", "0");
			shop.put("favesPic", "f_ccbshop_myfav.png");
			menus.add(shop);
		}
		Map<String, Object> result = Tx.result();
		result.put("mVersion", MENU_VERSION);
		result.put("menuList", menus);
		return result;
	}

	static Map<String, Object> menu(String root, String seq, String index, String name, String link,
			String title) {
		Map<String, Object> m = Tx.result();
		m.put("menuRoot", root);
		m.put("menuSeq", seq);
		m.put("menuIndex", index);
		m.put("menuName", name);
		m.put("menuType", "1");
		m.put("linkUrl", link);
		m.put("title", title);
		for (String empty : new String[] { "package", "treaty", "setvarPara", "setvarValue", "postPara", "postValue",
				"picUrl", "dnWhiteList", "branchSwitch" }) {
			m.put(empty, "");
		}
		m.put("status", "1");
		m.put("picName", link + ".png");
		m.put("addFavesFlag", "1");
		m.put("menuFlag", "1");
		m.put("favesFlag", "0");
		m.put("favesPic", "f_" + link + ".png");
		m.put("webTitle", name);
		m.put("defaultDisplay", "1");
		return m;
	}
}
