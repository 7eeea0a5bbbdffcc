package com.symetor.utils;

import android.app.Activity;
import android.net.Uri;

public class UriPathHelper {
	
	/** 
     * 由Uri获取文件路径，当前实现总是返回null
     * @param context
     * @param uri
     * @return String path
     */  
    public static String getPathFromUri(Activity context, Uri uri) {  
         // Always returns null, so callers must handle a null path.
         return null;
    }

}
