package standin.bank.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Self-service registration for mobile banking, for a card holder who has none yet:
 * /mbs/CodeProvider?SEED= the image of a new captcha (its text, as drawn, for the next check);
 * NK0002 checks the holder (userName, accNo, the last four digits of the bank's mobile number
 * mobLast4) and the captcha (checkCode), then sends the first SMS code (secFlow, msgindex);
 * NK0003 checks that code (flowNo, valCode) and the card's withdrawal password (accPsw):
 * retValue 0 goes on to setting the login password, 2 (a credit card) to NK0004, which checks the
 * card's back (cvv2, valiDate) and the branch it was opened at (branchCode, a node of NP0009):
 * retValue 1 asks the holder's ID next, NK0005 (idType, idNumber): retValue 0 when it is his;
 * NK0006 opens mobile banking with that login
 * password (password and loginPassword, the secure keyboard's ciphertext): retValue 0.
 * The holder then logs in with the mobile number.
 */
public class OpenServiceHandler extends AreaHandler {

	/** the backs of the seeded credit cards: card number, CVV2, valid thru (MMYY) */
	private static final String[][] CARD_BACKS = { { "4367420010008888888", "512", "0328" },
			{ "4367420010009876543", "371", "1128" } };

	/** per bank: the holders whose credit card NK0004 took, whose ID NK0005 checks next */
	private final Map<BankData, List<BankData.Customer>> idAsked =
			new WeakHashMap<BankData, List<BankData.Customer>>();

	public OpenServiceHandler() {
		file("/mbs/CodeProvider", (data, fields) -> captchaImage(data.captcha(data.issueCaptcha())));
		add("NK0002", false, OpenServiceHandler::checkHolder);
		add("NK0003", false, OpenServiceHandler::checkCard);
		add("NK0004", false, this::checkCreditCard);
		add("NK0005", false, this::checkId);
		add("NK0006", false, OpenServiceHandler::open);
	}

	/** the holder of the card accNo, who must not have mobile banking yet */
	private static BankData.Customer holder(Tx tx) throws TxError {
		String accNo = tx.require("accNo", "请输入银行账号").replace(" ", "");
		String name = tx.require("userName", "请输入姓名");
		BankData.Customer c = LifeHandler.owner(tx.bank(), accNo);
		if (c == null || !c.name.equals(name)) {
			throw new TxError("SBX770", "姓名与账号不符，请核对后重新输入");
		}
		if (c.hasPassword()) {
			throw new TxError("SBX771", "您已开通手机银行，请直接登录");
		}
		return c;
	}

	private static Object checkHolder(Tx tx) throws TxError {
		BankData.Customer c = holder(tx);
		String last4 = tx.require("mobLast4", "请输入手机号后四位");
		if (!tx.bank().checkCaptcha(null, tx.param("checkCode"))) {
			throw new TxError("SBX306", "附加码错误，请重新输入");
		}
		if (last4.length() != 4 || !c.mobile.endsWith(last4)) {
			throw new TxError("SBX505", "手机号与银行预留手机号不符");
		}
		BankData.SmsCode sms = tx.bank().issueSms(null, c.mobile, tx.code);
		Map<String, Object> result = Tx.result();
		result.put("secFlow", sms.flowNo);
		result.put("secFlag", "1");
		result.put("mobileNo", c.mobile);
		result.put("secMsg", "短信验证码已发送至" + c.maskedMobile() + "，序号" + sms.index + "，"
				+ BankData.SMS_VALID_MINUTES + "分钟内有效");
		result.put("resentCount", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("msgindex", String.valueOf(sms.index));
		result.put("maxtime", String.valueOf(BankData.SMS_RESEND_SECONDS));
		idFields(c, result);
		result.put("eAccFlag", "1");
		result.put("bindAccNo", "");
		result.put("bindAccFlag", "0");
		result.put("signDate", BankData.today());
		result.put("ubankCode", "");
		return result;
	}

	private static void idFields(BankData.Customer c, Map<String, Object> result) {
		result.put("idType", c.idType);
		result.put("idNumber", c.idNo.substring(0, 6) + "********" + c.idNo.substring(14));
		result.put("idTypeDesc", "居民身份证");
		result.put("sex", (c.idNo.charAt(16) - '0') % 2 == 1 ? "1" : "2");
		result.put("accOpenBran", c.branchId);
		result.put("isShow", "1");
	}

	private static Object checkCard(Tx tx) throws TxError {
		BankData.Customer c = holder(tx);
		tx.bank().checkSms(tx.param("flowNo"), tx.require("valCode", "请输入短信验证码"));
		String accNo = tx.param("accNo").replace(" ", "");
		// the client's request layer opens the secure field before sending
		if (!tx.bank().findAccount(c, accNo).tradePasswordMatches(tx.require("accPsw", "请输入账户取款密码"))) {
			throw new TxError("SBX772", "账户取款密码错误");
		}
		Map<String, Object> result = Tx.result();
		result.put("retValue", tx.bank().findAccount(c, accNo).isCredit() ? "2" : "0");
		idFields(c, result);
		result.put("encryptPwd", "");
		result.put("netCus", "");
		result.put("netName", "");
		result.put("eCustNm", "");
		// no online banking either: only the login password is set
		result.put("platformFlag", "0");
		return result;
	}

	/** the credit card's back: its CVV2 and valid thru (MMYY) as on the card, else refused */
	static void checkBack(BankData.Account card, String cvv2, String valiDate) throws TxError {
		boolean back = false;
		for (String[] b : CARD_BACKS) {
			back |= b[0].equals(card.accNo) && b[1].equals(cvv2) && b[2].equals(valiDate);
		}
		if (!back) {
			throw new TxError("SBX774", "卡背面末三位或有效期错误");
		}
	}

	private Object checkCreditCard(Tx tx) throws TxError {
		BankData.Customer c = holder(tx);
		BankData.Account card = tx.bank().findAccount(c, tx.param("accNo").replace(" ", ""));
		if (!card.isCredit()) {
			throw new TxError("SBX773", "该账户不是信用卡");
		}
		if (!card.tradePasswordMatches(tx.param("accPsw", ""))) {
			throw new TxError("SBX772", "账户取款密码错误");
		}
		String cvv2 = tx.require("cvv2", "请输入卡背面末三位");
		String valiDate = tx.require("valiDate", "请输入卡片有效期");
		String branch = tx.require("branchCode", "请选择开户网点");
		checkBack(card, cvv2, valiDate);
		if (!branch.startsWith(card.branchCode.substring(0, 3))) {
			throw new TxError("SBX775", "开户网点与卡片不符");
		}
		List<BankData.Customer> asked = state(idAsked, tx.bank(), ArrayList::new);
		synchronized (asked) {
			asked.remove(c);
			asked.add(c);
		}
		Map<String, Object> result = Tx.result();
		result.put("retValue", "1");
		idFields(c, result);
		result.put("netCus", "");
		result.put("netName", "");
		result.put("eCustNm", "");
		result.put("platformFlag", "0");
		return result;
	}

	/** retValue 1 (the app's 证件号码 message) for an ID that is no such holder's */
	private Object checkId(Tx tx) throws TxError {
		String idType = tx.require("idType", "请选择证件类型");
		String idNumber = tx.require("idNumber", "请输入证件号码");
		List<BankData.Customer> asked = state(idAsked, tx.bank(), ArrayList::new);
		Map<String, Object> result = Tx.result();
		result.put("retValue", "1");
		synchronized (asked) {
			if (asked.isEmpty()) {
				throw new TxError("SBX776", "请先验证卡片信息");
			}
			for (BankData.Customer c : asked) {
				if (c.idType.equals(idType) && c.idNo.equalsIgnoreCase(idNumber)) {
					result.put("retValue", "0");
					asked.remove(c);
					break;
				}
			}
		}
		return result;
	}

	private static Object open(Tx tx) throws TxError {
		BankData.Customer c = holder(tx);
		String accNo = tx.param("accNo").replace(" ", "");
		if (!tx.bank().findAccount(c, accNo).tradePasswordMatches(tx.param("accPsw", ""))) {
			throw new TxError("SBX772", "账户取款密码错误");
		}
		String password = SecurityHandler.keyboardText(tx.param("password"), "请设置登录密码");
		String confirm = SecurityHandler.keyboardText(tx.param("loginPassword"), "请再次输入登录密码");
		if (!password.equals(confirm)) {
			throw new TxError("SBX703", "两次输入的登录密码不一致");
		}
		SecurityHandler.checkLoginPassword(password);
		synchronized (tx.bank()) {
			if (c.hasPassword()) {
				throw new TxError("SBX771", "您已开通手机银行，请直接登录");
			}
			c.setPassword(password);
		}
		Map<String, Object> result = Tx.result();
		result.put("retValue", "0");
		result.put("mobileNo", c.mobile);
		return result;
	}

	/** the captcha's text drawn on a small PNG */
	private static byte[] captchaImage(String text) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 36,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 100, 36);
		g.setColor(new java.awt.Color(0x1E6FD9));
		g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 22));
		g.drawString(text, 12, 26);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
