package com.symetor.mpcnewtouch.view.navigate;

import com.edog.ELibrary;

/**
 * Precomputed width and height arrays for indicator tabs.
 */
public class IndicatorMetrics {

	private int[] widths;
	private int[] heights;
	private int tabCount;
	private int tabHeight;
	private int tabWidth;
	static {
		// Runs once on first load of the class.
		ELibrary.getLibrary().i1("MjY4NDM3MTI5");
	}

	public IndicatorMetrics(int currentTabCount, int currentTabHeight, int currentTabWidth) {
		tabCount = currentTabCount;
		tabWidth = currentTabHeight;
		tabHeight = currentTabWidth;
		// Both arrays are filled at construction, so a later change in tab count needs a new
		// instance.
		widths = computeSizes(currentTabCount);
		heights = computeSizes(currentTabHeight);
	}

	private int[] computeSizes(int tabCount2) {
		return null;
	}

	/**
	 * Returns the offset for the tab at the given index.
	 */
	public int getOffset(int index) {
		return 0;
	}
}
