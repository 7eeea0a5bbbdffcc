/*
 * A mutable float position with integer offsets that both constructors set to zero. Three static
 * mode ints start at 0, 1 and 2.
 */
package com.symetor.setting;

public class SettingPoint {

	public SettingPoint() {

		offsetX = 0;
		offsetY = 0;
	}

	public SettingPoint(float f, float f1) {

		offsetX = 0;
		offsetY = 0;
		posX = f;
		posY = f1;
	}

	public float posX;
	public float posY;
	public int offsetX;
	public int offsetY;
	public static int MODE_FIRST = 0;
	public static int MODE_SECOND = 1;
	public static int MODE_THIRD = 2;
}
