package com.vellarex.accountpayment.pay.utils;

import java.util.HashMap;

/**
 * 支付结束后回调商户：参数为返回地址（RETURNURL）及其参数
 */
public abstract class MapCallback {

	public abstract void onResult(HashMap<String, String> data);
}
