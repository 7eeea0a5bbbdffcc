package com.symetor.mobile.platform.actionflow;

/**
 * CallISO_GBK 后置动作：应答按 ISO-8859-1 传来的 GBK 文本转码
 */
public class CallISO_GBK {

	public boolean excute() {
		return true;
	}
}
