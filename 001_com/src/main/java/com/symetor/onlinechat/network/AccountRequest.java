/*
 * Four public string fields, each starting as an empty string rather than null.
 */
package com.symetor.onlinechat.network;

/**
 * 查询人员信息
 */
public class AccountRequest extends BaseRequest2 {

    public String GND_CD = "";

    public String USR_NM = "";

    public String TELCTCMOD_MBLPH_NO = "";

    public String CCBINS_CHN_SHRTNM = "";
}
