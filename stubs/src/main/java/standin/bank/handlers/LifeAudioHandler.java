package standin.bank.handlers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The audio card (音频卡) of the payments, JSON gateway: NE0001 the token time of a card read
 * from its sound (Tokn_Ctfn_ID the card number), NE0004 changes the card's PIN: the card's fields
 * as read (SAS_Tokn_Ctfn_CD number, Safe_Medm_Ctfn_CD message, SAS_Tokn_Dynmc_Vld_Dt expiry,
 * SASToknDymcCfInfCntnt cvn2, SASTokn_Algr_Cmnt_Dsc vi), the token time NE0001 gave
 * (Tokn_Expd_Inf), the PIN on the card now (Pre_Inst_Ctf_Expd_Inf) and the new one
 * (Pre_Inst_Ctf_Apd_Inf), both as the secure keyboard's digest. Paying by the card (net-bank):
 * AC0015 the token time of the payment, AC0017 pays from the account the card draws on (ACCOUNT,
 * as A26203 named it) with the card's fields as read (the shorter names SAS_Tokn_Dynmc_Vld_D,
 * SASToknDymcCfInfCntn, SASTokn_Algr_Cmnt_Ds), that token time (Tokn_Expd_Inf) and the card's PIN
 * (Pre_Inst_Ctf_Expd_In): a seeded bill is paid in full, else PAYMENT leaves the account.
 */
public class LifeAudioHandler extends AreaHandler {

	/** an audio card: number, message, expiry, cvn2, vi and its PIN */
	static final class Card {
		final String number;
		final String message;
		final String expiry;
		final String cvn2;
		final String vi;
		String pin;
		String tokenTime;

		Card(String number, String message, String expiry, String cvn2, String vi, String pin) {
			this.number = number;
			this.message = message;
			this.expiry = expiry;
			this.cvn2 = cvn2;
			this.vi = vi;
			this.pin = pin;
		}
	}

	private final Map<String, Card> cards = new LinkedHashMap<String, Card>();

	/** the account each audio card draws on, by card number */
	private static final Map<String, String> ACCOUNTS = new HashMap<String, String>();

	static {
		ACCOUNTS.put("6227000012345678", "6217000010001234567");
	}

	/** the token times AC0015 gave and no payment used yet */
	private final Set<String> paymentTokens = new HashSet<String>();

	public LifeAudioHandler() {
		Card card = new Card("6227000012345678", "A1", "2812", "123", "01", "135790");
		cards.put(card.number, card);
		add("NE0001", false, this::tokenTime);
		add("NE0004", false, this::changePin);
		add("AC0015", false, this::paymentToken);
		add("AC0017", false, this::pay);
	}

	/** the account an audio card of that number draws on; any other number as it is */
	static String accountOf(String number) {
		String accNo = ACCOUNTS.get(number.trim());
		return accNo == null ? number : accNo;
	}

	/** the audio card of that number, or a refusal */
	private Card card(String number) throws TxError {
		Card card = number == null ? null : cards.get(number.trim());
		if (card == null) {
			throw new TxError("SBX810", "音频卡信息有误，请重新读卡");
		}
		return card;
	}

	private Object tokenTime(Tx tx) throws TxError {
		Card card = card(tx.require("Tokn_Ctfn_ID", "请先读取音频卡"));
		card.tokenTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		Map<String, Object> result = Tx.result();
		result.put("SAS_Tokn_Cur_Ctfn_Tm", card.tokenTime);
		return result;
	}

	/** the card the fields name (number, message, expiry, cvn2, vi), as read from its sound */
	private Card cardRead(Tx tx, String... fields) throws TxError {
		Card card = card(tx.param(fields[0]));
		if (!card.message.equals(tx.param(fields[1])) || !card.expiry.equals(tx.param(fields[2]))
				|| !card.cvn2.equals(tx.param(fields[3])) || !card.vi.equals(tx.param(fields[4]))) {
			throw new TxError("SBX811", "音频卡信息有误，请重新读卡");
		}
		return card;
	}

	private Object changePin(Tx tx) throws TxError {
		Card card = cardRead(tx, "SAS_Tokn_Ctfn_CD", "Safe_Medm_Ctfn_CD", "SAS_Tokn_Dynmc_Vld_Dt", "SASToknDymcCfInfCntnt",
				"SASTokn_Algr_Cmnt_Dsc");
		if (card.tokenTime == null || !card.tokenTime.equals(tx.param("Tokn_Expd_Inf"))) {
			throw new TxError("SBX812", "音频卡令牌已失效，请重新读卡");
		}
		String old = pin(tx.param("Pre_Inst_Ctf_Expd_Inf"), "请输入原音频卡密码");
		String pin = pin(tx.param("Pre_Inst_Ctf_Apd_Inf"), "请输入新音频卡密码");
		if (!card.pin.equals(old)) {
			throw new TxError("SBX813", "原音频卡密码错误");
		}
		if (!pin.matches("[0-9]{6}")) {
			throw new TxError("SBX814", "音频卡密码须为6位数字");
		}
		card.pin = pin;
		card.tokenTime = null;
		return Tx.result();
	}

	private Object paymentToken(Tx tx) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		synchronized (paymentTokens) {
			paymentTokens.add(time);
		}
		Map<String, Object> result = Tx.result();
		result.put("SAS_Tokn_Cur_Ctfn_Tm", time);
		return result;
	}

	private Object pay(Tx tx) throws TxError {
		Card card = cardRead(tx, "SAS_Tokn_Ctfn_CD", "Safe_Medm_Ctfn_CD", "SAS_Tokn_Dynmc_Vld_D", "SASToknDymcCfInfCntn",
				"SASTokn_Algr_Cmnt_Ds");
		String token = tx.param("Tokn_Expd_Inf", "");
		synchronized (paymentTokens) {
			if (!paymentTokens.contains(token)) {
				throw new TxError("SBX812", "音频卡令牌已失效，请重新读卡");
			}
		}
		if (!card.pin.equals(pin(tx.param("Pre_Inst_Ctf_Expd_In"), "请输入音频卡密码"))) {
			throw new TxError("SBX817", "音频卡密码错误");
		}
		String accNo = tx.require("ACCOUNT", "请输入付款账号");
		BankData.Customer c = LifeHandler.owner(tx.bank(), accNo);
		if (c == null || !accNo.equals(accountOf(card.number))) {
			throw new TxError("SBX103", "付款账户与音频卡不符");
		}
		Map<String, Object> result = LifeHandler.pay(tx, c, accNo);
		synchronized (paymentTokens) {
			paymentTokens.remove(token);
		}
		return result;
	}

	/** the PIN typed on the secure keyboard, from the digest the app sends */
	private static String pin(String digest, String missing) throws TxError {
		if (digest == null || digest.trim().length() == 0) {
			throw new TxError("SBX815", missing);
		}
		try {
			return SecurityHandler.keyboardText(digest, missing);
		} catch (TxError notKeypad) {
			try {
				return new String(SafeCodec.decode(digest, "digest"), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				throw new TxError("SBX816", "密码须经安全键盘加密传输");
			}
		}
	}
}
