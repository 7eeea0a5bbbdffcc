package standin.bank.handlers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.bank.AreaHandler;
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
 * (Pre_Inst_Ctf_Apd_Inf), both as the secure keyboard's digest.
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

	public LifeAudioHandler() {
		Card card = new Card("6227000012345678", "A1", "2812", "123", "01", "135790");
		cards.put(card.number, card);
		add("NE0001", false, this::tokenTime);
		add("NE0004", false, this::changePin);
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

	private Object changePin(Tx tx) throws TxError {
		Card card = card(tx.param("SAS_Tokn_Ctfn_CD"));
		if (!card.message.equals(tx.param("Safe_Medm_Ctfn_CD")) || !card.expiry.equals(tx.param("SAS_Tokn_Dynmc_Vld_Dt"))
				|| !card.cvn2.equals(tx.param("SASToknDymcCfInfCntnt")) || !card.vi.equals(tx.param("SASTokn_Algr_Cmnt_Dsc"))) {
			throw new TxError("SBX811", "音频卡信息有误，请重新读卡");
		}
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
