/*
 * Contract for packet decoders: getType gives the registry key, and parse consumes one packet
 * body.
 */
package com.symetor.mpcnewtouch.protocol.handler;

import java.io.DataInputStream;

public interface PacketHandler {
	   abstract public void parse(DataInputStream  in);
	   
	   abstract public byte getType();
}
