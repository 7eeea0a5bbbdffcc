/*
 * Component contract: implementations initialise themselves from an Android Context.
 */
package com.symetor.keyboard.setup;

import android.content.Context;

public interface Session {

	/**
	 * 使用上下文初始化
	 */
	void init(Context context);

}
