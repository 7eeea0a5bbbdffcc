package standin.card;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the transit (行业/交通) electronic-purse application on a co-branded card, which
 * can't be had: the application the app probes, reads and tops up over NFC. It answers SELECT of
 * its AID, READ BINARY of the issuer file 0015 (card number), GET BALANCE (805C), INITIALIZE FOR
 * LOAD (8050, MAC1 over the load) and CREDIT FOR LOAD (8052, checks the issuer's MAC2, credits the
 * purse and answers the TAC). MACs are 3DES CBC MACs under the card's load key, which the issuer
 * (the stand-in bank server) derives from the card number with {@link #loadKey(String)}.
 */
public final class TransitPurse {

	public static final String AID = "A000000632010105";

	/** 20-digit card number (application serial number in file 0015) */
	public final String cardNo;
	public long balanceFen;
	private int onlineSeq = 0x0010;
	/** the pending load after 8050: amount, terminal, random; null when none */
	private byte[] pending;

	public TransitPurse(String cardNo, long balanceFen) {
		this.cardNo = cardNo;
		this.balanceFen = balanceFen;
	}

	/** the seeded purse: 岭南通 card 58101000000012345678 with 25.50 元 */
	public static TransitPurse seeded() {
		return new TransitPurse("58101000000012345678", 2550);
	}

	/** one command to the selected purse application */
	synchronized byte[] transceive(int cla, int ins, int p1, int p2, byte[] data) {
		if (cla == 0x00 && ins == 0xB0 && p1 == 0x95) {
			// file 0015: issuer (8), type, version, serial (10), start, expiry (4+4), FCI (2)
			return PbocCard.cat(PbocCard.hex("5810000000000000" + "03" + "01" + cardNo + "20240101" + "20341231" + "0000"),
					PbocCard.hex("9000"));
		}
		if (cla == 0x80 && ins == 0x5C && p2 == 0x02) {
			return PbocCard.cat(PbocCard.hex(String.format("%08X", balanceFen)), PbocCard.hex("9000"));
		}
		if (cla == 0x80 && ins == 0x50 && p2 == 0x02 && data.length == 11) {
			// key index (1), amount (4), terminal (6)
			byte[] random = PbocCard.hex(String.format("%08X", (cardNo.hashCode() ^ onlineSeq) & 0xFFFFFFFFL));
			byte[] amount = Arrays.copyOfRange(data, 1, 5);
			byte[] terminal = Arrays.copyOfRange(data, 5, 11);
			pending = PbocCard.cat(amount, terminal, random);
			byte[] head = PbocCard.cat(PbocCard.hex(String.format("%08X%04X", balanceFen, onlineSeq)), PbocCard.hex("0100"),
					random);
			byte[] mac1 = mac(loadKey(cardNo), PbocCard.cat(random, PbocCard.hex(String.format("%04X%08X", onlineSeq, balanceFen)),
					amount, PbocCard.hex("02"), terminal));
			return PbocCard.cat(head, mac1, PbocCard.hex("9000"));
		}
		if (cla == 0x80 && ins == 0x52 && data.length == 11) {
			if (pending == null) {
				return PbocCard.hex("6901");
			}
			// date (4), time (3), MAC2 (4)
			byte[] amount = Arrays.copyOfRange(pending, 0, 4);
			byte[] terminal = Arrays.copyOfRange(pending, 4, 10);
			byte[] random = Arrays.copyOfRange(pending, 10, 14);
			byte[] dateTime = Arrays.copyOfRange(data, 0, 7);
			byte[] expected = mac(loadKey(cardNo), PbocCard.cat(random, PbocCard.hex(String.format("%04X", onlineSeq)), amount,
					PbocCard.hex("02"), terminal, dateTime));
			pending = null;
			if (!Arrays.equals(expected, Arrays.copyOfRange(data, 7, 11))) {
				return PbocCard.hex("9302");
			}
			balanceFen += Long.parseLong(PbocCard.toHex(amount), 16);
			onlineSeq++;
			byte[] tac = mac(loadKey(cardNo), PbocCard.cat(PbocCard.hex(String.format("%08X%04X", balanceFen, onlineSeq)),
					amount, dateTime));
			return PbocCard.cat(tac, PbocCard.hex("9000"));
		}
		return PbocCard.hex("6D00");
	}

	/** the card's load key, derived from its number under the issuer's master key */
	public static byte[] loadKey(String cardNo) {
		byte[] master = PbocCard.hex("4C4E54204D4B2D4C4F41442D4B455931");
		byte[] serial = PbocCard.hex(cardNo.substring(cardNo.length() - 16));
		byte[] left = des3(master, serial);
		byte[] inverted = new byte[8];
		for (int i = 0; i < 8; i++) {
			inverted[i] = (byte) ~serial[i];
		}
		return PbocCard.cat(left, des3(master, inverted));
	}

	/** 4-byte 3DES CBC MAC (padding 80 00..) */
	public static byte[] mac(byte[] key16, byte[] data) {
		int len = (data.length / 8 + 1) * 8;
		byte[] padded = Arrays.copyOf(data, len);
		padded[data.length] = (byte) 0x80;
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PbocCard.cat(key16, Arrays.copyOf(key16, 8)), "DESede"),
					new IvParameterSpec(new byte[8]));
			byte[] out = cipher.doFinal(padded);
			return Arrays.copyOfRange(out, out.length - 8, out.length - 4);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] des3(byte[] key16, byte[] block) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PbocCard.cat(key16, Arrays.copyOf(key16, 8)), "DESede"));
			return cipher.doFinal(block);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
