/*
 * Stores the given SocketClient, overrides a with an empty body, and calls
 * ELibrary.getLibrary().i1 with a constant when the class initializes.
 */
package com.symetor.mpcnewtouch.request.handler;

import c.a.c.g;
import c.a.c.h;

import com.edog.ELibrary;

class CClosure3 implements h
{
	final SocketClient	client;

	CClosure3( SocketClient c )
	{
		this.client = c;
	}

	@Override
	public void a(final g future) throws Exception
	{
	}
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MDAy");
	}
}
