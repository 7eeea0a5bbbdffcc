package com.symetor.mbs.booking_v2.model;

import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.bean.CodeItem;
import com.solvodor.framework.model.OptionItem;

/**
 * 理财卡（新开户）预约表单（PY0102）。
 */
public class BookingForm {

	private String operationType;
	private String productCode;
	private String beforehandNumber;
	private String ecifNumber;
	private String businessFlag;
	private String bizCode;
	private String bizName;
	private OptionItem accountType;
	private OptionItem brand;
	private OptionItem cardLevel;
	private BranchDetail branch;
	private OptionItem degree;
	private OptionItem marriageStatus;
	private OptionItem profession;
	private String income;
	private OptionItem monthlyPay;
	private OptionItem statementAddress;
	private String homeAddress;
	private String homeZipcode;
	private SimpleRecord homeRegion;
	private boolean homeAddressChanged;
	private String organizationAddress;
	private String organizationZipcode;
	private SimpleRecord organizationRegion;
	private boolean orgAddressChanged;
	private String reservationDate;
	private String reservationStartTime;
	private String reservationEndTime;
	private boolean acceptRecommend;
	private boolean remarks;
	private boolean agreed;
	private boolean modify;

	public String getFunctionCode() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getBusinessTypeCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getBookingNo() {
		return beforehandNumber;
	}

	public String getBookingId() {
		return beforehandNumber;
	}

	public void setBeforehandNumber(String beforehandNumber) {
		this.beforehandNumber = beforehandNumber;
	}

	public void setBookingId(String beforehandNumber) {
		this.beforehandNumber = beforehandNumber;
	}

	public void setBookingNo(String beforehandNumber) {
		this.beforehandNumber = beforehandNumber;
	}

	public String getCode() {
		return ecifNumber;
	}

	public void setEcifNumber(String ecifNumber) {
		this.ecifNumber = ecifNumber;
	}

	public String getName() {
		return businessFlag;
	}

	public void setBusinessFlag(String businessFlag) {
		this.businessFlag = businessFlag;
	}

