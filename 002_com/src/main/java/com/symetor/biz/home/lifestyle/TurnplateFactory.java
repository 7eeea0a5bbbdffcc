/*
 * Hands out one lazily created Turnplate per type and caches it in a static field; MBANK, YUE,
 * SHAKE and SCAN each map to their own provider class.
 */
package com.symetor.biz.home.lifestyle;

import android.content.Context;

import com.symetor.comm.ui.turnplate.Turnplate;

public class TurnplateFactory {
	public enum TurnplateType {
		MBANK, YUE, FAVOR, SHAKE, SCAN
	}

	private static Turnplate mbankTurnplate;
	private static Turnplate yueTurnplate;
	private static Turnplate shakeTurnplate;
	private static Turnplate scanTurnplate;

	/**
	 * Only the first ctx for a type is used: create(a, MBANK) followed by create(b, MBANK) returns
	 * the provider built with a. FAVOR has no case and throws RuntimeException.
	 */
	public static Turnplate create(Context ctx, TurnplateType type) {
		Turnplate ret = null;
		switch (type) {
		case MBANK:
			if (mbankTurnplate == null) {
				mbankTurnplate = new HomeTurnplateProvider(ctx);
			}
			ret = mbankTurnplate;
			break;
		case YUE:
			if (yueTurnplate == null) {
				yueTurnplate = new LifeStyleTurnplate(ctx);
			}
			ret = yueTurnplate;
			break;
		case SHAKE:
			if (shakeTurnplate == null) {
				shakeTurnplate = new ShakeTurnplate(ctx);
			}
			ret = shakeTurnplate;
			break;
		case SCAN:
			if (scanTurnplate == null) {
				scanTurnplate = new DiscoverTurnplate(ctx);
			}
			ret = scanTurnplate;
			break;
		default:
			throw new RuntimeException("unknown type");
		}
		return ret;
	}
}
