package com.solvodor.framework.bean;

import com.solvodor.framework.model.LoginState;

/**
 * 登录账户信息，同 LoginState。
 */
public class AccountInfo extends LoginState {

	private static final long serialVersionUID = 1L;

	public void setValue(String account) {
		setAccountNo(account);
	}
}
