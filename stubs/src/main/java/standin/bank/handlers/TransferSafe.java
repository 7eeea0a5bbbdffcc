package standin.bank.handlers;

import java.security.SecureRandom;
import java.util.Map;

import cn.com.loader.tdr.CCBBankLoader;
import standin.bank.BankData;
import standin.bank.SecurityData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The second factor of a transfer, by the customer's security tool (SecurityData.Profile
 * transferSafe): the commit's reply carries the safe node the client reads (safeCode; txCode, the
 * request items that take the fields returned; safeData), and the commit sent again with those
 * fields is checked here. VERIFY_FIRST: the password dialog (title, showPassword 1), the commit
 * comes back with operation verifyPassword and safeAccPsw, the paying account's password.
 * AUDIO_SIGN: the 通用盾 signs "data#device number#random" (_A_SIGN_E suc, _A_SIGN_T), the commit
 * comes back with its signature (_A_SIGN_R), checked with the key's secret (CCBBankLoader.sign)
 * over the data of the transfer sent and the random issued, which is good for one check.
 */
final class TransferSafe {

	private static final SecureRandom RANDOM = new SecureRandom();

	private TransferSafe() {
	}

	/**
	 * @return true when the reply asks for the second factor (its safe node set), false when the
	 *         customer's transfers ask none or the one sent back checks out
	 * @throws TxError when the second factor sent back is wrong
	 */
	static boolean asked(Tx tx, BankData.Account from, String data) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		Map<String, Object> safeData = Tx.result();
		if ("VERIFY_FIRST".equals(p.transferSafe)) {
			if ("verifyPassword".equals(tx.param("operation"))) {
				if (!from.tradePasswordMatches(tx.param("safeAccPsw", ""))) {
					throw new TxError("SBX780", "账户密码错误，转账未成功");
				}
				return false;
			}
			safeData.put("title", "请输入转出账户的取款密码");
			safeData.put("showPassword", "1");
		} else if ("AUDIO_SIGN".equals(p.transferSafe)) {
			String signature = tx.param("_A_SIGN_R");
			if (signature != null) {
				String random = p.signRandom;
				p.signRandom = "";
				if (random.isEmpty() || !CCBBankLoader.sign(p.ukeyNo, data, random).equals(signature)) {
					throw new TxError("SBX781", "通用盾签名验证失败，转账未成功");
				}
				return false;
			}
			p.signRandom = String.valueOf(100000 + RANDOM.nextInt(900000));
			safeData.put("_A_SIGN_E", "suc");
			safeData.put("_A_SIGN_T", data + "#" + p.ukeyNo + "#" + p.signRandom);
		} else {
			return false;
		}
		Map<String, Object> safe = Tx.result();
		safe.put("safeCode", p.transferSafe);
		safe.put("txCode", tx.code);
		safe.put("safeData", safeData);
		tx.topLevel("safe", safe);
		return true;
	}
}
