/*
 * Serializable pair of an error code and an error message. The constructor sets both together, and
 * they stay public fields that can be changed later.
 */
package com.symetor.mobile.platform.bean;

import com.edog.ELibrary;

import java.io.Serializable;
import java.util.HashMap;

public class ErrorBean implements Serializable{
    private static final long serialVersionUID = 1L;  
	static{ELibrary.getLibrary().i1("MjY4NDM2OTcy");};
	/**
	 * Both values are stored as given with no checks, so either can be null.
	 */
	public ErrorBean(String code, String message) {
		this.mErrorCode =code ; 
		this.mErrorMessage =message ;
	}
	/**
	 * 错误码
	 */
    public String mErrorCode ;
    
    /**
     * 错误消息
     */
    public String mErrorMessage;
   
	public HashMap<String, String> toMap() {
		return null;
	}
    


}
