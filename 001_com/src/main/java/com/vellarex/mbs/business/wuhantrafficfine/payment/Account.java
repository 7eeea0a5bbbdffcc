/*
 * Serializable holder for an account number and name. The name is set only through the
 * two-argument constructor, while the number can be changed later.
 */
package com.vellarex.mbs.business.wuhantrafficfine.payment;

import com.edog.ELibrary;

import java.io.Serializable;

public class Account implements Serializable{

	/**
	 * Fixed so that serialized accounts stay readable while the class keeps this value.
	 */
	private static final long serialVersionUID = 1955588124698281899L;
	
	private String number;
	private String name;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODY5");
	}
	
	public Account(){
		
	}
	
	public Account(String number, String name){
		this.number = number;
		this.name = name;
	}
	
	public String getNumber() {
		return number;
	}
	
	public String getName() {
		return name;
	}
	public void setNumber(String number){
		this.number = number;
	}

}
