/*
 * Holds one booking as six string fields with plain getters and setters that do no validation or
 * conversion, so every field stays null until its setter is called.
 */
package com.solvodor.business.app.model;

import com.edog.ELibrary;

public class BookingRecord{
    static {
        // Runs once, when the class is first loaded and before any instance exists, passing a
        // fixed string to the ELibrary instance; if the call throws, the class fails to initialise
        // and no BookingRecord can be created.
        ELibrary.getLibrary().i1("MjY4NDM4MzA0");
    }
    
	private String bookingNo;
	private String bookingDate;
	private String bookingCode;
	private String bookingName;
	private String bookingRemark;
	private String bookingStatus;
	public String getBookingNo() {
		return bookingNo;
	}
	public void setBookingNo(String bookingNo) {
		this.bookingNo = bookingNo;
	}
	public String getBookingDate() {
		return bookingDate;
	}
	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}
	public String getBookingCode() {
		return bookingCode;
	}
	public void setBookingCode(String bookingCode) {
		this.bookingCode = bookingCode;
	}
	public String getBookingName() {
		return bookingName;
	}
	public void setBookingName(String bookingName) {
		this.bookingName = bookingName;
	}
	public String getBookingRemark() {
		return bookingRemark;
	}
	public void setBookingRemark(String bookingRemark) {
		this.bookingRemark = bookingRemark;
	}
	public String getBookingStatus() {
		return bookingStatus;
	}
	public void setBookingStatus(String bookingStatus) {
		this.bookingStatus = bookingStatus;
	}

}
