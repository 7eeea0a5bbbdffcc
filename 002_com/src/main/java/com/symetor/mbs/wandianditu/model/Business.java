/*
 * Serializable business type with a code and a display name. getBusinessType returns the same
 * name, and QueuingController builds one directly for the M9 case.
 */
package com.symetor.mbs.wandianditu.model;

import java.io.Serializable;

public class Business implements Serializable {
	private static final long serialVersionUID = -4675558813798979279L;
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 业务类型名称（即 name） */
	public String getBusinessType() {
		return name;
	}
}
