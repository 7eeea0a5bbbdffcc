package com.symetor.login;

/**
 * 首次登录(本机无有效登录信息): 输入用户名或手机号及登录密码, 成功后本机记住用户
 */
public class FirstLoginActivity extends LoginActivity {

	@Override
	protected boolean isFirstLogin() {
		return true;
	}
}
