/*
 * Serializable result of a fine query: owner and vehicle details, an amount, the list of
 * FineRecords and the payment state. All members are plain getters and setters with no checks, so
 * nothing ties amount or count to the records.
 */
package com.vellarex.mbs.business.wuhantrafficfine.payment;

import com.edog.ELibrary;

import java.io.Serializable;
import java.util.List;

public class FineBill implements Serializable{
	
	private static final long serialVersionUID = 3478280824564672810L;
	
	private String plateNumber;
	
	private String ownerName;

	private String phone;
	
	private String address;
	
	private double amount;
	
	/**
	 * Transient, like total and paid, so serialization skips it; a deserialized bill has 0, 0 and
	 * false for these three.
	 */
	private transient int count;

	private transient int total;

	private transient boolean paid;

	private PaymentType region;

	/**
	 * Null until setItems is called, and both getters return null until then.
	 */
	private List<FineRecord> items;

	/** 全选：为 true 时缴纳全部记录，不看各条的选中状态 */
	private boolean allSelected;

	private String traceId;

	private String contractNo;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODcw");
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * getItems and getRecords return the same list object, not a copy, so a change made through
	 * either is seen by both.
	 */
	public List<FineRecord> getItems() {
		return items;
	}

	public int getCount() {
		return count;
	}

	public boolean isPaid() {
		return paid;
	}
	
	public void setPlateNumber(String st){
		plateNumber = st;
	}
	public void setOwnerName(String st){
		ownerName = st;
	}
	public void setPhone(String st){
		phone = st;
	}
	public void setAddress(String st){
		address = st;
	}
	public void setCount(int st){
		count = st;
	}
	public void setRegion(PaymentType st){
		region = st;
	}
	
	public void setAmount(double st){
		amount = st;
	}
	public void setPaid(boolean st){
		paid = st;
	}
	public void setItems(List<FineRecord> st){
		items = st;
	}
	
	public void setTotal(int st){
		total = st;
	}

	public List<FineRecord> getRecords() {
		return items;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

}
