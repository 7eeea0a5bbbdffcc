/*
 * Holds one ThemeManager, created when this class is first initialized on access to instance.
 */
package com.symetor.setting;

class ThemeManagerHolder {
	static ThemeManager instance = new ThemeManager();
}