	public String getNote() {
		return bizCode;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public String getStatus() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public void setAccountType(OptionItem accountType) {
		this.accountType = accountType;
	}

	public OptionItem getBrand() {
		return brand;
	}

	public OptionItem getCardBrand() {
		return brand;
	}

	public OptionItem getProduct() {
		return brand;
	}

	public void setBrand(OptionItem brand) {
		this.brand = brand;
	}

	public OptionItem getCardLevel() {
		return cardLevel;
	}

	public OptionItem getCardType() {
		return cardLevel;
	}

	public void setCardLevel(OptionItem cardLevel) {
		this.cardLevel = cardLevel;
	}

	public void setCardType(OptionItem cardLevel) {
		this.cardLevel = cardLevel;
	}

	public BranchDetail getBranch() {
		return branch;
	}

	public void setBranch(BranchDetail branch) {
		this.branch = branch;
	}

	public OptionItem getDegree() {
		return degree;
	}

	public OptionItem getEducation() {
		return degree;
	}

	public void setDegree(OptionItem degree) {
		this.degree = degree;
	}

	public OptionItem getMarriageStatus() {
		return marriageStatus;
	}

	public OptionItem getMaritalStatus() {
		return marriageStatus;
	}

	public OptionItem getMarriage() {
		return marriageStatus;
	}

	public void setMarriageStatus(OptionItem marriageStatus) {
		this.marriageStatus = marriageStatus;
	}

	public OptionItem getProfession() {
		return profession;
	}

	public OptionItem getOccupation() {
		return profession;
	}

	public void setProfession(OptionItem profession) {
		this.profession = profession;
	}

	public String getIncome() {
		return income;
	}

	public String getMonthlyIncome() {
		return income;
	}

	public String getMonthlyPay() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public OptionItem getIncomeItem() {
		return monthlyPay;
	}

	public void setMonthlyPay(OptionItem monthlyPay) {
		this.monthlyPay = monthlyPay;
	}

	public OptionItem getStatementAddress() {
		return statementAddress;
	}

	public OptionItem getStatementMailFlag() {
		return statementAddress;
	}

	public void setStatementAddress(OptionItem statementAddress) {
		this.statementAddress = statementAddress;
	}

	public void setStatementAddressType(OptionItem statementAddress) {
		this.statementAddress = statementAddress;
	}

	public void setStatementMailFlag(OptionItem statementAddress) {
		this.statementAddress = statementAddress;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public String getHouseAddress() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getHomeZipcode() {
		return homeZipcode;
	}

	public String getHouseZipCode() {
		return homeZipcode;
	}

	public void setHomeZipcode(String homeZipcode) {
		this.homeZipcode = homeZipcode;
	}

	public SimpleRecord getHomeRegion() {
		return homeRegion;
	}

	public SimpleRecord getHouseRegion() {
		return homeRegion;
	}

	public void setHomeRegion(SimpleRecord homeRegion) {
		this.homeRegion = homeRegion;
	}

	public void setSecondaryAccount(SimpleRecord homeRegion) {
		this.homeRegion = homeRegion;
	}

	public boolean isHomeAddressPending() {
		return homeAddressChanged;
	}

	public void setHomeAddressChanged(boolean homeAddressChanged) {
		this.homeAddressChanged = homeAddressChanged;
	}

	public void setHomeAddressPending(boolean homeAddressChanged) {
		this.homeAddressChanged = homeAddressChanged;
	}

	public String getOrganizationAddress() {
		return organizationAddress;
	}

	public String getOrgAddress() {
		return organizationAddress;
	}

	public String getUnitAddress() {
		return organizationAddress;
	}

	public void setOrganizationAddress(String organizationAddress) {
		this.organizationAddress = organizationAddress;
	}

	public String getOrganizationZipcode() {
		return organizationZipcode;
	}

	public String getOrgZipcode() {
		return organizationZipcode;
	}

	public String getUnitZipCode() {
		return organizationZipcode;
	}

	public void setOrganizationZipcode(String organizationZipcode) {
		this.organizationZipcode = organizationZipcode;
	}

	public SimpleRecord getOrganizationRegion() {
		return organizationRegion;
	}

	public SimpleRecord getOrgRegion() {
		return organizationRegion;
	}

	public SimpleRecord getUnitRegion() {
		return organizationRegion;
	}

	public void setOrganizationRegion(SimpleRecord organizationRegion) {
		this.organizationRegion = organizationRegion;
	}

	public void setPrimaryAccount(SimpleRecord organizationRegion) {
		this.organizationRegion = organizationRegion;
	}

	public boolean isOrgAddressPending() {
		return orgAddressChanged;
	}

	public void setOrganizationAddressChanged(boolean orgAddressChanged) {
		this.orgAddressChanged = orgAddressChanged;
	}

	public void setOrgAddressPending(boolean orgAddressChanged) {
		this.orgAddressChanged = orgAddressChanged;
	}

	public String getReservationDate() {
		return reservationDate;
	}

	public void setBookingDate(String reservationDate) {
		this.reservationDate = reservationDate;
	}

	public String getReservationStartTime() {
		return reservationStartTime;
	}

	public void setStartTime(String reservationStartTime) {
		this.reservationStartTime = reservationStartTime;
	}

	public String getReservationEndTime() {
		return reservationEndTime;
	}

	public void setEndTime(String reservationEndTime) {
		this.reservationEndTime = reservationEndTime;
	}

	public boolean isAcceptRecommend() {
		return acceptRecommend;
	}

	public void setEnabled(boolean acceptRecommend) {
		this.acceptRecommend = acceptRecommend;
	}

	public void setHasRemarks(boolean remarks) {
		this.remarks = remarks;
	}

	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

	public boolean hasRemarks() {
		return remarks;
	}

	/**
	 * 从菜单新开的预约（不是修改已有的预约）。
	 */
	public boolean isFromMenu() {
		return !modify;
	}
}
