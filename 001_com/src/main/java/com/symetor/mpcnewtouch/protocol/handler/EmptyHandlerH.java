package com.symetor.mpcnewtouch.protocol.handler;

import com.edog.ELibrary;

import java.io.DataInputStream;

/**
 * Placeholder handler; parse reads nothing from the stream.
 */
public class EmptyHandlerH implements PacketHandler{
	static {
		// native library hook run on class load
		ELibrary.getLibrary().i1("MjY4NDM2OTk2");
	}

	@Override
	public void parse(DataInputStream in) {

	}

	@Override
	public byte getType() {

		// Type 0; a later registration with the same type replaces this one.
		return 0;
	}


}
