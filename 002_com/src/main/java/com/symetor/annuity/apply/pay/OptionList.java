/*
 * Holds one option set for a picker as two parallel lists, display names and the matching items at
 * the same index, plus a value that can be set; the getters return the live lists for callers to
 * fill.
 */
package com.symetor.annuity.apply.pay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionList implements Serializable {
	private static final long serialVersionUID = 1L;
	private Object value;
	private List<String> names = new ArrayList<String>();
	private List<Object> items = new ArrayList<Object>();

	public void setValue(Object value) {
		this.value = value;
	}

	public List<String> getNames() {
		return names;
	}

	public List<Object> getItems() {
		return items;
	}

}
