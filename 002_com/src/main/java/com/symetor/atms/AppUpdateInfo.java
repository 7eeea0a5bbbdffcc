/*
 * Holds the store's app-list and download endpoints and, in static fields shared by every caller,
 * the newest matching release found in the list's JSON reply. buildQueryParams supplies the POST
 * parameters for the query, parseAppList scans the reply and records the best entry, and the
 * getters read what it stored. The getters only reflect a reply once parseAppList has run on it.
 */
package com.symetor.atms;

import android.content.Context;

import com.symetor.common.config.UrlConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateInfo
{
     /**
      * Only entries whose "versionType" equals this value are considered by parseAppList.
      */
     private static String versionType = "0";
     /**
      * The three URLs are built once, when the class loads, from the store base URL.
      */
     private static String queryUrl = UrlConfig.getStoreUrl() + "/mcmsfe/queryAppList.gsp";
     private static String downloadUrl = UrlConfig.getStoreUrl() + "/mcmsfe/downloadForEBank.gsp";
     private static String downloadUrlWithAppId = UrlConfig.getStoreUrl() + "/mcmsfe/downloadForEBank.gsp?appId=";
     private static String versionName = "";
     private static String updateDesc = "";
     /**
      * Starts at 1 and is only overwritten when parseAppList accepts an entry.
      */
     private static int versionCode = 1;
     private static String latestAppId = null;
     private static String latestFileSize = "";
     
     public static String getLatestAppId(){
    	 return latestAppId;
     }

     /**
      * Returns fixed parameters; the context argument is not read.
      */
     public static HashMap<String, String> buildQueryParams(Context context)
     {
         HashMap<String,String> appMap = new HashMap<String, String>();
         appMap.put("appPkgs", "com.symetor.atms.mobilepay_forsd");
         appMap.put("osType", "ANDROID");
         appMap.put("filterType", "1");
         return appMap;
     }


	/**
	 * Returns true when retCode is "0" and the whole array was walked. Any exception, such as bad
	 * JSON, a missing key or a non-numeric code, is caught and gives false.
	 */
	public static boolean parseAppList(String jsonStr)
	{
		boolean result = false;
		try {
			JSONObject json = new JSONObject(jsonStr);
			if ((json.getString("retCode").equals("0")))
			{
			
				result = true;
				
				JSONArray list = json.getJSONArray("apps");
				
				int count = list.length();
				// An entry is taken only if its code is above 1 and above every earlier accepted
				// code, so on a tie the first entry wins; codes 3, 5, 5 keep the second entry.
				int max = 1;
				for (int index = 0; index < count; ++index)
				{
					JSONObject app = list.getJSONObject(index);
					if (versionType.equals(app.getString("versionType")))
					{
						String appVersion = null;
						appVersion = app.getString("appVersion");
						int _versionCode = 1;
						String _versionName = "";
						
						// appVersion looks like "name(code)", with ASCII or full-width parentheses
						if(appVersion.contains("(")){
							// For "1.4.3(12)" the name is "1.4.3" and the code part is "12)",
							// which parses to 12. With no closing bracket the code stays 1 and the
							// entry is never taken.
							String code = appVersion.split("\\(")[1];
							_versionName = appVersion.split("\\(")[0];
							if(code.contains(")")){
								_versionCode = Integer.parseInt(code.split("\\)")[0]);
							}else if(code.contains("）")){
								_versionCode = Integer.parseInt(code.split("）")[0]);
							}
							
						}
						else if(appVersion.contains("（")){
							String code = appVersion.split("（")[1];
							_versionName = appVersion.split("（")[0];
							if(code.contains(")")){
								_versionCode = Integer.parseInt(code.split("\\)")[0]);
							}else if(code.contains("）")){
								_versionCode = Integer.parseInt(code.split("）")[0]);
							}
						}
						
						if(_versionCode > max)
						{
							latestAppId = app.getString("appId");
							latestFileSize = app.getString("fileSize");
							versionName = _versionName;
							// Raises the running maximum and the stored version code together.
							max = versionCode = _versionCode;
							updateDesc = app.getString("updateDesc");
						}
						
					}
				}
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public static String getQueryUrl()
	{
		return queryUrl;
	}

	public static String getDownloadUrl()
	{
		return downloadUrl;
	}

	public static String getVersionName()
	{
		return versionName;
	}

	public static int getVersionCode()
	{
		return versionCode;
	}

	public static String getFileSize()
	{
		return latestFileSize;
	}
}
