package com.symetor.mpcnewtouch.protocol.handler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Static map from packet type to its handler, shared by all threads.
 */
public class HandlerRegistry {
	private static ConcurrentHashMap<Integer, PacketHandler> handlers = new ConcurrentHashMap<Integer, PacketHandler>();

	/**
	 * Order matters: all but ProductDataHandler and KlineDataHandler return type 0, so each replaces
	 * the one before and only ConfigAwareHandler stays under key 0.
	 */
	public static void registerAll() {
		HandlerRegistry.register(new EmptyHandlerB());
		HandlerRegistry.register(new EmptyHandlerG());
		HandlerRegistry.register(new ProductDataHandler());
		HandlerRegistry.register(new KlineDataHandler());
		HandlerRegistry.register(new EmptyHandlerE());
		HandlerRegistry.register(new EmptyHandlerF());
		HandlerRegistry.register(new EmptyHandlerJ());
		HandlerRegistry.register(new EmptyHandlerH());
		// Its construction takes the DesCipher and SocketClient singletons, so they must be usable
		// before this call.
		HandlerRegistry.register(new ConfigAwareHandler());

	}

	private static void register(PacketHandler handler) {
		// The byte is widened with its sign, so types above 127 are stored as negative keys.
		handlers.put((int) handler.getType(), handler);
	}

	/**
	 * Returns null for types that were never registered, and for all types if registerAll has not
	 * run.
	 */
	public static PacketHandler getHandler(int handlerType) {
		return handlers.get(handlerType);
	}

}
