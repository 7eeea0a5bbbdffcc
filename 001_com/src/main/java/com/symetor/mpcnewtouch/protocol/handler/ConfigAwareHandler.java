/*
 * Packet handler whose parse reads nothing and whose type is 0. It holds the DesCipher and
 * SocketClient singletons, fetched when each instance is created.
 */
package com.symetor.mpcnewtouch.protocol.handler;

import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.util.DesCipher;
import com.edog.ELibrary;

import java.io.DataInputStream;

public class ConfigAwareHandler implements PacketHandler{
	DesCipher settings= DesCipher.getInstance();
	SocketClient cache = SocketClient.getInstance();
	static {
		// native library hook run on class load
		ELibrary.getLibrary().i1("MjY4NDM2OTkx");
	}

	@Override
	public void parse(DataInputStream in) {

	}

	@Override
	public byte getType() {

		// Type 0 is shared with the other empty handlers, so HandlerRegistry's registration order
		// decides which one the key keeps.
		return 0;
	}

	
}
