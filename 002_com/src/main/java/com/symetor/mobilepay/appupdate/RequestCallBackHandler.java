package com.symetor.mobilepay.appupdate;

// 更新进度
public interface RequestCallBackHandler {

	/**
	 * Updates the progress of this transfer
	 * 
	 * @param totallen
	 *            Total number of bytes
	 * @param curlen
	 *            Current number of bytes transferred
	 * @param isRead
	 *            true to close the progress view instead of updating it
	 * @return true if the ui updated the progress
	 */
	public boolean updateProgress(long totallen, long curlen, boolean isRead);

}
