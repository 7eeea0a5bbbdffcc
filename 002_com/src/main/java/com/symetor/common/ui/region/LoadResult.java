/*
 * Outcome of a load: success stays false until set, and data holds an untyped payload such as
 * RegionLoader's province list.
 */
package com.symetor.common.ui.region;

import java.io.Serializable;

public class LoadResult implements Serializable {
	private static final long serialVersionUID = 3320783701103399090L;
	private Object data;
	private boolean success;

	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
