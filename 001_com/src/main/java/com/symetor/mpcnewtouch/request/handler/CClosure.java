/*
 * Keeps the SocketClient and j passed in, overrides a with an empty body, and calls
 * ELibrary.getLibrary().i1 once when the class is loaded.
 */
package com.symetor.mpcnewtouch.request.handler;

import c.a.c.j;
import c.a.c.n;

import com.edog.ELibrary;

class CClosure extends n<c.a.c.b.c_2>
{
	final SocketClient	client;
	final j				channel;

	CClosure( SocketClient client, j channel )
	{
		this.client = client;
		this.channel = channel;
	}

	@Override
	public void a(final c.a.c.b.c_2 socket) throws Exception
	{
	}
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MDAw");
	}
}
