/*
 * Chat contact header that always carries type code 77 and a fixed icon, keeping its title in its
 * own public field behind a chainable setter.
 */
package com.symetor.onlineservice.model;

import com.brinolin.main.R;

public class ServiceManagerHeader extends ChatContact {
	public String title;
	public String subtitle;
	
	/**
	 * 无参构造，默认显示客服经理
	 */
	public ServiceManagerHeader() {
		// Delegates with null, so both constructors set the same type and icon.
		this(null);
	}
	/**
	 * 有参构造
	 */
	public ServiceManagerHeader(String param){
		super(param);
		type = 77;
		iconResId = R.drawable.jst_head_service_manager;
	}
	@Override
	protected String getTitle() {
		return title;
	}
	@Override
	protected ChatContact setTitle(String title) {
		this.title = title;
		// Returns this so calls can be chained.
		return this;
	}
}
