/*
 * Sets up a request body: installs a new byte buffer and data stream, then writes a zero int and a
 * zero short through the inherited writers.
 */
package com.symetor.mpcnewtouch.market.net.protocol.request;

import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class BufferedRequest extends RequestRegistry{

	public BufferedRequest() throws Exception {
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
		super.writeInt(0);
		super.writeShort(0);
	}

}
