/*
 * Raw Comparator that casts both arguments to MessageItem, so any other type throws
 * ClassCastException. It then delegates to compareItems, which returns 0 for every pair, so a
 * stable sort keeps the input order.
 */
package com.symetor.onlinechat.view;

import com.symetor.onlinechat.MessageItem;
import com.edog.ELibrary;

import java.util.Comparator;

class VideoServiceView$2 implements Comparator {

	final VideoServiceView videoServiceView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjYw");
	}

	VideoServiceView$2(VideoServiceView arg1) {
		videoServiceView = arg1;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((MessageItem) lhs, (MessageItem) rhs);
	}

	public int compareItems(MessageItem lhs, MessageItem rhs) {
		return 0;
	}
}
