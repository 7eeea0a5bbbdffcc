package standin.card;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for a bank's contactless PBOC (金融IC) debit card with electronic cash (电子现金), the
 * device the app reads over NFC (IsoDep), which can't be had. It answers the card commands from a
 * seeded card image: SELECT of the payment directory (2PAY.SYS.DDF01) and of its one application,
 * GET PROCESSING OPTIONS, READ RECORD (application data and the transaction log), GET DATA
 * (9F79 electronic-cash balance, 9F77 balance limit, 9F4F log format, 9F36 counter). A co-branded
 * card also carries a transit purse ({@link TransitPurse}), which answers once its AID is selected.
 * A reader that asks for the full (non-quick) PBOC flow (TTQ byte 1 bit 7, as for a load) gets the
 * AIP and AFL only; GENERATE AC then answers an ARQC over the CDOL1 data, EXTERNAL AUTHENTICATE
 * checks the issuer's ARPC, the second GENERATE AC answers a TC when the issuer approved, and the
 * issuer script's PUT DATA 9F79 (MAC over header, ATC, ARQC and amount) loads that amount onto the
 * electronic cash, up to the limit 9F77. Cryptograms and MACs are 3DES under the card's key, which
 * the issuer (the stand-in bank server) derives from the card number with {@link #issuerKey(String)}.
 * Other applications are not found (6A82), other commands not supported (6D00).
 */
public final class PbocCard {

	/** one entry of the card's transaction log */
	public static final class LogEntry {
		public final String date;
		public final String time;
		public final long amountFen;
		/** 9C: 00 purchase, 60 load (圈存) */
		public final String type;
		public final String merchant;

		public LogEntry(String date, String time, long amountFen, String type, String merchant) {
			this.date = date;
			this.time = time;
			this.amountFen = amountFen;
			this.type = type;
			this.merchant = merchant;
		}
	}

	public static final String PPSE = "2PAY.SYS.DDF01";

	/** the debit application of the PBOC card scheme */
	public final String aid;
	public final String pan;
	/** YYMMDD */
	public final String expiry;
	public final String holder;
	/** electronic cash balance and its limit, in fen */
	public long balanceFen;
	public final long limitFen;
	/** newest first */
	public final List<LogEntry> log = new ArrayList<LogEntry>();
	private int counter = 0x0020;
	/** the transit purse of a co-branded card, or null */
	public TransitPurse transit;
	private boolean transitSelected;
	/** full PBOC flow: the ARQC of the online transaction and its CDOL1 data; the issuer's approval */
	private byte[] arqc;
	private byte[] cdol1;
	private boolean issuerAuthenticated;
	private boolean approved;
	/** issuer application data (9F10): DKI, CVN, CVR and issuer discretionary data */
	private static final String IAD = "07010103A00000010A01000000000000000000";

	public PbocCard(String aid, String pan, String expiry, String holder, long balanceFen, long limitFen) {
		this.aid = aid;
		this.pan = pan;
		this.expiry = expiry;
		this.holder = holder;
		this.balanceFen = balanceFen;
		this.limitFen = limitFen;
	}

	/** the seeded card: 张三's debit card 6217000010001234567 with 123.45 元 of electronic cash */
	public static PbocCard seeded() {
		PbocCard card = new PbocCard("A000000333010101", "6217000010001234567", "301231", "ZHANG/SAN", 12345, 100000);
		card.log.add(new LogEntry("261210", "123015", 1500, "00", "便利店"));
		card.log.add(new LogEntry("261208", "083000", 20000, "60", "圈存"));
		card.log.add(new LogEntry("261201", "180502", 650, "00", "公交地铁"));
		return card;
	}

	/** the seeded card with a transit purse beside its debit application */
	public static PbocCard coBranded() {
		PbocCard card = seeded();
		card.transit = TransitPurse.seeded();
		return card;
	}

	/** Answers one command APDU. */
	public synchronized byte[] transceive(byte[] apdu) {
		if (apdu == null || apdu.length < 4) {
			return sw(0x6700);
		}
		int cla = apdu[0] & 0xFF;
		int ins = apdu[1] & 0xFF;
		int p1 = apdu[2] & 0xFF;
		int p2 = apdu[3] & 0xFF;
		byte[] data = data(apdu);
		if (cla == 0x00 && ins == 0xA4) {
			transitSelected = transit != null && TransitPurse.AID.equalsIgnoreCase(toHex(data)) && p2 == 0;
			if (transitSelected) {
				return ok(tlv("6F", cat(tlv("84", data), tlv("A5", tlv("9F08", hex("02"))))));
			}
			return select(data, p2);
		}
		if (transitSelected) {
			return transit.transceive(cla, ins, p1, p2, data);
		}
		if (cla == 0x80 && ins == 0xA8) {
			counter++;
			arqc = null;
			approved = false;
			if (data.length > 2 && (data[2] & 0x40) != 0) {
				// full PBOC flow: AIP (SDA, DDA, cardholder verification, risk management, issuer authentication) and AFL
				return ok(tlv("80", hex("7C00" + "08010200")));
			}
			// contactless (qPBOC): the card's data come back with the processing options
			return ok(tlv("77", cat(tlv("82", hex("7C00")), tlv("94", hex("08010200")), tlv("57", track2()),
					tlv("5A", hex(pan.length() % 2 == 0 ? pan : pan + "F")), tlv("5F24", hex(expiry)),
					tlv("5F34", hex("01")),
					tlv("9F36", hex(String.format("%04X", counter))), tlv("9F27", hex("80")),
					tlv("9F26", hex(String.format("%016X", (long) pan.hashCode() * 31 + counter))),
					tlv("9F10", hex("07010103A00000010A010000000000")))));
		}
		if (cla == 0x00 && ins == 0xB2) {
			return record(p2 >> 3, p1);
		}
		if (cla == 0x80 && ins == 0xCA) {
			return getData(String.format("%02X%02X", p1, p2));
		}
		if (cla == 0x80 && ins == 0xAE) {
			return generateAc(p1, data);
		}
		if (cla == 0x00 && ins == 0x82) {
			issuerAuthenticated = arqc != null && data.length == 10
					&& Arrays.equals(arpc(pan, arqc, Arrays.copyOfRange(data, 8, 10)),
							Arrays.copyOf(data, 8));
			return sw(issuerAuthenticated ? 0x9000 : 0x6300);
		}
		if (cla == 0x04 && ins == 0xDA && p1 == 0x9F && p2 == 0x79) {
			return loadScript(apdu, data);
		}
		return sw(0x6D00);
	}

	/** GENERATE AC: the first answers an ARQC (or the AAC asked for), the second a TC once the issuer approved */
	private byte[] generateAc(int p1, byte[] data) {
		String cid;
		if (arqc == null) {
			// CDOL1: 9F02 9F03 9F1A 95 5F2A 9A 9C 9F37 9F21 9F4E
			if (data.length < 52) {
				return sw(0x6700);
			}
			cdol1 = data;
			issuerAuthenticated = false;
			cid = (p1 & 0xC0) == 0 ? "00" : "80";
		} else {
			// CDOL2: 8A, then 9F02 9F03 9F1A 95 5F2A 9A 9C 9F37
			if (data.length < 31) {
				return sw(0x6700);
			}
			approved = (p1 & 0xC0) == 0x40 && data[0] == 0x30 && data[1] == 0x30 && issuerAuthenticated;
			cid = approved ? "40" : "00";
		}
		String atc = String.format("%04X", counter);
		byte[] ac = cryptogram(pan, arqc == null ? Arrays.copyOf(data, 29) : Arrays.copyOfRange(data, 2, 31), "7C00", atc, IAD);
		if (arqc == null && "80".equals(cid)) {
			arqc = ac;
		}
		return ok(tlv("80", hex(cid + atc + toHex(ac) + IAD)));
	}

	/** the issuer script's PUT DATA 9F79: amount (6, BCD) and MAC; loads the amount within the limit */
	private byte[] loadScript(byte[] apdu, byte[] data) {
		if (arqc == null || !approved || data.length != 10) {
			return sw(0x6985);
		}
		byte[] amount = Arrays.copyOf(data, 6);
		byte[] expected = scriptMac(pan, Arrays.copyOf(apdu, 5), String.format("%04X", counter), arqc, amount);
		if (!Arrays.equals(expected, Arrays.copyOfRange(data, 6, 10))) {
			return sw(0x6988);
		}
		long fen = Long.parseLong(toHex(amount));
		if (balanceFen + fen > limitFen) {
			return sw(0x6A80);
		}
		balanceFen += fen;
		// 9A and 9F21 of the load, from its CDOL1 data
		log.add(0, new LogEntry(toHex(Arrays.copyOfRange(cdol1, 21, 24)),
				toHex(Arrays.copyOfRange(cdol1, 29, 32)), fen, "60", "圈存"));
		arqc = null;
		return sw(0x9000);
	}

	// ------------------------------------------------------------------ issuer keys

	/** the card's key for cryptograms and script MACs, derived from its number under the issuer's master key */
	public static byte[] issuerKey(String pan) {
		byte[] master = hex("50424F4320495353554552204D4B2031");
		String digits = ("0000000000000000" + pan).substring(pan.length());
		byte[] serial = hex(digits);
		byte[] inverted = new byte[8];
		for (int i = 0; i < 8; i++) {
			inverted[i] = (byte) ~serial[i];
		}
		return cat(des3(master, serial), des3(master, inverted));
	}

	/** application cryptogram: 8-byte 3DES CBC MAC over the terminal data (29 bytes), AIP, ATC and IAD */
	public static byte[] cryptogram(String pan, byte[] terminalData, String aip, String atc, String iad) {
		return mac8(issuerKey(pan), cat(terminalData, hex(aip + atc + iad)));
	}

	/** ARPC: the ARQC xor the authorisation response code, encrypted under the card's key */
	public static byte[] arpc(String pan, byte[] arqc, byte[] arc) {
		byte[] block = Arrays.copyOf(arqc, 8);
		block[0] ^= arc[0];
		block[1] ^= arc[1];
		return des3(issuerKey(pan), block);
	}

	/** the MAC of an issuer script command: over its header, the ATC, the ARQC and its data */
	public static byte[] scriptMac(String pan, byte[] header, String atc, byte[] arqc, byte[] data) {
		return Arrays.copyOf(mac8(issuerKey(pan), cat(header, hex(atc), arqc, data)), 4);
	}

	private static byte[] mac8(byte[] key16, byte[] data) {
		int len = (data.length / 8 + 1) * 8;
		byte[] padded = Arrays.copyOf(data, len);
		padded[data.length] = (byte) 0x80;
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cat(key16,
					Arrays.copyOf(key16, 8)), "DESede"), new IvParameterSpec(new byte[8]));
			byte[] out = cipher.doFinal(padded);
			return Arrays.copyOfRange(out, out.length - 8, out.length);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] des3(byte[] key16, byte[] block) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cat(key16,
					Arrays.copyOf(key16, 8)), "DESede"));
			return cipher.doFinal(block);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] select(byte[] name, int p2) {
		if (PPSE.equals(new String(name, StandardCharsets.ISO_8859_1)) && p2 == 0) {
			byte[] entry = tlv("61", cat(tlv("4F", hex(aid)), tlv("50", ascii("PBOC DEBIT")), tlv("87", hex("01"))));
			return ok(tlv("6F", cat(tlv("84", name), tlv("A5", tlv("BF0C", entry)))));
		}
		if (aid.equalsIgnoreCase(toHex(name)) && p2 == 0) {
			byte[] proprietary = cat(tlv("50", ascii("PBOC DEBIT")), tlv("87", hex("01")),
					tlv("9F38", hex("9F66049F02069F03069F1A0295055F2A029A039C019F3704")),
					tlv("5F2D", ascii("zh")), tlv("BF0C", tlv("9F4D", hex("0B0A"))));
			return ok(tlv("6F", cat(tlv("84", name), tlv("A5", proprietary))));
		}
		return sw(0x6A82);
	}

	private byte[] track2() {
		return hex(pan + "D" + expiry.substring(0, 4) + "2200000000000F");
	}

	private byte[] record(int sfi, int number) {
		if (sfi == 1 && number == 1) {
			return ok(tlv("70", cat(tlv("57", track2()),
					tlv("5F20", ascii(holder)), tlv("9F61", ascii("110101199001011234")), tlv("9F62", hex("00")))));
		}
		if (sfi == 1 && number == 2) {
			String padded = pan.length() % 2 == 0 ? pan : pan + "F";
			return ok(tlv("70", cat(tlv("5A", hex(padded)), tlv("5F24", hex(expiry)), tlv("5F25", hex("200101")),
					tlv("5F34", hex("01")), tlv("5F28", hex("0156")), tlv("9F07", hex("FF00")),
					tlv("8C", hex("9F02069F03069F1A0295055F2A029A039C019F37049F21039F4E14")),
					tlv("8D", hex("8A029F02069F03069F1A0295055F2A029A039C019F3704")))));
		}
		if (sfi == 11 && number >= 1 && number <= log.size()) {
			LogEntry e = log.get(number - 1);
			String merchant = toHex(e.merchant.getBytes(java.nio.charset.Charset.forName("GBK")));
			while (merchant.length() < 40) {
				merchant += "00";
			}
			return ok(hex(e.date + e.time + String.format("%012d", e.amountFen) + "000000000000" + "0156" + "0156"
					+ merchant.substring(0, 40) + e.type + String.format("%04X", counter - number)));
		}
		return sw(0x6A83);
	}

	private byte[] getData(String tag) {
		if ("9F79".equals(tag)) {
			return ok(tlv("9F79", hex(String.format("%012d", balanceFen))));
		}
		if ("9F77".equals(tag)) {
			return ok(tlv("9F77", hex(String.format("%012d", limitFen))));
		}
		if ("9F4F".equals(tag)) {
			return ok(tlv("9F4F", hex("9A039F21039F02069F03069F1A025F2A029F4E149C019F3602")));
		}
		if ("9F36".equals(tag)) {
			return ok(tlv("9F36", hex(String.format("%04X", counter))));
		}
		if ("9F13".equals(tag)) {
			return ok(tlv("9F13", hex(String.format("%04X", counter))));
		}
		return sw(0x6A88);
	}

	// ------------------------------------------------------------------ encoding

	private static byte[] data(byte[] apdu) {
		if (apdu.length <= 5) {
			return new byte[0];
		}
		int lc = apdu[4] & 0xFF;
		byte[] data = new byte[Math.min(lc, apdu.length - 5)];
		System.arraycopy(apdu, 5, data, 0, data.length);
		return data;
	}

	static byte[] tlv(String tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] t = hex(tag);
		out.write(t, 0, t.length);
		if (value.length > 0x7F) {
			out.write(0x81);
		}
		out.write(value.length);
		out.write(value, 0, value.length);
		return out.toByteArray();
	}

	static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	private static byte[] ok(byte[] body) {
		return cat(body, sw(0x9000));
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String toHex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}
}
