/*
 * Receives the item confirmed in a ChoicePopupWindow, or null when the popup closes without a
 * confirmation.
 */
package com.symetor.mbs.personalassert.util;

public interface ChoiceCallback {
	public void onChoose(ChoiceItem item);
}
