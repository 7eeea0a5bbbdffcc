/*
 * Two XML resource IDs with type byte 0x05, at indices 0x0000 and 0x0001.
 */
package com.brinolin.main;

public final class xml {
	public static final int nfc_tech_filter=0x7f050000;
	public static final int preferences=0x7f050001;

}
