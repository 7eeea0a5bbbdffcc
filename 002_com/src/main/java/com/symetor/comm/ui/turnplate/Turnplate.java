package com.symetor.comm.ui.turnplate;

import android.view.View;

import java.util.ArrayList;

/** 应用转盘
 *	@简述	
 *		1.转盘的标题与副标题
 *		2.转盘上显示的控件 */
public interface Turnplate {
	/** 转盘上显示的控件 */
	ArrayList<View> getViews() throws Exception;
	/** 转盘的标题 */
	String getTitle();
	/** 转盘的副标题 */
	String getSubtitle();
}
