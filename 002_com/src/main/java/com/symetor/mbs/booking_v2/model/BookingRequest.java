package com.symetor.mbs.booking_v2.model;

import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.ScheduleSlots;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;

/**
 * 网点预约取号请求：网点、日期、时段、客户及账户。step 为 1 时新预约取号（PY0407），
 * 为 2 时修改已有的取号（PY0409）；新建的请求为 1。
 */
public class BookingRequest {

	private BranchDetail outlets;
	private ScheduleSlots date;
	private BranchAppointment counter;
	private CustomerInfo customer;
	private LoginState meta = new LoginState();
	private String bookingId;
	private String code;
	private String name;
	private String status;
	private String note;
	private String branchName;
	private String time;
	private String branchAddress;
	private String branchPhone;
	private String businessCode;
	private String ticketNo;
	private String oldBranchNo;
	private String srcBusiDate;
	private int step = 1;

	public BranchDetail getOutlets() {
		return outlets;
	}

	public BranchDetail getSlot() {
		return outlets;
	}

	public void setSlot(BranchDetail outlets) {
		this.outlets = outlets;
	}

	public void setBranch(BranchDetail outlets) {
		this.outlets = outlets;
	}

	public ScheduleSlots getBranch() {
		return date;
	}

	public ScheduleSlots getQueueDate() {
		return date;
	}

	public void setDate(ScheduleSlots date) {
		this.date = date;
	}

	public void setBranch(ScheduleSlots date) {
		this.date = date;
	}

	public BranchAppointment getCounter() {
		return counter;
	}

	public BranchAppointment getTimeSlot() {
		return counter;
	}

	public void setCounter(BranchAppointment counter) {
		this.counter = counter;
	}

	public CustomerInfo getHeader() {
		return customer;
	}

	public CustomerInfo getCustomer() {
		return customer;
	}

	public void setHeader(CustomerInfo customer) {
		this.customer = customer;
	}

	public void setCustomer(CustomerInfo customer) {
		this.customer = customer;
	}

	public void setCustomerInfo(CustomerInfo customer) {
		this.customer = customer;
	}

	public LoginState getMeta() {
		return meta;
	}

	public LoginState getAccount() {
		return meta;
	}

	public String getPreFilledFormNo() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getEcifCustNo() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBizType() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public String getBizName() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setBookingDate(String branchName) {
		this.branchName = branchName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimeRange(String time) {
		this.time = time;
	}

	public void setBranchAddress(String branchAddress) {
		this.branchAddress = branchAddress;
	}

	public void setBranchPhone(String branchPhone) {
		this.branchPhone = branchPhone;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public String getOldBranchNo() {
		return oldBranchNo;
	}

	public String getSrcBusiDate() {
		return srcBusiDate;
	}

	public int getStep() {
		return step;
	}
}
