/*
 * One fine record inside a FineBill: its number, money amounts, violation details, a status and,
 * once paid, receipt number, payment time and account. Amounts are stored as given; payable is not
 * computed from fine, surcharge or deduction here.
 */
package com.vellarex.mbs.business.wuhantrafficfine.payment;

import com.edog.ELibrary;

import java.io.Serializable;
import java.util.Date;

//罚单记录
public class FineRecord implements Serializable{
	
	private static final long serialVersionUID = -269396566008526090L;
	
	private String recordNo;
	
	private double fine; //违章罚款
	private double surcharge; //附加费
	private double deduction; //减免金额
	private double payable; //应付金额
	
	private String vehicleType;

	private String violationCode; //违章代码
	
	private String location;
	
	private String note;
	private String remark;
	
	/**
	 * Date is mutable and setDate keeps the caller's object, so a later change to that Date also
	 * changes this record.
	 */
	private Date date;
	
	private int status;
	
	/**
	 * Points back to the owning bill. Java serialization handles the cycle through the bill's item
	 * list, and serializing one record also writes the bill and its other records.
	 */
	private FineBill fineBill;
	private String receiptNo;
	private String paymentTime;
	private Account account;
	
	/**
	 * Transient, so a deserialized record comes back unselected.
	 */
	private transient boolean selected;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODcx");
	}

	public String getRecordNo() {
		return recordNo;
	}

	public double getPayable() {
		return payable;
	}

	public double getSurcharge() {
		return surcharge;
	}

	public String getLocation() {
		return location;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public String getViolationCode() {
		return violationCode;
	}
	public String getRemark() {
		return remark;
	}

	public FineBill getFineBill() {
		return fineBill;
	}
	
	public double getDeduction(){
		return deduction;
	}

	/**
	 * Always returns null, since no city is stored.
	 */
	public String getCity() {
		return null;
	}

	public double getFine() {
		return fine;
	}

	public int getStatus() {
		return status;
	}
	public Date getDate() {
		return date;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public String getNote() {
		return note;
	}
	public void setRecordNo(String st){
		recordNo = st;
	}
	
	public void setFine(double st){
		fine = st;
	}
	public void setPayable(double st){
		payable = st;
	}
	
	public void setReceiptNo(String st){
		receiptNo = st;
	}
	
	public void setPaymentTime(String st){
		paymentTime = st;
	}
	
	public void setLocation(String st){
		location = st;
	}
	
	public void setAccount(Account st){
		account = st;
	}
	
	public void setVehicleType(String st){
		vehicleType = st;
	}
	
	public void setFineBill(FineBill st){
		fineBill = st;
	}
	
	public void setSurcharge(double st){
		surcharge = st;
	}
	
	public void setViolationCode(String st){
		violationCode = st;
	}
	
	public void setRemark(String st){
		remark = st;
	}
	
	public void setDeduction(double st){
		deduction = st;
	}
	
	public void setSelected(boolean st){
		selected = st;
	}
	public void setStatus(int st){
		status = st;
	}
	
	public void setDate(Date st){
		date = st;
	}
	
	public void setNote(String st){
		note = st;
	}

}
