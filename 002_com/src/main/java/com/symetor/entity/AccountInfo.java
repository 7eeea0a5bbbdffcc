package com.symetor.entity;

/**
 * 银行卡列表中的一个账户，json 为查询返回的原始账户信息
 */
public class AccountInfo {

	private String json;
	private String accNo;
	private String accNoFormat;
	private String prctCodeDesc;
	private String accBranchCode;
	private String accBBranchCode;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}

	public void setAccNoFormat(String accNoFormat) {
		this.accNoFormat = accNoFormat;
	}

	public void setPrctCodeDesc(String prctCodeDesc) {
		this.prctCodeDesc = prctCodeDesc;
	}

	public void setAccBranchCode(String accBranchCode) {
		this.accBranchCode = accBranchCode;
	}

	public void setAccBBranchCode(String accBBranchCode) {
		this.accBBranchCode = accBBranchCode;
	}

	/** 列表标题：账户产品名称 */
	public String getTitle() {
		return prctCodeDesc;
	}

	/** 列表副标题：格式化的账号 */
	public String getSubtitle() {
		return accNoFormat;
	}
}
