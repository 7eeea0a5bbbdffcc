package com.symetor.common.billicon;

import android.content.Context;

import com.edog.ELibrary;

import java.util.List;

/**
 * Entry points for warming icon caches. Loading the class runs the ELibrary hook.
 */
public class BillTypePreloader {
	// 通过 ELibrary 初始化本类
	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzcx");
	}

	/**
	 * @param context void
	 */
	public static void preloadIcons(final Context context) {

	}

	/**
	 * @param context
	 * @param items
	 *            void
	 */
	public static void preloadIconList(final Context context, final List<ServiceItem> items) {

	}

}
