/*
 * Holds one key/value entry of drawer update data. DrawerManager looks entries up by key, and for
 * a few keys treats the value as a menu item id, flagging that item only while freshNew is true.
 */
package com.symetor.comm.ui.drawer;

public class UpdateData {
	private boolean freshNew;
	final private String key;
	private String value;

	public UpdateData(boolean freshNew, String key, String value) {
		super();
		this.freshNew = freshNew;
		this.key = key;
		this.value = value;
	}

	public boolean isFreshNew() {
		return freshNew;
	}

	public void setFreshNew(boolean freshNew) {
		this.freshNew = freshNew;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "UpdateData [freshNew=" + freshNew + ", key=" + key + ", value=" + value + "]";
	}
}
