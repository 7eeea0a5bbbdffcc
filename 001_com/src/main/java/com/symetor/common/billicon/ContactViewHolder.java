package com.symetor.common.billicon;

import android.content.Context;

/**
 * 列表行的缴费项目图标加载，由 BillTypeIconLoader 完成
 */
public class ContactViewHolder {

	private static final ContactViewHolder instance = new ContactViewHolder();

	public static ContactViewHolder getInstance() {
		return instance;
	}

	public void loadIcon(Context context, ServiceItem item, BillTypeIconLoader.IconCallback callback) {
		BillTypeIconLoader.getInstance().loadIcon(context, item, callback);
	}
}
