/*
 * Holds one selectable choice as a code sent in requests and a label for display; toString returns
 * the label, so string conversion shows the label.
 */
package com.symetor.annuity.apply.pay;

import java.io.Serializable;

/**
 * 支取申请的选项
 */
public class PayOption implements Serializable {
	private String label;
	private String code;
	
	
	public PayOption() {} 
	public PayOption(String code, String label) {
		this.code = code;
		this.label = label;
	}
	
	
	@Override
	public String toString() {
		return label;
	}

	
	public String getCode() {
		return code;
	}

	
	public String getLabel() {
		return label;
	}
	
}
