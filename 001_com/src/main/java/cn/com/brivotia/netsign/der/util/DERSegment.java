package cn.com.brivotia.netsign.der.util;

import java.io.IOException;

/**
 * A window on DER encoded bytes. The segment starts with a TLV; getInnerDERSegment() opens its
 * contents, nextDERSegment() walks the TLVs of a segment one after the other and getInnerData()
 * gives the value bytes of the segment's TLV.
 */
public class DERSegment {

	private final byte[] buf;
	private final int start;
	private final int end;
	private int pos;

	public DERSegment(byte[] der) {
		this(der, 0, der.length);
	}

	private DERSegment(byte[] buf, int start, int end) {
		this.buf = buf;
		this.start = start;
		this.end = end;
		this.pos = start;
	}

	/** The contents of this segment's TLV, as a segment of its own. */
	public DERSegment getInnerDERSegment() throws IOException {
		int[] v = value(start);
		return new DERSegment(buf, v[0], v[0] + v[1]);
	}

	/** The next TLV of this segment. */
	public DERSegment nextDERSegment() throws IOException {
		int[] v = value(pos);
		DERSegment seg = new DERSegment(buf, pos, v[0] + v[1]);
		pos = v[0] + v[1];
		return seg;
	}

	/** The value bytes of this segment's TLV. */
	public byte[] getInnerData() throws IOException {
		int[] v = value(start);
		byte[] data = new byte[v[1]];
		System.arraycopy(buf, v[0], data, 0, v[1]);
		return data;
	}

	/** Reads the tag and length at at; returns the offset and the length of the value. */
	private int[] value(int at) throws IOException {
		if (at + 2 > end) {
			throw new IOException("DER segment ends at " + at);
		}
		int i = at + 1;
		if ((buf[at] & 0x1F) == 0x1F) {
			while (i < end && (buf[i] & 0x80) != 0) {
				i++;
			}
			i++;
		}
		if (i >= end) {
			throw new IOException("DER segment ends at " + i);
		}
		int len = buf[i++] & 0xFF;
		if (len > 0x7F) {
			int n = len & 0x7F;
			if (n == 0 || n > 4 || i + n > end) {
				throw new IOException("Bad DER length at " + (i - 1));
			}
			len = 0;
			for (int k = 0; k < n; k++) {
				len = (len << 8) | (buf[i++] & 0xFF);
			}
		}
		if (len < 0 || i + len > end) {
			throw new IOException("DER value overruns its segment at " + at);
		}
		return new int[] { i, len };
	}
}
