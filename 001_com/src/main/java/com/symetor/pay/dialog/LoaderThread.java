/*
 * Background Thread bound to one ImageResolver; the constructor stores the resolver, the Context,
 * the URL text and a Handler, and as a Thread its run() executes on a new thread only after
 * start() is called.
 */
package com.symetor.pay.dialog;

import android.content.Context;
import android.os.Handler;

import com.edog.ELibrary;

final class LoaderThread extends Thread {
    final ImageResolver resolver;
    private final Context context;
    private final String url;
    private final Handler handler;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDA1");
    }
    
    @Override
    public final void run() {
    }

    LoaderThread(ImageResolver resolver, Context context, String text, Handler handler) {
        this.resolver = resolver;
        this.context = context;
        this.url = text;
        this.handler = handler;
    }
}
