/*
 * Callback receiving an ObservableScrollView's new and previous scroll offsets.
 */
package com.symetor.accforeign;

public interface ScrollListener {
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
