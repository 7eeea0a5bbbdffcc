package com.solvodor.business.app.model;

import com.edog.ELibrary;

/**
 * Booking record with six String properties exposed through getters and setters.
 */
public class BookingRecord{
    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzA0");
    }
    
	private String bookingNo;
	private String bookingDate;
	private String bookingCode;
	private String bookingName;
	private String bookingRemark;
	private String bookingStatus;
	public String getBookingNo() {
		return null;
	}
	public void setBookingNo(String bookingNo) {
	}
	public String getBookingDate() {
		return null;
	}
	public void setBookingDate(String bookingDate) {
	}
	public String getBookingCode() {
		return null;
	}
	public void setBookingCode(String bookingCode) {
	}
	public String getBookingName() {
		return null;
	}
	public void setBookingName(String bookingName) {
	}
	public String getBookingRemark() {
		return null;
	}
	public void setBookingRemark(String bookingRemark) {
	}
	public String getBookingStatus() {
		return null;
	}
	public void setBookingStatus(String bookingStatus) {
	}

}
