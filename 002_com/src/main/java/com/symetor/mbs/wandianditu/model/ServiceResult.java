/*
 * Entity holding a service reply's code, message and integer type alongside the inherited id,
 * label and location, with no validation. The type defaults to 0.
 */
package com.symetor.mbs.wandianditu.model;

public class ServiceResult extends BaseEntity2 {
	private static final long serialVersionUID = 6254825527366585562L;
	private String code;
	private String message;
	private int type;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
}
