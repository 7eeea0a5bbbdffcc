/*
 * Selectable entry pairing a display label with an arbitrary value. Checked is its only mutable
 * state, and it drives the check mark drawn by MerchantOptionAdapter.
 */
package com.symetor.mbs.merchant.model;

public class MerchantOption {
	private String label;
	private Object value;

	private boolean checked;

	public MerchantOption(String label, Object value) {
		// Options start unchecked unless the three-argument form says otherwise.
		this(label, value, false);
	}

	public MerchantOption(String label, Object value, boolean checked) {
		this.label = label;

		this.value = value;

		this.checked = checked;
	}

	public String getLabel() {
		return this.label;
	}

	public Object getValue() {
		return this.value;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
