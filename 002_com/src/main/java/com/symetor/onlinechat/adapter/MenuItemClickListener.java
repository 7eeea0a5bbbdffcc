package com.symetor.onlinechat.adapter;

import android.view.View;

import com.symetor.onlinechat.model.LoginResult;

/**
 * 点击菜单项：选中该项并切换页签
 */
class MenuItemClickListener implements View.OnClickListener {
	final MenuAdapter adapter;
	final LoginResult item;

	MenuItemClickListener(MenuAdapter adapter, LoginResult item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < adapter.getCount(); i++) {
			LoginResult each = adapter.getItem(i);
			each.success = each == item;
		}
		adapter.notifyDataSetChanged();
		MenuAdapter.SelectionListener listener = MenuAdapter.listenerOf(adapter);
		if (listener != null) {
			listener.onSelect(item.token);
		}
	}
}
