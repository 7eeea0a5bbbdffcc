/*
 * Wraps android.util.Log with the fixed tag MobilePay, gated by two private flags that nothing in
 * this class assigns; each log method returns without writing unless debugEnabled is true. debug,
 * info and error simply forward to logDebug, logInfo and logError.
 */
package com.symetor.mobilepay.dependent.logging;

import android.util.Log;

public class Logger
{
    private static boolean debugEnabled = false;
    private static boolean releaseEnabled = false;
    private static final String LOG_TAG = "MobilePay";
    public static boolean isLoggable()
    {
        // releaseEnabled only affects this answer; no log method checks it.
        return debugEnabled || releaseEnabled;
    }
    
    public static void logVerbose(String logStr)
    {
		if (debugEnabled)
		{
            Log.v(LOG_TAG, logStr);
        }
    }
    
    public static void logDebug(String logStr)
    {
    	if (!debugEnabled)
    		return;
    	
        Log.d(LOG_TAG, logStr);
    }
    
    public static void logInfo(String logStr)
    {
    	if (!debugEnabled)
    		return;
    	// Only info messages get the dev: prefix.
    	logStr = "dev:" + logStr;
        Log.i(LOG_TAG, logStr);
    }
    
    public static void logWarning(String logStr)
    {
    	if (!debugEnabled)
    		return;
    	
        Log.w(LOG_TAG, logStr);
    }
    
    public static void logError(String logStr)
    {
    	if (!debugEnabled)
    		return;
    	
        Log.e(LOG_TAG, logStr);
    }
    
    public static void debug(String logStr)
    {
        logDebug(logStr);
    }

    public static void info(String logStr)
    {
        logInfo(logStr);
    }

    public static void error(String logStr)
    {
        logError(logStr);
    }

}
