/*
 * A mutable option in a choice list, with a display label, an arbitrary value and a selected flag
 * that ChoicePopupWindow toggles and ChoiceListAdapter renders.
 */
package com.symetor.mbs.personalassert.util;

public class ChoiceItem {
	private String label;
	private Object value;
	private boolean selected;

	/**
	 * Items built with this constructor start unselected.
	 */
	public ChoiceItem(String label, Object value) {
		this(label, value, false);
	}

	public ChoiceItem(String label, Object value, boolean selected) {
		this.label = label;
		this.value = value;
		this.selected = selected;
	}

	public String getLabel() {
		return label;
	}

	public Object getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
