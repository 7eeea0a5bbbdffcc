/*
 * Handler bound to one ImageResolver that keeps the ImageRequest and URL text given at
 * construction; built with the no-argument Handler constructor, it delivers messages on the Looper
 * of the thread that creates it.
 */
package com.symetor.pay.dialog;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

final class ResultHandler extends Handler {

    final ImageResolver resolver;
    private final ImageRequest request;
    private final String url;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDA0");
    }
    
    @Override
    public final void handleMessage(Message message) {
    }

    ResultHandler(ImageResolver resolver, ImageRequest request, String text) {
        this.resolver = resolver;
        this.request = request;
        this.url = text;
    }
}
