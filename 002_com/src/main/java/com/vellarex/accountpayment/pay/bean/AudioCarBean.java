/*
 * Serializable holder for five card-related strings with plain getters and setters. A second set
 * of getters returns the same five fields under other names, and toString prints all five.
 */
package com.vellarex.accountpayment.pay.bean;

import java.io.Serializable;

public class AudioCarBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String cardNum; // 卡号
	private String audioMsg;
	private String expiryDate; // 卡有效期
	private String cvn2;
	private String vi;

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getAudioMsg() {
		return audioMsg;
	}

	public void setAudioMsg(String audioMsg) {
		this.audioMsg = audioMsg;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getCvn2() {
		return cvn2;
	}

	public void setCvn2(String cvn2) {
		this.cvn2 = cvn2;
	}

	public String getVi() {
		return vi;
	}

	public void setVi(String vi) {
		this.vi = vi;
	}
	
	/*
	 * The PIN change screen reads the same five values under these names; they go to the same
	 * token fields (SAS_Tokn_Ctfn_CD ... SASTokn_Algr_Cmnt_Dsc) as cardNum ... vi.
	 */
	public String getOrderNo() {
		// Goes through the getter rather than the field, so a change to getCardNum also changes
		// getOrderNo; the other four aliases below work the same way.
		return getCardNum();
	}

	public String getUserId() {
		return getAudioMsg();
	}

	public String getPlateNumber() {
		return getExpiryDate();
	}

	public String getMobileNo() {
		return getCvn2();
	}

	public String getOtherFee() {
		return getVi();
	}

	@Override
	public String toString() {
		// The log labels differ from the field names: expiryDate prints as dexp and cvn2 as dcvn2.
		return "AudioCarBean [cardNum=" + cardNum + ", audioMsg=" + audioMsg
				+ ", dexp=" + expiryDate + ", dcvn2=" + cvn2 + ", vi=" + vi
				+ "]";
	}
}
