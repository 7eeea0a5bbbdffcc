/*
 * Maps each raw resource name to an int ID with package byte 0x7f and type byte 0x06; the indices
 * 0x0000 through 0x000d run in name order without a gap.
 */
package com.brinolin.main;

public final class raw {
	public static final int a12=0x7f060000;
	public static final int beep=0x7f060001;
	public static final int nt_merchant_shake=0x7f060002;
	public static final int shake=0x7f060003;
	public static final int shake_everyday_voice=0x7f060004;
	public static final int shake_json=0x7f060005;
	public static final int shake_voice=0x7f060006;
	public static final int volcano=0x7f060007;
	/**
	 * Each ysh_ field sits 7 above its unprefixed namesake, e.g. beep 0x0001 and ysh_beep 0x0008,
	 * or shake_json 0x0005 and ysh_shake_json 0x000b.
	 */
	public static final int ysh_beep=0x7f060008;
	public static final int ysh_shake=0x7f060009;
	public static final int ysh_shake_everyday_voice=0x7f06000a;
	public static final int ysh_shake_json=0x7f06000b;
	public static final int ysh_shake_voice=0x7f06000c;
	public static final int ysh_volcano=0x7f06000d;

}
