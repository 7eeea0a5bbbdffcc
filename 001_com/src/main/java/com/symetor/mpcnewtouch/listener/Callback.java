/*
 * Single-method listener interface that hands a QuoteInfo to its implementer through onResponse.
 */
package com.symetor.mpcnewtouch.listener;

import com.symetor.mpcnewtouch.bean.QuoteInfo;

public interface Callback {
    void onResponse(QuoteInfo info);
}
