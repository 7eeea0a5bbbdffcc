/*
 * Serializable holder that ties one account number and label to its list of margin entries. The
 * adapter reads the account number and the entries from it. The list is kept as given.
 */
package com.symetor.account_commodity.margin;

import java.io.Serializable;
import java.util.List;

public class MarginAccount implements Serializable {
	private static final long serialVersionUID = -8190193638458181724L;

	private String accNo;
	private String label;

	private List<MarginInfo> marginInfos;

	public MarginAccount() {
		super();
	}

	public MarginAccount(String accNo, String label, List<MarginInfo> infos) {
		super();
		this.accNo = accNo;
		this.label = label;
		this.marginInfos = infos;
	}

	public String getAccNo() {
		return accNo;
	}
	
	public List<MarginInfo> getMarginInfos() {
		return marginInfos;
	}

}
