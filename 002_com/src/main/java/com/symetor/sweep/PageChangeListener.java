/*
 * Receives the index of the page a scrolling layout has moved to.
 */
package com.symetor.sweep;

public interface PageChangeListener {

	void onPageChanged(int page);

}
