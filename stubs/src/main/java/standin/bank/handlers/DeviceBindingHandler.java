package standin.bank.handlers;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.loader.tdr.CCBBankLoader;
import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Json;
import standin.bank.SecurityData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Binding another device: NB0088 gives the bound device of the logged-in customer a random code
 * (randomChar: 6 letters and digits, good for RANDOM_MINUTES minutes and one check); NB0099 checks
 * the code typed on the new device for the customer with that mobile number (mobileNo,
 * randomChar): a wrong, expired or used code is refused, a right one is taken for that device.
 * A device is told by the device id in the request's JSON header (MBC-User-Info). At login (NP1000,
 * loginControl) the customer's first device is bound; on another device the reply carries
 * SECCONTROL "2" (bind check) with SECCODE and SECMSG; the bind check's NP1000 (SECCONTROL "2",
 * SECCODE, accNo, accPassword) from the device that passed NB0099 moves the binding to it.
 * NJC001 (type 1): a 通用盾 holder confirms the binding of this device with his key's signature
 * (signedResult) of the confirmation the app has it sign (his USERID in it, random 123456789);
 * any other device's binding is dropped. SU7040 changes the binding of this device for the
 * logged-in customer: OPERATION 0 binds it as his only device, 1 unbinds it (ISSUCCESS 1 with a
 * MESSAGE and the OPERATION; 0 when this device is not bound to him).
 */
public class DeviceBindingHandler extends AreaHandler {

	static final int RANDOM_MINUTES = 10;

	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final SecureRandom random = new SecureRandom();

	public DeviceBindingHandler() {
		add("NB0088", true, this::randomChar);
		add("NB0099", false, DeviceBindingHandler::checkRandomChar);
		add("NJC001", true, DeviceBindingHandler::confirmByUkey);
		add("SU7040", true, DeviceBindingHandler::changeBinding);
	}

	private static Object changeBinding(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		String operation = tx.require("OPERATION", "请选择操作");
		String device = deviceId(tx);
		Map<String, Object> result = Tx.result();
		result.put("ISSUCCESS", "1");
		result.put("OPERATION", operation);
		synchronized (p) {
			if ("0".equals(operation)) {
				p.devices.clear();
				p.devices.add(device);
				result.put("MESSAGE", "您的手机银行已绑定本设备，其他设备的绑定已解除。");
			} else if (!"1".equals(operation)) {
				throw new TxError("SBX798", "操作类型错误");
			} else if (p.devices.remove(device)) {
				result.put("MESSAGE", "本设备已解除与您手机银行的绑定。");
			} else {
				result.put("ISSUCCESS", "0");
				result.put("MESSAGE", "本设备未绑定您的手机银行。");
			}
		}
		return result;
	}

	private static Object confirmByUkey(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		SecurityData.Profile p = tx.bank().security.of(c);
		if (!"1".equals(tx.param("type"))) {
			throw new TxError("SBX795", "验证类型错误");
		}
		if (p.ukeyNo.isEmpty()) {
			throw new TxError("SBX796", "非通用盾客户无法使用该功能。");
		}
		String data = "SH=\"1\";SN=\"请确认手机银行绑定设备\";IN=\"0\";SI=\"" + c.userId + "\";|";
		if (!CCBBankLoader.sign(p.ukeyNo, data, "123456789").equals(tx.require("signedResult", "通用盾验签失败"))) {
			throw new TxError("SBX797", "通用盾验签失败");
		}
		synchronized (p) {
			p.devices.clear();
			p.devices.add(deviceId(tx));
		}
		Map<String, Object> result = Tx.result();
		result.put("retValue", "0");
		return result;
	}

	private Object randomChar(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		if (!c.mobile.equals(tx.param("mobileNo"))) {
			throw new TxError("SBX790", "手机号与登录客户不符");
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		}
		SecurityData.Profile p = tx.bank().security.of(c);
		synchronized (p) {
			p.randomChar = code.toString();
			p.randomCharIssuedAt = System.currentTimeMillis();
		}
		Map<String, Object> result = Tx.result();
		result.put("randomChar", p.randomChar);
		return result;
	}

	private static Object checkRandomChar(Tx tx) throws TxError {
		BankData.Customer c = tx.bank().findCustomer(tx.require("mobileNo", "手机号不能为空"));
		String typed = tx.require("randomChar", "请输入随机码");
		if (c == null) {
			throw new TxError("SBX791", "随机码错误，请重新输入。");
		}
		SecurityData.Profile p = tx.bank().security.of(c);
		synchronized (p) {
			boolean fresh = System.currentTimeMillis() - p.randomCharIssuedAt <= RANDOM_MINUTES * 60000L;
			if (p.randomChar.isEmpty() || !fresh || !p.randomChar.equalsIgnoreCase(typed)) {
				throw new TxError("SBX791", "随机码错误，请重新输入。");
			}
			p.randomChar = "";
			p.randomCharDevice = deviceId(tx);
		}
		return Tx.result();
	}

	/**
	 * The device binding's part of a login (NP1000) by customer c: fields for the reply; a failed
	 * bind check is refused.
	 */
	public static Map<String, Object> loginControl(Tx tx, BankData.Customer c) throws TxError {
		String device = deviceId(tx);
		SecurityData.Profile p = tx.bank().security.of(c);
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		synchronized (p) {
			if ("2".equals(tx.param("SECCONTROL"))) {
				if (p.secCode.isEmpty() || !p.secCode.equals(tx.param("SECCODE")) || !device.equals(p.randomCharDevice)) {
					throw new TxError("SBX792", "客户端绑定校验已失效，请重新登录");
				}
				BankData.Account account = null;
				for (BankData.Account a : c.accounts) {
					if (a.accNo.equals(tx.param("accNo"))) {
						account = a;
					}
				}
				if (account == null) {
					throw new TxError("SBX793", "该账户不是您本人的账户");
				}
				String cipher = tx.require("accPassword", "请输入账户取款密码");
				if (!SafeCodec.isEncoded(cipher)
						|| !account.tradePasswordMatches(new String(SafeCodec.decode(cipher), StandardCharsets.UTF_8))) {
					throw new TxError("SBX794", "账户密码错误");
				}
				p.devices.clear();
				p.devices.add(device);
				p.secCode = "";
				p.randomCharDevice = "";
			} else if (p.devices.isEmpty()) {
				p.devices.add(device);
			} else if (!p.devices.contains(device)) {
				p.secCode = Long.toString(System.nanoTime(), 36).toUpperCase();
				fields.put("SECCONTROL", "2");
				fields.put("SECCODE", p.secCode);
				fields.put("SECMSG", "您的手机银行已在其他设备上绑定。请在原设备“新增绑定设备”中获取随机码，输入后验证本人账户，即可将绑定转至本设备。");
			}
		}
		return fields;
	}

	/** the device id in the JSON header's MBC-User-Info (base64 of "MBCCB/&#42;/token/&#42;/device id/&#42;/..."), "" without */
	public static String deviceId(Tx tx) {
		String json = tx.fields.get("JSON");
		Object header = json == null ? null : Json.parseObject(json).get("header");
		Object info = header instanceof Map ? ((Map<?, ?>) header).get("MBC-User-Info") : null;
		if (info == null) {
			return "";
		}
		String[] parts = new String(Base64.getMimeDecoder().decode(info.toString()), StandardCharsets.UTF_8).split("/\\*/", -1);
		return parts.length > 2 ? parts[2] : "";
	}
}
