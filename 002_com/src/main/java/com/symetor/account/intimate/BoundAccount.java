/*
 * Holds one bound sub-account as four strings: account number, name, type description and bind
 * flag, each read and written through plain getters and setters. It is Serializable, so a list of
 * these can be carried in a Bundle under "datas".
 */
package com.symetor.account.intimate;

import java.io.Serializable;

/**
 * 已绑定子账户
 */
public class BoundAccount implements Serializable {
	
	// 账号
	private String	accNo;
	// 名称
	private String	accName;
	// 账号类型描述
	private String	accTypeDesc;
	// 绑定标志
	private String	bindFlag;

	public String getAccNo() {
		return accNo;
	}

	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public String getAccTypeDesc() {
		return accTypeDesc;
	}

	public void setAccTypeDesc(String accTypeDesc) {
		this.accTypeDesc = accTypeDesc;
	}

	public String getBindFlag() {
		return bindFlag;
	}

	public void setBindFlag(String bindFlag) {
		this.bindFlag = bindFlag;
	}

}
