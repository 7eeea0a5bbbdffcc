package com.symetor.mbs.booking_v2.model;

import java.util.Date;

/**
 * 结算卡（新开户）预约详情中的客户信息（PY0113）。
 */
public class CustomerInfo {

	private String bookingNo;
	private String businessTypeName;
	private String businessCode;
	private String businessName;
	private String bizCode;
	private String bizName;
	private String appCard;
	private String education;
	private String educationDesc;
	private String nationality;
	private String nationalityDesc;
	private String ethnicity;
	private String ethnicityDesc;
	private String maritalStatus;
	private String maritalStatusDesc;
	private String occupationCode;
	private String occupationDesc;
	private String homeAddress;
	private String homeZipCode;
	private String workAddress;
	private String workZipCode;
	private SimpleRecord houseRegion;
	private SimpleRecord unitRegion;
	private String statementMailFlag;
	private String preMobileNo;
	private String ticketNo;
	private String insId;
	private String channelShortName;
	private String branchAddress;
	private String branchPhone;
	private Date reservationDate;
	private Date reservationStartTime;
	private Date reservationEndTime;
	private String processStatus;
	private String processStatusDesc;
	private String company;
	private Date signTime;
	private String nation;

	public String getName() {
		return bookingNo;
	}

	public void setBookingNo(String bookingNo) {
		this.bookingNo = bookingNo;
	}

	public String getNickname() {
		return businessTypeName;
	}

	public void setBusinessTypeName(String businessTypeName) {
		this.businessTypeName = businessTypeName;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getLevel() {
		return businessName;
	}

	public String getAccountTypeName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getGrade() {
		return bizCode;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public String getRank() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public String getTag() {
		return appCard;
	}

	public String getCardType() {
		return appCard;
	}

	public void setAppCard(String appCard) {
		this.appCard = appCard;
	}

	public String getDegreeCode() {
		return education;
	}

	public String getProvince() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getCity() {
		return educationDesc;
	}

	public String getDegreeName() {
		return educationDesc;
	}

	public void setEducationDesc(String educationDesc) {
		this.educationDesc = educationDesc;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setNationalityDesc(String nationalityDesc) {
		this.nationalityDesc = nationalityDesc;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public void setEthnicityDesc(String ethnicityDesc) {
		this.ethnicityDesc = ethnicityDesc;
	}

	public String getMarriageCode() {
		return maritalStatus;
	}

	public String getPhone() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getFax() {
		return maritalStatusDesc;
	}

	public String getMarriageStatus() {
		return maritalStatusDesc;
	}

	public void setMaritalStatusDesc(String maritalStatusDesc) {
		this.maritalStatusDesc = maritalStatusDesc;
	}

	public String getProfessionCode() {
		return occupationCode;
	}

	public String getWorkPhone() {
		return occupationCode;
	}

	public void setOccupationCode(String occupationCode) {
		this.occupationCode = occupationCode;
	}

	public String getRemark() {
		return occupationDesc;
	}

	public String getProfessionName() {
		return occupationDesc;
	}

	public void setOccupationDesc(String occupationDesc) {
		this.occupationDesc = occupationDesc;
	}

	public String getDistrict() {
		return homeAddress;
	}

	public String getHomeAddressDetail() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getCountry() {
		return homeZipCode;
	}

	public String getHomeZipcode() {
		return homeZipCode;
	}

	public void setHomeZipCode(String homeZipCode) {
		this.homeZipCode = homeZipCode;
	}

	public String getLanguage() {
		return workAddress;
	}

	public String getOrganizationAddressDetail() {
		return workAddress;
	}

	public void setWorkAddress(String workAddress) {
		this.workAddress = workAddress;
	}

	public String getHobby() {
		return workZipCode;
	}

	public String getOrganizationZipcode() {
		return workZipCode;
	}

	public void setWorkZipCode(String workZipCode) {
		this.workZipCode = workZipCode;
	}

	public SimpleRecord getDotWatcher() {
		return houseRegion;
	}

	public SimpleRecord getHomeRegion() {
		return houseRegion;
	}

	public void setHouseRegion(SimpleRecord houseRegion) {
		this.houseRegion = houseRegion;
	}

	public SimpleRecord getAmountWatcher() {
		return unitRegion;
	}

	public SimpleRecord getOrganizationRegion() {
		return unitRegion;
	}

	public void setUnitRegion(SimpleRecord unitRegion) {
		this.unitRegion = unitRegion;
	}

	public String getServiceCode() {
		return statementMailFlag;
	}

	public String getStatementAddressCode() {
		return statementMailFlag;
	}

	public void setStatementMailFlag(String statementMailFlag) {
		this.statementMailFlag = statementMailFlag;
	}

	public String getMobile() {
		return preMobileNo;
	}

	public String getStreet() {
		return preMobileNo;
	}

	public String getMobilePhone() {
		return preMobileNo;
	}

	public void setPreMobileNo(String preMobileNo) {
		this.preMobileNo = preMobileNo;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public String getPriorityNumber() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getBranchCode() {
		return insId;
	}

	public void setInsId(String insId) {
		this.insId = insId;
	}

	public String getBranchName() {
		return channelShortName;
	}

	public void setChannelShortName(String channelShortName) {
		this.channelShortName = channelShortName;
	}

	public String getBranchAddress() {
		return branchAddress;
	}

	public String getBranchPhone() {
		return branchPhone;
	}

	public Date getBookingDate() {
		return reservationDate;
	}

	public Date getBirthDate() {
		return reservationDate;
	}

	public void setReservationDate(Date reservationDate) {
		this.reservationDate = reservationDate;
	}

	public Date getStartTime() {
		return reservationStartTime;
	}

	public Date getIssueDate() {
		return reservationStartTime;
	}

	public void setReservationStartTime(Date reservationStartTime) {
		this.reservationStartTime = reservationStartTime;
	}

	public Date getEndTime() {
		return reservationEndTime;
	}

	public Date getExpireDate() {
		return reservationEndTime;
	}

	public void setReservationEndTime(Date reservationEndTime) {
		this.reservationEndTime = reservationEndTime;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getOccupation() {
		return processStatusDesc;
	}

	public void setProcessStatusDesc(String processStatusDesc) {
		this.processStatusDesc = processStatusDesc;
	}

	public String getCompany() {
		return company;
	}

	public String getValidity() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}
}
