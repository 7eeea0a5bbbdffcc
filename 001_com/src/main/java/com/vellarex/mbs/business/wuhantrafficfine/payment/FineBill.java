package com.vellarex.mbs.business.wuhantrafficfine.payment;

import com.edog.ELibrary;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable fine bill. count, total and paid are transient.
 */
public class FineBill implements Serializable{
	
	/**
	 * Changing this value makes bills serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 3478280824564672810L;
	
	private String plateNumber;
	
	private String ownerName;

	private String phone;
	
	private String address;
	
	private double amount;
	
	/**
	 * Not serialized; after deserialization it is 0.
	 */
	private transient int count;

	private transient int total;

	/**
	 * Not serialized; after deserialization it is false, whatever it was before.
	 */
	private transient boolean paid;

	private PaymentType region;

	/**
	 * Serialized along with the bill, so every FineRecord in it must be serializable too.
	 */
	private List<FineRecord> items;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODcw");
	}

	public String getPlateNumber() {
		return null;
	}

	public String getOwnerName() {
		return null;
	}

	public String getPhone() {
		return null;
	}

	public String getAddress() {
		return null;
	}

	/**
	 * Reads the field directly; it is 0.0 if the field was never assigned.
	 */
	public double getAmount() {
		return amount;
	}

	public List<FineRecord> getItems() {
		return null;
	}

	public int getCount() {
		return 0;
	}

	public boolean isPaid() {
		return false;
	}
	
	public void setPlateNumber(String st){
	}
	public void setOwnerName(String st){
	}
	public void setPhone(String st){
	}
	public void setAddress(String st){
	}
	public void setCount(int st){
	}
	public void setRegion(PaymentType st){
	}
	
	public void setAmount(double st){
	}
	public void setPaid(boolean st){
	}
	public void setItems(List<FineRecord> st){
	}
	
	public void setTotal(int st){
	}
	

}
