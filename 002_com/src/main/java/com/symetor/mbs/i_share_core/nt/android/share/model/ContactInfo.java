/*
 * Serializable holder for one contact's name, account and mobile strings;
 * ShareServiceImpl.queryContacts fills one per entry of the server's contact list, and fields stay
 * null until set.
 */
package com.symetor.mbs.i_share_core.nt.android.share.model;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String account;
	private String mobile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
