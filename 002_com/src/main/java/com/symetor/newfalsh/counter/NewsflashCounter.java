package com.symetor.newfalsh.counter;

import android.content.Context;
import android.database.Cursor;

import com.symetor.newfalsh.CounterListener;
import com.symetor.newfalsh.db.FlashDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 快讯未读计数：读快讯库中状态为未读（0）的条数，库变化时通知登记的监听者。
 */
public class NewsflashCounter {
	public static final String DB_NAME = "com.symetor.flash.db";
	private static final List<NewsflashCounter> counters = new ArrayList<NewsflashCounter>();

	private Context context;
	private CounterListener listener;
	private int lastCount;

	/**
	 * @param notifyNow 登记时立即回调一次
	 */
	public void register(Context context, CounterListener listener, boolean notifyNow) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.lastCount = getUnreadCount(context);
		synchronized (counters) {
			counters.add(this);
		}
		if (notifyNow) {
			listener.onCountChanged(String.valueOf(lastCount), getMaxId(context));
		}
	}

	public void unregister() {
		synchronized (counters) {
			counters.remove(this);
		}
	}

	public int getUnreadCount(Context context) {
		FlashDatabase db = new FlashDatabase(context, DB_NAME, 1);
		try {
			Cursor cursor = db.queryByStatus("0");
			int count = cursor.getCount();
			cursor.close();
			return count;
		} finally {
			db.close();
		}
	}

	/** 库中最大的快讯号，空库为 0 */
	public int getMaxId(Context context) {
		FlashDatabase db = new FlashDatabase(context, DB_NAME, 1);
		try {
			Cursor cursor = db.queryLast();
			int maxId = cursor.moveToFirst() ? cursor.getInt(2) : 0;
			cursor.close();
			return maxId;
		} finally {
			db.close();
		}
	}

	/** 快讯库有写入：未读数增加时回调（updateTime 为新增条数） */
	public static void notifyChanged() {
		List<NewsflashCounter> copy;
		synchronized (counters) {
			copy = new ArrayList<NewsflashCounter>(counters);
		}
		for (NewsflashCounter counter : copy) {
			int count = counter.getUnreadCount(counter.context);
			int added = count - counter.lastCount;
			counter.lastCount = count;
			counter.listener.onCountChanged(String.valueOf(Math.max(added, 0)), counter.getMaxId(counter.context));
		}
	}
}
