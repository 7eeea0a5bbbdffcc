/*
 * Raw Comparator that casts both arguments to MessageItem, so any other type throws
 * ClassCastException. It then delegates to compareItems, which reports every pair as equal, so a
 * stable sort with it keeps the input order.
 */
package com.symetor.onlinechat.view;

import com.symetor.onlinechat.MessageItem;
import com.edog.ELibrary;

import java.util.Comparator;

class HotlineView$2 implements Comparator {

	final HotlineView hotlineView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjUw");
	}

	HotlineView$2(HotlineView arg1) {
		hotlineView = arg1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareItems((MessageItem) obj1, (MessageItem) obj2);
	}

	public int compareItems(MessageItem item1, MessageItem item2) {
		return 0;
	}
}
