/*
 * One no-argument completion callback; the implementation shown has an empty onComplete.
 */
package com.symetor.shop.common;

public interface ActionCallback {
	void onComplete();
}
