/*
 * Reads and writes integer skin settings in the private "skinSetting" preferences, and picks the
 * stored skin for the current secondary period.
 */
package com.symetor.mpcnewtouch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SkinManager {

	private static SharedPreferences prefs;
	private static Editor editor;
	private static SkinManager instance;
	
	private static int skinIndex=0;

	/**
	 * Reloads prefs on every call and creates the instance only once; the static getters and
	 * putters read prefs, so this must run before them.
	 */
	public static SkinManager getInstance(final Context context) {
		prefs = context.getSharedPreferences("skinSetting", Context.MODE_PRIVATE);
		if (instance == null) {
			instance = new SkinManager();
		}
		return instance;
	}

	public static int getSkinValue(String key) {	
		// A missing key reads as 0.
		return prefs.getInt(key, 0);
	}

	public static void putSkinValue(String key, int value) {
		editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static int loadSkin(Context context){	
		
		// Secondary periods 0 to 5 each read their own key; any other value, including the initial
		// -1, returns the previous skinIndex, which is 0 at start.
		switch (TradeConfig.getSecondaryPeriod()) {
		case 0:
			skinIndex=SkinManager.getInstance(context).getSkinValue("dlgjs_skin");
			break;
		case 1:	
			skinIndex=SkinManager.getInstance(context).getSkinValue("zhgjs_skin");		
			break;
		
		case 2:
			skinIndex=SkinManager.getInstance(context).getSkinValue("zhgjssxjy_skin");
			break;
		case 3:
			skinIndex=SkinManager.getInstance(context).getSkinValue("AccForeignBuySell");
			break;
		case 4:
			skinIndex=SkinManager.getInstance(context).getSkinValue("dzsp_skin");		
			break;
		case 5:
			skinIndex=SkinManager.getInstance(context).getSkinValue("ForeignBuySellHF");
			
			break;
		
		default:
			break;
		}		
		return skinIndex;
	}	
}
