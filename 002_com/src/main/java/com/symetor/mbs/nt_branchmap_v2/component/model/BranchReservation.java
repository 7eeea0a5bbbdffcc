/*
 * Queue record for a reservation that also carries the branch code, name and address as plain
 * strings, alongside the BranchDetail, number, time and customer inherited from QueueRecord.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

public class BranchReservation extends QueueRecord {
	private static final long serialVersionUID = -1498814278879222126L;
	private String branchCode;
	private String branchName;
	private String branchAddress;

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getBranchAddress() {
		return branchAddress;
	}

	public void setBranchAddress(String branchAddress) {
		this.branchAddress = branchAddress;
	}
	
}
