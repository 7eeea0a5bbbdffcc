/*
 * Stores the given SocketClient, has an a override that does nothing, and calls
 * ELibrary.getLibrary().i1 with a constant on class initialization.
 */
package com.symetor.mpcnewtouch.request.handler;

import c.a.c.g;
import c.a.c.h;

import com.edog.ELibrary;

class CClosure2 implements h
{
	final SocketClient	client;

	CClosure2( SocketClient client )
	{
		this.client = client;
	}

	@Override
	public void a(final g future) throws Exception
	{
	}
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MDAx");
	}
}
