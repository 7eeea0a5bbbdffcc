package com.vellarex.mbs.business.wuhantrafficfine.payment;

import com.edog.ELibrary;

import java.io.Serializable;
import java.util.Date;

//罚单记录
public class FineRecord implements Serializable{
	
	/**
	 * Changing this value makes records serialized earlier fail to deserialize.
	 */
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
	
	private Date date;
	
	private int status;
	
	/**
	 * Record and bill can refer to each other; Java serialization writes each shared object once,
	 * so the cycle does not loop.
	 */
	private FineBill fineBill;
	private String receiptNo;
	private String paymentTime;
	private Account account;
	
	/**
	 * UI selection state. It is not serialized and comes back false after deserialization.
	 */
	private transient boolean selected;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODcx");
	}

	public String getRecordNo() {
		return null;
	}

	/**
	 * The value is a double, so sums of these amounts may carry binary rounding error, for example
	 * 0.1 + 0.2 giving 0.30000000000000004.
	 */
	public double getPayable() {
		return payable;
	}

	public double getSurcharge() {
		return surcharge;
	}

	public String getLocation() {
		return null;
	}

	public String getVehicleType() {
		return null;
	}

	public String getViolationCode() {
		return null;
	}
	public String getRemark() {
		return null;
	}

	public FineBill getFineBill() {
		return null;
	}
	
	public double getDeduction(){
		return deduction;
	}

	public String getCity() {
		return null;
	}

	public double getFine() {
		return fine;
	}

	public int getStatus() {
		return 0;
	}
	public Date getDate() {
		return null;
	}

	public boolean isSelected() {
		return false;
	}
	
	public String getNote() {
		return null;
	}
	public void setRecordNo(String st){
	}
	
	public void setFine(double st){
	}
	public void setPayable(double st){
	}
	
	public void setReceiptNo(String st){
	}
	
	public void setPaymentTime(String st){
	}
	
	public void setLocation(String st){
	}
	
	public void setAccount(Account st){
	}
	
	public void setVehicleType(String st){
	}
	
	public void setFineBill(FineBill st){
	}
	
	public void setSurcharge(double st){
	}
	
	public void setViolationCode(String st){
	}
	
	public void setRemark(String st){
	}
	
	public void setDeduction(double st){
	}
	
	public void setSelected(boolean st){
	}
	public void setStatus(int st){
	}
	
	public void setDate(Date st){
	}
	
	public void setNote(String st){
	}

}
