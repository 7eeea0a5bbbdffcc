package com.symetor.mbs.i_share_core.nt.android.account;

/**
 * 关注渠道的预设账号
 */
public class AccountInfo {
	private String accountName;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
}
