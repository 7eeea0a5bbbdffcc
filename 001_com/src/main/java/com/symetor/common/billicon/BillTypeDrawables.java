/*
 * Keeps a lazily created single holder that maps bill-type codes to bundled drawable resource ids,
 * and turns a code into a Drawable or null.
 */
package com.symetor.common.billicon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.symetor.common.R;

import java.util.HashMap;
import java.util.Map;

public class BillTypeDrawables {
	public static BillTypeDrawables	instance	= null;
	public static Map<String, Integer> iconIds=null;

	private BillTypeDrawables() {

		///  初始化本地的图标缓存
		iconIds=new HashMap<String, Integer>();

		iconIds.put("P01013", R.drawable.ebs_type_p01013);

		instance = this;
	}

	public static synchronized BillTypeDrawables getInstance() {
		if (instance == null) {
			instance = new BillTypeDrawables();
		}
		return instance;
	}
	
	/**
	 * 注意：必须判空处理
	 * 
	 * @param context
	 * @return
	 */
	public Drawable getIcon(Context context,String code) {
		Drawable bd = null;
		try{
			// An unmapped code makes get return null, and unboxing that into an int throws. The
			// catch then turns it into a null result, like any resource lookup failure.
			int id = iconIds.get(code);
			bd = context.getResources().getDrawable(id);
		}catch(Exception e){
			bd = null;
		}
		return bd;
	}
}
