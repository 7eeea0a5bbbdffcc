/*
 * Holds six free-form string values behind getter and setter pairs, with no validation, conversion
 * or defaults. Each field stays null until its setter runs, and any value, including null or
 * empty, is stored exactly as given.
 */
package com.symetor.annuity.calculator;

public class AnnuityFormData {
	/**
	 * The six fields are independent: no setter reads or changes any other field.
	 */
	private String firstValue;
	private String secondValue;
	private String thirdValue;
	private String fourthValue;
	private String fifthValue;
	private String sixthValue;
	public String getFirstValue() {
		return firstValue;
	}
	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}
	public String getSecondValue() {
		return secondValue;
	}
	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}
	public String getThirdValue() {
		return thirdValue;
	}
	public void setThirdValue(String thirdValue) {
		this.thirdValue = thirdValue;
	}
	public String getFourthValue() {
		return fourthValue;
	}
	public void setFourthValue(String fourthValue) {
		this.fourthValue = fourthValue;
	}
	public String getFifthValue() {
		return fifthValue;
	}
	public void setFifthValue(String fifthValue) {
		this.fifthValue = fifthValue;
	}
	public String getSixthValue() {
		return sixthValue;
	}
	public void setSixthValue(String sixthValue) {
		this.sixthValue = sixthValue;
	}
	
}
