/*
 * Serializable holder for one map of named result values of mixed types; the field stays null
 * until setValues is called.
 */
package com.symetor.openservice;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 返回结果可能会有自己的不同类型
 */
public class ResultMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, Object> values;

	public HashMap<String, Object> getValues() {
		return values;
	}

	public void setValues(HashMap<String, Object> values) {
		this.values = values;
	}

}
