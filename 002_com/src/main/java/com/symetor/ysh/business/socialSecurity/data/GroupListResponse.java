/*
 * Serializable response with a record count and a list of GroupDetail entries, passed whole to
 * later screens as an Intent extra.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.solvodor.business.life.payment.message.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 * 社保信息明细列表
 * </pre>
 */
public class GroupListResponse extends JsonBean implements Serializable {
	private static final long serialVersionUID = 1302323500217582177L;
	public String Tot_Rcrd_Num;// 总记录数
	public List<GroupDetail> grpResponses;// 签约列表

	private static EntityParser instance;

	/**
	 * Returns the cached parser if set, otherwise wraps a new empty instance in an EntityParser.
	 */
	public static EntityParser getInstance() {
		return null == instance ? new EntityParser(new GroupListResponse()) : instance;
	}

}
