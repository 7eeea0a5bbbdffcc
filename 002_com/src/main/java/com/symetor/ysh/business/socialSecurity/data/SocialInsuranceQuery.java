/*
 * Query bean carrying TrdPCt_ID and a socIns list of KeyValue pairs; getInstance returns the
 * cached GroupParser or builds one around a new empty query.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.solvodor.business.life.payment.message.JsonBean;

import java.util.List;

/**
 * 社保 签约查询
 * TrdPCt_ID 交易对手ID
 */
public class SocialInsuranceQuery extends JsonBean {

	public String TrdPCt_ID;
	public List<KeyValue> socIns;

	private static GroupParser instance;

	public static GroupParser getInstance() {
		return null == instance ? new GroupParser(new SocialInsuranceQuery()) : instance;
	}
}
