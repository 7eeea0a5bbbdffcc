package com.solvodor.framework.util;

import android.content.Context;

/**
 * 应用上下文，取自 AppContext。
 */
public class EnvContext {

	public static Context getContext() {
		return AppContext.getContext();
	}
}
