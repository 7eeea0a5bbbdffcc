/*
 * Queue record extended with a passcode string, set through setPasscode.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

public class QueueSlip extends QueueRecord {
	private static final long serialVersionUID = 911587597445386372L;
	private String passcode;

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}
}
