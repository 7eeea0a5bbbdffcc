/*
 * Callback that receives a picked row's position and its text.
 */
package com.symetor.mpcnewtouch.listener;

public interface ItemSelectListener {

	void onItemSelected(int position, String object);	
	
}
