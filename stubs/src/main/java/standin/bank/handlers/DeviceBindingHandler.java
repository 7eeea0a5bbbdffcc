package standin.bank.handlers;

import java.security.SecureRandom;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.SecurityData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Binding another device: NB0088 gives the bound device of the logged-in customer a random code
 * (randomChar: 6 letters and digits, good for RANDOM_MINUTES minutes and one check); NB0099 checks
 * the code typed on the new device for the customer with that mobile number (mobileNo,
 * randomChar): a wrong, expired or used code is refused.
 */
public class DeviceBindingHandler extends AreaHandler {

	static final int RANDOM_MINUTES = 10;

	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final SecureRandom random = new SecureRandom();

	public DeviceBindingHandler() {
		add("NB0088", true, this::randomChar);
		add("NB0099", false, DeviceBindingHandler::checkRandomChar);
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
		}
		return Tx.result();
	}
}
