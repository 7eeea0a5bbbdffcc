package com.symetor.mobilepay.dependent.a.a.c.pboc;

import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.HashMap;

public class PbocBspFactory {

	/**
	 * One instance per key is shared process-wide, so a later config with the same type gets the
	 * first instance and its config. A type matching no key, or the "taojian" key, gets no
	 * instance, so null is returned and nothing is cached.
	 */
	static public PbocBsp getBsp(PbocConfig config) {
		String key = null;
		if (config.type == 0) {
			key = "sd";
		} else if (config.type == 0x1000) {
			key = "nfc";
		} else if (config.type == 0x100000 || config.type == 65536) {
			key = "taojian";
		} else if (config.type == 256) {
        	key = "hce";
        }

		PbocBsp bsp = bspCache.get(key);
		if (bsp == null) {
			if ("nfc".equals(key))
				bsp = new NfcPbocBsp(config);

			if ("sd".equals(key)) {
				Logger.logInfo("new PBOCBSP");
				bsp = new SdPbocBsp(config);
			}
			if("hce".equals(key)){
            	 bsp = new HceManager(config);
            }

			if (bsp != null)
				bspCache.put(key, bsp);

		}
		return bsp;
	}

	static public PbocBsp create(PbocConfig config) {
		return getBsp(config);
	}

	public static HashMap<String, PbocBsp> bspCache = new HashMap<>();


}
