/*
 * Passes byte 0x11 to the inherited constructor, then writes the three strings in argument order,
 * s1 first.
 */
package com.symetor.mpcnewtouch.market.net.protocol.request;

import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;

public class ThreeStringRequest extends RequestRegistry{


	public ThreeStringRequest(String s1 , String s2 ,String s3) throws Exception{
		super((byte)0x11);
		super.writeString(s1); 
		super.writeString(s2);
		super.writeString(s3);
	}
	

}
