/*
 * Serializable row model for ContactAdapter, pairing a name and phone with a sort letter whose
 * first character decides grouping; the adapter expects rows already ordered by that letter.
 */
package com.symetor.mbs.i_share_core.nt.android.share.model;

import java.io.Serializable;

public class SortedContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String sortLetter;

	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
