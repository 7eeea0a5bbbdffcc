/*
 * Holds a candle array with public size, offset, step and kind fields.
 */
package com.symetor.mpcnewtouch.myviews;

import com.symetor.mpcnewtouch.model.Candle;

public class MinDataBuffer {
	public int step = 2;
	
	public int size;
	public int offset = 0;
	public Candle[] items = null;
	public short kind;
}
