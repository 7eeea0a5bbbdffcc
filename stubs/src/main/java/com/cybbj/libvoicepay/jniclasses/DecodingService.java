/*
 * Stand-in for the voice-pay SDK's JNI decoder (native library, not to be had), which reads the
 * card data an audio card plays into the microphone from a recorded chunk. This one decodes a
 * plain FSK signal from the chunk file (16-bit little-endian mono PCM at 8000 Hz, as Decoder
 * writes it): 80 samples a bit, a 2000 Hz tone is 1, a 1000 Hz tone is 0 (told apart by zero
 * crossings); bits MSB first; frame = 0x7E, length N, N bytes of ASCII
 * "cardNum|cvn2|expiry|vi|message", checksum (sum of the N bytes mod 256).
 * Result: { "VCBA_NOERROR", cardNum, cvn2, expiry, vi, message }, or { "VCBA_ERROR_INVALIDFRAME" }
 * when the chunk holds no whole frame, { "VCBA_ERROR_ACCESSINGFILE" } when the file can't be read.
 */
package com.cybbj.libvoicepay.jniclasses;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecodingService {

	private static final int SAMPLES_PER_BIT = 80;
	private static final int SYNC = 0x7E;

	public static boolean isLibraryValid() {
		return true;
	}

	public String[] Decode(String file, boolean updated) {
		short[] pcm;
		try {
			pcm = read(file);
		} catch (IOException e) {
			return new String[] { "VCBA_ERROR_ACCESSINGFILE" };
		}
		// the chunk does not start on a bit boundary: try the phases one eighth of a bit apart
		for (int phase = 0; phase < SAMPLES_PER_BIT; phase += SAMPLES_PER_BIT / 8) {
			String[] r = decodeBits(bits(pcm, phase));
			if (r != null) {
				return r;
			}
		}
		return new String[] { "VCBA_ERROR_INVALIDFRAME" };
	}

	private static short[] read(String file) throws IOException {
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] b = out.toByteArray();
		short[] pcm = new short[b.length / 2];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
		}
		return pcm;
	}

	/** one value a bit window: 1, 0, or -1 for no tone */
	private static int[] bits(short[] pcm, int phase) {
		int count = (pcm.length - phase) / SAMPLES_PER_BIT;
		int[] bits = new int[Math.max(count, 0)];
		for (int k = 0; k < count; k++) {
			int start = phase + k * SAMPLES_PER_BIT;
			int crossings = 0;
			for (int i = start + 1; i < start + SAMPLES_PER_BIT; i++) {
				if ((pcm[i - 1] < 0) != (pcm[i] < 0)) {
					crossings++;
				}
			}
			bits[k] = crossings >= 30 ? 1 : crossings >= 10 ? 0 : -1;
		}
		return bits;
	}

	private static String[] decodeBits(int[] bits) {
		for (int s = 0; s + 16 <= bits.length; s++) {
			if (readByte(bits, s) != SYNC) {
				continue;
			}
			int len = readByte(bits, s + 8);
			if (len <= 0 || s + 16 + (len + 1) * 8 > bits.length) {
				continue;
			}
			byte[] payload = new byte[len];
			int sum = 0;
			boolean ok = true;
			for (int i = 0; i < len && ok; i++) {
				int v = readByte(bits, s + 16 + i * 8);
				ok = v >= 0;
				payload[i] = (byte) v;
				sum += v;
			}
			if (!ok || readByte(bits, s + 16 + len * 8) != (sum & 0xFF)) {
				continue;
			}
			String[] fields = new String(payload).split("\\|", -1);
			if (fields.length != 5) {
				continue;
			}
			String[] r = new String[6];
			r[0] = "VCBA_NOERROR";
			System.arraycopy(fields, 0, r, 1, 5);
			return r;
		}
		return null;
	}

	/** the byte at bit offset at, -1 when a window there holds no tone */
	private static int readByte(int[] bits, int at) {
		if (at + 8 > bits.length) {
			return -1;
		}
		int v = 0;
		for (int i = 0; i < 8; i++) {
			if (bits[at + i] < 0) {
				return -1;
			}
			v = (v << 1) | bits[at + i];
		}
		return v;
	}
}
