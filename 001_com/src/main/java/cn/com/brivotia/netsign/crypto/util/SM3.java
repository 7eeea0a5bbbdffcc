package cn.com.brivotia.netsign.crypto.util;

/**
 * The SM3 hash (GB/T 32905-2016): 256-bit digest over 512-bit blocks.
 */
public class SM3 {

	private static final int[] IV = { 0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600, 0xa96f30bc,
			0x163138aa, 0xe38dee4d, 0xb0fb0e4e };

	/** The 32-byte SM3 digest of data. */
	public static byte[] SM3Digest(byte[] data) {
		long bitLength = (long) data.length * 8;
		int blocks = (data.length + 9 + 63) / 64;
		byte[] msg = new byte[blocks * 64];
		System.arraycopy(data, 0, msg, 0, data.length);
		msg[data.length] = (byte) 0x80;
		for (int i = 0; i < 8; i++) {
			msg[msg.length - 1 - i] = (byte) (bitLength >>> (8 * i));
		}

		int[] v = IV.clone();
		int[] w = new int[68];
		int[] w1 = new int[64];
		for (int b = 0; b < blocks; b++) {
			for (int j = 0; j < 16; j++) {
				int o = b * 64 + j * 4;
				w[j] = ((msg[o] & 0xFF) << 24) | ((msg[o + 1] & 0xFF) << 16) | ((msg[o + 2] & 0xFF) << 8)
						| (msg[o + 3] & 0xFF);
			}
			for (int j = 16; j < 68; j++) {
				w[j] = p1(w[j - 16] ^ w[j - 9] ^ Integer.rotateLeft(w[j - 3], 15))
						^ Integer.rotateLeft(w[j - 13], 7) ^ w[j - 6];
			}
			for (int j = 0; j < 64; j++) {
				w1[j] = w[j] ^ w[j + 4];
			}

			int a = v[0], bb = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7];
			for (int j = 0; j < 64; j++) {
				int t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
				int a12 = Integer.rotateLeft(a, 12);
				int ss1 = Integer.rotateLeft(a12 + e + Integer.rotateLeft(t, j % 32), 7);
				int ss2 = ss1 ^ a12;
				int ff = j < 16 ? (a ^ bb ^ c) : ((a & bb) | (a & c) | (bb & c));
				int gg = j < 16 ? (e ^ f ^ g) : ((e & f) | (~e & g));
				int tt1 = ff + d + ss2 + w1[j];
				int tt2 = gg + h + ss1 + w[j];
				d = c;
				c = Integer.rotateLeft(bb, 9);
				bb = a;
				a = tt1;
				h = g;
				g = Integer.rotateLeft(f, 19);
				f = e;
				e = p0(tt2);
			}
			v[0] ^= a;
			v[1] ^= bb;
			v[2] ^= c;
			v[3] ^= d;
			v[4] ^= e;
			v[5] ^= f;
			v[6] ^= g;
			v[7] ^= h;
		}

		byte[] out = new byte[32];
		for (int i = 0; i < 8; i++) {
			out[i * 4] = (byte) (v[i] >>> 24);
			out[i * 4 + 1] = (byte) (v[i] >>> 16);
			out[i * 4 + 2] = (byte) (v[i] >>> 8);
			out[i * 4 + 3] = (byte) v[i];
		}
		return out;
	}

	private static int p0(int x) {
		return x ^ Integer.rotateLeft(x, 9) ^ Integer.rotateLeft(x, 17);
	}

	private static int p1(int x) {
		return x ^ Integer.rotateLeft(x, 15) ^ Integer.rotateLeft(x, 23);
	}
}
