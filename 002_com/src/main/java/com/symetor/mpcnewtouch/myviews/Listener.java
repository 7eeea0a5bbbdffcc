package com.symetor.mpcnewtouch.myviews;

import std.datatype.StkSub;

/**
 * Told when the quote SDK delivers a subscription update.
 */
public interface Listener {

	void sendDataSubscribe(StkSub stkSub);
}
