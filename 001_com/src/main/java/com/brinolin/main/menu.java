/*
 * Maps each menu name to an int resource ID in the Android form 0xPPTTEEEE. Every value here
 * shares package byte 0x7f and type byte 0x0e, and the 16-bit entry index runs 0x0000 through
 * 0x0020 with one field per index. The fields are compile-time constants, so Java copies their
 * values into any class that reads them, and a change here reaches those callers only after they
 * are recompiled.
 */
package com.brinolin.main;

/**
 * Name order and ID order agree all the way down, so each field's ID is one more than the one
 * above it, e.g. bar 0x0000 then candle 0x0001.
 */
public final class menu {
	public static final int bar=0x7f0e0000;
	public static final int candle=0x7f0e0001;
	public static final int combined=0x7f0e0002;
	public static final int draw=0x7f0e0003;
	public static final int dynamical=0x7f0e0004;
	/**
	 * The 22 ebs_ysh_activity_ fields fill 0x0005 through 0x001a as one block with no other entry
	 * between them.
	 */
	public static final int ebs_ysh_activity_account_recharg_comfire_info=0x7f0e0005;
	public static final int ebs_ysh_activity_base=0x7f0e0006;
	public static final int ebs_ysh_activity_cinema_ticket=0x7f0e0007;
	public static final int ebs_ysh_activity_common_payment_info_comfirm=0x7f0e0008;
	public static final int ebs_ysh_activity_main=0x7f0e0009;
	public static final int ebs_ysh_activity_my_favor_payment=0x7f0e000a;
	public static final int ebs_ysh_activity_payment_account_list=0x7f0e000b;
	public static final int ebs_ysh_activity_payment_agreement=0x7f0e000c;
	public static final int ebs_ysh_activity_payment_agreement_detail=0x7f0e000d;
	public static final int ebs_ysh_activity_phone_bank_payment=0x7f0e000e;
	public static final int ebs_ysh_activity_phone_recharge=0x7f0e000f;
	public static final int ebs_ysh_activity_phone_recharge_success=0x7f0e0010;
	public static final int ebs_ysh_activity_recharge_pay_account=0x7f0e0011;
	public static final int ebs_ysh_activity_recieve_cash=0x7f0e0012;
	public static final int ebs_ysh_activity_recieve_comfirm_info=0x7f0e0013;
	public static final int ebs_ysh_activity_recieve_fill_info=0x7f0e0014;
	public static final int ebs_ysh_activity_service_life=0x7f0e0015;
	public static final int ebs_ysh_activity_traffic_ticket_login=0x7f0e0016;
	public static final int ebs_ysh_activity_traffic_ticket_pay_success=0x7f0e0017;
	public static final int ebs_ysh_activity_traffic_ticket_phone_bank=0x7f0e0018;
	public static final int ebs_ysh_activity_traffic_ticket_second=0x7f0e0019;
	public static final int ebs_ysh_activity_traffic_ticktet_info=0x7f0e001a;
	public static final int line=0x7f0e001b;
	public static final int main=0x7f0e001c;
	public static final int pie=0x7f0e001d;
	public static final int radar=0x7f0e001e;
	public static final int realtime=0x7f0e001f;
	public static final int scatter=0x7f0e0020;

}
