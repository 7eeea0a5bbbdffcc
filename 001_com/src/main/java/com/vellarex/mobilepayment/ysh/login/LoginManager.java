/*
 * Process-wide singleton that holds a login listener and a Handler bound to the main looper.
 * dispatchResult first appends intent parameters through JumpUtils, then posts a Runnable to the
 * main thread, but only when a listener is set. getInstance is synchronized on the class, so
 * concurrent first calls still create a single instance.
 */
package com.vellarex.mobilepayment.ysh.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.vellarex.accountpayment.pay.utils.JumpUtils;

import java.util.Map;

public class LoginManager
{
    public static abstract interface LoginListener
    {
    	
    	public abstract void onComplete();
    	
    }

    // Gives other classes access to the registered listener.
    static LoginListener listenerOf(LoginManager manager)
    {
        return manager.listener;
    }

    private LoginManager()
    {
        listener = null;
        // Binding to the main looper makes posted work run on the UI thread, whichever thread
        // calls dispatchResult.
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized LoginManager getInstance()
    {
        if(instance == null)
            instance = new LoginManager();
        return instance;
    }

    public synchronized void dispatchResult(final Context context, Intent intent, final Map<String, String> data)
    {
    	JumpUtils.appendIntentParams(context, intent);
        // Without a listener nothing is posted, yet the intent parameters above are still
        // appended.
        if(listener != null)
            handler.post(new Runnable() {
            	
            	static {
            		ELibrary.getLibrary().i1("MjY4NDM4OTUy");
            	}

                @Override
                public void run()
                {
                }

            });
    }

    private static LoginManager instance = null;
    private LoginListener listener;
    private final Handler handler;

}
