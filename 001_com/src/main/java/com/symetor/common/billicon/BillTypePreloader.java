/*
 * Warms the small-icon caches for every bill type. preloadIcons starts a background thread that
 * loads groups through a PaymentItemRepository built on the configured base URL. It then flattens
 * each group's children and requests each child's small icon with no callback.
 */
package com.symetor.common.billicon;

import android.content.Context;

import com.edog.ELibrary;
import com.symetor.common.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class BillTypePreloader {
	// 通过 ELibrary 初始化本类
	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzcx");
	}

	/**
	 * @param context void
	 */
	public static void preloadIcons(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				PaymentItemRepository repository = new PaymentItemRepository(context, UrlConfig.getLifeBackupUrl());
				// If loading reports failure, nothing is preloaded.
				if (repository.loadBillTypes(null, null)) {
					List<ServiceItem> items = new ArrayList<ServiceItem>();
					for (ServiceItem group : repository.getItems()) {
						items.addAll(group.getSortedChildren());
					}
					preloadIconList(context, items);
				}
			}
		}).start();
	}

	public static void preload(Context context) {
		preloadIcons(context);
	}

	/**
	 * @param context
	 * @param items
	 *            void
	 */
	public static void preloadIconList(final Context context, final List<ServiceItem> items) {
		// Runs on whatever thread calls it; results only fill the loaders' caches, because no
		// callback is given.
		for (ServiceItem item : items) {
			BillTypeIconLoader.getInstance().loadSmallIcon(context, item, null);
		}
	}

}
