package standin.card;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the bank's issuance of a cloud card (云闪付, HCE) to the phone, which can't be had: the card image of
 * a customer's debit card and its first limited-use key (LUK), as the card-data import commands (CLA 80, INS EF)
 * the phone's card emulation service takes: P2 80 the card's data objects (BER-TLV), P2 81 its key record
 * "card#ATC#LUK#dispersion#expiry"; P1 80 while more blocks follow; each block under 128 bytes (the service reads
 * Lc as a one-byte BER length). The first LUK is for the card's
 * current ATC (0), which signs the first key update; the bank stand-in sends the LUKs of the next ATCs, derived
 * here from the card's key ({@link PbocCard#issuerKey}).
 */
public final class CloudCardIssuer {

	private CloudCardIssuer() {
	}

	public static final String AID = "A000000333010101";
	/** the card's processing options data objects: TTQ, amount, other amount, country, TVR, currency, date, type, UN */
	public static final String PDOL = "9F66049F02069F03069F1A0295055F2A029A039C019F3704";

	/** the import commands for the card of pan, held by holder (as embossed, e.g. ZHANG/SAN) */
	public static List<byte[]> importCommands(String pan, String holder) {
		String padded = pan.length() % 2 == 0 ? pan : pan + "F";
		String data = tlv("5A", padded) + tlv("57", pan + "D30122200000000000" + (pan.length() % 2 == 0 ? "" : "F"))
				+ tlv("5F20", ascii(holder)) + tlv("5F24", "301231") + tlv("5F34", "01") + tlv("5F28", "0156")
				+ tlv("9F51", "0156") + tlv("9F52", "C0") + tlv("9F6C", "0080") + tlv("9F68", "00000000")
				+ tlv("9F5D", "000000050000") + tlv("4F", AID) + tlv("82", "7C00") + tlv("50", ascii("PBOC DEBIT"))
				+ tlv("9F10", "07010103A00000010A01000000000000000000") + tlv("9F38", PDOL) + tlv("8E", "000000000000000042031E031F00")
				+ tlv("9F6B", "000000050000");
		byte[] objects = PbocCard.hex(data);
		List<byte[]> commands = new ArrayList<byte[]>();
		for (int i = 0; i < objects.length; i += 127) {
			commands.add(command(0x80, 0x80, Arrays.copyOfRange(objects, i, Math.min(objects.length, i + 127))));
		}
		commands.add(command(0x00, 0x81, keyRecord(pan, 0).getBytes()));
		return commands;
	}

	/** "card#ATC#LUK#dispersion#expiry": the LUK of the card for one ATC, valid for a week */
	public static String keyRecord(String pan, int atc) {
		String expiry = new SimpleDateFormat("yyMMddHH").format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
		String dispersion = String.format("%04X", atc) + expiry + "0100";
		return pan + "#" + String.format("%04X", atc) + "#" + hex(luk(pan, atc)) + "#" + dispersion + "#" + expiry;
	}

	/** the LUK for one ATC: the ATC block and its complement encrypted under the card's key */
	public static byte[] luk(String pan, int atc) {
		byte[] block = new byte[16];
		block[6] = (byte) (atc >> 8);
		block[7] = (byte) atc;
		for (int i = 0; i < 8; i++) {
			block[8 + i] = (byte) ~block[i];
		}
		try {
			byte[] key = PbocCard.issuerKey(pan);
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PbocCard.cat(key, Arrays.copyOf(key, 8)), "DESede"));
			return cipher.doFinal(block);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] command(int p1, int p2, byte[] data) {
		byte[] apdu = new byte[5 + data.length];
		apdu[0] = (byte) 0x80;
		apdu[1] = (byte) 0xEF;
		apdu[2] = (byte) p1;
		apdu[3] = (byte) p2;
		apdu[4] = (byte) data.length;
		System.arraycopy(data, 0, apdu, 5, data.length);
		return apdu;
	}

	private static String tlv(String tag, String value) {
		return tag + String.format("%02X", value.length() / 2) + value;
	}

	private static String ascii(String s) {
		return hex(s.getBytes());
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}
}
