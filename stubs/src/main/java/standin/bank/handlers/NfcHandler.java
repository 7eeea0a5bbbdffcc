package standin.bank.handlers;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.card.PbocCard;
import standin.card.TransitPurse;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The card acquiring platform (收单平台) of the NFC payments: IP1001 carries a POS package
 * (xmlstr = REQUEST_SN, POS_PKG, POS_NO; POS_PKG 3DES-encrypted, MAC over the sorted form fields)
 * and is answered with RETURN_CODE/RETURN_MSG and the encrypted reply package. Packages by
 * SYS_TX_CODE, for the transit-card top-up (行业卡充值):
 * <ul>
 * <li>BRH100000: the paying bank card (card number, PIN: AES over SafeManager text, IC data): checks the card's account and
 * PIN, opens a top-up order (TX_LOG_NO) and answers the account's balance and branch.</li>
 * <li>BRH100001: the transit card's answers to the commands of the last round (Trade_IC_Seq
 * BEGIN: its number and balance; LOAD: its INITIALIZE FOR LOAD answer, whose MAC1 is checked,
 * then the amount leaves the bank account) and the next commands (LOAD: select + 8050; END:
 * 8052 with the issuer's MAC2 + 805C). At BEGIN, an earlier load of the same card whose result never
 * came back is closed if the card's balance shows it, else loaded now (补登: FILBG with its AMT, the
 * same commands, no second debit).</li>
 * <li>BRH500001: the card's answers to the credit: its TAC is checked against the new balance and
 * the order is closed; a failed write gives the money back to the account; UNKNOWN (the card left
 * during the credit) keeps the debited load for 补登.</li>
 * </ul>
 * The electronic-cash load (电子现金圈存) sends {@code <Transaction>} packages (header transaction_id,
 * body fields; answered with transaction_re, twelve zeros when done, and transaction_reInfo):
 * <ul>
 * <li>P000154: the card check: the card's account, its branch (BRH_NO) and CARD_TYPE (00 credit, 01 debit).</li>
 * <li>P001291: the load: account, PIN, amount against the card's data (IC_DATA, 9F02); the card's ARQC is
 * checked, the amount leaves the account and IC_DATA answers the issuer's ARPC (91) and the script
 * (72: PUT DATA 9F79 with the amount and its MAC).</li>
 * <li>P001121: the card's result after the script (IC_DATA with DF31); a failed script gives the money
 * back to the account.</li>
 * </ul>
 * The card-less withdrawal by QR code (二维码取款) sends its packages with the branch (BRANCH_ID) and
 * unencrypted: POS_PKG is the Base64 of a four-digit length and a {@code <root>} XML (jydm 801001: the card
 * read over NFC with its ARQC and the amount), answered alike with the result code xym and the
 * withdrawal's stamp jysjs; the withdrawal then waits for the ATM, whose QR code the phone scans
 * (801002: the ATM's number and the QR's stamp with the withdrawal's stamp); then the amount leaves the account.
 */
public class NfcHandler extends AreaHandler {

	/** the key the app's PasswordCipher encrypts POS packages with */
	private static final byte[] POS_KEY = "YOUR_24_BYTE_3DES_KEY___".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] POS_IV = "87971459".getBytes(StandardCharsets.US_ASCII);
	/** the key the app's AesCipher encrypts card PINs with (16 bytes, zero-padded) */
	private static final byte[] PIN_KEY = Arrays.copyOf("AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.US_ASCII), 16);

	private static final String SELECT_PURSE = "00A4040008" + TransitPurse.AID;

	/** a top-up in progress or done */
	private static final class Order {
		final String logNo;
		final BankData.Account account;
		final BigDecimal amount;
		String transitNo;
		long balanceBefore = -1;
		String terminal;
		String random;
		int onlineSeq;
		/** date and time of the credit (8052) */
		String dateTime;
		boolean debited;
		boolean done;
		/** the card's answers to the credit never came back (UNKNOWN): the load waits for 补登 */
		boolean uncertain;

		Order(String logNo, BankData.Account account, BigDecimal amount) {
			this.logNo = logNo;
			this.account = account;
			this.amount = amount;
		}
	}

	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	/** an electronic-cash load, by TX_LOG_NO */
	private static final class Load {
		final BankData.Account account;
		final BigDecimal amount;
		final String pan;
		boolean done;
		/** a QR withdrawal's phone (imei) */
		String phone;

		Load(BankData.Account account, BigDecimal amount, String pan) {
			this.account = account;
			this.amount = amount;
			this.pan = pan;
		}
	}

	private final Map<String, Load> loads = new LinkedHashMap<String, Load>();

	/** QR withdrawals waiting for the ATM, by their stamp (jysjs) */
	private final Map<String, Load> withdrawals = new LinkedHashMap<String, Load>();

	public NfcHandler() {
		add("IP1001", false, this::pos);
	}

	private Object pos(Tx tx) throws TxError {
		String xml = tx.param("xmlstr", "");
		String requestSn = tag(xml, "REQUEST_SN");
		if (!mac(tx.fields).equals(tx.param("MAC", ""))) {
			return platformReply(requestSn, "1", "报文校验失败", null);
		}
		String pkg = tag(xml, "POS_PKG");
		if (pkg == null || pkg.length() == 0) {
			return platformReply(requestSn, "1", "POS_PKG不能为空", null);
		}
		if (tag(xml, "BRANCH_ID") != null) {
			return platformReply(requestSn, "0", "", null).replace("<POS_PKG></POS_PKG>",
					"<POS_PKG>" + qrTrade(tx, text(pkg)) + "</POS_PKG>");
		}
		String inner;
		try {
			inner = new String(des3(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(pkg)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return platformReply(requestSn, "1", "报文解密失败", null);
		}
		String code = tag(inner, "SYS_TX_CODE");
		if (code == null && tag(inner, "transaction_id") != null) {
			return platformReply(requestSn, "0", "", transaction(tx, inner));
		}
		Map<String, String> reply;
		if ("BRH100000".equals(code)) {
			reply = cardPayment(tx, inner);
		} else if ("BRH100001".equals(code)) {
			reply = icTrade(tx, inner);
		} else if ("BRH500001".equals(code)) {
			reply = icData(tx, inner);
		} else {
			return platformReply(requestSn, "1", "不支持的交易：" + code, null);
		}
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX>");
		for (Map.Entry<String, String> e : reply.entrySet()) {
			body.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		body.append("</TX>");
		return platformReply(requestSn, "0", "", body.toString());
	}

	/** BRH100000: the paying card and its PIN; opens the order */
	private synchronized Map<String, String> cardPayment(Tx tx, String pkg) {
		String cardNo = tag(pkg, "CRD_NO");
		BankData.Account account = cardNo == null ? null : tx.bank().findAnyAccount(cardNo);
		if (account == null) {
			return refuse("14", "无效卡号");
		}
		if (isEmpty(tag(pkg, "F055_VAL"))) {
			return refuse("A0", "缺少IC卡数据");
		}
		String pin = pin(tag(pkg, "PSWD"));
		if (pin == null || !account.tradePasswordMatches(pin)) {
			return refuse("55", "密码错误，请重新输入");
		}
		BigDecimal amount;
		try {
			amount = BankData.money(tag(pkg, "AMT"));
		} catch (RuntimeException e) {
			return refuse("13", "金额无效");
		}
		Order order = new Order("HY" + tx.bank().nextSerial(), account, amount);
		orders.put(order.logNo, order);
		Map<String, String> r = ok(order.logNo);
		r.put("CARD_TYPE", account.isCredit() ? "0102" : "0101");
		r.put("BRH_NO", account.branchCode);
		r.put("AMT", account.balance().setScale(2).toPlainString());
		return r;
	}

	/** BRH100001: one round of commands to the transit card */
	private synchronized Map<String, String> icTrade(Tx tx, String pkg) {
		Order order = orders.get(tag(pkg, "TX_LOG_NO"));
		if (order == null || order.done) {
			return refuse("25", "原交易不存在");
		}
		String seq = tag(pkg, "Trade_IC_Seq");
		// a supplementary load (补登) carries no amount of its own (the app sends 0)
		if (!order.account.accNo.equals(tag(pkg, "CRD_NO"))
				|| (!"FILBG".equals(seq) && !amountIs(order, tag(pkg, "AMT")))) {
			return refuse("12", "交易信息与原交易不符");
		}
		Map<String, String> answers = answers(text(tag(pkg, "Trade_IC_Data")));
		if (answers == null) {
			return refuse("A1", "卡片数据无效");
		}
		String term = tag(pkg, "Term_No");
		if ("BEGIN".equals(seq)) {
			String file = body(answers.get("01"));
			String balance = body(answers.get("02"));
			if (file == null || file.length() < 40 || balance == null || balance.length() != 8) {
				return refuse("A1", "读取行业卡信息失败");
			}
			order.transitNo = file.substring(20, 40);
			order.balanceBefore = Long.parseLong(balance, 16);
			order.terminal = term.substring(term.length() - 12);
			// an earlier load of this card whose result never came back: done if the card shows it, else 补登 now
			String seqNext = "LOAD";
			for (Order pending : orders.values()) {
				if (pending.uncertain && !pending.done && order.transitNo.equals(pending.transitNo)) {
					if (order.balanceBefore == pending.balanceBefore + fen(pending.amount)) {
						pending.done = true;
					} else if (order.balanceBefore == pending.balanceBefore) {
						pending.terminal = order.terminal;
						order = pending;
						seqNext = "FILBG";
					}
				}
			}
			String init = "805000020B01" + String.format("%08X", fen(order.amount)) + order.terminal + "10";
			Map<String, String> r = ok(order.logNo);
			r.put("Trade_IC_Seq", seqNext);
			r.put("Result_Flag", "0");
			r.put("Trade_IC_Data", scripts(SELECT_PURSE, init));
			if ("FILBG".equals(seqNext)) {
				r.put("AMT", order.amount.setScale(2).toPlainString());
			}
			return r;
		}
		boolean supplement = "FILBG".equals(seq) && order.debited && order.uncertain;
		if (("LOAD".equals(seq) && order.transitNo != null && !order.debited) || supplement) {
			String init = body(answers.get("02"));
			if (init == null || init.length() != 32) {
				return refuse("A2", "行业卡圈存初始化失败");
			}
			long balance = Long.parseLong(init.substring(0, 8), 16);
			int onlineSeq = Integer.parseInt(init.substring(8, 12), 16);
			String random = init.substring(16, 24);
			byte[] key = TransitPurse.loadKey(order.transitNo);
			String mac1 = hex(TransitPurse.mac(key, bytes(random + String.format("%04X%08X", onlineSeq, balance)
					+ String.format("%08X", fen(order.amount)) + "02" + order.terminal)));
			if (balance != order.balanceBefore || !mac1.equals(init.substring(24, 32))) {
				return refuse("A3", "行业卡认证失败");
			}
			if (!supplement) {
				try {
					tx.bank().transfer(order.account, null, order.amount, "行业卡充值", order.transitNo);
				} catch (TxError e) {
					return refuse("51", "对不起，您的银行卡账户余额不足");
				}
			}
			order.debited = true;
			order.random = random;
			order.onlineSeq = onlineSeq;
			String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			order.dateTime = dateTime;
			String mac2 = hex(TransitPurse.mac(key, bytes(random + String.format("%04X", onlineSeq)
					+ String.format("%08X", fen(order.amount)) + "02" + order.terminal + dateTime)));
			Map<String, String> r = ok(order.logNo);
			r.put("Trade_IC_Seq", "END");
			r.put("Result_Flag", "1");
			r.put("Trade_IC_Data", scripts("805200000B" + dateTime + mac2 + "04", "805C000204"));
			return r;
		}
		return refuse("96", "交易序列错误");
	}

	/** BRH500001: the card's answers to the credit; closes the order */
	private synchronized Map<String, String> icData(Tx tx, String pkg) {
		Order order = orders.get(tag(pkg, "TX_LOG_NO"));
		if (order == null || !order.debited || order.done) {
			return refuse("25", "原交易不存在");
		}
		String data = text(tag(pkg, "Trade_IC_Data"));
		if ("UNKNOWN".equals(data)) {
			// the card left during the credit: whether it took the load is known at its next top-up
			order.uncertain = true;
			return ok(order.logNo);
		}
		Map<String, String> answers = answers(data);
		String tac = answers == null ? null : body(answers.get("01"));
		long expected = order.balanceBefore + fen(order.amount);
		// the TAC covers the new balance, the next online counter, the amount and the credit's time
		boolean written = tac != null && tac.equals(hex(TransitPurse.mac(TransitPurse.loadKey(order.transitNo),
				bytes(String.format("%08X%04X%08X", expected, order.onlineSeq + 1, fen(order.amount)) + order.dateTime))));
		order.done = true;
		if (!written) {
			try {
				tx.bank().credit(order.account, order.amount, "行业卡充值退回", order.transitNo);
			} catch (TxError e) {
				// amount is positive
			}
			return refuse("A4", "行业卡写卡失败，扣款已退回您的账户");
		}
		return ok(order.logNo);
	}

	// ------------------------------------------------------------------ electronic cash

	/** a {@code <Transaction>} package: the answer package with its header and body */
	private String transaction(Tx tx, String pkg) {
		String id = tag(pkg, "transaction_id");
		Map<String, String> body = new LinkedHashMap<String, String>();
		String[] result;
		if ("P000154".equals(id)) {
			result = cardCheck(tx, pkg, body);
		} else if ("P001291".equals(id)) {
			result = load(tx, pkg, body);
		} else if ("P001121".equals(id)) {
			result = loadResult(tx, pkg, body);
		} else {
			result = new String[] { "000000000012", "不支持的交易：" + id };
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Transaction><Transaction_Header>");
		xml.append("<transaction_id>").append(id).append("</transaction_id><transaction_re>").append(result[0])
				.append("</transaction_re><transaction_reInfo>").append(result[1]).append("</transaction_reInfo></Transaction_Header>");
		xml.append("<Transaction_Body>");
		for (Map.Entry<String, String> e : body.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		return xml.append("</Transaction_Body></Transaction>").toString();
	}

	private static final String[] DONE = { "000000000000", "交易成功" };

	/** P000154: the card is one of the bank's: its branch and type */
	private String[] cardCheck(Tx tx, String pkg, Map<String, String> body) {
		String cardNo = tag(pkg, "CRD_NO");
		BankData.Account account = isEmpty(cardNo) ? null : tx.bank().findAnyAccount(cardNo);
		if (account == null) {
			return new String[] { "000000000014", "无效卡号" };
		}
		body.put("BRH_NO", account.branchCode);
		body.put("CARD_TYPE", account.isCredit() ? "00" : "01");
		return DONE;
	}

	/** P001291: checks account, PIN, amount and ARQC, debits the account, answers ARPC and the load script */
	private synchronized String[] load(Tx tx, String pkg, Map<String, String> body) {
		// the app shows transaction_reInfo of a refusal only when the answer holds IC_DATA
		body.put("IC_DATA", "");
		String cardNo = tag(pkg, "CRD_NO");
		BankData.Account account = isEmpty(cardNo) ? null : tx.bank().findAnyAccount(cardNo);
		if (account == null) {
			return new String[] { "000000000014", "无效卡号" };
		}
		String pin = pin(tag(pkg, "PSWD"));
		if (pin == null || !account.tradePasswordMatches(pin)) {
			return new String[] { "000000000055", "密码错误，请重新输入" };
		}
		BigDecimal amount;
		try {
			amount = BankData.money(tag(pkg, "AMT"));
		} catch (RuntimeException e) {
			return new String[] { "000000000013", "金额无效" };
		}
		Map<String, String> ic = tlvs(tag(pkg, "IC_DATA"));
		if (covered(ic) == null) {
			return new String[] { "0000000000A0", "缺少IC卡数据" };
		}
		if (amount.signum() <= 0 || !ic.get("9F02").matches("\\d{12}") || Long.parseLong(ic.get("9F02")) != fen(amount)) {
			return new String[] { "000000000013", "交易金额与卡片数据不符" };
		}
		byte[] arqc = bytes(ic.get("9F26"));
		if (!arqcValid(cardNo, ic)) {
			return new String[] { "0000000000A3", "IC卡认证失败" };
		}
		try {
			tx.bank().transfer(account, null, amount, "电子现金圈存", cardNo);
		} catch (TxError e) {
			return new String[] { "000000000051", "对不起，您的银行卡账户余额不足" };
		}
		String logNo = "EC" + tx.bank().nextSerial();
		loads.put(logNo, new Load(account, amount, cardNo));
		byte[] arc = bytes("3030");
		String header = "04DA9F790A";
		String value = String.format("%012d", fen(amount));
		String script = header + value + hex(PbocCard.scriptMac(cardNo, bytes(header), ic.get("9F36"), arqc, bytes(value)));
		String template = "9F1804" + String.format("%08X", loads.size()) + "86" + String.format("%02X", script.length() / 2) + script;
		body.put("TX_LOG_NO", logNo);
		body.put("IC_DATA", "910A" + hex(PbocCard.arpc(cardNo, arqc, arc)) + "3030" + "72"
				+ String.format("%02X", template.length() / 2) + template);
		return DONE;
	}

	/** the terminal's data an ARQC covers (amount, other amount, country, TVR, currency, date, type, random), or null when the card data lacks it */
	private static String covered(Map<String, String> ic) {
		StringBuilder covered = new StringBuilder();
		for (String t : new String[] { "9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37" }) {
			covered.append(ic == null || ic.get(t) == null ? "" : ic.get(t));
		}
		if (ic == null || covered.length() != 58 || ic.get("9F26") == null || ic.get("82") == null
				|| ic.get("9F36") == null || ic.get("9F10") == null) {
			return null;
		}
		return covered.toString();
	}

	/** the card's ARQC (9F26) is the one its key gives over the terminal's data */
	private static boolean arqcValid(String cardNo, Map<String, String> ic) {
		String covered = covered(ic);
		return covered != null && "80".equals(ic.get("9F27")) && Arrays.equals(bytes(ic.get("9F26")),
				PbocCard.cryptogram(cardNo, bytes(covered), ic.get("82"), ic.get("9F36"), ic.get("9F10")));
	}

	/** P001121: the card's result after the script; the money goes back when it was not loaded */
	private synchronized String[] loadResult(Tx tx, String pkg, Map<String, String> body) {
		Load load = loads.get(tag(pkg, "TX_LOG_NO"));
		if (load == null || load.done) {
			return new String[] { "000000000025", "原交易不存在" };
		}
		Map<String, String> ic = tlvs(tag(pkg, "IC_DATA"));
		String script = ic == null ? null : ic.get("DF31");
		load.done = true;
		// DF31: 2 when every script command succeeded
		if (script == null || !script.startsWith("2")) {
			try {
				tx.bank().credit(load.account, load.amount, "电子现金圈存退回", load.pan);
			} catch (TxError e) {
				// amount is positive
			}
			return new String[] { "0000000000A4", "电子现金写卡失败，扣款已退回您的账户" };
		}
		return DONE;
	}

	/** the card data the app packs: tag (1 or 2 bytes), one length byte, value; null if malformed */
	private static Map<String, String> tlvs(String hex) {
		if (isEmpty(hex)) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		try {
			int i = 0;
			while (i < hex.length()) {
				int first = Integer.parseInt(hex.substring(i, i + 2), 16);
				int tagLen = (first & 0x1F) == 0x1F ? 4 : 2;
				String t = hex.substring(i, i + tagLen).toUpperCase();
				int len = Integer.parseInt(hex.substring(i + tagLen, i + tagLen + 2), 16) * 2;
				m.put(t, hex.substring(i + tagLen + 2, i + tagLen + 2 + len).toUpperCase());
				i += tagLen + 2 + len;
			}
		} catch (RuntimeException e) {
			return null;
		}
		return m;
	}

	// ------------------------------------------------------------------ QR withdrawal

	/**
	 * 801001: the card read over NFC (account, ARQC in the IC data) and the amount (jyje: 16 digits, in fen), in whole
	 * hundreds up to 5000 yuan and within the account's balance; answers xym 00 and the withdrawal's stamp (jysjs),
	 * else a refusal code (34: amount).
	 */
	private synchronized String qrTrade(Tx tx, String text) {
		Map<String, String> reply = new LinkedHashMap<String, String>();
		String xml = text == null || !text.matches("(?s)\\d{4}<.*") ? null : text.substring(4);
		String code = xml == null ? null : tag(xml, "jydm");
		reply.put("jydm", code == null ? "" : code);
		if (xml == null || Integer.parseInt(text.substring(0, 4)) != xml.length() || code == null || !code.matches("80100[12]")) {
			reply.put("xym", "96");
		} else if ("801002".equals(code)) {
			reply.put("xym", atmScan(tx, xml));
		} else {
			String cardNo = tag(xml, "jyzh");
			BankData.Account account = isEmpty(cardNo) ? null : tx.bank().findAnyAccount(cardNo);
			String amount = tag(xml, "jyje");
			long fen = amount != null && amount.matches("\\d{16}") ? Long.parseLong(amount) : -1;
			if (account == null || !cardNo.equals(tag(xml, "zrzh")) || !arqcValid(cardNo, tlvs(tag(xml, "zxsj")))) {
				reply.put("xym", "14");
			} else if (fen <= 0 || fen % 10000 != 0 || fen > 500000) {
				reply.put("xym", "34");
			} else if (account.balance().movePointRight(2).longValue() < fen) {
				reply.put("xym", "51");
			} else {
				String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + tx.bank().nextSerial();
				Load withdrawal = new Load(account, BigDecimal.valueOf(fen, 2), cardNo);
				withdrawal.phone = tag(xml, "imei");
				withdrawals.put(stamp, withdrawal);
				reply.put("xym", "00");
				reply.put("jysjs", stamp);
			}
		}
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>";
		for (Map.Entry<String, String> e : reply.entrySet()) {
			body += "<" + e.getKey() + ">" + e.getValue() + "</" + e.getKey() + ">";
		}
		body += "</root>";
		return Base64.getEncoder().encodeToString((String.format("%04d", body.length()) + body).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 801002: the phone scanned an ATM's QR code (sbbh: the ATM's number, its branch's and three digits; sjc: the
	 * code's stamp, to the minute) for the withdrawal of jysjs from the same phone (imei), within the minute the
	 * phone counts down; the amount leaves the account. Refusals: 36 no such withdrawal of this phone, 38 no such
	 * ATM, 33 a stale stamp, 37 too late.
	 */
	private String atmScan(Tx tx, String xml) {
		String stamp = tag(xml, "jysjs");
		Load withdrawal = isEmpty(stamp) ? null : withdrawals.get(stamp);
		if (withdrawal == null || withdrawal.done || !String.valueOf(withdrawal.phone).equals(tag(xml, "imei"))) {
			return "36";
		}
		String atm = tag(xml, "sbbh");
		boolean known = false;
		for (BankData.Branch b : tx.bank().branches) {
			known |= atm != null && atm.matches("\\d{12}") && atm.startsWith(b.id);
		}
		if (!known) {
			return "38";
		}
		long now = System.currentTimeMillis();
		try {
			SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
			minute.setLenient(false);
			if (Math.abs(now - minute.parse(tag(xml, "sjc")).getTime()) > 5 * 60 * 1000) {
				return "33";
			}
			if (now - new SimpleDateFormat("yyyyMMddHHmmss").parse(stamp.substring(0, 14)).getTime() > 61 * 1000) {
				return "37";
			}
		} catch (Exception e) {
			return "33";
		}
		try {
			tx.bank().transfer(withdrawal.account, null, withdrawal.amount, "二维码取款", atm);
		} catch (TxError e) {
			return "51";
		}
		withdrawal.done = true;
		return "00";
	}

	// ------------------------------------------------------------------ packages

	private static boolean amountIs(Order order, String amt) {
		try {
			return amt != null && BankData.money(amt.replace(",", "")).compareTo(order.amount) == 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** the card answers the app packs: len(2) status(1) then tag(1) len(2) answer, as hex text; null if malformed */
	private static Map<String, String> answers(String packet) {
		if (packet == null || packet.length() < 6) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		try {
			int i = 6;
			while (i < packet.length()) {
				String t = packet.substring(i, i + 2);
				int len = Integer.parseInt(packet.substring(i + 2, i + 6), 16) * 2;
				m.put(t, packet.substring(i + 6, i + 6 + len).toUpperCase());
				i += 6 + len;
			}
		} catch (RuntimeException e) {
			return null;
		}
		return m;
	}

	/** commands for the card in the app's script format: len(2) status(1) then tag(1) len(2) APDU, Base64 */
	private static String scripts(String... apdus) {
		StringBuilder s = new StringBuilder("00");
		for (int i = 0; i < apdus.length; i++) {
			s.append(String.format("%02X%04X", i + 1, apdus[i].length() / 2)).append(apdus[i]);
		}
		String packet = String.format("%04X", s.length() / 2) + s;
		return Base64.getEncoder().encodeToString(bytes(packet));
	}

	/** the answer without its status word, or null when the status is not 9000 */
	private static String body(String answer) {
		return answer != null && answer.endsWith("9000") ? answer.substring(0, answer.length() - 4) : null;
	}

	private static String text(String base64) {
		try {
			return base64 == null ? null : new String(Base64.getDecoder().decode(base64), StandardCharsets.US_ASCII);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Map<String, String> ok(String logNo) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("RESP_CODE", "00");
		r.put("RESP_RSP", "交易成功");
		r.put("TX_LOG_NO", logNo);
		return r;
	}

	private static Map<String, String> refuse(String code, String message) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("RESP_CODE", code);
		r.put("RESP_RSP", message);
		return r;
	}

	private static String platformReply(String requestSn, String code, String message, String pkg) {
		String encrypted = "";
		if (pkg != null) {
			try {
				encrypted = Base64.getEncoder().encodeToString(des3(Cipher.ENCRYPT_MODE, pkg.getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX><REQUEST_SN>" + (requestSn == null ? "" : requestSn)
				+ "</REQUEST_SN><RETURN_CODE>" + code + "</RETURN_CODE><RETURN_MSG>" + message
				+ "</RETURN_MSG><POS_PKG>" + encrypted + "</POS_PKG></TX>";
	}

	/** the form's MAC: MD5 of "k=v&" over the fields but MAC, sorted by name */
	private static String mac(Map<String, String> fields) {
		StringBuilder src = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			if (!"MAC".equals(e.getKey())) {
				src.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		try {
			return hex(MessageDigest.getInstance("MD5").digest(src.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the PIN: AES over the secure keyboard's SafeManager text */
	private static String pin(String hexBlock) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PIN_KEY, "AES"));
			String safe = new String(c.doFinal(bytes(hexBlock)), "GBK");
			return SafeCodec.isEncoded(safe) ? new String(SafeCodec.decode(safe), StandardCharsets.UTF_8) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] des3(int mode, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(POS_KEY, "DESede"), new IvParameterSpec(POS_IV));
		return c.doFinal(data);
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static long fen(BigDecimal amount) {
		return amount.movePointRight(2).longValueExact();
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}
}
