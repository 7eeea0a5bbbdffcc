/*
 * Base for the message center screens: each registers itself with YXActivityUtils right after the
 * superclass onCreate.
 */
package com.symetor.msgcenter;

import android.os.Bundle;

import com.symetor.base.CcbBaseAct;
import com.symetor.msgcenter.util.YXActivityUtils;

/**
 * 消息中心页面基类，创建时登记到 YXActivityUtils
 */
public class YXBaseActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YXActivityUtils.add(this);
	}

}
