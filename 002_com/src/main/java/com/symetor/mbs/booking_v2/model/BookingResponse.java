package com.symetor.mbs.booking_v2.model;

import com.solvodor.framework.model.CustomerInfo;

/**
 * 预约业务的客户资料（PY0301）：评级、婚姻、学历、职业、住宅与单位地址等，也作预约取号的客户信息。
 */
public class BookingResponse extends CustomerInfo {

	private static final long serialVersionUID = 1L;

	private String customerGrade;
	private String maritalStatus;
	private String monthlyIncome;
	private String education;
	private String occupation;
	private String ethnicity;
	private String houseZipCode;
	private String houseAddress;
	private String housePhone;
	private SimpleRecord houseRegion;
	private String unitZipCode;
	private String unitAddress;
	private String unitPhone;
	private SimpleRecord unitRegion;
	private String validPeriod;
	private String businessTypeCode;
	private String cardTypeDesc;
	private String customerIndicator;
	private String customerIndicatorMsg;
	private String customerName;
	private String credentialType;
	private String credentialTypeDesc;
	private String credentialNo;

	public String getCustomerLevel() {
		return customerGrade;
	}

	public void setCustomerGrade(String customerGrade) {
		this.customerGrade = customerGrade;
	}

	public String getMarriageStatus() {
		return maritalStatus;
	}

	public String getMarriageStatusCode() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getIncome() {
		return monthlyIncome;
	}

	public void setMonthlyIncome(String monthlyIncome) {
		this.monthlyIncome = monthlyIncome;
	}

	public String getDegree() {
		return education;
	}

	public String getDegreeCode() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getProfession() {
		return occupation;
	}

	public String getProfessionCode() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public String getHomeZipcode() {
		return houseZipCode;
	}

	public void setHouseZipCode(String houseZipCode) {
		this.houseZipCode = houseZipCode;
	}

	public String getHomeAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public void setHousePhone(String housePhone) {
		this.housePhone = housePhone;
	}

	public SimpleRecord getHomeDistrict() {
		return houseRegion;
	}

	public SimpleRecord getHomeRegion() {
		return houseRegion;
	}

	public void setHouseRegion(SimpleRecord houseRegion) {
		this.houseRegion = houseRegion;
	}

	public String getOrgZipcode() {
		return unitZipCode;
	}

	public String getOrganizationZipcode() {
		return unitZipCode;
	}

	public void setUnitZipCode(String unitZipCode) {
		this.unitZipCode = unitZipCode;
	}

	public String getOrgAddress() {
		return unitAddress;
	}

	public String getOrganizationAddress() {
		return unitAddress;
	}

	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}

	public void setUnitPhone(String unitPhone) {
		this.unitPhone = unitPhone;
	}

	public SimpleRecord getOrgDistrict() {
		return unitRegion;
	}

	public SimpleRecord getOrganizationRegion() {
		return unitRegion;
	}

	public void setUnitRegion(SimpleRecord unitRegion) {
		this.unitRegion = unitRegion;
	}

	public String getValidPeriod() {
		return validPeriod;
	}

	public void setValidPeriod(String validPeriod) {
		this.validPeriod = validPeriod;
	}

	public void setBusinessTypeCode(String businessTypeCode) {
		this.businessTypeCode = businessTypeCode;
	}

	public String getCardType() {
		return cardTypeDesc;
	}

	public void setCardTypeDesc(String cardTypeDesc) {
		this.cardTypeDesc = cardTypeDesc;
	}

	public String getResultCode() {
		return customerIndicator;
	}

	public void setCustomerIndicator(String customerIndicator) {
		this.customerIndicator = customerIndicator;
	}

	public String getResultMessage() {
		return customerIndicatorMsg;
	}

	public String getMessage() {
		return customerIndicatorMsg;
	}

	public void setCustomerIndicatorMsg(String customerIndicatorMsg) {
		this.customerIndicatorMsg = customerIndicatorMsg;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public void setCredentialTypeDesc(String credentialTypeDesc) {
		this.credentialTypeDesc = credentialTypeDesc;
	}

	public void setCredentialNo(String credentialNo) {
		this.credentialNo = credentialNo;
	}
}
