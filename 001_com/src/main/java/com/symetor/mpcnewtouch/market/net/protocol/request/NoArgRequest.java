/*
 * Builds a request with no payload by passing only the byte 0x10 to the inherited constructor.
 */
package com.symetor.mpcnewtouch.market.net.protocol.request;

import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;

public class NoArgRequest extends RequestRegistry{


	public NoArgRequest() throws Exception{
		super((byte)0x10);
	}

}
